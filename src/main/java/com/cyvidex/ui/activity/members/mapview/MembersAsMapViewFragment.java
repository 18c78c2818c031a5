/*
 * Shows the members found by the shared search as pins on a Google map and lets the user draw a
 * freehand zone over them. The map arrives asynchronously: onMapReady stores it, asks for location
 * permission, centres the camera and only then registers the observers, so every handler that
 * touches the map runs after it exists. A MapMode value moves through normal, drawing started,
 * drawing stopped and finished. The floating button and touches on an overlay view change it
 * through switchMapMode, and onMapModeUpdate toggles gestures, restyles the button and sets or
 * resets the view-model filter. Search results flow from the view model into
 * mapMembersDataSetLiveData, and each change redraws every pin plus any finished outline.
 */
package com.cyvidex.ui.activity.members.mapview;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.model.User;
import com.cyvidex.network.SearchResult;
import com.cyvidex.ui.activity.members.IMemberAction;
import com.cyvidex.ui.activity.members.MembersViewModel;
import com.cyvidex.ui.base.BaseActivity;
import com.cyvidex.ui.base.BaseFragment;
import com.cyvidex.utils.async.TaskResult;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MembersAsMapViewFragment extends BaseFragment implements View.OnTouchListener, OnMapReadyCallback {

    static final String TAG = "MembersAsMapViewFragment";
    /**
     * Toggles drawing; its icon and colours are restyled for each mode by
     * updateFabDrawModeButtonState.
     */
    @BindView(R.id.fab_draw_mode)
    FloatingActionButton fabDrawMode;
    /**
     * Obtained in onCreate from the activity scope, so fragments of the same activity share its
     * search results and filter.
     */
    MembersViewModel membersViewModel;
    /**
     * Null until onMapReady; onTouch checks for that, while the other handlers rely on the
     * observers being registered only after it is set.
     */
    private GoogleMap mGoogleMap;
    /**
     * Overlay that takes the drawing touches; it is visible only between onStartMapDrawing and
     * onStopMapDrawing.
     */
    private View mMapShelterView;
    /**
     * Rebuilt on every move with all points so far, and cleared when the finger lifts or a new
     * drawing starts.
     */
    private PolylineOptions mPolylineOptions;
    /**
     * These are the polygons we draw on the map
     */
    private PolygonOptions mPolygonOptions;
    /**
     * Points of the freehand path in map coordinates, in drawing order. They are cleared only when
     * a new drawing starts, so after finishing they still describe the zone handed to
     * applyMapFilter.
     */
    private List<LatLng> mLatlngs = new ArrayList<>();
    /**
     * Zoom level used only when the user's location is known.
     */
    static final int MAP_DEFAULT_ZOOM = 15;
    private GestureDetector mGestureDetector;

    IMemberAction memberAction;

    /**
     * Synchronous copy of the mode. switchMapMode writes it before posting to the LiveData, so
     * touch and click handlers see the new mode at once.
     */
    MapMode mapMode = MapMode.MAP_MODE_NORMAL;

    /**
     * Lives in the fragment, not the view, so it keeps its last value across view recreation;
     * onViewCreated sets NORMAL only while it is still null.
     */
    MutableLiveData<MapMode> mapModeLiveData = new MutableLiveData<>();
    /**
     * Users to pin on the map; each new value triggers a full redraw through its observer.
     */
    MutableLiveData<List<User>> mapMembersDataSetLiveData = new MutableLiveData<>();

    /**
     * Called from onMapReady, so none of these callbacks can run before mGoogleMap is set. Every
     * handler here dereferences it. Because LiveData replays its latest value, the mode set in
     * onViewCreated is delivered as soon as this registers. The observers end with the view, so a
     * view made again does not add a second set.
     */
    private void registerObservers() {
        membersViewModel.searchResultLiveData().observe(getViewLifecycleOwner(), this::onSearchResult);
        mapModeLiveData.observe(getViewLifecycleOwner(), this::onMapModeUpdate);
        mapMembersDataSetLiveData.observe(getViewLifecycleOwner(), users -> showDataOnTheMap());
    }

    /**
     * A null mode is treated as normal. STOPPED is only passed through: lifting the finger sets
     * STOPPED, the drawn points go to the view-model filter, and the mode moves straight on to
     * FINISHED, which redraws with the outline, restores gestures and turns the button into a
     * cancel icon.
     */
    private void onMapModeUpdate(MapMode mode) {
        if (mode == null) {
            mode = MapMode.MAP_MODE_NORMAL;
        }

        mapMode = mode;

        switch (mode) {
            case MAP_MODE_NORMAL:
                // The outline is dropped so the next redraw leaves it off the map.
                mPolygonOptions = null;
                onStopMapDrawing();
                updateFabDrawModeButtonState(R.drawable.fab_map_drawing, R.color.white, R.color.colorAccent);
                updateMembersMapDataFromSearchResult();
                break;
            case MAP_MODE_FREEDRAW_STARTED:
                updateFabDrawModeButtonState(R.drawable.fab_map_drawing, R.color.colorAccent, R.color.white);
                // Starting clears the old path and outline, and the redraw then removes that
                // outline while keeping the pins.
                onStartMapDrawing();
                showDataOnTheMap();
                break;
            case MAP_MODE_FREEDRAW_STOPPED:
                // The filter must read mLatlngs before anything can clear them.
                updateMemebersMapDataFromFilter();
                switchMapMode(MapMode.MAP_MODE_FREEDRAW_FINISHED);
                break;
            case MAP_MODE_FREEDRAW_FINISHED:
                showDataOnTheMap();
                onStopMapDrawing();
                updateFabDrawModeButtonState(R.drawable.fab_cancel, R.color.white, R.color.colorAccent);
                break;
            default:
        }

    }

    private void updateFabDrawModeButtonState(@DrawableRes int icon, @ColorRes int backGroundColorNormal, @ColorRes int backGroundColorPressed) {
        fabDrawMode.setIcon(icon);
        fabDrawMode.setColorNormalResId(backGroundColorNormal);
        fabDrawMode.setColorPressedResId(backGroundColorPressed);
    }

    /**
     * Re-enables every gesture, including scrolling turned off in onStartMapDrawing, and hides the
     * overlay so touches reach the map again.
     */
    private void onStopMapDrawing() {
        mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
        mMapShelterView.setVisibility(View.GONE);
    }

    /**
     * Resets the path and both shapes so a new drawing starts empty.
     */
    private void onStartMapDrawing() {
        mLatlngs.clear();
        mPolylineOptions= null;
        mPolygonOptions = null;

        // Show the "shelter" view above the google map frame, so it receives the drawing touches
        mMapShelterView.setVisibility(View.VISIBLE);
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);
    }

    /**
     * Setting the value fires the observer registered in registerObservers, which redraws the map.
     */
    private void updateMapMembersDataSet(List<User> users) {
        mapMembersDataSetLiveData.setValue(users);
    }

    /**
     * Returns the found profiles only when both the task and the search status succeeded;
     * otherwise null.
     */
    private List<User> getSearchResultMembersList() {
        List<User> result = null;

        TaskResult<SearchResult> taskResult = membersViewModel.searchResultLiveData().getValue();

        if (taskResult != null && taskResult.isSuccess()) {
            SearchResult searchResult = taskResult.getResult();

            if (searchResult != null && searchResult.isSuccessStatus()) {
                result = searchResult.getFoundProfiles();
            }
        }

        return result;
    }

    /**
     * Hands the current drawn points to the view model; the filtering itself happens there.
     */
    private void updateMemebersMapDataFromFilter() {
        membersViewModel.applyMapFilter(mLatlngs);
    }

    private void updateMembersMapDataFromSearchResult() {
        membersViewModel.resetMapFilter();
    }

    /**
     * Redraws from the latest dataset; a null list leaves only the outline, if any.
     */
    private void showDataOnTheMap() {
        addMembersOnTheMap(mapMembersDataSetLiveData.getValue());
    }

    /**
     * Three outcomes: a failed task shows its exception message, a completed search with a failure
     * status shows the reported reason, and a success replaces the pin dataset. A null result is
     * ignored.
     */
    private void onSearchResult(TaskResult<SearchResult> searchResultTaskResult) {
        if (searchResultTaskResult.isSuccess()) {
            SearchResult searchResult = searchResultTaskResult.getResult();

            if (searchResult != null) {
                if (searchResult.isSuccessStatus()) {
                    updateMapMembersDataSet(searchResult.getFoundProfiles());
                } else {
                    showError(searchResult.getErrorReason());
                }
            }
        } else {
            showError(searchResultTaskResult.getError().getMessage());
        }
    }

    /**
     * Keeps the users whose coordinates MapsUtils places inside the drawn path, in their original
     * order; a null list yields an empty one.
     */
    private List<User> filterUsersOnlyFromDrawZone(List<User> users) {

        List<User> usersInDrawZone = new ArrayList<>();

        if (users != null) {
            for (User user : users) {
                if (MapsUtils.containPolygoneLocation(new LatLng(user.getLatitude(), user.getLongitude()), mLatlngs)) {
                    usersInDrawZone.add(user);
                }
            }
        }

        return usersInDrawZone;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws if the fragment has no activity yet.
        membersViewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(MembersViewModel.class);
        // A search runs only when the shared view model has no data, so a recreated fragment
        // reuses earlier results.
        if (!membersViewModel.hasData()) {
            prepareInitialData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_members_map;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);

        if (mapFragment != null) {
            // Without the map fragment in the layout no map ever arrives, and the observers are
            // never registered.
            mapFragment.getMapAsync(this);
        }


        mMapShelterView = view.findViewById(R.id.drawer_view1);
        mGestureDetector = new GestureDetector(getContext(), new GestureListener());
        mMapShelterView.setOnTouchListener(this);

        initilizeMap();

        // Only the first view sets the mode; later views keep the last one, and registerObservers
        // replays it.
        if (mapModeLiveData.getValue() == null) {
            switchMapMode(MapMode.MAP_MODE_NORMAL);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host may or may not implement IMemberAction; if not, memberAction stays null.
        if (context instanceof IMemberAction) {
            memberAction = (IMemberAction) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        super.onDetach();
        memberAction = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first because every following step and the observers use it.
        mGoogleMap = googleMap;

        askPermission();

        mGoogleMap.setOnMapClickListener(point -> {
            boolean result = MapsUtils.containPolygoneLocation(point, mLatlngs);
            Toast.makeText(getContext(), result + "", Toast.LENGTH_SHORT).show();
        });

        Location location = null;

        if (getActivity() instanceof BaseActivity) {
            location = ((BaseActivity)getActivity()).getUserLocation();
        }

        // Without a known user location the camera stays at the map's default position. Otherwise
        // it centres on the user at MAP_DEFAULT_ZOOM.
        if (location != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), MAP_DEFAULT_ZOOM);
            mGoogleMap.moveCamera(cameraUpdate);
        }

        registerObservers();
    }

    /**
     * Matched in onRequestPermissionsResult to recognise this fragment's request.
     */
    static final int FINE_LOCATION_REQUEST_CODE = 1010;

    /**
     * Checks fine location only.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void askPermission() {
        // Fine is requested first and coarse second, the order in which the result array is read.
        requestPermissions(new String[]{ android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, FINE_LOCATION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The my-location layer is enabled only when both grants succeed and the permission check
        // passes again; any denial shows a short message.
        if (requestCode == FINE_LOCATION_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                if (checkPermission()) {
                    // Permission is granted
                    mGoogleMap.setMyLocationEnabled(true);
                }
            } else {
                Toast.makeText(getContext(), "Permision denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void prepareInitialData() {
        // Runs the search with the view model's stored filter; results arrive through
        // searchResultLiveData.
        membersViewModel.searchMembers(membersViewModel.getSearchFilter());
    }

    private void addMemberPinOnTheMap(User user, boolean selected) {
        // Adds one marker at the user's coordinates, titled with the user's description.
        LatLng location = new LatLng(user.getLatitude(), user.getLongitude());

        BitmapDescriptor bitmapDescriptor = getMapPinForUser(user);
        mGoogleMap.addMarker(new MarkerOptions()
                            .position(location).icon(bitmapDescriptor).title(user.description()));
    }

    /**
     * Returns the same pin resource for every user.
     */
    private BitmapDescriptor getMapPinForUser(User user) {
        // TODO: handle real drawables
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_running);
    }

    private void addMembersOnTheMap(List<User> users) {
        // clear removes markers, polylines and polygons alike, so the finished outline is added
        // back before the pins.
        mGoogleMap.clear();

        if (mPolygonOptions != null) {
            mGoogleMap.addPolygon(mPolygonOptions);
        }

        if (users != null) {
            for (User user : users) {
                addMemberPinOnTheMap(user, mapMode.isFreeDrawMode());
            }

        }
    }

    private void switchMapMode(MapMode mode) {
        // The field changes synchronously; observers of the LiveData run on the main thread, as
        // setValue requires.
        mapMode = mode;
        mapModeLiveData.setValue(mode);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //If the map is still loading it won't work
        if (mGoogleMap == null)
            return false;
        //Get the area that was pressed
        int x = (int) event.getX();
        int y = (int) event.getY();
        Point xy = new Point();
        xy.x = x;
        xy.y = y;
        //Convert it to lat/lng coordinates
        LatLng pos = mGoogleMap.getProjection().fromScreenLocation(xy);

        //Inspect the MotionEvent
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (mapMode == MapMode.MAP_MODE_FREEDRAW_STOPPED)
                    switchMapMode(MapMode.MAP_MODE_FREEDRAW_STARTED);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mapMode == MapMode.MAP_MODE_FREEDRAW_STARTED) {
                    x = (int) event.getX();
                    y = (int) event.getY();
                    xy = new Point();
                    xy.x = x;
                    xy.y = y;
                    pos = mGoogleMap.getProjection().fromScreenLocation(xy);
                    mLatlngs.add(pos);

                    // Each move adds another polyline holding all points so far, so three moves
                    // leave three overlapping lines of one, two and three points until the next
                    // clear.
                    mPolylineOptions = new PolylineOptions();
                    mPolylineOptions.color(Color.RED);
                    mPolylineOptions.width(4);
                    mPolylineOptions.addAll(mLatlngs);
                    mGoogleMap.addPolyline(mPolylineOptions);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mapMode == MapMode.MAP_MODE_FREEDRAW_STARTED) {
                    // The lift point is added, and the polygon joins the last point back to the
                    // first on its own.
                    mLatlngs.add(pos);

                    mPolylineOptions = null;
                    mPolygonOptions = new PolygonOptions();
                    mPolygonOptions.fillColor(Color.TRANSPARENT);
                    mPolygonOptions.strokeColor(Color.RED);
                    mPolygonOptions.strokeWidth(5f);
                    mPolygonOptions.addAll(mLatlngs);
                    mGoogleMap.addPolygon(mPolygonOptions);

                    switchMapMode(MapMode.MAP_MODE_FREEDRAW_STOPPED);
                }
                break;
        }
        // The detector's onDown returns true, so ACTION_DOWN is consumed and the overlay keeps
        // receiving the rest of the stroke.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Checks that Google Play Services are available and warns the user if they
     * cannot be made available.
     */
    private void initilizeMap() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext().getApplicationContext());
        if (status == ConnectionResult.SUCCESS) {
            GoogleMap map = mGoogleMap;
        } else {
            // Recoverable errors show no message here.
            if (! GooglePlayServicesUtil.isUserRecoverableError(status)) {
                Toast.makeText(getContext(), "No Support for Google Play Service", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returning true from onDown is what lets the overlay claim a whole touch sequence; onFling
     * reports the event as unhandled.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }
    }

    @OnClick(R.id.fab_draw_mode)
    public void drawZone(View view) {

        // The button cycles normal → started, started or stopped → finished, finished → normal.
        // Pressing while drawing finishes without sending the points to the filter, since only
        // STOPPED applies it.
        switch (mapMode) {
            case MAP_MODE_NORMAL:
                switchMapMode(MapMode.MAP_MODE_FREEDRAW_STARTED);
                break;
            case MAP_MODE_FREEDRAW_STARTED:
            case MAP_MODE_FREEDRAW_STOPPED:
                switchMapMode(MapMode.MAP_MODE_FREEDRAW_FINISHED);
                break;
            case MAP_MODE_FREEDRAW_FINISHED:
                switchMapMode(MapMode.MAP_MODE_NORMAL);
                break;
        }
    }

    /**
     * STOPPED is a transient state that onMapModeUpdate leaves at once for FINISHED.
     */
    enum MapMode {
        MAP_MODE_NORMAL,
        MAP_MODE_FREEDRAW_STARTED,
        MAP_MODE_FREEDRAW_STOPPED,
        MAP_MODE_FREEDRAW_FINISHED;

        boolean isFreeDrawMode() {
            // True for all three drawing states.
            return this != MAP_MODE_NORMAL;
        }
    }
}
