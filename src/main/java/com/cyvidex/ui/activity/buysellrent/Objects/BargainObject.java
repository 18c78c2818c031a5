/*
 * Holds one bargain listing's values (an id, a current item count, an accessory name, a price kept
 * as a double and a list of photo strings), each read and written through plain getters and
 * setters that do no checks.
 */
package com.cyvidex.ui.activity.buysellrent.Objects;

import java.util.List;

public class BargainObject {


    private int id;
    private int current_item_count;
    private String accessory_name;
    private double bargain_price;
    private List<String> photo_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCurrent_item_count() {
        return current_item_count;
    }

    public void setCurrent_item_count(int current_item_count) {
        this.current_item_count = current_item_count;
    }

    public String getAccessory_name() {
        return accessory_name;
    }

    public void setAccessory_name(String accessory_name) {
        this.accessory_name = accessory_name;
    }

    public double getBargain_price() {
        return bargain_price;
    }

    public void setBargain_price(double bargain_price) {
        this.bargain_price = bargain_price;
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes to it also show in
     * this object; it is null until setPhoto_list is called.
     */
    public List<String> getPhoto_list() {
        return photo_list;
    }

    public void setPhoto_list(List<String> photo_list) {
        this.photo_list = photo_list;
    }
}
