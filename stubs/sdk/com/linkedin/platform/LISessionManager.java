// Stand-in for the LinkedIn Mobile SDK's LISessionManager (com.linkedin.platform): init starts LinkedIn's
// authorisation for a result; a RESULT_OK signs in as the account a test set with signInAs (used once), anything
// else ends in onAuthError.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {
    public static final int LI_SDK_AUTH_REQUEST_CODE = 3672;
    private static final LISessionManager instance = new LISessionManager();
    private static String[] account;
    private AuthListener authListener;
    LISession session;

    /** The next sign-in signs in as this LinkedIn member. */
    public static void signInAs(String id, String firstName, String lastName) {
        account = new String[]{id, firstName, lastName};
    }

    public static LISessionManager getInstance(Context context) {
        return instance;
    }

    /**
     * Scope and the store dialog flag are ignored here, unlike the SDK.
     */
    public void init(Activity activity, Scope scope, AuthListener callback, boolean showGoToAppStoreDialog) {
        authListener = callback;
        activity.startActivityForResult(new Intent("com.linkedin.android.auth.AUTHORIZE_APP"), LI_SDK_AUTH_REQUEST_CODE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != LI_SDK_AUTH_REQUEST_CODE || authListener == null) return;
        String[] a = account;
        account = null;
        session = resultCode == Activity.RESULT_OK && a != null ? new LISession(a) : null;
        if (session != null) authListener.onAuthSuccess();
        else authListener.onAuthError(new LIAuthError("USER_CANCELLED", "user canceled"));
    }

    public LISession getSession() {
        return session;
    }
}
