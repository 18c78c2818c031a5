/*
 * Mutable holder for a user's integer id, first and last name and profile picture string, each
 * returned exactly as last set, and 0 or null before that.
 */
package com.cyvidex.ui.activity.service_providers.Objects;

public class UserObject {
    private int id;
    private String first_name;
    private String last_name;
    /**
     * The picture is kept as a plain string; nothing checks that it has the form of a URL.
     */
    private String profile_picture;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public void setProfile_picture(String profile_picture) {
        this.profile_picture = profile_picture;
    }
}
