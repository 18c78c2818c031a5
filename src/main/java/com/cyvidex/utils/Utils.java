/*
 * Accepts a number only when the whole string matches Android's general phone pattern.
 */
package com.cyvidex.utils;

import android.util.Patterns;

public class Utils {
    public static boolean isValidPhoneNumber(String number) {
        return Patterns.PHONE.matcher(number).matches();
    }
}
