/*
 * Handles the gender step: a tap on either image stores "Female" or "Male" in userPreferences at
 * once. It shows that option's check mark and hides the other, so only one appears at a time. The
 * check passes once a gender other than Gender.ALL is stored.
 */
package com.cyvidex.ui.activity.add_user_info.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.model.Gender;
import com.cyvidex.model.UserPreferencesResultCode;
import com.cyvidex.model.idp_manager.AuthIdentity;
import com.cyvidex.ui.base.BaseAddUserInfoFragment;

public class SelectGenderFragment extends BaseAddUserInfoFragment {

    @BindView(R.id.ic_male_gender_selected)
    ImageView icMaleGenderSelected;
    @BindView(R.id.ic_female_gender_selected)
    ImageView icFemaleGenderSelected;

    @Override
    protected int getLayoutId() {
        return R.layout.select_gender_fragment_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AuthIdentity.getInstance().getInternalUser();
    }


    @OnClick(R.id.ic_female_gender)
    public void onFemaleImageClick() {
        // The value is saved on tap rather than on Next, so a swipe away keeps the choice.
        userPreferences.setGender("Female");
        icFemaleGenderSelected.setVisibility(View.VISIBLE);
        icMaleGenderSelected.setVisibility(View.GONE);
    }

    @OnClick(R.id.ic_male_gender)
    public void onMaleImageClick() {
        userPreferences.setGender("Male");
        icMaleGenderSelected.setVisibility(View.VISIBLE);
        icFemaleGenderSelected.setVisibility(View.GONE);

    }

    @Override
    public int isUserEnteredRequiredData() {
        // Returns 2 while no gender has been chosen: nothing stored, or the profile's unset "All".
        if (TextUtils.isEmpty(userPreferences.getGender()) || Gender.ALL.equals(userPreferences.getGender())) {
            return UserPreferencesResultCode.ERROR;
        }
        return UserPreferencesResultCode.OK;
    }
}
