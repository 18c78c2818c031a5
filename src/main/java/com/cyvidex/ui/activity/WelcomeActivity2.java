/*
 * Second welcome screen. It extends FragmentActivity instead of BaseActivity, so it sets its own
 * layout and binds its own clicks. No opens social registration, yes opens sign-up, and back
 * closes the screen.
 */
package com.cyvidex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.ui.activity.signup.SignUpActivity;

public class WelcomeActivity2 extends FragmentActivity {
    @OnClick(R.id.back_button)
    public void onBackButtonClicked() {
        finish();
    }

    @OnClick(R.id.no_button)
    public void onNoButtonClicked() {
        startActivity(new Intent(this,RegisterAutomaticallyActivity.class));
    }

    @OnClick(R.id.yes_button)
    public void onYesButtonClicked() {
        startActivity(new Intent(this,SignUpActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome2);
        // Binding must come after setContentView, because ButterKnife finds the clicked views in
        // the content that is already inflated.
        ButterKnife.bind(this);
    }
}
