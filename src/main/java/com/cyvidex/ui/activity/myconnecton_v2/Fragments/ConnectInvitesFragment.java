/*
 * Lists connection invites from the "invites" array of the response. Each row can accept or
 * decline its invite, and either request reloads the list when it succeeds.
 */
package com.cyvidex.ui.activity.myconnecton_v2.Fragments;

import android.view.View;

import com.cyvidex.R;
import com.cyvidex.ui.activity.myconnecton_v2.API.MyConnectionsRequests;
import com.cyvidex.ui.activity.myconnecton_v2.MyConnectionActivityV2;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectInvitesFragment extends UserListFragment {

    @Override
    int rowLayout() {
        return R.layout.connect_invite_list_item;
    }

    @Override
    public void bind(View row, JSONObject invite) throws JSONException {
        // Both the accept request and the decline request take the invitation id, not a user id.
        // It is captured per bind, so the two buttons act on the invite this row currently shows.
        final int invitationId = invite.getInt("invitation_id");
        row.findViewById(R.id.acceptButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyConnectionsRequests.getInstance().acceptInvite(tokenProvider.getToken(), invitationId, MyConnectionActivityV2.client, reloadWhenDone());
            }
        });
        row.findViewById(R.id.declineButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyConnectionsRequests.getInstance().declineUserInvitation(tokenProvider.getToken(), invitationId, MyConnectionActivityV2.client, reloadWhenDone());
            }
        });
    }

    @Override
    void getUsers() {
        MyConnectionsRequests.getInstance().getMyConnectInvites(tokenProvider.getToken(), MyConnectionActivityV2.client, showList("invites"));
    }
}
