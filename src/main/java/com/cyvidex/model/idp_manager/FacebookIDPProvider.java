/*
 * Drives the Facebook login flow and reports the result to an IDPLoginCallback. The constructor
 * registers the SDK callback, and login opens the permission request. The host activity must
 * forward onActivityResult so the CallbackManager can deliver the outcome. On success,
 * trackProfile makes sure a current Profile exists before onProfileReady issues the Graph request
 * that builds the SocialUser.
 */
package com.cyvidex.model.idp_manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.cyvidex.model.SocialProvider;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Wraps facebook login and passes the resulting social user to the login callback. It runs
 * Facebook login, waits until a current profile exists, then fetches the Graph fields.
 */
public class FacebookIDPProvider implements SocialProviderInterface {

    private AppCompatActivity activity;
    /**
     * Receives the activity results forwarded through onActivityResult and dispatches them to the
     * FacebookCallback registered in the constructor.
     */
    private CallbackManager callbackManager;
    /**
     * Package-private. It receives every success and error this provider produces.
     */
    IDPLoginCallback loginCallback;
    /**
     * Set only when login succeeds before a current profile exists. The tracker is stopped on its
     * first profile change.
     */
    private ProfileTracker profileTracker;

    public FacebookIDPProvider(AppCompatActivity activity, IDPLoginCallback loginCallback) {
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();
        this.loginCallback = loginCallback;
        registerCallback(callbackManager);
    }

    /**
     * Attaches the callback to the shared LoginManager through this instance's CallbackManager, so
     * results reach it only when that manager is fed activity results.
     */
    private void registerCallback(final CallbackManager callbackManager) {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    ProfileTracker mProfileTracker;

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        trackProfile(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        // Cancellation is reported as an error with a fixed message. It is posted
                        // to the current thread's Looper, so it runs after this callback returns.
                        new Handler().post(() -> loginCallback.onSocialLoginError("Login canceled"));
                    }

                    @Override
                    public void onError(FacebookException error) {
                        loginCallback.onSocialLoginError(error.getMessage());
                    }
                });
    }

    final void trackProfile(LoginResult loginResult) {
        // SocialUserUtil.fromFacebook reads Profile.getCurrentProfile, so the Graph request is
        // held back until a profile is available.
        if (Profile.getCurrentProfile() == null) {

            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile,
                                                       Profile currentProfile) {
                    // Stopping on the first change ensures the Graph request is issued only once
                    // per tracker.
                    profileTracker.stopTracking();
                    onProfileReady(loginResult);
                }
            };

        } else {
            onProfileReady(loginResult);
        }

    }

    private void onProfileReady(LoginResult loginResult) {


        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                (object, response) -> {
                    SocialUser user = SocialUserUtil.fromFacebook(object, loginResult.getAccessToken().getToken());
                    this.loginCallback.onSocialLoginSuccess(SocialProvider.FACEBOOK, user);
                });

        Bundle parameters = new Bundle();
        // Requests only these fields. Gson then maps the JSON reply onto SocialUser in
        // SocialUserUtil.fromFacebook.
        parameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(parameters);
        // Runs asynchronously. When the reply arrives, the lambda above builds the user and
        // reports success to the callback.
        request.executeAsync();


    }

    @Override
    public void login() {
        // Asks for the public_profile and email read permissions. The outcome comes back only
        // through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the CallbackManager, which then calls onSuccess, onCancel or
        // onError above.
        if (this.callbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

    @Override
    public void logout() {
        // Logs out through the shared LoginManager instance.
        LoginManager.getInstance().logOut();
    }
}
