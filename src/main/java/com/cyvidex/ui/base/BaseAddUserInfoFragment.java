/*
 * Base for fragments that report, as an int, whether the user entered the required data.
 */
package com.cyvidex.ui.base;

public abstract class BaseAddUserInfoFragment extends BaseFragment {




    public abstract int isUserEnteredRequiredData();
}
