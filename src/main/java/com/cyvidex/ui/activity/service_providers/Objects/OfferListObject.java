/*
 * Mutable holder for one offer, pairing an integer id with four text fields; the amounts and the
 * validity period stay strings, so nothing here parses, checks or formats them.
 */
package com.cyvidex.ui.activity.service_providers.Objects;

public class OfferListObject {
    private int id;
    /**
     * Kept as text rather than as a number, so a value such as "12.50" is stored and passed on
     * exactly as given.
     */
    private String minimum_booking_price;
    private String offer_title;
    private String saving_amount;
    private String validity_period;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMinimum_booking_price(String minimum_booking_price) {
        this.minimum_booking_price = minimum_booking_price;
    }

    public String getOffer_title() {
        return offer_title;
    }

    public void setOffer_title(String offer_title) {
        this.offer_title = offer_title;
    }

    public String getSaving_amount() {
        return saving_amount;
    }

    public void setSaving_amount(String saving_amount) {
        this.saving_amount = saving_amount;
    }

    public String getValidity_period() {
        return validity_period;
    }

    public void setValidity_period(String validity_period) {
        this.validity_period = validity_period;
    }
}
