/*
 * Drives the login screen: it prefills saved credentials, passes the credential and
 * social-provider buttons to a LoginPresenterImpl, and implements LoginView so the presenter can
 * report field errors, failures or success back. On success it stores the remember-me choice and
 * opens either the members screen or the add-user-info screen depending on a saved gender
 * preference. Each resume also inspects the launching intent's data URI for an Instagram redirect
 * and, when it carries a value after an '=', exchanges it for an access token on a background
 * thread. Activity results are forwarded to the presenter.
 */
package com.cyvidex.ui.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.model.SocialProvider;
import com.cyvidex.model.idp_manager.IDPLoginCallback;
import com.cyvidex.model.idp_manager.instagram.InstagramDialog;
import com.cyvidex.model.idp_manager.instagram.InstagramIDPProvider;
import com.cyvidex.model.idp_manager.instagram.InstagramSession;
import com.cyvidex.ui.activity.WelcomeActivity;
import com.cyvidex.ui.activity.add_user_info.AddUserInfoActivity;
import com.cyvidex.ui.activity.forgetpassword.ForgetPasswordActivity;
import com.cyvidex.ui.activity.members.MembersActivity;
import com.cyvidex.ui.activity.signup.SignUpActivity;
import com.cyvidex.ui.base.BaseActivity;
import com.twitter.sdk.android.core.internal.CommonUtils;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends BaseActivity implements LoginView {

    @BindView(R.id.username_edt) EditText usernameEdt;
    @BindView(R.id.password_edt) EditText passwordEdt;
    @BindView(R.id.remember_me) CheckBox rememberMe;

    private LoginPresenterImpl loginPresenter;
    private IDPLoginCallback loginCallback;

    // Instagram
    static public String mCallbackUrl = "";
    /**
     * Authorization and token URLs with query strings are built in getAccessToken and kept here;
     * the exchange itself posts the same parameters as a body to TOKEN_URL.
     */
    private String mAuthUrl;
    private String mTokenUrl;
    private String mAccessToken;
    private InstagramSession mSession;
    private ProgressDialog mProgress;
    private String mClientId;
    private String mClientSecret;
    private InstagramDialog mDialog;
    private InstagramIDPProvider.OAuthAuthenticationListener mListener;

    private static final String TOKEN_URL = "https://api.instagram.com/oauth/access_token";
    private static final String API_URL = "https://api.instagram.com/v1";

    private static final String TAG = "InstagramAPI";
    private static final String AUTH_URL = "https://api.instagram.com/oauth/authorize/";

    /**
     * Outcome codes for the exchange thread: its local result starts as WHAT_FETCH_INFO and
     * becomes WHAT_ERROR when any step throws.
     */
    private static int WHAT_FINALIZE = 0;
    private static int WHAT_ERROR = 1;
    private static int WHAT_FETCH_INFO = 2;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new LoginPresenterImpl(this);
        setUpUi();
    }

    /**
     * Prefills both fields from preferences; setRememberMe stores empty strings there when the box
     * was unchecked, so the fields then start blank.
     */
    private void setUpUi() {
        usernameEdt.setText(userPreferences.getLoginUsername());
        passwordEdt.setText(userPreferences.getPassword());
    }

    private void checkForInstagramData() {
        Log.i("ASASAS", "checkForInstagramData");
        Uri uri = getIntent().getData();
        if (uri != null) {
            String access_token[] = uri.toString().split("=");
            if (access_token.length > 1) getAccessToken(access_token[1]);
        }

        // Separate check for an http URI whose fragment carries the token; the first
        // 'access_token=' is stripped and the outcome is reported through onError.
        if (uri != null && uri.getScheme().equals("http")) {
            if(uri.getFragment() != null) {
                String token = uri.getFragment().replaceFirst("access_token=", "");
                if (token != null) {
                    onError("success");
                    Log.i("ASASAS", "token received");
                } else {
                    loginPresenter.loginWithIdp(SocialProvider.INSTAGRAM);
                    onError("Some error");
                    Log.i("ASASAS", "Some error");
                }
            }
        }
    }

    /**
     * Client id, secret and redirect URL are read from string resources into fields because the
     * thread below builds its request body from those fields.
     */
    private void getAccessToken(final String code) {
        mClientId = getString(R.string.instagram_client_id);
        mClientSecret = getString(R.string.instagram_secret);
        mSession = new InstagramSession(this);
        mAccessToken = mSession.getAccessToken();
        mCallbackUrl = getString(R.string.instagram_redirect_url);
        mTokenUrl = TOKEN_URL + "?client_id=" + mClientId
                + "&client_secret=" + mClientSecret
                + "&redirect_uri=" + mCallbackUrl
                + "&grant_type=authorization_code";
        mAuthUrl = AUTH_URL
                + "?client_id=" + mClientId
                + "&redirect_uri=" + mCallbackUrl
                + "&response_type=code&display=touch&scope=likes+comments+relationships";


        // Runs off the main thread because Android throws NetworkOnMainThreadException for network
        // calls made there.
        new Thread() {
            @Override public void run() {
                Log.i(TAG, "Getting access token");
                int what = WHAT_FETCH_INFO;
                try {
                    URL url = new URL(TOKEN_URL);

                    Log.i(TAG, "Opening Token URL " + url.toString());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                    writer.write("client_id=" + mClientId +
                            "&client_secret=" + mClientSecret +
                            "&grant_type=authorization_code" +
                            "&redirect_uri=" + mCallbackUrl +
                            "&code=" + code);
                    writer.flush();
                    String response = CommonUtils.streamToString(urlConnection.getInputStream());
                    Log.i(TAG, "response received");
                    JSONObject jsonObj = (JSONObject) new JSONTokener(response).nextValue();

                    mAccessToken = jsonObj.getString("access_token");

                    // JSONObject.getString throws JSONException when a key is absent, so a
                    // response lacking any of these fields is handled by the catch below.
                    String id = jsonObj.getJSONObject("user").getString("id");
                    String user = jsonObj.getJSONObject("user").getString("username");
                    String name = jsonObj.getJSONObject("user").getString("full_name");
                    String img = jsonObj.getJSONObject("user").getString("profile_picture");


                } catch (Exception ex) {
                    // Network failures, an error status surfacing from getInputStream, a
                    // non-object response failing the cast and JSON errors all end here;
                    // mAccessToken stays unchanged if the failure comes before the token is read.
                    what = WHAT_ERROR;
                    Log.i("!!!", ex.getMessage());
                    ex.printStackTrace();
                }

            }
        }.start();

    }

    /**
     * Instagram redirect data is checked on resume rather than in onCreate, so it is checked again
     * each time the activity comes back to the foreground.
     */
    @Override protected void onResume() {
        super.onResume();
        checkForInstagramData();
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override public String getToolbarTitle() {
        return "Log in";
    }

    /**
     * One handler serves all six buttons: the login button passes the typed text to the presenter,
     * which validates it, and each social button passes its SocialProvider.
     */
    @OnClick({ R.id.login_button, R.id.facebook_button, R.id.google_button, R.id.instagram_button, R.id.twitter_button,
                    R.id.linkedin_button }) public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.login_button:
                loginPresenter.login(usernameEdt.getText().toString(), passwordEdt.getText().toString());
                break;
            case R.id.facebook_button:
                loginPresenter.loginWithIdp(SocialProvider.FACEBOOK);
                break;
            case R.id.google_button:
                loginPresenter.loginWithIdp(SocialProvider.GOOGLE);
                break;
            case R.id.instagram_button:
                loginPresenter.loginWithIdp(SocialProvider.INSTAGRAM);
                break;
            case R.id.twitter_button:
                loginPresenter.loginWithIdp(SocialProvider.TWITTER);
                break;
            case R.id.linkedin_button:
                loginPresenter.loginWithIdp(SocialProvider.LINKEDIN);
                break;
        }
    }

    @OnClick(R.id.forget_password) public void onForgetPasswordClick() {
        screenManager.changeActivity(ForgetPasswordActivity.class);
    }

    @OnClick(R.id.signup) public void signUp() {
        screenManager.changeActivity(SignUpActivity.class);
    }


    @Override public void onError(String error) {
        hideProgress();
        showError(error);
    }

    @Override public void setUsernameError(String error) {
        hideProgress();
        usernameEdt.setError(error);
    }

    @Override public void setPasswordError(String error) {
        hideProgress();
        passwordEdt.setError(error);
    }

    /**
     * Saves the checkbox state first, then picks the next screen with userEnteredRequiredInfo.
     */
    @Override public void onSuccess() {
        hideProgress();
        setRememberMe(rememberMe.isChecked());
        if (userEnteredRequiredInfo()) {
            screenManager.changeActivityAndExit(MembersActivity.class);
        } else {
            screenManager.changeActivityAndExit(AddUserInfoActivity.class);
        }
    }

    private boolean userEnteredRequiredInfo() {
        // A stored gender of 'All' counts as missing profile data and leads to
        // AddUserInfoActivity; any other value leads to MembersActivity. getGender must not return
        // null here.
        if (userPreferences.getGender().equals("All")) {
            return false;
        } else
            return true;
    }

    private void setRememberMe(boolean checked) {
        userPreferences.setRememberMe(checked);
        // When checked, both typed values are saved; when unchecked both become empty strings,
        // e.g. logging in as user1 with the box clear stores '' so the next launch shows empty
        // fields.
        userPreferences.setPassword(checked ? passwordEdt.getText().toString() : "");
        userPreferences.setLoginUsername(checked? usernameEdt.getText().toString() : "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the presenter, which passes it on to IDPManager.
        loginPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back goes to WelcomeActivity through the screen manager instead of the default back
     * behaviour.
     */
    @Override public void onBackPressed() {
        screenManager.changeActivityAndExit(WelcomeActivity.class);
    }

    /**
     * Lets the presenter use this activity as its Context for error strings.
     */
    @Override public AppCompatActivity getActivity() {
        return this;
    }
}
