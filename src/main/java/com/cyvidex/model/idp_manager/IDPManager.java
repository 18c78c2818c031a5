/*
 * Coordinates login and registration for a login or register view. Email login stores the returned
 * token, then fetches and stores the user's profile before notifying the view. Registration, when
 * it succeeds, runs email login with the same credentials. Social login creates one provider per
 * call, and that provider reports back through the IDPLoginCallback methods here. A social success
 * is exchanged with the server for a token and then follows the same profile path. Host activities
 * must pass activity results to onActivityResult while a social login is in progress.
 */
package com.cyvidex.model.idp_manager;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.cyvidex.model.Country;
import com.cyvidex.model.SocialProvider;
import com.cyvidex.model.idp_manager.instagram.InstagramIDPProvider;
import com.cyvidex.network.AktiveAPI;
import com.cyvidex.network.ApiRetrofit;
import com.cyvidex.network.callback.ServerCallback;
import com.cyvidex.network.response.LoginResponse;
import com.cyvidex.network.response.ProfileResponse;
import com.cyvidex.ui.base.LoginRegisterBaseView;
import com.cyvidex.utils.UserPreferences;

import java.security.SecureRandom;

public class IDPManager implements IDPLoginCallback {

    private SocialProviderInterface socialProvideInterface;
    private AktiveAPI aktiveAPI;
    private UserPreferences userPreferences;

    private LoginRegisterBaseView mView;
    private AppCompatActivity activity;

    public IDPManager(LoginRegisterBaseView mView) {
        this.mView = mView;
        this.activity = mView.getActivity();
        userPreferences = new UserPreferences(activity);
        aktiveAPI = ApiRetrofit.getInstance().create(AktiveAPI.class);
    }

    public void loginWithEmailAndPassword(String email, String password) {
        // The token is stored before the profile request, which is sent only after login succeeds.
        // Any server error goes straight to the view.
        aktiveAPI.loginUser(email, password)
                .enqueue(new ServerCallback<LoginResponse>(activity) {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        userPreferences.setToken(response.getToken());
                        retrieveMyProfile();
                    }

                    @Override
                    public void onServerError(String message) {
                        mView.onError(message);
                    }
                });
    }

    /**
     * Final step of every login path here: it stores the returned user, then tells the view the
     * flow has succeeded.
     */
    private void retrieveMyProfile() {
        aktiveAPI.getMyProfile()
                .enqueue(new ServerCallback<ProfileResponse>(activity) {
                    @Override
                    public void onSuccess(ProfileResponse response) {
                        userPreferences.setInternalUser(response.getUser());
                        mView.onSuccess();
                    }

                    @Override
                    public void onServerError(String message) {
                        mView.onError(message);
                    }
                });
    }

    public void registerWithEmailAndPassword(String firstName, String lastName, String nickName, String email, String password, Country country, String city, String phoneNumber) {
        // Only the country's name is sent, so country must not be null.
        aktiveAPI.registerUser(firstName, lastName, nickName, email, password, country.getName(), city, phoneNumber)
                .enqueue(new ServerCallback<LoginResponse>(activity) {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        // A successful registration triggers a separate login with the same email
                        // and password. This response's token is not used.
                        if (response.isSuccess())
                            loginWithEmailAndPassword(email, password);
                        else
                            mView.onError("Unexpected error");
                    }

                    @Override
                    public void onServerError(String message) {
                        mView.onError(message);
                    }
                });
    }


    /**
     * Replaces any earlier provider, so only the latest one receives the activity results
     * forwarded below.
     */
    public void loginWithIdp(SocialProvider socialProvider) {
        if (socialProvider == SocialProvider.FACEBOOK) {
            socialProvideInterface = new FacebookIDPProvider(activity, this);
        } else if (socialProvider == SocialProvider.GOOGLE) {
            socialProvideInterface = new GoogleIDPProvider(activity, this);
        } else if (socialProvider == SocialProvider.LINKEDIN) {
            socialProvideInterface = new LinkedinIDPProvider(activity, this);
        } else if (socialProvider == SocialProvider.TWITTER) {
            socialProvideInterface = new TwitterIDPProvider(activity, this);
        } else if (socialProvider == SocialProvider.INSTAGRAM) {
            socialProvideInterface = new InstagramIDPProvider(activity, this);
        }

        socialProvideInterface.login();
    }

    /**
     * Does nothing until loginWithIdp has set a provider.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (socialProvideInterface != null)
            socialProvideInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSocialLoginSuccess(SocialProvider provider, SocialUser user) {

        // Null names are replaced with empty strings on the user object itself before being sent.
        if (user.getFirstName() == null)
            user.setFirstName("");
        if (user.getLastName() == null)
            user.setLastName("");

        // The fifth argument is a fresh random number string from getRandomString. The provider's
        // token and the provider code are the last two arguments.
        aktiveAPI.loginWithSocialMediaUser(
                user.getFirstName(),
                user.getLastName(),
                "",
                user.getEmail(),
                getRandomString(),
                "",
                "",
                "",
                user.getToken(),
                provider.getCode()).enqueue(new ServerCallback<LoginResponse>(activity) {
            @Override
            public void onSuccess(LoginResponse response) {
                // The photo URL is saved only when the provider supplied one, and this happens
                // before the token and profile steps.
                if (user.getPhotoUrl() != null)
                    userPreferences.setProfilePhotoUrl(user.getPhotoUrl().toString());
                userPreferences.setToken(response.getToken());
                retrieveMyProfile();
            }

            @Override
            public void onServerError(String message) {
                mView.onError(message);
            }
        });
    }

    @Override
    public void onSocialLoginError(String message) {
        mView.onError(message);
    }

    private String getRandomString() {
        // Returns the decimal form of a random int, which may be negative, for example "-1204".
        return "" + new SecureRandom().nextInt();
    }
}
