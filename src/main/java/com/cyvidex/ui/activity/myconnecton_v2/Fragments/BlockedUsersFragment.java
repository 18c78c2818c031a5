/*
 * Lists blocked users from the "blocked_users" array of the response, one row per user with an
 * unblock button. A successful unblock reloads the list through getUsers.
 */
package com.cyvidex.ui.activity.myconnecton_v2.Fragments;

import android.view.View;

import com.cyvidex.R;
import com.cyvidex.ui.activity.myconnecton_v2.API.MyConnectionsRequests;
import com.cyvidex.ui.activity.myconnecton_v2.MyConnectionActivityV2;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockedUsersFragment extends UserListFragment {

    @Override
    int rowLayout() {
        return R.layout.blocked_user_list_item;
    }

    @Override
    public void bind(View row, JSONObject user) throws JSONException {
        // Read once per bind, so the click handler unblocks the user this row shows, even after
        // the row view has been recycled for another item.
        final int userId = user.getInt("id");
        row.findViewById(R.id.unblockButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyConnectionsRequests.getInstance().unblockUser(tokenProvider.getToken(), userId, MyConnectionActivityV2.client, reloadWhenDone());
            }
        });
    }

    @Override
    void getUsers() {
        MyConnectionsRequests.getInstance().getBlockedUsers(tokenProvider.getToken(), MyConnectionActivityV2.client, showList("blocked_users"));
    }
}
