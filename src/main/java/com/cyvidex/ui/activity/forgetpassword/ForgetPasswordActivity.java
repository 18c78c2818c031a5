package com.cyvidex.ui.activity.forgetpassword;

import android.os.Bundle;

import com.cyvidex.R;
import com.cyvidex.ui.base.BaseActivity;

public class ForgetPasswordActivity extends BaseActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override protected int getLayoutId() {
        return R.layout.forget_password;
    }

    @Override public String getToolbarTitle() {
        return getString(R.string.forget_password);
    }

}
