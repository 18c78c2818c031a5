/*
 * Runs a two-step password reset screen: the send-code button asks the server to e-mail a code for
 * the typed address, and the reset button sends the new password, that code and the address back.
 * Both requests go through a Retrofit-built API client and run asynchronously via enqueue, with
 * server errors shown in a snackbar. The activity closes only after a successful reset.
 */
package com.cyvidex.ui.activity.forgetpassword;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.network.AktiveAPI;
import com.cyvidex.network.ApiRetrofit;
import com.cyvidex.network.callback.ServerCallback;
import com.cyvidex.network.webservice.ServiceCallResult;
import com.cyvidex.ui.base.BaseActivity;

public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.email_edt)
    EditText emailEdt;

    @BindView(R.id.otp_code_edt)
    EditText codeEdt;

    @BindView(R.id.password_edt)
    EditText newPasswordEdt;

    private AktiveAPI aktiveAPI;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per activity instance and shared by both click handlers.
        aktiveAPI = ApiRetrofit.getInstance().create(AktiveAPI.class);
    }

    @Override protected int getLayoutId() {
        return R.layout.forget_password;
    }

    @Override public String getToolbarTitle() {
        return getString(R.string.forget_password);
    }

    @OnClick(R.id.send_code_btn)
    public void sendCode() {
        aktiveAPI.forgotPassword(emailEdt.getText().toString()).enqueue(new ServerCallback<ServiceCallResult>(this) {
            @Override
            public void onSuccess(ServiceCallResult result) {
                showSnackBar("A code has been sent to your e-mail");
            }

            @Override
            public void onServerError(String error) {
                showSnackBar(error);
            }
        });
    }

    @OnClick(R.id.reset_password_btn)
    public void resetPassword() {
        // Argument order is new password, code, e-mail; the e-mail field is read again here rather
        // than remembered from sendCode.
        aktiveAPI.resetPassword(newPasswordEdt.getText().toString(), codeEdt.getText().toString(),
                emailEdt.getText().toString()).enqueue(new ServerCallback<ServiceCallResult>(this) {
            @Override
            public void onSuccess(ServiceCallResult result) {
                showToast("Your password has been reset");
                finish();
            }

            @Override
            public void onServerError(String error) {
                showSnackBar(error);
            }
        });
    }
}
