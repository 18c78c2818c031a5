/*
 * Declares the actions a login screen hands to its presenter: credential login, identity-provider
 * login, and forwarding of activity results.
 */
package com.cyvidex.ui.activity.login;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.cyvidex.model.SocialProvider;

public interface LoginPresenter {

    void login(String username, String password);

    void loginWithIdp(SocialProvider socialProvider);

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
