/*
 * Callbacks for login and registration screens: success, an error message, and the host activity.
 */
package com.cyvidex.ui.base;

import android.support.v7.app.AppCompatActivity;

public interface LoginRegisterBaseView {

    void onSuccess();

    void onError(String message);

    AppCompatActivity getActivity();
}
