/*
 * Settings screen that loads the user's visibility choices from the server into
 * GlobalSettingsObject, opens the two visibility screens that edit those static fields, and on
 * save stores the auto-login flag locally and posts both visibility values back. The static fields
 * are the only link between the screens: the sub-screens change them, and the save handler reads
 * them at the moment Save is tapped. After a successful save the settings are fetched again so the
 * statics match what the server holds.
 */
package com.cyvidex.ui.activity.settingsv2;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.network.TokenProvider;
import com.cyvidex.ui.activity.buysellrent.API.Requests;
import com.cyvidex.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsV2Activity extends BaseActivity {

    @BindView(R.id.backButton)
    RelativeLayout backButton;
    @BindView(R.id.radiusSpinner)
    Spinner radiusSpinner;
    @BindView(R.id.autoLoginSwitcher)
    Switch autoLoginSwitcher;
    @BindView(R.id.saveButton)
    RelativeLayout saveButton;
    @BindView(R.id.profileVisibilityButton)
    RelativeLayout profileVisibilityButton;
    @BindView(R.id.mobileVisibilityButton)
    RelativeLayout mobileVisibilityButton;

    ProgressDialog dialog;
    /**
     * A single client is shared by all instances, and onCreate adds the form-encoded Content-Type
     * header to it before any request is sent.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    TokenProvider tokenProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        tokenProvider = new TokenProvider.DefaultTokenProvider(this);

        setAllTheClickListeners();
        // The switch starts from the stored remember-me flag and is written back only in the Save
        // handler.
        autoLoginSwitcher.setChecked(userPreferences.isRememberMe());
        // The fetch is asynchronous; until it answers, the statics keep their previous values (0
        // if never set), and a visibility screen opened in the meantime shows those.
        getMySettings();
    }

    private void getMySettings() {

        // The token comes from the provider assigned in onCreate, so this call has to run after
        // that assignment.
        Requests.getInstance().getMySettings(tokenProvider.getToken(), client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                try {
                    // Only a response whose status is true updates the statics; a false status
                    // leaves them as they were, and a JSON error is only printed.
                    if (response.getBoolean("status")) {
                        JSONObject settings = response.getJSONObject("settings");

                        GlobalSettingsObject.mobile_visibility = settings.getInt("mobile_visibility");
                        GlobalSettingsObject.profile_visibility = settings.getInt("profile_visibility");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAllTheClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsV2Activity.this.finish();
            }
        });

        mobileVisibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsV2Activity.this, MobileVisibilityActivity.class);

                startActivity(intent);
            }
        });

        profileVisibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsV2Activity.this, ProfileVisibilityActivity.class);
                startActivity(intent);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stored before the request is made, so the auto-login choice is kept even if the
                // server call fails.
                userPreferences.setRememberMe(autoLoginSwitcher.isChecked());

                dialog = new ProgressDialog(SettingsV2Activity.this);
                dialog.setMessage("Loading. Please wait...");
                // The dialog cannot be dismissed by the user; the response handlers below cancel
                // it.
                dialog.setCancelable(false);
                dialog.show();

                // Sends whatever the visibility screens last wrote, e.g. profile 1 and mobile 0
                // after choosing My Connections for the profile only.
                Requests.getInstance().updateSettings(tokenProvider.getToken(), GlobalSettingsObject.profile_visibility, GlobalSettingsObject.mobile_visibility, client, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                        try {
                            if (response.getBoolean("status")) {
                                // An exception from cancelling the progress dialog is swallowed so
                                // that the success alert is still shown.
                                try {
                                    dialog.cancel();
                                } catch (Exception ignored) {
                                }
                                new AlertDialog.Builder(SettingsV2Activity.this).setTitle("Success").setMessage("You have successfully updated your settings").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Here dialog is the alert's own DialogInterface
                                        // parameter, which shadows the progress-dialog field.
                                        dialog.cancel();
                                    }
                                }).show();

                                // Fetches the settings again so the statics reflect what the
                                // server actually stored.
                                getMySettings();
                            } else {
                                dialog.cancel();
                                // Shows the server's rejection message; a missing message key
                                // throws JSONException, caught below after the progress dialog has
                                // already closed.
                                showError(response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        dialog.cancel();
                        // A null error body, as when the server cannot be reached, falls back to
                        // the connection_error_with_server string; otherwise the body's message is
                        // shown, or an empty string if it has none.
                        showError(errorResponse != null ? errorResponse.optString("message") : getString(R.string.connection_error_with_server));
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_v2;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }
}
