/*
 * Lets the user choose who sees their profile through the shared static
 * GlobalSettingsObject.profile_visibility (0 public, 1 my connections). The radio group is first
 * set from the stored value, then each change is written back to it immediately. Nothing is sent
 * to the server here; the settings screen reads the field when Save is tapped.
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

public class ProfileVisibilityActivity extends AppCompatActivity {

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
        setContentView(R.layout.activity_profile_visibility);
        ButterKnife.bind(this);
        // Only 1 checks My Connections; 0, the field's default before any server load, and any
        // other value show Public.
        if (GlobalSettingsObject.profile_visibility == 1) {
            myConnectionsButton.setChecked(true);
        } else
            publicyRadioButton.setChecked(true);


        // Wired after the initial check so restoring the state does not rewrite the static value
        // through the listener.
        setAllTheClickListeners();
    }

    private void setAllTheClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileVisibilityActivity.this.finish();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Every id except the Public button maps to 1.
                if (checkedId == R.id.publicyRadioButton)
                    GlobalSettingsObject.profile_visibility = 0;
                else
                    GlobalSettingsObject.profile_visibility = 1;
            }
        });

    }
}
