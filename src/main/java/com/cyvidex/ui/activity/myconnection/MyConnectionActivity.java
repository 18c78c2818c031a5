package com.cyvidex.ui.activity.myconnection;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.cyvidex.R;
import com.cyvidex.ui.activity.myconnection.adapter.MyConnectionAdapter;
import com.cyvidex.ui.base.DrawerActivity;

public class MyConnectionActivity extends DrawerActivity{
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private MyConnectionAdapter adapter;

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.my_connection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate, which must already have set the layout from
        // getLayoutId() and bound recyclerView; otherwise recyclerView is still null here.
        adapter = new MyConnectionAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // This tells the RecyclerView that item changes never resize it, so adapter updates skip a
        // full relayout of the list.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_connection;
    }

}
