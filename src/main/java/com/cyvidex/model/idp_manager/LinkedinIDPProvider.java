/*
 * The LinkedIn session manager is obtained through the Facebook SDK's application context in
 * login, doRequest and onActivityResult. The host activity must forward activity results here for
 * authorisation to finish. A successful profile request maps the id and names from the JSON and
 * attaches the session's access token before reporting success. getTokenInfo logs the package
 * signature digests.
 */
package com.cyvidex.model.idp_manager;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;

import com.cyvidex.model.SocialProvider;
import com.facebook.FacebookSdk;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * LinkedIn login: after the session is authorised, the basic profile is requested and reported to
 * the callback.
 */
public class LinkedinIDPProvider implements SocialProviderInterface {

    private AppCompatActivity activity;
    /**
     * Shared helper instance that sends the authenticated profile request.
     */
    private final APIHelper apiHelper;
    private IDPLoginCallback loginCallback;

    /**
     * Profile endpoint selecting only the id and both names, which doRequest reads as id,
     * firstName and lastName.
     */
    private String url = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name)";

    public LinkedinIDPProvider(AppCompatActivity activity, IDPLoginCallback loginCallback) {
        this.activity = activity;
        this.loginCallback = loginCallback;
        apiHelper = APIHelper.getInstance(activity);
    }

    @Override
    public void login() {
        // Starts authorisation with the W_SHARE and R_BASICPROFILE scopes from buildScope. Success
        // leads straight to the profile request, and failure goes to the callback.
        LISessionManager.getInstance(FacebookSdk.getApplicationContext()).init(activity, buildScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                doRequest();
            }

            @Override
            public void onAuthError(LIAuthError error) {
                // The error is both reported to the callback and logged under LINKEDIN_IDP.
                loginCallback.onSocialLoginError(error.toString());
                Log.i("LINKEDIN_IDP", error.toString());
            }
        }, true);


    }

    private void doRequest() {
        apiHelper.getRequest(activity, url, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse result) {
                JSONObject profile = result.getResponseDataAsJson();
                SocialUser user = new SocialUser();
                // optString returns an empty string for a missing key, so absent fields become ""
                // rather than null.
                user.setId(profile.optString("id"));
                user.setFirstName(profile.optString("firstName"));
                user.setLastName(profile.optString("lastName"));
                // The token is read from the session that the successful authorisation has just
                // set up.
                user.setToken(LISessionManager.getInstance(FacebookSdk.getApplicationContext()).getSession().getAccessToken().getValue());
                loginCallback.onSocialLoginSuccess(SocialProvider.LINKEDIN, user);
            }

            @Override
            public void onApiError(LIApiError error) {
                loginCallback.onSocialLoginError(error.getMessage());
            }
        });
    }

    // Build the list of member permissions our LinkedIn session requires
    private static Scope buildScope() {
        return Scope.build(Scope.W_SHARE, Scope.R_BASICPROFILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the session manager without checking the request code.
        LISessionManager.getInstance(FacebookSdk.getApplicationContext()).onActivityResult(activity,
                requestCode, resultCode, data);
    }

    /**
     * Logging out does nothing for this provider.
     */
    @Override
    public void logout() {

    }

    /**
     * Logs the package name and a Base64 SHA-1 digest, without line wrapping, for each signing
     * certificate of the com.cyvidex package.
     */
    private void getTokenInfo() {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    "com.cyvidex",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("packageName", info.packageName);

                Log.i("PJLDLD", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException e) {

            // Lookup and digest failures are only logged, and the method returns normally.
            Log.e("TAG", e.toString());
        } catch (NoSuchAlgorithmException e) {

            Log.e("TAG", e.toString());
        }
    }
}
