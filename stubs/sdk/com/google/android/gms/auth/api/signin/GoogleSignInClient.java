// Stand-in for Google Sign-In's GoogleSignInClient (com.google.android.gms.auth.api.signin).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent().setClassName(context, "com.google.android.gms.auth.api.signin.internal.SignInHubActivity");
    }

    /**
     * Empty here, whereas the real signOut clears the signed-in account.
     */
    public void signOut() {
    }
}
