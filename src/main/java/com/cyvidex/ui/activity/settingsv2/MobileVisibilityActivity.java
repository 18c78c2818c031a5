/*
 * Lets the user choose who sees their mobile number, using the shared static
 * GlobalSettingsObject.mobile_visibility (0 public, 1 my connections). onCreate checks the radio
 * button for the current value and then wires the listeners. A change goes straight into the
 * static field, which stays set after the back button closes the screen, so the settings screen's
 * save request can send it.
 */
package com.cyvidex.ui.activity.settingsv2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;

public class MobileVisibilityActivity extends AppCompatActivity {

    @BindView(R.id.backButton)
    RelativeLayout backButton;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.publicyRadioButton)
    RadioButton publicyRadioButton;
    @BindView(R.id.myConnectionsButton)
    RadioButton myConnectionsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_visibility);
        ButterKnife.bind(this);

        // Any value other than 1 selects Public, including the default 0 held before the server's
        // settings have been loaded.
        if (GlobalSettingsObject.mobile_visibility == 1) {
            myConnectionsButton.setChecked(true);
        } else
            publicyRadioButton.setChecked(true);

        // Listeners are attached only after the initial setChecked, so restoring the current
        // choice does not fire onCheckedChanged.
        setAllTheClickListeners();
    }

    private void setAllTheClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileVisibilityActivity.this.finish();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any checked id other than the Public button, in practice My Connections, stores
                // 1.
                if (checkedId == R.id.publicyRadioButton) {
                    GlobalSettingsObject.mobile_visibility = 0;
                } else
                    GlobalSettingsObject.mobile_visibility = 1;
            }
        });
    }
}
