/*
 * Gives the subscription-type layout and a fixed check result of -1.
 */
package com.cyvidex.ui.activity.add_user_info.fragments;

import com.cyvidex.R;
import com.cyvidex.ui.base.BaseAddUserInfoFragment;

public class SelectSubscriptionFragment extends BaseAddUserInfoFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.select_subscription_type;
    }

    @Override
    public int isUserEnteredRequiredData() {
        return -1;
    }
}
