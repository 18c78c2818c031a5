/*
 * Plain data holder for one offer: a saving type and amount, a validity made of a count and a
 * separate year, month and day, redemption limits, a minimum booking price, and text for the
 * tournament name, title, city and code. Each getter and setter reads or writes its field directly
 * with no checks, so every number starts at zero and every string at null until set.
 */
package com.cyvidex.ui.activity.service_providers.Objects;

public class OfferInfo {
    private int id;
    private int saving_type;
    /**
     * The only fractional value; every other numeric field is an int.
     */
    private double saving_amount;
    private int validity_nr;
    /**
     * Validity is split across plain ints rather than a date type, so nothing here checks that
     * year, month and day form a real calendar date.
     */
    private int validity_year;
    private int validity_month;
    private int validity_day;
    private int number_of_redemptions;
    /**
     * Held as an int, so unlike saving_amount it cannot carry a fractional part.
     */
    private int minimum_booking_price;
    /**
     * Separate from number_of_redemptions; the class keeps both limits but does not compare them.
     */
    private int number_redemptions_per_user;
    private String tournament_name;
    private String offer_title;
    private String offer_city;
    private String offer_code;



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSaving_type() {
        return saving_type;
    }

    public void setSaving_type(int saving_type) {
        this.saving_type = saving_type;
    }

    public double getSaving_amount() {
        return saving_amount;
    }

    public void setSaving_amount(double saving_amount) {
        this.saving_amount = saving_amount;
    }

    public int getValidity_nr() {
        return validity_nr;
    }

    public void setValidity_nr(int validity_nr) {
        this.validity_nr = validity_nr;
    }

    public int getValidity_year() {
        return validity_year;
    }

    public void setValidity_year(int validity_year) {
        this.validity_year = validity_year;
    }

    public int getValidity_month() {
        return validity_month;
    }

    public void setValidity_month(int validity_month) {
        this.validity_month = validity_month;
    }

    public int getValidity_day() {
        return validity_day;
    }

    public void setValidity_day(int validity_day) {
        this.validity_day = validity_day;
    }

    public int getNumber_of_redemptions() {
        return number_of_redemptions;
    }

    public void setNumber_of_redemptions(int number_of_redemptions) {
        this.number_of_redemptions = number_of_redemptions;
    }

    public int getMinimum_booking_price() {
        return minimum_booking_price;
    }

    public void setMinimum_booking_price(int minimum_booking_price) {
        this.minimum_booking_price = minimum_booking_price;
    }

    public int getNumber_redemptions_per_user() {
        return number_redemptions_per_user;
    }

    public void setNumber_redemptions_per_user(int number_redemptions_per_user) {
        this.number_redemptions_per_user = number_redemptions_per_user;
    }

    public String getTournament_name() {
        return tournament_name;
    }

    public void setTournament_name(String tournament_name) {
        this.tournament_name = tournament_name;
    }

    public String getOffer_title() {
        return offer_title;
    }

    public void setOffer_title(String offer_title) {
        this.offer_title = offer_title;
    }

    public String getOffer_city() {
        return offer_city;
    }

    public void setOffer_city(String offer_city) {
        this.offer_city = offer_city;
    }

    public String getOffer_code() {
        return offer_code;
    }

    public void setOffer_code(String offer_code) {
        this.offer_code = offer_code;
    }
}
