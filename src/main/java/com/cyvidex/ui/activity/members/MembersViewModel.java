/*
 * Holds the member search for the members screen: the current filter, the latest search result and
 * the map or list preview mode, all of which survive activity recreation. Searches are run by
 * LiveExecuter, which is given mSearchResultLiveData as the target for their result. A search can
 * also be limited to a drawn zone. In that case applyMapFilter widens the query to a circle around
 * the zone, and the results are then cut down to the users inside it.
 */
package com.cyvidex.ui.activity.members;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.cyvidex.model.User;
import com.cyvidex.network.AktiveService;
import com.cyvidex.network.SearchResult;
import com.cyvidex.network.Services;
import com.cyvidex.network.webservice.SearchFilter;
import com.cyvidex.network.webservice.ServiceCallResultUtils;
import com.cyvidex.ui.activity.members.mapview.MapsUtils;
import com.cyvidex.utils.ArraysUtils;
import com.cyvidex.utils.async.Action;
import com.cyvidex.utils.async.LiveExecuter;
import com.cyvidex.utils.async.TaskResult;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MembersViewModel extends ViewModel {

    public enum PreviewMode {
        PREVIEW_MODE_MAP, PREVIEW_MODE_LIST_VIEW
    };
    private AktiveService mService;
    private SearchFilter mFilter;
    private  MutableLiveData<TaskResult<SearchResult>> mSearchResultLiveData = new MutableLiveData<>();
    private MutableLiveData<PreviewMode> mPreviewModeLiveData;
    /**
     * Zone of the last search. Every searchMembers call sets it, so a plain search clears it;
     * refreshData reuses it.
     */
    private List<LatLng> mPolygoneLatLngs;


    public MembersViewModel() {
        mService = Services.getInstance().getAktiveService();
        mFilter = SearchFilter.defaultFilter();

        mPreviewModeLiveData = new MutableLiveData<>();
        mPreviewModeLiveData.setValue(PreviewMode.PREVIEW_MODE_MAP);

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mPreviewModeLiveData.setValue(PreviewMode.PREVIEW_MODE_MAP);
    }

    public void searchMembers(SearchFilter searchFilter) {
        searchMembers(searchFilter, null);
    }

    public void setNewFilter(SearchFilter newFilter){
        mFilter = newFilter;
    }

    /**
     * A null search text is replaced with an empty string before the call. When zone points are
     * given and the call succeeds, a found profile is kept only if it lies inside the zone. Any
     * exception becomes an error result instead of escaping the task.
     */
    public void searchMembers(SearchFilter filter, List<LatLng> mapPolygonePoints) {
        if (filter.getSearch() == null) {
            filter.setSearch("");
        }
        mPolygoneLatLngs = mapPolygonePoints;
        LiveExecuter.newTask().execute(new Action<SearchResult>() {

            @Override
            public SearchResult run() {
                try {

                    SearchResult result = mService.searchMembers(filter);
                    if (mapPolygonePoints != null) {
                        if (result.isSuccessStatus()) {
                            result = new SearchResult(filterUsersOnlyFromDrawZone(result.getFoundProfiles(), mapPolygonePoints));
                        }
                    }
                    return result;
                } catch (Exception e) {
                    return ServiceCallResultUtils.createServiceCallResultWithErrorFromException(e, SearchResult.class);
                }
            }
        },mSearchResultLiveData);


    }


    public void resetMapFilter() {
        searchMembers(mFilter);
    }

    private List<User> filterUsersOnlyFromDrawZone(List<User> users, List<LatLng> polygone) {
        List<User> resultUsers = new ArrayList<>();

        if (users !=null) {
            for (User user: users) {
                if (MapsUtils.containPolygoneLocation(new LatLng(user.getLatitude(), user.getLongitude()), polygone)) {
                    resultUsers.add(user);
                }
            }
        }
        return resultUsers;
    }

    /**
     * Works on a clone, so the zone's centre and radius do not change the stored filter. The
     * radius is the distance from the centre to the farthest vertex, truncated and raised by one
     * kilometre so the circle covers every vertex. For example, a farthest vertex 4.7 km away
     * gives (int)4.7 + 1 = 5 km.
     */
    public void applyMapFilter(List<LatLng> polygonePoints) {
        SearchFilter filter = getSearchFilter().clone();


        if (!ArraysUtils.isEmpty(polygonePoints)) {
            double maxDist = 0;
            LatLng centerPoint = MapsUtils.getPolygonCenterPoint(polygonePoints);
            for (LatLng point : polygonePoints) {
                double dist = MapsUtils.distanceBetweenTwoPointsInKm(point, centerPoint);
                if (dist > maxDist) {
                    maxDist = dist;
                }
            }
            filter.setLocation(centerPoint.latitude, centerPoint.longitude);
            filter.setDistanceKm(((int)maxDist) + 1);
        }
        searchMembers(filter, polygonePoints);

    }

    /**
     * Searches again; with a zone drawn, around the zone as applyMapFilter does.
     */
    public void refreshData() {
        applyMapFilter(mPolygoneLatLngs);
    }

    public LiveData<TaskResult<SearchResult>> searchResultLiveData() {
        return mSearchResultLiveData;
    }

    /**
     * True once any search result, success or error, has been posted.
     */
    public boolean hasData() {
        return mSearchResultLiveData.getValue() != null;
    }

    public LiveData<PreviewMode> previewModeLiveData() {
        return mPreviewModeLiveData;
    }

    public SearchFilter getSearchFilter() {
        return mFilter;
    }

    /**
     * Steps to the next mode in declaration order, wrapping around at the end. binarySearch works
     * because enum values sort by ordinal. MAP at 0 gives (0 + 1) % 2 = 1, which is LIST_VIEW;
     * LIST_VIEW at 1 gives 2 % 2 = 0, which is MAP.
     */
    public void togglePreviewMode() {
        if (mPreviewModeLiveData.getValue() == null) {
            mPreviewModeLiveData.setValue(PreviewMode.PREVIEW_MODE_MAP);
        } else {
            PreviewMode values[] = PreviewMode.values();
            int idx = (Arrays.binarySearch(values, mPreviewModeLiveData.getValue()) + 1) % values.length;
            mPreviewModeLiveData.setValue(values[idx]);
        }
    }

    public void blockUsers(List<User> users) {

    }

    public void inviteUsers(List<User> users) {

    }

    public AktiveService getActiveService() {
        return mService;
    }
}
