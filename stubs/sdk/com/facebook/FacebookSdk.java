// Stand-in for the Facebook SDK's FacebookSdk (com.facebook): the application context, set at start-up by FacebookInitProvider.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Null before sdkInitialize here; the real SDK throws instead.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
