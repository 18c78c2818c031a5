/*
 * Shows four subscription-length checkboxes that behave like a single-choice group. Each checkbox,
 * and the row view that contains it, routes clicks to onClick, and a shared checked-change
 * listener unchecks the other boxes whenever one becomes checked. The member-type section is
 * disabled when the screen is created.
 */
package com.cyvidex.ui.activity.subscription;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.ui.base.BaseActivity;

public class SubscriptionActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.member_type_section_layout)
    View memberTypeSelectionLayout;

    @BindView(R.id.subscription_one_month)
    CheckBox subscriptionOneMonth;

    @BindView(R.id.subscription_three_months)
    CheckBox subscriptionThreeMonth;

    @BindView(R.id.subscription_half_year)
    CheckBox subscriptionHalfYear;

    @BindView(R.id.subscription_year)
    CheckBox subscriptionYear;

    CheckBox[] subscriptionButtons;


    /**
     * When a box is checked, this unchecks the other three; those calls arrive here with isChecked
     * false, so the loop does not run again.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
        if (isChecked) {
            for (CheckBox button : subscriptionButtons) {
                if (button != buttonView) button.setChecked(false);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscription;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The array is built after super.onCreate because BaseActivity binds the @BindView fields
        // there, and they are null before that.
        subscriptionButtons = new CheckBox[]{subscriptionOneMonth, subscriptionThreeMonth, subscriptionHalfYear, subscriptionYear};
        for (CheckBox button : subscriptionButtons) {
            ((View) button.getParent()).setOnClickListener(this);
            button.setOnCheckedChangeListener(onCheckedChangeListener);
        }
        memberTypeSelectionLayout.setEnabled(false);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.subscription_title);
    }




    private void toggleSubscription(View view) {
        CheckBox checkBox = view instanceof CheckBox ? (CheckBox) view :
                view instanceof ViewGroup ? findCheckBoxFromParent((ViewGroup) view) :
                        null;
        if (checkBox != null) {
            checkBox.setChecked(true);
            for (CheckBox button : subscriptionButtons) {
                if (checkBox != button) button.setChecked(false);
            }
        }
    }

    /**
     * Looks only at direct children and returns the first CheckBox, or null when v is not a
     * ViewGroup or has no CheckBox child.
     */
    CheckBox findCheckBoxFromParent(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = ((ViewGroup) v);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof CheckBox) return (CheckBox) child;
            }
        }
        return null;
    }

    /**
     * A click on a CheckBox is handled by the widget itself, so only clicks on a parent row flip
     * their checkbox here; checking it then fires the listener, which clears the other boxes.
     */
    @OnClick({R.id.subscription_one_month, R.id.subscription_three_months, R.id.subscription_half_year, R.id.subscription_year})
    @Override
    public void onClick(View v) {
        if (!(v instanceof CheckBox )) {
            CheckBox cb = findCheckBoxFromParent(v);
            if (null != cb) {
                cb.setChecked(!cb.isChecked());
            }
        }




    }
}
