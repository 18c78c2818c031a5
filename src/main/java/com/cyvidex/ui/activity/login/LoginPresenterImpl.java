/*
 * Validates credential input and delegates each login path to an IDPManager built around the
 * LoginView. Validation errors go back to the view as field errors; valid credentials, provider
 * logins and activity results are passed straight to the manager. It also offers a check that the
 * current internal user has all six profile fields filled in.
 */
package com.cyvidex.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvidex.R;
import com.cyvidex.model.SocialProvider;
import com.cyvidex.model.User;
import com.cyvidex.model.idp_manager.AuthIdentity;
import com.cyvidex.model.idp_manager.IDPManager;

public class LoginPresenterImpl implements LoginPresenter {

    /**
     * Minimum password length: a 5-character password fails, a 6-character one passes.
     */
    private final static int MANDATARY_LENGHT = 6;
    private LoginView loginView;
    private IDPManager idpManager;
    private final Context context;

    /**
     * The context comes from the view's activity and is used only to load error strings.
     */
    public LoginPresenterImpl(LoginView loginView) {
        this.loginView = loginView;
        this.context = loginView.getActivity();
        this.idpManager = new IDPManager(loginView);
    }

    /**
     * Nothing reaches the manager when validation fails; the view already shows the field error.
     */
    @Override public void login(String username, String password) {
        if (areAllFieldsValid(username, password)) {
            idpManager.loginWithEmailAndPassword( username, password);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        idpManager.onActivityResult( requestCode, resultCode, data);
    }

    /**
     * Checks in order and stops at the first failure, so only one error is shown: empty username,
     * then empty password, then a password shorter than six, e.g. 'abc12' gives short_password.
     * TextUtils.isEmpty treats null as empty.
     */
    private boolean areAllFieldsValid(String username, String password) {
        if (TextUtils.isEmpty(username)) {
            loginView.setUsernameError(context.getString(R.string.username_mandatory));
            return false;
        } else if (TextUtils.isEmpty(password)) {
            loginView.setPasswordError(context.getString(R.string.password_mandatory));
            return false;
        } else if (password.length() < MANDATARY_LENGHT) {
            loginView.setPasswordError(context.getString(R.string.short_password));
            return false;
        }
        return true;
    }

    @Override public void loginWithIdp(SocialProvider socialProvider) {
        idpManager.loginWithIdp(socialProvider);
    }

    /**
     * True only when nickname, first and last name, e-mail, country and city are all non-empty.
     */
    public boolean isUserEnteredRequiredInfo() {
        User internalUser = AuthIdentity.getInstance().getInternalUser();
        String nickName = internalUser.getNickName();
        String firstName = internalUser.getFirstName();
        String lastName = internalUser.getLastName();
        String email = internalUser.getEmail();
        String country = internalUser.getCountry();
        String city = internalUser.getCity();
        if (TextUtils.isEmpty(nickName)) {
            return false;
        } else if (TextUtils.isEmpty(firstName)) {
            return false;
        } else if (TextUtils.isEmpty(lastName)) {
            return false;
        } else if (TextUtils.isEmpty(email)) {
            return false;
        } else if (TextUtils.isEmpty(country)) {
            return false;
        } else if (TextUtils.isEmpty(city)) {
            return false;
        } else {
            return true;
        }
    }
}
