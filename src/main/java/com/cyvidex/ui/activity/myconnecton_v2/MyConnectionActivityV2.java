package com.cyvidex.ui.activity.myconnecton_v2;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.ui.activity.myconnecton_v2.Fragments.BlockedUsersFragment;
import com.cyvidex.ui.activity.myconnecton_v2.Fragments.ConnectInvitesFragment;
import com.cyvidex.ui.activity.myconnecton_v2.Fragments.MyConnectionsFragment;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;

/**
 * Hosts three tabs (my connections, invites, blocked users) that swap fragments in R.id.block.
 */
public class MyConnectionActivityV2 extends FragmentActivity {

    @BindView(R.id.backButton)
    RelativeLayout backButton;
    @BindView(R.id.headerTitle)
    TextView headerTitle;

    @BindView(R.id.myConnectionsButton)
    LinearLayout myConnectionsButton;
    @BindView(R.id.myConnectionsImage)
    ImageView myConnectionsImage;
    @BindView(R.id.myConnectionsText)
    TextView myConnectionsText;

    @BindView(R.id.connectInvitesButton)
    LinearLayout connectInvitesButton;
    @BindView(R.id.connectInvitesImage)
    ImageView connectInvitesImage;
    @BindView(R.id.connectInvitesText)
    TextView connectInvitesText;

    @BindView(R.id.blockedUsersButton)
    LinearLayout blockedUsersButton;
    @BindView(R.id.blockedUsersImage)
    ImageView blockedUsersImage;
    @BindView(R.id.blockedUsersText)
    TextView blockedUsersText;

    /**
     * Because this client is static, it is shared by every instance of this screen and outlives
     * it. Headers added in onCreate stay on it afterwards.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Tab index: 0 is my connections, 1 is connect invites, 2 is blocked users. It must match the
     * index checks in the click listeners.
     */
    int selected_tab = 0;

    MyConnectionsFragment fragment_my_connections;
    ConnectInvitesFragment fragment_connect_invites;
    BlockedUsersFragment fragment_blocked_users;
    FragmentTransaction fTrans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_connection_v2);
        ButterKnife.bind(this);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        setAllTheClickListeners();
        // This opens the first tab without restyling the tab bar. The layout's initial tab styling
        // has to already show tab 0 as active.
        openMyConnections();
    }

    /**
     * Resets all three tabs to the inactive icon and text colour, so the caller only has to
     * highlight the newly selected one.
     */
    private void setAllTabsInactive() {
        Glide.with(this)
                .load(R.drawable.inactive_my_connections)
                .into(myConnectionsImage);
        Glide.with(this)
                .load(R.drawable.inactive_connect_invites)
                .into(connectInvitesImage);
        Glide.with(this)
                .load(R.drawable.inactive_blocked_users)
                .into(blockedUsersImage);

        myConnectionsText.setTextColor(getResources().getColor(R.color.tab_text_inactive));
        connectInvitesText.setTextColor(getResources().getColor(R.color.tab_text_inactive));
        blockedUsersText.setTextColor(getResources().getColor(R.color.tab_text_inactive));
    }

    private void setAllTheClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myConnectionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, so its fragment is not
                // rebuilt.
                if(selected_tab != 0) {
                    selected_tab = 0;
                    // All tabs are reset before this one is highlighted. Reversing the order would
                    // leave no tab shown as active.
                    setAllTabsInactive();
                    Glide.with(MyConnectionActivityV2.this)
                            .load(R.drawable.active_my_connections)
                            .into(myConnectionsImage);
                    myConnectionsText.setTextColor(getResources().getColor(R.color.tab_text_active));
                    openMyConnections();
                }
            }
        });

        connectInvitesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selected_tab != 1) {
                    selected_tab = 1;
                    setAllTabsInactive();
                    Glide.with(MyConnectionActivityV2.this)
                            .load(R.drawable.active_connect_invites)
                            .into(connectInvitesImage);
                    connectInvitesText.setTextColor(getResources().getColor(R.color.tab_text_active));
                    openConnectionInvites();
                }
            }
        });

        blockedUsersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selected_tab != 2) {
                    selected_tab = 2;
                    setAllTabsInactive();
                    Glide.with(MyConnectionActivityV2.this)
                            .load(R.drawable.active_blocked_users)
                            .into(blockedUsersImage);
                    blockedUsersText.setTextColor(getResources().getColor(R.color.tab_text_active));
                    openBlockedUsers();
                }
            }
        });
    }

    private void openMyConnections() {
        headerTitle.setText("My Connections");

        // Popping the current entry first keeps at most one entry on the back stack.
        // popBackStackImmediate finishes synchronously, so the replace below starts from the
        // popped state.
        if(this.getSupportFragmentManager().getBackStackEntryCount() != 0)
            this.getSupportFragmentManager().popBackStackImmediate();

        // Each switch creates a fresh fragment, so the tab reloads its data rather than restoring
        // the previous instance.
        fragment_my_connections = new MyConnectionsFragment();
        fTrans = this.getSupportFragmentManager().beginTransaction();
        fTrans.replace(R.id.block, fragment_my_connections, "my_connections");
        // The transaction is added to the back stack only so the next tab switch can pop it.
        fTrans.addToBackStack("my_connections");
        fTrans.commit();
    }

    private void openBlockedUsers() {
        headerTitle.setText("Blocked Users");

        if(this.getSupportFragmentManager().getBackStackEntryCount() != 0)
            this.getSupportFragmentManager().popBackStackImmediate();

        fragment_blocked_users = new BlockedUsersFragment();
        fTrans = this.getSupportFragmentManager().beginTransaction();
        fTrans.replace(R.id.block, fragment_blocked_users, "blocked_users");
        fTrans.addToBackStack("blocked_users");
        fTrans.commit();
    }

    private void openConnectionInvites() {
        headerTitle.setText("Connection Invites");

        if(this.getSupportFragmentManager().getBackStackEntryCount() != 0)
            this.getSupportFragmentManager().popBackStackImmediate();

        fragment_connect_invites = new ConnectInvitesFragment();
        fTrans = this.getSupportFragmentManager().beginTransaction();
        fTrans.replace(R.id.block, fragment_connect_invites, "connect_invites");
        fTrans.addToBackStack("connect_invites");
        fTrans.commit();
    }

    /** The open tab is the only back stack entry, so back closes the screen instead of emptying it. */
    @Override
    public void onBackPressed() {
        finish();
    }
}
