/*
 * Validates sign-up form input, then hands valid registrations and social logins to an IDPManager
 * built around the same view. Validation reports only the first failing field through the view's
 * error setters. Registration starts only when every check passes. Activity results are forwarded
 * to the manager so it can finish the flows it started.
 */
package com.cyvidex.ui.activity.signup;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;

import com.cyvidex.R;
import com.cyvidex.model.Country;
import com.cyvidex.model.SocialProvider;
import com.cyvidex.model.idp_manager.IDPManager;
import com.cyvidex.utils.Utils;

public class SignUpPresenterImpl implements SignUpPresenter {

    /**
     * Minimum password length: "abcde" (5 characters) fails the check and "abcdef" (6) passes.
     */
    private final static int MANDATARY_LENGHT = 6;
    private SignUpView signUpView;
    private IDPManager idpManager;
    private final Context context;

    public SignUpPresenterImpl(SignUpView signUpView) {
        this.signUpView = signUpView;
        // The context comes from the view's activity and is used only to look up the password
        // error strings.
        this.context = signUpView.getActivity();
        this.idpManager = new IDPManager(signUpView);
    }

    @Override
    public void register(String firstName, String lastName, String nickName, String email, String password, String passwordConfirm, Country country, String city, String phoneNumber, boolean termsAccepted) {
        if (areAllFieldsValid(firstName, lastName, nickName, email, password, passwordConfirm, city, phoneNumber, termsAccepted)) {
            idpManager.registerWithEmailAndPassword(firstName, lastName, nickName, email, password, country, city, phoneNumber);
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so at most one error setter
     * is called per attempt. For example, an empty last name together with a bad email shows only
     * the last-name error. Country is not among the fields checked.
     */
    private boolean areAllFieldsValid(String firstName, String lastName, String nickName, String email, String password, String passwordConfirm, String city, String phoneNumber, boolean termsAccepted) {
        if (TextUtils.isEmpty(firstName)) {
            signUpView.setFirstNameError("First name is required");
        } else if (TextUtils.isEmpty(lastName)) {
            signUpView.setLastNameError("Last name is required");
        } else if (TextUtils.isEmpty(nickName)) {
            signUpView.setNickNameError("Nick name is required");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            signUpView.setEmailError("Provide a correct email");
        } else if (TextUtils.isEmpty(city)) {
            signUpView.setCityError("City is required");
        } else if (TextUtils.isEmpty(password)) {
            signUpView.setPasswordError(context.getString(R.string.password_mandatory));
        } else if (password.length() < MANDATARY_LENGHT) {
            signUpView.setPasswordError(context.getString(R.string.short_password));
        } else if (!password.equals(passwordConfirm)) {
            signUpView.setConfirmPasswordError(context.getString(R.string.passwords_not_match));
        } else if (!Utils.isValidPhoneNumber(phoneNumber)) {
            signUpView.setPhoneNumberError("Provide correct phone number");
        } else if (!termsAccepted) {
            signUpView.setTermsError("Accept the terms and conditions");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void registerWithIdp(SocialProvider provider) {
        idpManager.loginWithIdp(provider);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        idpManager.onActivityResult(requestCode, resultCode, data);
    }
}
