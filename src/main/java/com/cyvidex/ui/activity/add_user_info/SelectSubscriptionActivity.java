/*
 * Shows the subscription-type screen opened from the wizard for the premium member type. Its Back
 * button defers to the normal back handling, which returns to the wizard underneath.
 */
package com.cyvidex.ui.activity.add_user_info;

import android.os.Bundle;

import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.ui.base.BaseActivity;

public class SelectSubscriptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_subscription_type;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.subscription);
    }

    @OnClick(R.id.backBtn)
    public void onBackButtonClick() {
        onBackPressed();
    }

    @OnClick(R.id.subscribeBtn)
    public void onSubscribeButtonClick() {
        screenManager.showSnackBar("Not implemented yet");
    }
}
