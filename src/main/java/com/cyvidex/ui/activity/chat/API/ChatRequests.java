/*
 * Builds the two chat HTTP calls, one fetching a conversation and one posting a new message, as
 * form parameters sent through a client the caller supplies. The request paths are appended to
 * Constants.BASE_URL, and the results reach the caller's JsonHttpResponseHandler. getInstance
 * creates a shared instance on its first call and returns it after that.
 */
package com.cyvidex.ui.activity.chat.API;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.cyvidex.utils.Constants;

public class ChatRequests {

    private static ChatRequests instance;
    public static ChatRequests getInstance() {
        if (instance == null)
            instance = new ChatRequests();
        return instance;
    }
    private static String getAbsoluteUrl(String relativeUrl) {
        return Constants.BASE_URL + relativeUrl;
    }

    /**
     * Sends token and send_to_id as query parameters of a GET; the handler is called back with the
     * parsed JSON reply.
     */
    public void getChatMessages(String token, int send_to_id,AsyncHttpClient client, JsonHttpResponseHandler jsonHttpResponseHandler){
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("send_to_id", send_to_id);
        client.get(getAbsoluteUrl("getChatMessages"),params,jsonHttpResponseHandler);
    }
    /**
     * Sends the same two parameters plus the message text, as the form body of a POST.
     */
    public void sendNewMessage(String token, int send_to_id, String sent_message,AsyncHttpClient client, JsonHttpResponseHandler jsonHttpResponseHandler){
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("send_to_id", send_to_id);
        params.put("sent_message", sent_message);
        client.post(getAbsoluteUrl("sendNewMessage"),params,jsonHttpResponseHandler);
    }
}
