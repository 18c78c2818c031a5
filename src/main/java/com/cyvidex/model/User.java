/*
 * Gson maps the server's snake_case keys onto the fields through SerializedName, and the class is
 * Serializable. Getters mostly return the raw fields. getFullName, getFullAddress and description
 * join fields or fall back among them. getMembershipType falls back on memberType when
 * membership_type is absent.
 */
package com.cyvidex.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A member as the server sends it (search results, the profile).
 */
public class User implements Serializable {

    private long id;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("nick_name")
    private String nickName;
    private String email;
    private String country;
    private String city;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("profile_picture")
    private String profilePicture;
    @SerializedName("member_type")
    private int memberType;
    private int gender;
    private double latitude;
    private double longitude;
    @SerializedName("membership_type")
    private String membershipType;
    @SerializedName("sport_categories")
    private String sportCategories;
    @SerializedName("is_online")
    private boolean online;

    public long getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public int getGender() {
        return gender;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getMembershipType() {
        // A membership_type sent by the server wins. Without it, memberType 1 gives "Premium" and
        // any other value, 0 included, gives "Free".
        return membershipType != null ? membershipType : (memberType == 1 ? "Premium" : "Free");
    }

    public String getSportCategories() {
        return sportCategories;
    }

    public boolean isOnline() {
        return online;
    }

    public String getFullName() {
        return join(" ", firstName, lastName);
    }

    public String getFullAddress() {
        return join(", ", city, country);
    }

    /**
     * Falls back to the nickname when both first and last name are empty. For example, first ""
     * and last null make getFullName return "", so the nickname is returned, and it may itself be
     * null.
     */
    public String description() {
        String name = getFullName();
        return TextUtils.isEmpty(name) ? nickName : name;
    }

    /**
     * Joins two optional parts. An empty or null first returns the second, with null turned into
     * "". An empty or null second returns the first. Otherwise both are returned with the
     * separator between. For example, ("Lyon", "France") with ", " gives "Lyon, France", and
     * ("Lyon", null) gives "Lyon".
     */
    private static String join(String separator, String first, String second) {
        if (TextUtils.isEmpty(first)) return second == null ? "" : second;
        if (TextUtils.isEmpty(second)) return first;
        return first + separator + second;
    }
}
