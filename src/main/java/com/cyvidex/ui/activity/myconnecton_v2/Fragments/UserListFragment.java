/*
 * Base for the connection lists. onCreateView builds a ListView with a UsersAdapter, using the
 * subclass's rowLayout and the fragment itself as the row binder, and then calls the subclass's
 * getUsers. Subclasses pass showList with their response key to fill the list. They pass
 * reloadWhenDone to row actions, so a successful action fetches the list again.
 */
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
import com.cyvidex.ui.activity.myconnecton_v2.Adapters.UsersAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

abstract class UserListFragment extends Fragment implements UsersAdapter.RowButtons {

    @BindView(R.id.userList)
    ListView userList;

    UsersAdapter adapter;
    TokenProvider tokenProvider;

    abstract int rowLayout();

    abstract void getUsers();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_list, container, false);
        ButterKnife.bind(this, rootView);
        // Created before getUsers runs, because subclasses read tokenProvider both in getUsers and
        // in their click handlers.
        tokenProvider = new TokenProvider.DefaultTokenProvider(getActivity());

        adapter = new UsersAdapter(getActivity(), rowLayout(), this);
        userList.setAdapter(adapter);

        getUsers();
        return rootView;
    }

    JsonHttpResponseHandler reloadWhenDone() {
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                getUsers();
            }
        };
    }

    JsonHttpResponseHandler showList(final String key) {
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The list changes only when status is true. A missing status or key throws
                    // JSONException, which is logged and leaves the current rows as they are.
                    if (response.getBoolean("status"))
                        adapter.setData(response.getJSONArray(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
