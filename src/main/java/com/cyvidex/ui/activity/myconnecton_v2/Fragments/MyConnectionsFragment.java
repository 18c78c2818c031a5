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

public class MyConnectionsFragment extends Fragment {

    @BindView(R.id.userList)
    ListView userList;

    UsersAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_list, container, false);
        ButterKnife.bind(this, rootView);

        adapter = new UsersAdapter(getActivity(), R.layout.user_item_layout, null);
        userList.setAdapter(adapter);

        getMyConnections();
        return rootView;
    }

    private void getMyConnections() {
        String token = new TokenProvider.DefaultTokenProvider(getActivity()).getToken();
        MyConnectionsRequests.getInstance().getMyConnections(token, MyConnectionActivityV2.client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status"))
                        adapter.setData(response.getJSONArray("connections"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
