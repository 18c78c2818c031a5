/*
 * Runs Instagram's OAuth code flow. login opens InstagramDialog on the authorisation URL. The code
 * it yields is posted with the client id and secret to the token endpoint on a background thread,
 * and the JSON reply gives the access token and the user. The token is saved through
 * InstagramSession, and success or error goes back to the IDPLoginCallback on the UI thread.
 * onActivityResult has nothing to handle, since the flow runs inside the dialog and not in another
 * activity.
 */
package com.cyvidex.model.idp_manager.instagram;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.cyvidex.R;
import com.cyvidex.model.SocialProvider;
import com.cyvidex.model.idp_manager.IDPLoginCallback;
import com.cyvidex.model.idp_manager.SocialProviderInterface;
import com.cyvidex.model.idp_manager.SocialUser;
import com.cyvidex.utils.Constants;
import com.twitter.sdk.android.core.internal.CommonUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Instagram OAuth: the authorisation page in InstagramDialog gives a code, which is exchanged for the
 * access token and the user.
 */
public class InstagramIDPProvider implements SocialProviderInterface {

    private static final String AUTH_URL = Constants.INSTAGRAM_URL + "oauth/authorize/";
    private static final String TOKEN_URL = Constants.INSTAGRAM_URL + "oauth/access_token";

    private final AppCompatActivity activity;
    private final IDPLoginCallback loginCallback;
    private final InstagramSession session;

    /**
     * Receives the result of InstagramDialog: either the authorisation code, or an error text. The
     * error text is null when the redirect carries neither code nor error_description.
     */
    public interface OAuthAuthenticationListener {
        void onSuccess(String code);

        void onFail(String error);
    }

    public InstagramIDPProvider(AppCompatActivity activity, IDPLoginCallback loginCallback) {
        this.activity = activity;
        this.loginCallback = loginCallback;
        session = new InstagramSession(activity);
    }

    @Override
    public void login() {
        String callbackUrl = activity.getString(R.string.instagram_redirect_url);
        // response_type=code asks for an authorisation code, which getAccessToken then trades for
        // a token. The scope asks for likes, comments and relationships. The same redirect URL is
        // used here and in the token request.
        String authUrl = AUTH_URL
                + "?client_id=" + activity.getString(R.string.instagram_client_id)
                + "&redirect_uri=" + callbackUrl
                + "&response_type=code&display=touch&scope=likes+comments+relationships";
        new InstagramDialog(activity, authUrl, callbackUrl, new OAuthAuthenticationListener() {
            @Override
            public void onSuccess(String code) {
                getAccessToken(code);
            }

            @Override
            public void onFail(String error) {
                loginCallback.onSocialLoginError(error);
            }
        }).show();
    }

    private void getAccessToken(final String code) {
        String clientId = activity.getString(R.string.instagram_client_id);
        String clientSecret = activity.getString(R.string.instagram_secret);
        String callbackUrl = activity.getString(R.string.instagram_redirect_url);

        // The network call runs on a new thread because Android throws
        // NetworkOnMainThreadException for network use on the main thread. Each callback is posted
        // back with runOnUiThread.
        new Thread(() -> {
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(TOKEN_URL).openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                // Form fields of the code exchange: the grant type authorization_code, the client
                // credentials, the same redirect URI and the code from the dialog.
                writer.write("client_id=" + clientId +
                        "&client_secret=" + clientSecret +
                        "&grant_type=authorization_code" +
                        "&redirect_uri=" + callbackUrl +
                        "&code=" + code);
                writer.flush();
                String response = CommonUtils.streamToString(urlConnection.getInputStream());
                // A reply that is not a JSON object throws ClassCastException. A missing key makes
                // getString or getJSONObject throw JSONException. Both end in the catch below.
                JSONObject jsonObj = (JSONObject) new JSONTokener(response).nextValue();

                String accessToken = jsonObj.getString("access_token");
                session.storeAccessToken(accessToken);

                JSONObject user = jsonObj.getJSONObject("user");
                SocialUser socialUser = new SocialUser();
                socialUser.setId(user.getString("id"));
                socialUser.setFullName(user.getString("full_name"));
                socialUser.setPhotoUrl(Uri.parse(user.getString("profile_picture")));
                socialUser.setToken(accessToken);
                activity.runOnUiThread(() -> loginCallback.onSocialLoginSuccess(SocialProvider.INSTAGRAM, socialUser));
            } catch (Exception ex) {
                // Any failure, whether from the connection, an error HTTP status (getInputStream
                // throws then) or the JSON, reports its message as the login error.
                activity.runOnUiThread(() -> loginCallback.onSocialLoginError(ex.getMessage()));
            }
        }).start();
    }

    @Override
    public void logout() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
