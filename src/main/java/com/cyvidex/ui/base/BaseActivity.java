/*
 * Common base for the app's activities. It inflates the layout, binds views with ButterKnife,
 * builds the shared service, preference and screen helpers, and sets up an optional toolbar whose
 * buttons get their listeners from overridable hooks. Unless a subclass turns it off, it also
 * tracks the device location. It seeds a starting fix from the last known network and GPS
 * locations, registers for updates in onResume, removes them in onPause, and sends a better fix to
 * the server at most once every three minutes. onCreate must run before any other method here,
 * since it creates the helpers they use.
 */
package com.cyvidex.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvidex.R;
import com.cyvidex.network.AktiveService;
import com.cyvidex.network.Services;
import com.cyvidex.network.webservice.ServiceCallResult;
import com.cyvidex.utils.LocationUtils;
import com.cyvidex.utils.PermissionUtils;
import com.cyvidex.utils.ScreenManager;
import com.cyvidex.utils.UserPreferences;
import com.cyvidex.utils.async.Action;
import com.cyvidex.utils.async.LiveExecuter;
import com.tbruyelle.rxpermissions2.RxPermissions;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    @Nullable
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @Nullable
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Nullable
    @BindView(R.id.ring_icon)
    protected ImageView ringIcon;

    @Nullable
    @BindView(R.id.menu_icon)
    protected ImageView menuIcon;

    @Nullable
    @BindView(R.id.navigate_back_arrow)
    protected ImageView backArrow;

    @Nullable
    @BindView(R.id.toolbar_title)
    protected TextView toolbarTitle;

    @Nullable
    @BindView(R.id.ic_add_photo)
    protected ImageView addPhotoVideoBtn;

    @Nullable
    @BindView(R.id.ic_edit_photos)
    protected ImageView editPhotosBtn;

    @Nullable
    @BindView(R.id.cancel_btn)
    protected ImageView cancelBtn;


    @Nullable
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * 1000 * 60 * 3 = 180000 ms, which is three minutes between location uploads.
     */
    static final long LOCATION_UPDATE_INTERVAL = 1000 * 60 * 3;
    protected AktiveService aktiveService;
    protected UserPreferences userPreferences;
    private RxPermissions rxPermission;
    protected Unbinder unbinder;
    protected ScreenManager<BaseActivity> screenManager;
    /**
     * Holds the best fix seen so far; it may be null until a provider reports a location.
     */
    protected Location userLocation;
    LocationListener locationListener;
    LocationManager locationManager;
    /**
     * Starts at 0, so the first fix after creation is always uploaded.
     */
    private long lastUpdateLocationTimeStamp;

    /**
     * The layout must be set before ButterKnife.bind, and getExtras runs before setUpToolbar, so
     * subclasses can use their extras in getToolbarTitle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        rxPermission = new RxPermissions(this);
        aktiveService = Services.getInstance().getAktiveService();
        screenManager = new ScreenManager<>(this);
        userPreferences = new UserPreferences(this);
        getExtras();
        setUpToolbar();
        if (trackUserLocation()) initUserLocationTracking();
    }

    /**
     * Returns without doing anything when fine location is not granted, leaving locationManager
     * null; startUserLocationTracking then registers nothing. The listener is only created here,
     * and updates are requested later in startUserLocationTracking.
     */
    @SuppressLint({"CheckResult", "MissingPermission"})
    private void initUserLocationTracking() {
        if (!PermissionUtils.isFineLocationPermissionGranted(this)) return;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Define a listener that responds to location updates
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // Keep the new fix only if it is better than the current one.
                if(LocationUtils.isBetterLocation(location, userLocation)){
                    userLocation = location;
                    onUserLocationChanged();
                }

            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

          userLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
          Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
          // && binds tighter than ||: the GPS fix is taken when there is no network fix, or when a
          // GPS fix exists and LocationUtils rates it better.
          if(userLocation == null || gpsLocation != null && LocationUtils.isBetterLocation(gpsLocation, userLocation)) {
            userLocation = gpsLocation;
          }



    }

    /**
     * Throttles uploads: with a last upload at time t, a fix at t+2 min returns early and a fix at
     * t+3 min is sent. The fix is copied into a final local so that the background task uses the
     * value seen at this moment. The ServiceCallResult is not read.
     */
    protected void onUserLocationChanged() {
        final Location location = userLocation;
        if(location != null){
            if(Math.abs(System.currentTimeMillis() - lastUpdateLocationTimeStamp) < LOCATION_UPDATE_INTERVAL) return;
             lastUpdateLocationTimeStamp = System.currentTimeMillis();
                     LiveExecuter.newTask().execute(new Action<ServiceCallResult>() {
                        @Override
                        public ServiceCallResult run() throws Exception {

                            return aktiveService.updateUserLocation(userPreferences.getToken(), location.getLatitude(), location.getLongitude());
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        // onResume and onPause are paired, so updates only flow while the activity is in the
        // foreground.
        super.onResume();
        if (trackUserLocation()) startUserLocationTracking();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (trackUserLocation()) stopUserLocationTracking();
    }

    /**
     * The permission request completes asynchronously, and a grant only creates the manager and
     * listener. Updates are registered by startUserLocationTracking, so after a grant they begin
     * on the next onResume.
     */
    @SuppressLint("CheckResult")
    private void ensureLocationPermission() {
        if (PermissionUtils.isFineLocationPermissionGranted(this)) return;
        rxPermission.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
            if (granted && locationManager == null) {
                initUserLocationTracking();
            } else showToast("Permission not granted");
        });
    }

    /**
     * Network updates come at least every 5000 ms and GPS updates every 2000 ms, with a minimum
     * distance of 0, so every fix reaches the listener and the upload throttle.
     */
    @SuppressLint("MissingPermission")
    private void startUserLocationTracking() {
        ensureLocationPermission();
        if (locationManager != null && PermissionUtils.isFineLocationPermissionGranted(this)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, locationListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, locationListener);
        }
    }

    private void stopUserLocationTracking() {
        if (locationManager != null) locationManager.removeUpdates(locationListener);
    }

    protected abstract int getLayoutId();

    /**
     * Subclasses return false to skip all location setup, the permission prompt and the uploads.
     */
    protected boolean trackUserLocation() {
        return true;
    }

    /**
     * Hook for reading intent extras; it runs after the helpers are built and before the toolbar
     * is set up.
     */
    protected void getExtras() {

    }

    /**
     * Binding again with the toolbar as source resolves views inside it. When a toolbar exists,
     * toolbarTitle must exist too, because its text is set without a null check.
     */
    private void setUpToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) return;
        ButterKnife.bind(toolbar, this);
        toolbarTitle.setText(getToolbarTitle());
        setSupportActionBar(toolbar);
        setUpBackArrowClick();
        setUpMenuIconClick();
        setUpRingIconClick();
        setUpCancelBtnClick();
        setUpAddPhotoVideolBtnClick();
        setUpEditPhotosBtnClick();
    }


    protected abstract String getToolbarTitle();

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * Fallback for the menu icon: it opens the navigation drawer from the start edge when the
     * layout has one.
     */
    private final View.OnClickListener DEFAULT_CLICK_LISTENER = view -> {
        if (drawerLayout != null) drawerLayout.openDrawer(Gravity.START);
    };

    public Location getUserLocation() {
        return userLocation;
    }


    private void setUpEditPhotosBtnClick() {
        if (editPhotosBtn != null)
            editPhotosBtn.setOnClickListener(onEditPhotosBtnClick());
    }

    /**
     * Returning null, the default, leaves the button with no click listener.
     */
    protected @Nullable
    View.OnClickListener onEditPhotosBtnClick() {
        return null;
    }


    private void setUpAddPhotoVideolBtnClick() {
        if (addPhotoVideoBtn != null)
            addPhotoVideoBtn.setOnClickListener(onAddPhotoVideoBtnClick());
    }

    protected @Nullable View.OnClickListener onAddPhotoVideoBtnClick() {
        return null;
    }

    private void setUpCancelBtnClick() {
        if (cancelBtn != null)
            cancelBtn.setOnClickListener(onCancelBtnClick());
    }

    protected void hidetBackArrow() {
        if (backArrow != null) backArrow.setVisibility(View.GONE);
    }

    protected void showBackArrow() {
        if (backArrow != null) backArrow.setVisibility(View.VISIBLE);
    }

    protected @Nullable
    View.OnClickListener onCancelBtnClick() {
        return null;
    }

    protected void hideCancelBtn() {
        if (cancelBtn != null) cancelBtn.setVisibility(View.GONE);
    }

    protected void showCancelBtn() {
        if (cancelBtn != null) cancelBtn.setVisibility(View.VISIBLE);
    }


    private void setUpRingIconClick() {
        if (ringIcon != null) ringIcon.setOnClickListener(view -> screenManager.showSnackBar("Ring click"));
    }

    private void setUpBackArrowClick() {
        if (backArrow != null) backArrow.setOnClickListener(view -> onBackPressed());
    }

    /**
     * A non-null listener from onMenuIconClick wins; otherwise the menu icon opens the drawer.
     */
    protected void setUpMenuIconClick() {
        if (menuIcon != null) {
            if (onMenuIconClick() != null) menuIcon.setOnClickListener(onMenuIconClick());
            else menuIcon.setOnClickListener(DEFAULT_CLICK_LISTENER);
        }
    }

    protected @Nullable
    View.OnClickListener onMenuIconClick() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreate.
        unbinder.unbind();
    }


    public void showError(String error) {
        screenManager.showSnackBar(error);
    }


    protected void showSnackBar(String message) {
        screenManager.showSnackBar(message);
    }

    protected void showToast(String message) {
        screenManager.showToast(message);
    }


    /**
     * progressBar is nullable, so showProgress and hideProgress need a layout that contains a
     * progressBar view.
     */
    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    protected void hideAddPhotoVideoBtn() {
        if (addPhotoVideoBtn != null) addPhotoVideoBtn.setVisibility(View.GONE);
    }

    protected void showAddPhotoVideoBtn() {
        if (addPhotoVideoBtn != null) addPhotoVideoBtn.setVisibility(View.VISIBLE);
    }

    protected void hideEditPhotoBtn() {
        if (editPhotosBtn != null) editPhotosBtn.setVisibility(View.GONE);
    }

    protected void showEditPhotoBtn() {
        if (editPhotosBtn != null) editPhotosBtn.setVisibility(View.VISIBLE);
    }


}
