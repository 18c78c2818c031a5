// Stand-in for the Facebook SDK's LoginManager (com.facebook.login): login starts the Facebook screen for a result; a
// RESULT_OK signs in as the account a test set with signInAs (used once), anything else ends cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;
    private static final LoginManager instance = new LoginManager();
    private static String[] account;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The next login signs in as this Facebook user. */
    public static void signInAs(String id, String firstName, String lastName, String email) {
        account = new String[]{id, firstName, lastName, email};
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String[] a = account;
            account = null;
            if (resultCode != Activity.RESULT_OK || a == null) {
                callback.onCancel();
                return;
            }
            Profile.setCurrentProfile(null);
            callback.onSuccess(new LoginResult(new AccessToken("fb-token-" + a[0], a[0], a[1] + " " + a[2], a[3])));
            Profile.setCurrentProfile(new Profile(a[0], a[1], a[2]));
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The permissions are ignored here, unlike the real SDK, which asks for them.
        activity.startActivityForResult(new Intent().setClassName(activity, "com.facebook.FacebookActivity"), REQUEST_CODE);
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
