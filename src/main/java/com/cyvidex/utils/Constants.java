/*
 * Holds the keys shared by the preference store and intents, plus server addresses built once when
 * the class loads. Host, port and the OAuth address can be overridden through system properties;
 * anything unset falls back to the defaults written here.
 */
package com.cyvidex.utils;

public class Constants {
    public static final String CHOOSE_MEDIA_TYPE_CODE = "media_type";


    public static final String USER_EMAIL = "email";
    public static final String USER_FIRST_NAME = "first_name";
    public static final String USER_LAST_NAME = "last_name";
    public static final String USER_NICK = "nick";
    public static final String USER_PHONE_NUMBER = "phone_number";
    public static final String USER_CITY = "city";
    public static final String USER_COUNTRY = "country";
    public static final String USER_GENDER = "gender";
    public static final String USER_MEMBER_TYPE = "member_type";
    public static final String USER_TOKEN = "user_token";

    public static final String USER_PHOTO_URL = "user_photo_url";

    /**
     * UserPreferences uses this as the name of its preference file, not as a key.
     */
    public static final String ACTIVE = "active";

    public static final String LOGGED_IN = "logged_in";
    public static final String LOGIN_USERNAME = "login_username";
    public static final String PASSWORD = "password";

    public static final String REMEMBER_ME = "remember_me";

    public static final String TWITTER = "twitter";
    public static final String FACEBOOK = "facebook";
    public static final String GOOGLE = "google";
    public static final String INSTAGRAM = "instagram";
    public static final String LINKEDIN = "linkedin";


    public static final String SPORT_CATEGORIES = "sport_categories";

    /**
     * The key's text differs from the constant's name; stored values live under the text, so
     * changing it loses what was saved.
     */
    public static final String SETTINGS_FTAGMENT_SHOWN = "logged_first_time";

    /** The server's address; tests and the start point it at this machine. */
    public static final String SERVER_HOST = System.getProperty("aktive.server.host", "203.0.113.10");
    /**
     * Ends with a slash so relative paths can be appended; with no property set, the port is 80.
     */
    public static final String BASE_URL = "http://" + SERVER_HOST + ":" + System.getProperty("aktive.server.port", "80") + "/";
    /**
     * Uses the same host but a fixed port 4000 that no property changes, and has no trailing
     * slash.
     */
    public static final String CHAT_URL = "http://" + SERVER_HOST + ":4000";
    /** Instagram's OAuth address; tests and the start point it at this machine's stand-in. */
    public static final String INSTAGRAM_URL = System.getProperty("aktive.instagram.url", "https://api.instagram.com/");

}
