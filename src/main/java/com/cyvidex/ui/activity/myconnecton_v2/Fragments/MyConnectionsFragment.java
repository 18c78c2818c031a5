/*
 * Lists the user's connections from the "connections" array of the response, in rows that carry no
 * buttons.
 */
package com.cyvidex.ui.activity.myconnecton_v2.Fragments;

import android.view.View;

import com.cyvidex.R;
import com.cyvidex.ui.activity.myconnecton_v2.API.MyConnectionsRequests;
import com.cyvidex.ui.activity.myconnecton_v2.MyConnectionActivityV2;

import org.json.JSONObject;

public class MyConnectionsFragment extends UserListFragment {

    @Override
    int rowLayout() {
        return R.layout.user_item_layout;
    }

    @Override
    public void bind(View row, JSONObject user) {
    }

    @Override
    void getUsers() {
        MyConnectionsRequests.getInstance().getMyConnections(tokenProvider.getToken(), MyConnectionActivityV2.client, showList("connections"));
    }
}
