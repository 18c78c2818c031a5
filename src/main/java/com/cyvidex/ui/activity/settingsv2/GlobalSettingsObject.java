package com.cyvidex.ui.activity.settingsv2;

/**
 * Process-wide settings cache: SettingsV2Activity fills it from the server and sends it back on
 * save, the visibility screens read and edit it.
 */
public class GlobalSettingsObject {
    public static int profile_visibility; //0 - Public, 1 - My Connections
    public static int mobile_visibility; //0 - Public, 1 - My Connections

}
