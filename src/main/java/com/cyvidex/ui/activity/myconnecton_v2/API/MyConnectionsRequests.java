package com.cyvidex.ui.activity.myconnecton_v2.API;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.cyvidex.utils.Constants;

/**
 * Builds the connection endpoint calls. Every call sends the access token as "token". The caller
 * supplies the client, and results arrive asynchronously on the handler.
 */
public class MyConnectionsRequests
{
    private static String BASE_URL = Constants.BASE_URL;
    private static MyConnectionsRequests instance = null;

    /**
     * This lazily creates a single shared instance. The class keeps no per-request state.
     */
    public static MyConnectionsRequests getInstance()
    {
        if (instance == null) {
            instance = new MyConnectionsRequests();
        }
        return instance;
    }

    /**
     * Plain concatenation adds no separator, so BASE_URL must end where an endpoint name can
     * follow directly.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }


    public void getMyConnections(String accessToken, AsyncHttpClient client, JsonHttpResponseHandler handler)
    {
        RequestParams rq = new RequestParams();
        rq.put("token", accessToken);
        // On a GET, the parameters, including the token, go into the query string. The POST calls
        // below send them as a form-encoded body.
        client.get(getAbsoluteUrl("getMyConnections"), rq, handler);
    }

    public void getBlockedUsers(String accessToken, AsyncHttpClient client, JsonHttpResponseHandler handler)
    {
        RequestParams rq = new RequestParams();
        rq.put("token", accessToken);
        client.get(getAbsoluteUrl("getMyBlockedUsers"), rq, handler);
    }

    public void unblockUser(String accessToken, int target_user_id, AsyncHttpClient client, JsonHttpResponseHandler handler)
    {
        RequestParams rq = new RequestParams();
        rq.put("token", accessToken);
        // The server expects the id under "blocked_id", not "target_user_id".
        rq.put("blocked_id", target_user_id);
        client.post(getAbsoluteUrl("unblockUser"), rq, handler);
    }

    public void getMyConnectInvites(String accessToken, AsyncHttpClient client, JsonHttpResponseHandler handler)
    {
        RequestParams rq = new RequestParams();
        rq.put("token", accessToken);
        client.get(getAbsoluteUrl("getMyConnectInvites"), rq, handler);
    }

    public void acceptInvite(String accessToken, int invitation_id, AsyncHttpClient client, JsonHttpResponseHandler handler)
    {
        RequestParams rq = new RequestParams();
        rq.put("token", accessToken);
        rq.put("invitation_id", invitation_id);
        client.post(getAbsoluteUrl("acceptInvite"), rq, handler);
    }

    public void declineUserInvitation(String accessToken, int invitation_id, AsyncHttpClient client, JsonHttpResponseHandler handler)
    {
        RequestParams rq = new RequestParams();
        rq.put("token", accessToken);
        rq.put("invitation_id", invitation_id);
        client.post(getAbsoluteUrl("declineUserInvitation"), rq, handler);
    }

}
