/*
 * Mutable holder for one ticket: id, number, availability flag, price and currency, each read back
 * exactly as last set, and 0, false or null before that.
 */
package com.cyvidex.ui.activity.service_providers.Objects;

public class TicketObject {
    private int id;
    private int number;
    private boolean available;
    /**
     * A double amount kept apart from its currency string; the class does no rounding and no
     * currency checks.
     */
    private double price;
    private String currency;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
