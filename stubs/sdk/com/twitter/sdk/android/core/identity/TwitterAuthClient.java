// Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android.core.identity): authorize starts Twitter's
// authorisation for a result; a RESULT_OK signs in as the account a test set with signInAs (used once), anything
// else ends in failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;
    private static TwitterSession account;
    private Callback<TwitterSession> callback;

    /** The next authorisation signs in as this Twitter user. */
    public static void signInAs(long userId, String userName) {
        account = new TwitterSession(new TwitterAuthToken("tw-token-" + userId, "tw-secret-" + userId), userId, userName);
    }

    /**
     * Always the web flow here; Twitter Kit tries the Twitter app first.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent().setClassName(activity, "com.twitter.sdk.android.core.identity.OAuthActivity"), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) return;
        TwitterSession session = account;
        account = null;
        if (resultCode == Activity.RESULT_OK && session != null) {
            callback.success(new Result<>(session));
        } else {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        }
    }
}
