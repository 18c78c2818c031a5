/*
 * Static values shared between screens: the accessory to edit and the Braintree client token.
 */
package com.cyvidex.ui.activity.buysellrent;

import com.cyvidex.ui.activity.buysellrent.Objects.AccessoryObject;

public class GlobalClass {

    public static AccessoryObject AccessoryObject;
    public static String braintreeToken;
}
