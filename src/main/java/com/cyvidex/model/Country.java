/*
 * Gson fills the name, code and dial code, taking the dial code from the key dial_code. The flag
 * resource id is set afterwards through setResId. Equality and hashing go by the name only.
 */
package com.cyvidex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A country of raw/countries_1, with the flag found for its code.
 */
public class Country {

    private String name;
    private String code;
    @SerializedName("dial_code")
    private String dialCode;
    private int resId;

    public Country() {
    }

    public Country(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getDialCode() {
        return dialCode;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    @Override
    public boolean equals(Object obj) {
        // Two countries are equal when their names match. A country with a null name equals no
        // object, not even itself, and its hash is 0.
        return obj instanceof Country && name != null && name.equals(((Country) obj).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
