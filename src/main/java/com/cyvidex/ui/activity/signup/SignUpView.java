/*
 * Callbacks that each show a validation message beside one sign-up field; the presenter calls at
 * most one of them per attempt and passes the text to display.
 */
package com.cyvidex.ui.activity.signup;

import com.cyvidex.ui.base.BaseView;
import com.cyvidex.ui.base.LoginRegisterBaseView;

public interface SignUpView extends BaseView, LoginRegisterBaseView {
    void setFirstNameError(String error);

    void setLastNameError(String error);

    void setNickNameError(String error);

    void setEmailError(String error);

    void setCityError(String error);

    void setPasswordError(String error);

    void setConfirmPasswordError(String error);

    void setPhoneNumberError(String error);

    void setTermsError(String error);
}
