/*
 * Base activity for screens with a navigation drawer whose header holds both the user profile and
 * the menu entries. On first creation it can forward straight to another screen named in the
 * launching intent. On each resume it reloads the header from userPreferences and registers this
 * activity as the click listener for every entry. onClick maps each entry to a screen change
 * through screenManager or to logout, then closes the drawer. The back button closes an open
 * drawer before normal back handling.
 */
package com.cyvidex.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidex.R;
import com.cyvidex.ui.activity.ChangePasswordActivity;
import com.cyvidex.ui.activity.ContactUsActivity;
import com.cyvidex.ui.activity.buysellrent.MainBuySellRentActivity;
import com.cyvidex.ui.activity.gallery.GalleryActivity;
import com.cyvidex.ui.activity.login.LoginActivity;
import com.cyvidex.ui.activity.myconnecton_v2.MyConnectionActivityV2;
import com.cyvidex.ui.activity.service_providers.EventCalendar;
import com.cyvidex.ui.activity.service_providers.MyEventCalendar;
import com.cyvidex.ui.activity.settings.SettingsActivity;
import com.cyvidex.ui.activity.settingsv2.SettingsV2Activity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public abstract class DrawerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The extra holds a Class object, read back with getSerializableExtra, which names the screen
     * to open on start.
     */
    public static final String EXTRA_SHOW_ACTIVITY_ON_START = "extra_show_activity_on_start";

    protected View navigationView;
    TextView userNameTxt;
    ImageView userPhoto;
    TextView fullNameTxt;
    TextView fullAddress;
    TextView emailTxt;
    TextView phoneNumberTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null savedInstanceState means first creation, so a recreated activity does not forward
        // to the requested screen a second time.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra(EXTRA_SHOW_ACTIVITY_ON_START)) {
                    @SuppressWarnings("unchecked") Class<? extends BaseActivity> activityClass = (Class<? extends BaseActivity>) intent.getSerializableExtra(EXTRA_SHOW_ACTIVITY_ON_START);
                    screenManager.changeActivity(activityClass);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header is rebuilt on every resume, so profile edits made on other screens show up
        // when the user returns.
        setUpNavigationView();
    }

    private void setupUserProfile(View header) {
        userNameTxt = header.findViewById(R.id.username_txv);
        userPhoto = header.findViewById(R.id.user_photo);
        fullNameTxt = header.findViewById(R.id.fullname_txv);
        fullAddress = header.findViewById(R.id.full_address_txv);
        emailTxt = header.findViewById(R.id.email_txt);
        phoneNumberTxt = header.findViewById(R.id.phone_number_txt);

        // If the photo URL fails to load, Glide shows the default user drawable instead.
        Glide.with(this).load(userPreferences.getProfilePhotoUrl())
                .apply(new RequestOptions().error(R.drawable.ic_common_user_photo))
                .into(userPhoto);
        if (userPreferences.getNickName() != null) {
            userNameTxt.setText(userPreferences.getNickName());
        }
        // The full name is written only when both parts are present, otherwise the view keeps its
        // earlier text.
        if (userPreferences.getLastName() != null && userPreferences.getFirstName() != null) {
            fullNameTxt.setText(userPreferences.getFirstName() + " " + userPreferences.getLastName());
        }
        // The address is cleared first, so when city or country name is missing after a resume the
        // view shows nothing.
        fullAddress.setText("");
        if (userPreferences.getCountryName() != null && userPreferences.getCity() != null) {
            String countryName = userPreferences.getCountryName();
            // When a country object is stored, its name replaces the stored country-name string in
            // the address.
            if (userPreferences.getCountry() != null)
                countryName = userPreferences.getCountry().getName();
            fullAddress.setText(userPreferences.getCity() + ", " + countryName);
        }

    }

    /**
     * The menu entries are views inside the header rather than menu items, so each one is
     * registered with this activity as its click listener.
     */
    private void setUpNavigationView() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        header.findViewById(R.id.change_password).setOnClickListener(this);
        setupUserProfile(header);
        ImageView userPhoto = header.findViewById(R.id.user_photo);
        userPhoto.setOnClickListener(this);
        View item = header.findViewById(R.id.gallery);
        item.setOnClickListener(this);
        item = header.findViewById(R.id.my_connection);
        item.setOnClickListener(this);
        item = header.findViewById(R.id.invites);
        item.setOnClickListener(this);
        item = header.findViewById(R.id.settings);
        item.setOnClickListener(this);
        item = header.findViewById(R.id.contact_us);
        item.setOnClickListener(this);
        item = header.findViewById(R.id.rate_app);
        item.setOnClickListener(this);
        item = header.findViewById(R.id.invite_friend);
        item.setOnClickListener(this);
        item = header.findViewById(R.id.about_us);
        item.setOnClickListener(this);
        item = header.findViewById(R.id.menu_tournaments);
        item.setOnClickListener(this);

        item = header.findViewById(R.id.menu_accessories);
        item.setOnClickListener(this);

        item = header.findViewById(R.id.log_out);
        item.setOnClickListener(this);
    }

    private void handleTournamentsClick() {
        // Premium users open MyEventCalendar and all other users open EventCalendar.
        if (userPreferences.isPremiumUser()) {
            screenManager.changeActivity(MyEventCalendar.class);
        } else {
            screenManager.changeActivity(EventCalendar.class);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_us:
                screenManager.changeActivity(ContactUsActivity.class);
                break;
            case R.id.change_password:
                screenManager.changeActivity(ChangePasswordActivity.class);
                break;
            case R.id.contact_us:
                screenManager.changeActivity(ContactUsActivity.class);
                break;
            case R.id.gallery:
                screenManager.changeActivity(GalleryActivity.class);
                break;
            case R.id.log_out:
                logOut();
                break;
            case R.id.menu_accessories:
                screenManager.changeActivity(MainBuySellRentActivity.class);
                break;
            case R.id.menu_tournaments:
                handleTournamentsClick();
                break;
            case R.id.my_connection:
                screenManager.changeActivity(MyConnectionActivityV2.class);
                break;
            case R.id.settings:
                screenManager.changeActivity(SettingsV2Activity.class);
                break;
            case R.id.user_photo:
                screenManager.changeActivity(SettingsActivity.class);
                break;
            // The registered entries invites, rate_app and invite_friend have no case of their
            // own, so they end here and show the snackbar.
            default:
                screenManager.showSnackBar("Not implement yet");
        }
        // The drawer is closed after every click.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * The screen change to the login screen is issued first and the stored user data is cleared
     * afterwards.
     */
    private void logOut() {
        screenManager.changeActivityAndExit(LoginActivity.class);
        userPreferences.logout();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
