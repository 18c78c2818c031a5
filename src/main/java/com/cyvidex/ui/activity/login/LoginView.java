/*
 * Extends the shared view contracts with callbacks that flag the username or password field with
 * an error message.
 */
package com.cyvidex.ui.activity.login;

import com.cyvidex.ui.base.BaseView;
import com.cyvidex.ui.base.LoginRegisterBaseView;

public interface LoginView extends BaseView, LoginRegisterBaseView {
    void setUsernameError(String error);

    void setPasswordError(String error);
}
