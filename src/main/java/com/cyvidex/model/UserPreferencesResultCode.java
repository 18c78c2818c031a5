/*
 * Integer result codes 1 to 6 for user preference operations, each constant holding a distinct
 * value.
 */
package com.cyvidex.model;

public class UserPreferencesResultCode {

    public static final int OK = 1;
    public static final int ERROR = 2;
    public static final int SELECTED_PREMIUM_MEMBERSHIP_TYPE = 3;
    public static final int SPORT_CATEGORIES_NOT_SELECTED = 4;
    public static final int MUST_UPGRADE_MEMBERSHIP = 5;
    public static final int FINISH = 6;
}
