/*
 * Runs Google sign-in through the Play services client. login launches the sign-in intent, and the
 * host activity must forward the result to onActivityResult. The result is then turned into a
 * SocialUser carrying the ID token and reported to the callback. The client is built once in the
 * constructor, requesting email, an extra scope and an ID token for the web client id taken from
 * resources.
 */
package com.cyvidex.model.idp_manager;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.cyvidex.R;
import com.cyvidex.model.SocialProvider;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

public class GoogleIDPProvider implements SocialProviderInterface{

    /**
     * Request code that ties the sign-in result to this provider. Results arriving with any other
     * code are ignored.
     */
    private static final int RC_SIGN_IN = 768;
    private final AppCompatActivity activity;
    private GoogleSignInClient mGoogleSignInClient;
    private IDPLoginCallback loginCallback;

    public GoogleIDPProvider(AppCompatActivity activity, IDPLoginCallback loginCallback){
        this.activity = activity;
        this.loginCallback = loginCallback;

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestEmail()
                .requestIdToken(activity.getResources().getString(R.string.default_web_client))
                .build();

        // This one client instance serves both login and signOut.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

    }


    @Override
    public void login() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result arrives in the host activity, which has to pass it on to onActivityResult
        // here.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void logout() {
        mGoogleSignInClient.signOut();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in did not succeed, and the catch below
            // reports the exception's message as the error.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // A null account triggers neither success nor error, so the callback never hears of
            // it.
            if(account != null){
                SocialUser user = SocialUserUtil.fromGoogle(account);
                loginCallback.onSocialLoginSuccess(SocialProvider.GOOGLE, user);
            }

        } catch (ApiException e) {
            loginCallback.onSocialLoginError(e.getMessage());
        }
    }
}
