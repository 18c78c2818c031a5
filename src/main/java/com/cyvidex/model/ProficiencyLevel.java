/*
 * String constants naming the proficiency levels None, Beginner and Advance.
 */
package com.cyvidex.model;

public class ProficiencyLevel {

    public static final String NONE = "None";
    public static final String BEGINNER = "Beginner";
    public static final String ADVANCE = "Advance";
}
