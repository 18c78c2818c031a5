/*
 * Signs in with Twitter through TwitterAuthClient and reports the outcome to the IDPLoginCallback.
 * login starts authorisation from the activity. The auth client finishes only after the activity
 * forwards its onActivityResult here, and only then are success or failure called.
 */
package com.cyvidex.model.idp_manager;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.cyvidex.model.SocialProvider;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterIDPProvider implements SocialProviderInterface {

    private final AppCompatActivity activity;
    private final IDPLoginCallback loginCallback;
    private final TwitterAuthClient authClient = new TwitterAuthClient();

    public TwitterIDPProvider(AppCompatActivity activity, IDPLoginCallback loginCallback) {
        this.activity = activity;
        this.loginCallback = loginCallback;
    }

    @Override
    public void login() {
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // The session is converted by SocialUserUtil.fromTwitter and reported under the
                // TWITTER provider.
                loginCallback.onSocialLoginSuccess(SocialProvider.TWITTER, SocialUserUtil.fromTwitter(result.data));
            }

            @Override
            public void failure(TwitterException exception) {
                loginCallback.onSocialLoginError(exception.getMessage());
            }
        });
    }

    @Override
    public void logout() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the authorize callback never runs, because the auth client
        // learns the result only from the activity result.
        authClient.onActivityResult(requestCode, resultCode, data);
    }
}
