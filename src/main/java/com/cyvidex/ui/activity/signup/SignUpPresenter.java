/*
 * Contract the sign-up screen calls: raw form values go to register, a social provider to
 * registerWithIdp, and every activity result is forwarded to onActivityResult.
 */
package com.cyvidex.ui.activity.signup;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.cyvidex.model.Country;
import com.cyvidex.model.SocialProvider;

public interface SignUpPresenter {
    void register(String firstName, String lastName, String nickName, String email, String password, String passwordConfirm, Country country, String city, String phoneNumber, boolean termsAccepted);

    void registerWithIdp(SocialProvider provider);

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
