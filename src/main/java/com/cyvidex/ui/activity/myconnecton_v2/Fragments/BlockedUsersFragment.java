package com.cyvidex.ui.activity.myconnecton_v2.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.network.TokenProvider;
import com.cyvidex.ui.activity.myconnecton_v2.API.MyConnectionsRequests;
import com.cyvidex.ui.activity.myconnecton_v2.Adapters.UsersAdapter;
import com.cyvidex.ui.activity.myconnecton_v2.MyConnectionActivityV2;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockedUsersFragment extends Fragment {

    @BindView(R.id.userList)
    ListView userList;

    UsersAdapter adapter;
    TokenProvider tokenProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_list, container, false);
        ButterKnife.bind(this, rootView);
        tokenProvider = new TokenProvider.DefaultTokenProvider(getActivity());

        adapter = new UsersAdapter(getActivity(), R.layout.blocked_user_list_item, new UsersAdapter.RowButtons() {
            @Override
            public void bind(View row, JSONObject user) throws JSONException {
                final int userId = user.getInt("id");
                row.findViewById(R.id.unblockButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyConnectionsRequests.getInstance().unblockUser(tokenProvider.getToken(), userId, MyConnectionActivityV2.client, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                getMyBlockedUsers();
                            }
                        });
                    }
                });
            }
        });
        userList.setAdapter(adapter);

        getMyBlockedUsers();
        return rootView;
    }

    private void getMyBlockedUsers() {
        MyConnectionsRequests.getInstance().getBlockedUsers(tokenProvider.getToken(), MyConnectionActivityV2.client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status"))
                        adapter.setData(response.getJSONArray("blocked_users"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
