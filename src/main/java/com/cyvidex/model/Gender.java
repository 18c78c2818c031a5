/*
 * Converts between gender labels and the integer codes used in requests: All is 0, Male is 1 and
 * Female is 2.
 */
package com.cyvidex.model;

public class Gender {

    public static final String ALL = "All";
    public static final String MALE = "Male";
    public static final String FEMALE = "Female";


    /**
     * Unknown labels, including All, map to 0. A null argument throws NullPointerException,
     * because a switch on a String dereferences it.
     */
    public static int toInt(String gender) {
        // Gender to api request value
        switch (gender) {
            case Gender.MALE:
                return 1;
            case Gender.FEMALE:
                return 2;
            default:
                return 0;
        }
    }

    public static String toString(int intValue){
        switch (intValue) {
            case 0:
                return Gender.ALL;
            case 1:
                return Gender.MALE;
            case 2:
                return Gender.FEMALE;
            // Codes outside 0 to 2 yield null, so callers must handle that case.
            default:
                return null;
        }
    }

}
