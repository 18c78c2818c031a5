// Stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms.auth.api.signin): the sign-in screen's result is
// the account a test set with signInAs (used once); with none set, sign-in ends cancelled (status 12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static GoogleSignInAccount account;

    /** The next sign-in signs in as this Google user. */
    public static void signInAs(String id, String givenName, String familyName, String email) {
        account = new GoogleSignInAccount(id, givenName, familyName, email);
    }

    /**
     * The options are ignored, so requested scopes or an ID token change nothing.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount signedIn = account;
        account = null;
        return signedIn != null ? new Task<>(signedIn, null) : new Task<>(null, new ApiException(12501, "Sign in cancelled"));
    }
}
