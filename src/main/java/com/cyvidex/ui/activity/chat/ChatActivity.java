/*
 * Shows one conversation with the user whose id is held in GlobalChatObject.selectedUserId. On
 * create it binds the views, attaches a ChatAdapter to an empty list and requests the message
 * history. A successful reply fills in both users' names, images and ids and rebuilds the list;
 * only then does it subscribe to the socket's "Chat Messages" event and connect. Socket events for
 * this pair are appended on the UI thread, and the send button posts the typed text over HTTP.
 */
package com.cyvidex.ui.activity.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.network.TokenProvider;
import com.cyvidex.ui.activity.chat.API.ChatRequests;
import com.cyvidex.ui.activity.chat.Adapters.ChatAdapter;
import com.cyvidex.ui.activity.chat.Objects.ChatObject;
import com.cyvidex.utils.Constants;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    /**
     * Filled from the history reply; until that arrives, myId is 0 and both images are null, and
     * ChatAdapter reads all three when it draws rows.
     */
    public String myImage;
    public int myId;
    public String opponentImage;

    /**
     * Static, so every ChatActivity instance shares this one client and its headers.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    TokenProvider tokenProvider;

    @BindView(R.id.messageList)
    ListView messageList;

    @BindView(R.id.messageEdit)
    EditText messageEdit;

    @BindView(R.id.sendButton)
    ImageView sendButton;

    @BindView(R.id.userName)
    TextView userName;

    @BindView(R.id.backButton)
    RelativeLayout backButton;

    ChatAdapter adapter;

    /**
     * Replaced by a new list on each history load and then appended to by socket events; the
     * adapter holds this same list.
     */
    List<ChatObject> chatObjectList;
    private Socket mSocket;
    {
        try {
            mSocket = IO.socket(Constants.CHAT_URL);
        } catch (URISyntaxException e) {}
    }

    public ChatActivity() {
        chatObjectList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);

        // The adapter gets the empty list now so the ListView can be attached before the history
        // arrives.
        adapter = new ChatAdapter(this);
        adapter.setData(chatObjectList,this);
        messageList.setAdapter(adapter);


        tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");

        setAllTheClickListeners();
        getMessages();
    }

    private void getMessages() {
        ChatRequests.getInstance().getChatMessages(tokenProvider.getToken(), GlobalChatObject.selectedUserId,client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseObject) {
                try {
                    // A false status leaves the list empty and the socket unconnected, and no
                    // message is shown.
                    if (responseObject.getBoolean("status")) {
                        JSONObject opponentUserInfo = responseObject.getJSONObject("opponentUserInfo");
                        userName.setText(opponentUserInfo.getString("first_name"));
                        opponentImage = opponentUserInfo.getString("profile_picture");

                        JSONObject myInfo = responseObject.getJSONObject("myInfo");
                        myImage = myInfo.getString("profile_picture");
                        myId = myInfo.getInt("id");

                        JSONArray messages = responseObject.getJSONArray("messages");
                        // A fresh list is built here, so setData below points the adapter at it.
                        chatObjectList = new ArrayList<>();
                        for (int x = 0; x < messages.length(); x++) {
                            JSONObject message = messages.getJSONObject(x);
                            ChatObject chatObject = new ChatObject();
                            chatObject.setText_message(message.getString("text_message"));
                            chatObject.setSent_date(message.getLong("sent_date"));
                            chatObject.setSent_by_user_id(message.getInt("sent_by_user_id"));
                            chatObjectList.add(chatObject);
                        }

                        adapter.setData(chatObjectList, ChatActivity.this);
                        adapter.notifyDataSetChanged();

                        // Subscribing only after myId is set keeps the event filter from comparing
                        // senders against the default 0.
                        mSocket.on("Chat Messages", onNewMessage);
                        mSocket.connect();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                try {
                    // A null errorResponse, where the server sent no JSON body, falls back to the
                    // string resource; a body without a message key throws a JSONException, which
                    // is only logged.
                    new AlertDialog.Builder(ChatActivity.this)
                            .setTitle("Error")
                            .setMessage(errorResponse != null ? errorResponse.getString("message") : getString(R.string.connection_error_with_server))
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAllTheClickListeners() {

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored, but text made only of spaces is still sent.
                if(messageEdit.getText().toString().length()!=0){
                    ChatRequests.getInstance().sendNewMessage(tokenProvider.getToken(), GlobalChatObject.selectedUserId, messageEdit.getText().toString(), client, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject responseObject) {
                            try {
                                if(responseObject.getBoolean("status")) {
                                    // Only the input field is cleared; the message is not added to
                                    // chatObjectList here, so it appears only through a socket
                                    // event.
                                    messageEdit.setText("");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            try {
                                new AlertDialog.Builder(ChatActivity.this)
                                        .setTitle("Error")
                                        .setMessage(errorResponse != null ? errorResponse.getString("message") : getString(R.string.connection_error_with_server))
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        })
                                        .show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Socket callbacks arrive off the UI thread, and the adapter and views must be changed
            // on the UI thread.
            ChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    try {
                        // only messages exchanged between this user and the selected user
                        if( (data.getInt("sender") == myId && data.getInt("receiver") == GlobalChatObject.selectedUserId) 
                                ||
                                data.getInt("sender") == GlobalChatObject.selectedUserId && 
                                        data.getInt("receiver") == myId){
                            ChatObject chatObject = new ChatObject();
                            chatObject.setText_message(data.getString("text_message"));
                            chatObject.setSent_date(data.getLong("sent_date"));
                            // The sender id becomes the row owner, which is the value ChatAdapter
                            // compares with myId.
                            chatObject.setSent_by_user_id(data.getInt("sender"));
                            chatObjectList.add(chatObject);
                            // setData clears the adapter and re-adds the whole list, so every new
                            // message reloads all rows.
                            adapter.setData(chatObjectList,ChatActivity.this);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request on the shared static client, including any started by another
        // ChatActivity instance.
        client.cancelAllRequests(true);
        // Any exception here, including one from a null mSocket, is caught so the rest of teardown
        // can finish.
        try {
            mSocket.disconnect();
        }catch (Exception e){

        }
    }
}
