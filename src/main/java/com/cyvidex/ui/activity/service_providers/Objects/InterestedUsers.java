/*
 * Plain mutable holder for one user's integer id and profile picture string; until set, the id
 * reads 0 and the picture reads null.
 */
package com.cyvidex.ui.activity.service_providers.Objects;

public class InterestedUsers {
    private int id;
    private String profile_picture;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public void setProfile_picture(String profile_picture) {
        this.profile_picture = profile_picture;
    }
}
