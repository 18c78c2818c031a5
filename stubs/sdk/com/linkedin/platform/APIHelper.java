// Stand-in for the LinkedIn Mobile SDK's APIHelper (com.linkedin.platform): a request answers, on the main thread,
// with the signed-in member's basic profile (id, firstName, lastName), or an error with no session.
package com.linkedin.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class APIHelper {
    private static final APIHelper instance = new APIHelper();

    public static APIHelper getInstance(Context context) {
        return instance;
    }

    /**
     * The url is ignored, unlike the SDK, which requests it; this answers the stored profile.
     */
    public void getRequest(Context context, String url, ApiListener apiListener) {
        LISession session = LISessionManager.getInstance(context).session;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (session == null) {
                apiListener.onApiError(new LIApiError("no valid access token"));
                return;
            }
            try {
                apiListener.onApiSuccess(new ApiResponse(new JSONObject().put("id", session.member[0])
                        .put("firstName", session.member[1]).put("lastName", session.member[2])));
            } catch (JSONException e) {
                apiListener.onApiError(new LIApiError(e.getMessage()));
            }
        });
    }
}
