/*
 * Lists the signed-in user's connections, filters them by name as the user types, and sends an
 * invitation for the tournament whose id is in GlobalObject.selected_tournament_id. userObjectList
 * holds every fetched connection, while showList is what the adapter displays. showList is either
 * the same list object or a filtered copy. onCreate binds the adapter to the empty showList, wires
 * the back arrow and search box, and then fetches connections. Each fetch or text change hands the
 * adapter a new showList and notifies it.
 */
package com.cyvidex.ui.activity.service_providers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.network.TokenProvider;
import com.cyvidex.ui.activity.service_providers.API.ServiceProviderRequests;
import com.cyvidex.ui.activity.service_providers.Adapters.InviteFriendAdapter;
import com.cyvidex.ui.activity.service_providers.Objects.GlobalObject;
import com.cyvidex.ui.activity.service_providers.Objects.UserObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteAFriendActivity extends AppCompatActivity {

    @BindView(R.id.toolbar_title)TextView toolbar_title;
    @BindView(R.id.navigate_back_arrow)ImageView navigate_back_arrow;
    @BindView(R.id.userSearchView)SearchView userSearchView;
    @BindView(R.id.userList)ListView userList;

    PersistentCookieStore cookieStore;
    InviteFriendAdapter adapter;

    /**
     * Replaced by a new list on each successful fetch; the filter reads it as its source.
     */
    List<UserObject> userObjectList = new ArrayList<>();
    /**
     * When the query is empty, this refers to the same list as userObjectList.
     */
    List<UserObject> showList = new ArrayList<>();

    public static AsyncHttpClient client = new AsyncHttpClient();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_afriend);
        ButterKnife.bind(this);
        toolbar_title.setText("Send Event Invitations");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        setAllTheViews();
        setAllTheClickListeners();
        getMyFriends();
    }

    private void setAllTheViews() {
        // The adapter receives this activity along with the data, which is how its rows reach
        // inviteFriend.
        adapter = new InviteFriendAdapter(this);
        adapter.setData(showList, this);
        userList.setAdapter(adapter);
    }

    private void getMyFriends() {
        // The stored token identifies whose connections are returned.
        TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        ServiceProviderRequests.getInstance().getMyConnections(tokenProvider.getToken(),client, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status")){
                        JSONArray usersArray = response.getJSONArray("connections");
                        // A new list, so a filtered showList built earlier still refers to the old
                        // contents.
                        userObjectList = new ArrayList<>();
                        for (int i=0; i<usersArray.length(); i++){
                            JSONObject object = usersArray.getJSONObject(i);
                            UserObject userObject = new UserObject();
                            userObject.setFirst_name(object.getString("first_name"));
                            userObject.setLast_name(object.getString("last_name"));
                            userObject.setId(object.getInt("id"));
                            userObject.setProfile_picture(object.getString("profile_picture"));
                            userObjectList.add(userObject);
                        }
                        // Shows every connection even if search text was typed before the
                        // response; the filter applies again only on the next text change.
                        showList = userObjectList;
                        adapter.setData(showList, InviteAFriendActivity.this);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Only the default handling runs, so a failed fetch leaves the list empty with no
            // message.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    private void setAllTheClickListeners() {
        navigate_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView; filtering is already done
                // on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query restores the full list.
                if (newText.length()==0){
                    showList = userObjectList;
                }else{
                    showList = new ArrayList<>();
                    for (int i=0; i<userObjectList.size(); i++){
                        // Built as "first last" with one space between, so a query may span both
                        // names.
                        String fullName = userObjectList.get(i).getFirst_name()+" "+userObjectList.get(i).getLast_name();
                        // contains is case-sensitive and matches anywhere: "n S" matches "John
                        // Smith", but "john" does not.
                        if (fullName.contains(newText)){
                            showList.add(userObjectList.get(i));
                        }
                    }
                }
                // Called on every keystroke, so the adapter always shows the latest result.
                adapter.setData(showList, InviteAFriendActivity.this);
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    /**
     * Called by the invite button of InviteFriendAdapter's rows; user_id is sent as the invitee
     * with the current tournament id. Only success shows a dialog; a false status or failure
     * shows nothing.
     */
    public void inviteFriend (int user_id){
        // The token is sent so the invitation is made on behalf of the signed-in user.
        TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        // Sends the token, the selected tournament id and the invitee's id together.
        ServiceProviderRequests.getInstance().inviteToEvent(tokenProvider.getToken(),GlobalObject.selected_tournament_id,user_id,client,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status")){
                        new AlertDialog.Builder(InviteAFriendActivity.this).setTitle("Success").setMessage("User successfully invited")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog only closes; the list and the search text
                                        // stay as they were.
                                        dialog.cancel();
                                    }
                                }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Adds nothing beyond the default handling, so a failed invitation shows no
                // message.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

}
