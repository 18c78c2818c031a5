/*
 * Registration screen whose social buttons each pass a provider to LoginPresenterImpl, which
 * reports back through the LoginView callbacks. On success the user goes to the members list, or
 * to the add-info screen while profile details are still missing. On each resume it also checks
 * the launching intent's data URI. If the URI carries an authorization code, the code is exchanged
 * for an Instagram access token on a background thread. Activity results are forwarded to the
 * presenter so flows it started can finish.
 */
package com.cyvidex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.model.SocialProvider;
import com.cyvidex.model.idp_manager.IDPLoginCallback;
import com.cyvidex.model.idp_manager.instagram.InstagramDialog;
import com.cyvidex.model.idp_manager.instagram.InstagramIDPProvider;
import com.cyvidex.model.idp_manager.instagram.InstagramSession;
import com.cyvidex.ui.activity.add_user_info.AddUserInfoActivity;
import com.cyvidex.ui.activity.login.LoginPresenterImpl;
import com.cyvidex.ui.activity.login.LoginView;
import com.cyvidex.ui.activity.members.MembersActivity;
import com.cyvidex.ui.base.BaseActivity;
import com.twitter.sdk.android.core.internal.CommonUtils;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisterAutomaticallyActivity extends BaseActivity implements LoginView {

    private static final String AUTH_URL = "https://api.instagram.com/oauth/authorize/";
    private static final String TOKEN_URL = "https://api.instagram.com/oauth/access_token";
    private static final String API_URL = "https://api.instagram.com/v1";
    private static final String TAG = "InstagramAPI";
    private IDPLoginCallback loginCallback;
    LoginPresenterImpl loginPresenter;
    private String mAuthUrl;
    private String mTokenUrl;
    private String mAccessToken;
    private String mClientId;
    private String mClientSecret;
    private static int WHAT_ERROR = 1;
    private static int WHAT_FETCH_INFO = 2;
    private static int WHAT_FINALIZE = 0;
    /**
     * Empty until getAccessToken first fills it from resources.
     */
    public static String mCallbackUrl = "";
    private InstagramIDPProvider.OAuthAuthenticationListener mListener;
    private ProgressDialog mProgress;
    private InstagramSession mSession;
    private InstagramDialog mDialog;

    @OnClick(R.id.back_button)
    public void onBackButtonClicked() {
        finish();
    }

    @OnClick(R.id.facebook_btn)
    public void onFacebookClicked() {
        loginPresenter.loginWithIdp(SocialProvider.FACEBOOK);
    }


    @OnClick(R.id.google_btn)
    public void onGoogleButtonClicked() {
        loginPresenter.loginWithIdp(SocialProvider.GOOGLE);
    }

    @OnClick(R.id.linkedin_btn)
    public void onLinkedInButtonClicked() {
        loginPresenter.loginWithIdp(SocialProvider.LINKEDIN);
    }

    @OnClick(R.id.twitter_btn)
    public void onTwitterButton() {
        loginPresenter.loginWithIdp(SocialProvider.TWITTER);
    }

    @OnClick(R.id.instagram_btn)
    public void onInstagramButton() {
        loginPresenter.loginWithIdp(SocialProvider.INSTAGRAM);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_automatically;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The presenter takes this activity as its LoginView. Every click handler uses it, so it
        // must exist before any button can be tapped.
        loginPresenter = new LoginPresenterImpl(this);
    }

    /**
     * The progress and field-error callbacks do nothing here; only onError and onSuccess change
     * what the user sees.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void setUsernameError(String usernameError) {

    }

    @Override
    public void setPasswordError(String password) {

    }

    @Override
    public void onError(String error) {
        showError(error);
    }


    private void setRememberMe(boolean rememberMe) {
        userPreferences.setRememberMe(rememberMe);
    }

    private boolean userEnteredRequiredInfo() {
        // Gender still equal to "All" counts as not yet entered; any other value counts as
        // entered. equals is called on the stored value, so getGender must not return null.
        return !userPreferences.getGender().equals("All");
    }

    @Override
    public void onSuccess() {
        hideProgress();
        // Remember-me is stored as true before the screen changes, whichever destination is
        // chosen.
        setRememberMe(true);
        if (userEnteredRequiredInfo()) {
            screenManager.changeActivityAndExit(MembersActivity.class);
        } else {
            screenManager.changeActivityAndExit(AddUserInfoActivity.class);
        }
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this activity with the same intent repeats the
        // check and the token request.
        checkForInstagramData();
    }

    private void checkForInstagramData() {
        Log.i("ASASAS", "checkForInstagramData");
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Splits the whole URI on "=" and uses the second piece as the code. For
            // "...?code=abc" that gives "abc". When more "=" follow, the piece runs up to the next
            // one, so "...?code=abc&x=1" gives "abc&x".
            String[] accessToken = uri.toString().split("=");
            if (accessToken.length > 1) getAccessToken(accessToken[1]);
        }

        // For an http-scheme URI with a fragment, the "access_token=" prefix is removed from the
        // fragment. The result is reported through onError and not stored.
        if (uri != null && uri.getScheme().equals("http")) {
            if (uri.getFragment() != null) {
                String accessToken = uri.getFragment();
                accessToken = accessToken.replaceFirst("access_token=", "");
                if (accessToken != null) {
                    onError("success");
                    Log.i("ASASAS", "access token received");
                } else {
                    loginPresenter.loginWithIdp(SocialProvider.INSTAGRAM);
                    onError("Some error");
                    Log.i("ASASAS", "Some error");
                }
            }

        }
    }


    private void getAccessToken(final String code) {
        // Client id, client secret and redirect URL come from string resources. They are kept in
        // fields that the background thread reads later.
        mClientId = getString(R.string.instagram_client_id);
        mClientSecret = getString(R.string.instagram_secret);

        mSession = new InstagramSession(RegisterAutomaticallyActivity.this);
        // mAccessToken starts from any token the session already holds and is replaced once the
        // exchange succeeds.
        mAccessToken = mSession.getAccessToken();

        mCallbackUrl = getString(R.string.instagram_redirect_url);

        mTokenUrl = TOKEN_URL + "?client_id=" + mClientId + "&client_secret=" + mClientSecret +
                "&redirect_uri=" + mCallbackUrl + "&grant_type=authorization_code";

        mAuthUrl = AUTH_URL + "?client_id=" + mClientId + "&redirect_uri=" +
                mCallbackUrl + "&response_type=code&display=touch&scope=likes+comments+relationships";

        // Exchanges the authorization code for an access token off the main thread
        Thread thread = new Thread() {

            @Override
            public void run() {
                Log.i(TAG, "Getting access token");
                int what = WHAT_FETCH_INFO;
                try {
                    URL url = new URL(TOKEN_URL);
                    Log.i(TAG, "Opening Token URL " + url.toString());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    // The form body carries the client credentials, grant type, redirect URL and
                    // code as key=value pairs. Closing the writer flushes it before the response
                    // is read.
                    OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                    writer.write("client_id=" + mClientId + "&client_secret=" + mClientSecret + "&grant_type=authorization_code" +
                            "&redirect_uri=" + mCallbackUrl + "&code=" + code);
                    writer.close();
                    // Reading the input stream blocks this thread until the whole response
                    // arrives, which is why the exchange runs off the main thread.
                    String response = CommonUtils.streamToString(urlConnection.getInputStream());
                    urlConnection.disconnect();
                    Log.i(TAG, "response received");
                    // The response must be a JSON object with access_token and a user object
                    // holding id, username, full_name and profile_picture. A non-object reply or
                    // any missing key throws, and the catch below handles it.
                    JSONObject jsonObj = (JSONObject) new JSONTokener(response).nextValue();

                    // This field is written from the background thread.
                    mAccessToken = jsonObj.getString("access_token");

                    String id = jsonObj.getJSONObject("user").getString("id");
                    String user = jsonObj.getJSONObject("user").getString("username");
                    String name = jsonObj.getJSONObject("user").getString("full_name");
                    String profileImage = jsonObj.getJSONObject("user").getString("profile_picture");

                } catch (Exception ex) {
                    // Any network, parsing or missing-key exception ends up here. runOnUiThread
                    // posts onError to the main thread because views can only be touched there.
                    // String.valueOf turns a null message into "null".
                    what = WHAT_ERROR;
                    Log.i("!!!", String.valueOf(ex.getMessage()));
                    ex.printStackTrace();
                    runOnUiThread(() -> onError(String.valueOf(ex.getMessage())));
                }
            }
        };
        thread.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the presenter complete login flows that return their results to this
        // activity.
        loginPresenter.onActivityResult(requestCode, resultCode, data);
    }

}
