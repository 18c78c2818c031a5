/*
 * Stores the Instagram access token under one key in a private preferences file, so it outlasts
 * the process. storeAccessToken replaces any earlier value, and getAccessToken returns null until
 * one is stored.
 */
package com.cyvidex.model.idp_manager.instagram;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Instagram access token in the app's preferences.
 */
public class InstagramSession {

    private static final String SHARED = "Instagram_Preferences";
    private static final String API_ACCESS_TOKEN = "access_token";

    private final SharedPreferences sharedPref;

    public InstagramSession(Context context) {
        sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
    }

    public void storeAccessToken(String accessToken) {
        sharedPref.edit().putString(API_ACCESS_TOKEN, accessToken).apply();
    }

    public String getAccessToken() {
        return sharedPref.getString(API_ACCESS_TOKEN, null);
    }
}
