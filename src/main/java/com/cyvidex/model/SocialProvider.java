package com.cyvidex.model;

/**
 * The sign-in services; the code is what the server gets as socialMedia.
 */
public enum SocialProvider {
    /**
     * These codes are the values sent for each service, so they must stay as they are.
     */
    FACEBOOK(1), GOOGLE(2), LINKEDIN(3), TWITTER(4), INSTAGRAM(5);

    private final int code;

    SocialProvider(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
