/*
 * Shows a yes/no prompt screen that has no click handlers of its own. Its only behaviour is
 * setting the text view's font to one loaded from the app's assets.
 */
package com.cyvidex.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.cyvidex.R;
import com.cyvidex.ui.base.BaseActivity;

public class SelectMemberActivity extends BaseActivity {

    @BindView(R.id.textView)
    TextView textView;

    @BindView(R.id.yes_button)
    Button yesBtn;

    @BindView(R.id.no_button)
    Button noBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // textView is used right after super.onCreate, so view binding must already have happened
        // there. A missing font asset throws at this point.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
        textView.setTypeface(typeface);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_member;
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }
}
