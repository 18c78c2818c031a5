/*
 * Entry screen for a yes/no question: yes opens login and no opens the second welcome screen. A
 * user who is already logged in is sent straight to the members list.
 */
package com.cyvidex.ui.activity;

import android.os.Bundle;

import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.ui.activity.login.LoginActivity;
import com.cyvidex.ui.activity.members.MembersActivity;
import com.cyvidex.ui.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {
    @OnClick(R.id.yes_button)
    public void onYesClick() {
        screenManager.changeActivity(LoginActivity.class);
    }

    @OnClick(R.id.no_button)
    public void onNoClick() {
        screenManager.changeActivity(WelcomeActivity2.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (userPreferences.isLoggedIn()) {
            // The check runs only during creation, so logging in later while this screen is alive
            // does not redirect it.
            screenManager.changeActivityAndExit(MembersActivity.class);
        }
    }

    @Override
    protected int getLayoutId() {
        // Uses the same layout as SelectMemberActivity, so yes_button and no_button must exist
        // there for the click bindings.
        return R.layout.activity_select_member;
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }
}
