/*
 * Carries one signed-in user from a sign-in service to the login callback. Gson can fill it from
 * JSON, taking fullName from the key name and location from a nested object with a name. The
 * Instagram provider instead fills it through the setters. photoUrl is transient, so Gson neither
 * reads nor writes it, and it holds a value only when code sets it.
 */
package com.cyvidex.model.idp_manager;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

/**
 * The user a sign-in service reports; Gson fills it from the Facebook Graph JSON.
 */
public class SocialUser {

    private String id;
    @SerializedName("name")
    private String fullName;
    private String firstName;
    private String lastName;
    private String email;
    private Location location;
    private String token;
    private transient Uri photoUrl;

    /**
     * The nested location object of the JSON; only its name is kept.
     */
    public static class Location {
        private String name;

        public String getName() {
            return name;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Location getLocation() {
        return location;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(Uri photoUrl) {
        this.photoUrl = photoUrl;
    }
}
