/*
 * A screen that only gives BaseActivity its layout and a toolbar title read from string resources.
 */
package com.cyvidex.ui.activity;

import com.cyvidex.R;
import com.cyvidex.ui.base.BaseActivity;

public class ContactUsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.contact_us);
    }
}
