/*
 * String constants naming the Free and Premium membership types.
 */
package com.cyvidex.model;

public class MemberType {

    public static final String FREE = "Free";
    public static final String PREMIUM = "Premium";
}
