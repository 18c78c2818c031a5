/*
 * Changes the user's password. The next button reads all three fields and checks the new password
 * and its confirmation locally. Only if those checks pass does it send the old and new passwords
 * through the AktiveAPI Retrofit service. On success the server reply clears every field; a server
 * error message is shown in a snackbar.
 */
package com.cyvidex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.network.AktiveAPI;
import com.cyvidex.network.ApiRetrofit;
import com.cyvidex.network.callback.ServerCallback;
import com.cyvidex.network.webservice.ServiceCallResult;
import com.cyvidex.ui.base.BaseActivity;

public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.old_pasword_edt)
    EditText oldPasswordEdt;

    @BindView(R.id.password_edt)
    EditText newPasswordEdt;

    @BindView(R.id.confirm_password_edt)
    EditText newPasswordConfirmEdt;

    private AktiveAPI aktiveAPI;

    @Override
    protected int getLayoutId() {
        return R.layout.change_password_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API client is created here, so changePassword relies on onCreate having run first.
        aktiveAPI = ApiRetrofit.getInstance().create(AktiveAPI.class);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.change_password);
    }


    @OnClick(R.id.next_tv)
    public void changePassword(View btn) {
        String passwordNew = newPasswordEdt.getText().toString();
        String confirmPassword = newPasswordConfirmEdt.getText().toString();

        // The old password is not checked locally and is sent as typed, even if it is empty.
        String oldPassword = oldPasswordEdt.getText().toString();

        if (validatePasswords(passwordNew, confirmPassword)) {
            aktiveAPI.changePassword(oldPassword, passwordNew).enqueue(new ServerCallback<ServiceCallResult>(this) {
                @Override
                public void onSuccess(ServiceCallResult result) {
                    showSnackBar("Passwrod has been changed successfully");
                    // Fields are cleared only on success; after a server error they keep their
                    // values so the user can try again.
                    oldPasswordEdt.setText("");
                    newPasswordConfirmEdt.setText("");
                    newPasswordEdt.setText("");
                }

                @Override
                public void onServerError(String error) {
                    showSnackBar(error);
                }


            });

        }
    }

    /**
     * Checks run in order and stop at the first failure, so each tap sets at most one field error.
     * For example, a new password "abc" fails the six-character minimum before the match check
     * runs, even if the confirmation differs. Five characters fail and six pass.
     */
    private boolean validatePasswords(String password, String confirmPassword) {
        if (TextUtils.isEmpty(password)) {
            newPasswordEdt.setError(getString(R.string.password_mandatory));
            return false;
        } else if (password.length() < 6) {
            newPasswordEdt.setError(getString(R.string.short_password));
            return false;
        } else if (!password.equals(confirmPassword)) {
            newPasswordConfirmEdt.setError(getString(R.string.passwords_not_match));
            return false;
        }

        return true;
    }
}
