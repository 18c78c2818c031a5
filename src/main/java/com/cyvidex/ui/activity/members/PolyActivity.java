/*
 * Lets the user trace a zone freehand on a Google map. drawZone clears the map and the stored
 * points, shows a covering view and turns off map scrolling. While that view is touched, each move
 * adds a map position and redraws the path as a red line. The release closes the points into a
 * grey polygon, hides the view and turns map gestures back on. Contains then tests a location
 * against the traced points.
 */
package com.cyvidex.ui.activity.members;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cyvidex.R;
import com.cyvidex.network.SearchResult;
import com.cyvidex.utils.async.TaskResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

@Deprecated
public class PolyActivity extends FragmentActivity implements View.OnTouchListener, OnMapReadyCallback {
    private static final String TAG = "polygon";

    private ArrayList<LatLng> mLatlngs = new ArrayList<LatLng>();
    private PolygonOptions mPolygonOptions ;
    private PolylineOptions mPolylineOptions;
    /**
     * True from drawZone until the next release; moves add points only while it is set.
     */
    private boolean mDrawingEnabled = false;

    private GoogleMap mGoogleMap;
    private GestureDetector mGestureDetector;
    private View mMapShelterView;
    private MembersViewModel mMapViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapViewModel = ViewModelProviders.of(this).get(MembersViewModel.class);
        setContentView(R.layout.app_bar_members);


        mMapShelterView = findViewById(R.id.drawer_view1);
        mGestureDetector = new GestureDetector(this, new GestureListener());
        mMapShelterView.setOnTouchListener(this);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        registerObservers();
    }

    private void registerObservers() {
        mMapViewModel.searchResultLiveData().observe(this, this::onSearchResult);

    }

    private void onSearchResult( SearchResult result) {

    }

    private void onSearchResult(TaskResult<SearchResult> result) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Get the location that the user touched.
        int x = (int) event.getX();
        int y = (int) event.getY();
        Point point = new Point();
        point.x = x;
        point.y = y;
        // Screen pixels become a map position through the map's current projection, so mGoogleMap
        // has to be set by onMapReady before any touch arrives.
        LatLng touchedLatLng = mGoogleMap.getProjection().fromScreenLocation(point);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mDrawingEnabled) {
                    mLatlngs.add(getLatLngFromMotionEvent(event));
                    // Each move adds a new polyline holding every point so far; the earlier ones
                    // stay on the map until the release clears it.
                    mPolylineOptions = new PolylineOptions();
                    mPolylineOptions.color(Color.RED);
                    mPolylineOptions.width(3);
                    mPolylineOptions.addAll(mLatlngs);
                    mGoogleMap.addPolyline(mPolylineOptions);
                }
                break;

            case MotionEvent.ACTION_UP:
                Log.d(TAG, "Poinnts array size " + mLatlngs.size());
                // The release position is added as the last point. The polygon then joins that
                // point back to the first one.
                mLatlngs.add(touchedLatLng);
                mGoogleMap.clear();
                mPolylineOptions = null;
                mMapShelterView.setVisibility(View.GONE);
                mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
                mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
                mPolygonOptions = new PolygonOptions();
                mPolygonOptions.fillColor(Color.GRAY);
                mPolygonOptions.strokeColor(Color.RED);
                mPolygonOptions.strokeWidth(5);
                mPolygonOptions.addAll(mLatlngs);
                mGoogleMap.addPolygon(mPolygonOptions);
                mDrawingEnabled = false;
                break;
        }
        // The detector's onDown returns true, so the touch-down is consumed and the rest of the
        // gesture, moves and release, keeps coming to this view.
        return mGestureDetector.onTouchEvent(event);
    }


    private LatLng getLatLngFromMotionEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        Point point = new Point();
        point.x = x;
        point.y = y;
        return mGoogleMap.getProjection().fromScreenLocation(point);

    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(final MotionEvent event) {
            return true;
        }

        @Override
        public boolean onFling(final MotionEvent me1, final MotionEvent me2, final float velocityX, final float velocityY) {
            return false;
        }
    }


    /**
     * Ray-casting test. Each edge runs from the previous vertex to the current one, starting with
     * the closing edge from the last vertex to the first. An edge flips the result when it crosses
     * the point's longitude above the point, and an odd number of flips means inside. Example: for
     * the square (0,0), (0,2), (2,2), (2,0) in longitude/latitude and the point (1,1), only the
     * top and bottom edges span longitude 1. Only the top one lies above the point, so there is
     * one flip and the result is true. With no points the result is false.
     */
    public boolean Contains(Location point)
    {
        synchronized (this)
        {
            if (mLatlngs.size() > 0)
            {
                boolean result = false;
                LatLng previous = mLatlngs.get(mLatlngs.size() - 1);
                double pX = point.getLongitude(), pY = point.getLatitude();
                //Sometimes the previous corner is equal to the first corner. we could ignore it but this way isn't an error too.
                for (LatLng p : mLatlngs)
                {

                    double x1 = previous.longitude, y1 = previous.latitude, x2 = p.longitude, y2 = p.latitude;
                    // An edge spanning more than 180 degrees of longitude is taken to cross the
                    // antimeridian, so both its ends are shifted by 360 onto the point's side.
                    // With the point at 175, an edge from 170 to -170 becomes 170 to 190.
                    if (Math.abs(x2 - x1) > 180.0)
                    {
                        if (pX > 0)
                        {
                            while (x1 < 0)
                                x1 += 360;
                            while (x2 < 0)
                                x2 += 360;
                        } else
                        {
                            while (x1 > 0)
                                x1 -= 360;
                            while (x2 > 0)
                                x2 -= 360;
                        }
                    }

                    // One side of each comparison is strict, so the edge's two longitudes differ
                    // whenever this branch runs and the division below is never by zero.
                    if ((x1 <= pX && x2 > pX) || (x1 >= pX && x2 < pX))
                    {
                        double t = (y1 + (pX - x1) * ((y2 - y1) / (x2 - x1)));
                        if (t > pY) result = !result;
                    }
                    previous = p;
                }
                return result;
            } else return false;
        }
    }

    /**
     * Starts a new trace. The old shape and points are dropped, the covering view whose touches go
     * to onTouch is shown, and map scrolling is turned off.
     */
    public void drawZone(View view) {
        mGoogleMap.clear();
        mLatlngs.clear();
        mPolylineOptions = null;
        mPolygonOptions = null;
        mDrawingEnabled = true;
        mMapShelterView.setVisibility(View.VISIBLE);
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);
    }
}
