/*
 * Holds one accessory listing: integer codes for its category, offer, sport, state and delivery
 * type, item counts, contact and location texts, a price and a list of photo strings. The setters
 * store any value as given, with no checks, so null or negative values are kept. ShoppingObject
 * extends it with a selection flag.
 */
package com.cyvidex.ui.activity.buysellrent.Objects;

import java.util.List;

public class AccessoryObject {

    private int id;
    private int accessory_category;
    private int accessory_count;
    private int current_item_count;
    private int delivery_type;
    private int offer;
    private int sport_category;
    private int accessory_state;
    private String accessory_name;
    private String description;
    private String country;
    private String city;
    private String address;
    private String mobile_number;
    private String email;
    private String delivery_location;
    private double price;
    private List<String> photoList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAccessory_category() {
        return accessory_category;
    }

    public void setAccessory_category(int accessory_category) {
        this.accessory_category = accessory_category;
    }

    public int getAccessory_count() {
        return accessory_count;
    }

    public void setAccessory_count(int accessory_count) {
        this.accessory_count = accessory_count;
    }

    public int getCurrent_item_count() {
        return current_item_count;
    }

    public void setCurrent_item_count(int current_item_count) {
        this.current_item_count = current_item_count;
    }

    public int getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(int delivery_type) {
        this.delivery_type = delivery_type;
    }

    public int getOffer() {
        return offer;
    }

    public void setOffer(int offer) {
        this.offer = offer;
    }

    public int getSport_category() {
        return sport_category;
    }

    public void setSport_category(int sport_category) {
        this.sport_category = sport_category;
    }

    public int getAccessory_state() {
        return accessory_state;
    }

    public void setAccessory_state(int accessory_state) {
        this.accessory_state = accessory_state;
    }

    public String getAccessory_name() {
        return accessory_name;
    }

    public void setAccessory_name(String accessory_name) {
        this.accessory_name = accessory_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDelivery_location(String delivery_location) {
        this.delivery_location = delivery_location;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * The list is held by reference: getPhotoList returns the very list passed to setPhotoList, so
     * changes made through either side show in the other. It is null until set.
     */
    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }
}
