/*
 * Shows members found by a search, either on a map or as a list, and lets the user change that
 * search. The search state lives in MembersViewModel, which survives recreation. This activity
 * updates the ViewModel's filter from the search box, from FilterActivity's result and from
 * location fixes, then asks it to search again. The preview mode is observed from the ViewModel;
 * it swaps the fragment shown in membersViewContent and the toggle button's icon.
 */
package com.cyvidex.ui.activity.members;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.network.webservice.SearchFilter;
import com.cyvidex.ui.activity.members.listview.MembersAsListViewFragment;
import com.cyvidex.ui.activity.members.mapview.MembersAsMapViewFragment;
import com.cyvidex.ui.base.BaseFragment;
import com.cyvidex.ui.base.DrawerActivity;

public class MembersActivity extends DrawerActivity implements IMemberAction {


    /**
     * Request code that onActivityResult uses to recognise the reply from FilterActivity.
     */
    static final int REQUEST_CODE_FILTER = 1010;
    private static final String TAG = "polygon";

    @BindView(R.id.search_edt)
    EditText searchEdit;
    @BindView(R.id.search_btn)
    View searchButton;
    @BindView(R.id.preview_mode_button)
    ImageView previewModeButton;


    @OnClick(R.id.preview_mode_button)
    void onPreviewModeButtonClick(View view) {
        membersViewModel.togglePreviewMode();
    }

    @OnClick(R.id.filter_button)
    void onFilterButtonClick(View view) {
        // Passes the ViewModel's current filter to FilterActivity; the edited filter comes back in
        // onActivityResult.
        startActivityForResult(FilterActivity.createActivityIntent(this, membersViewModel.getSearchFilter()), REQUEST_CODE_FILTER);
    }


    MembersAsListViewFragment listViewFragment;
    MembersAsMapViewFragment mapViewFragment;
    MembersViewModel membersViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        membersViewModel = ViewModelProviders.of(this).get(MembersViewModel.class);
        registerObservers();
        // The ViewModel outlives recreation, so once any search result has been posted, the first
        // search is skipped and the existing result is kept.
        if (!membersViewModel.hasData()) {
            prepareInitialData();
        }
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box starts a search by itself, so clearing the text restores a
                // search without text. Any other text waits for the search button.
                if (TextUtils.isEmpty(s.toString())) {
                    doSearchWithNewSearchText();
                }
            }
        });
    }

    /**
     * Writes the box's text into the ViewModel's own filter object, changing it in place, then
     * searches with it.
     */
    private void doSearchWithNewSearchText() {
        SearchFilter filter = membersViewModel.getSearchFilter();
        filter.setSearch(searchEdit.getText().toString());
        membersViewModel.searchMembers(filter);
    }

    private void registerObservers() {
        membersViewModel.previewModeLiveData().observe(this, this::updatePreviewMode);
    }

    /**
     * A null mode is treated as the map. The button icon shows the mode a tap switches to: the
     * list icon while the map is shown, the map icon while the list is shown. Each fragment is
     * created once per activity instance and reused on later toggles.
     */
    private void updatePreviewMode(MembersViewModel.PreviewMode mode) {
        if (mode == null) {
            mode = MembersViewModel.PreviewMode.PREVIEW_MODE_MAP;
        }
        BaseFragment fragment = null;
        int icon = -1;
        switch (mode) {
            case PREVIEW_MODE_MAP:
                if (mapViewFragment == null) {
                    mapViewFragment = new MembersAsMapViewFragment();
                }
                fragment = mapViewFragment;
                icon = R.drawable.ic_list;
                break;
            case PREVIEW_MODE_LIST_VIEW:
                if (listViewFragment == null) {
                    listViewFragment = new MembersAsListViewFragment();
                }
                fragment = listViewFragment;
                icon = R.drawable.ic_map_view;
                break;
        }

        if (fragment != null) {
            screenManager.replaceFragment(R.id.membersViewContent, fragment);
        }
        if (icon != -1) {
            previewModeButton.setImageResource(icon);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE_FILTER) {
            if (resultCode == RESULT_OK) {
                // Reads back the filter from FilterActivity and shows its search text in the edit
                // box. It is stored as the current filter first, so the search an emptied edit box
                // starts, refreshData and resetMapFilter use it too.
                SearchFilter filter = (SearchFilter) data.getSerializableExtra(FilterActivity.EXTRA_FILTER);
                if (filter != null) {
                        membersViewModel.setNewFilter(filter);
                    searchEdit.setText(filter.getSearch());
                        membersViewModel.searchMembers(filter);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.search_btn)
    void onSearchBtnClick(View v) {
        doSearchWithNewSearchText();
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_members;
    }

    /**
     * Each fix becomes the search origin; the first one, coming after the initial search ran
     * without an origin, searches again.
     */
    @Override
    protected void onUserLocationChanged() {
        super.onUserLocationChanged();
        SearchFilter filter = membersViewModel.getSearchFilter();
        // A latitude and longitude of exactly 0 are taken to mean that no location has been set
        // yet.
        boolean noOrigin = filter.getCurrentLatitude() == 0 && filter.getCurrentLongitude() == 0;
        filter.setLocation(userLocation.getLatitude(), userLocation.getLongitude());
        if (noOrigin) membersViewModel.searchMembers(filter);
    }

    /**
     * When userLocation is still null, the origin is left unset here and is filled in later by
     * onUserLocationChanged.
     */
    private void prepareInitialData() {

        SearchFilter filter = membersViewModel.getSearchFilter();
        if (userLocation != null) {
            filter.setLocation(userLocation.getLatitude(), userLocation.getLongitude());
        }
        membersViewModel.searchMembers(membersViewModel.getSearchFilter());
    }


}
