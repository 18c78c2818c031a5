/*
 * Edits a SearchFilter in a form and hands it back to the caller as an activity result. The filter
 * arrives in the launch intent under EXTRA_FILTER and is copied into the widgets by modelToForm.
 * On Done, formToModel reads the widgets back into it and it is returned under the same key. Each
 * spinner whose tag holds an array of values maps a position to the value at the same index, which
 * the generic get and set helpers rely on; distance and sport follow their own rules. Reset swaps
 * in the default filter but keeps the current location.
 */
package com.cyvidex.ui.activity.members;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.model.Sport;
import com.cyvidex.network.webservice.SearchFilter;
import com.cyvidex.repository.DataRepository;
import com.cyvidex.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends BaseActivity {


    public static AsyncHttpClient client = new AsyncHttpClient();

    @BindView(R.id.userSearchView)
    SearchView searchView;
    @BindView(R.id.myles_spinner)
    Spinner distanceSpinner;
    @BindView(R.id.connection_spinner)
    Spinner connectionSpinner;

    @BindView(R.id.sports_spinner)
    Spinner sportsSpinner;
    @BindView(R.id.sex_spinner)
    Spinner sexSpinner;
    @BindView(R.id.proficiency_level_spinner)
    Spinner proficiencyLevelSpinner;
    @BindView(R.id.event_tournament_switch)
    Switch eventTrounamentSwitch;

    /**
     * Key for the filter in the launching intent, in the result intent and in the saved instance
     * state.
     */
    final static String EXTRA_FILTER = "extra_filter";
    SearchFilter mSearchFilter;
    List<Sport> allSports = new ArrayList<>();

    /**
     * Kilometre steps that parallel the entries of the distance spinner, so position i stands for
     * DISTANCE_VALUES[i].
     */
    static final int DISTANCE_VALUES [] = new int[] {1, 10, 20, 30, 50, 1000};

    public static Intent createActivityIntent(AppCompatActivity context, SearchFilter searchFilter) {
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putExtra(EXTRA_FILTER, searchFilter);
        return intent;
    }

    /**
     * Maps the selected position to its kilometre step, so position 3 gives 30. No selection
     * (position -1) or a position past the table falls back to the first step, 1 km.
     */
    private int getDistanceFromSpinner() {
        int value = distanceSpinner.getSelectedItemPosition();
        if (value >= 0 && value < DISTANCE_VALUES.length) {
            return DISTANCE_VALUES[value];
        }
        return DISTANCE_VALUES[0];
    }

    interface SpinnerSetter {
        void set(Spinner spinner, Object value);
    }

    /**
     * With a setter, the choice is left entirely to it. Without one, the value is compared with
     * equals against each element of the spinner's tag array and the first match is selected. No
     * match, or a null value, leaves the selection as it was.
     */
    private void setSpinnerValue(Spinner spinner, Object value, SpinnerSetter setter) {
        if (setter != null) {
            setter.set(spinner, value);
        } else {
            for (int i = 0; i < spinner.getCount(); i++) {
                Object spinnerValue = getSpinnerSelectedValue(spinner, i, null);
                if (spinnerValue != null && spinnerValue.equals(value)) {
                    spinner.setSelection(i);
                    return;
                }
            }
        }
    }

    private void setSpinnerValue(Spinner spinner, Object value) {
        setSpinnerValue(spinner, value, null);
    }

    private Object getSpinnerSelectedValue(Spinner spinner) {
        return getSpinnerSelectedValue(spinner , spinner.getSelectedItemPosition(), null);
    }

    interface SpinnerGetter {
        Object get(Spinner spinner);
    }

    /**
     * Without a getter, returns the element of the spinner's tag array at the given position, or
     * null when the position lies outside it, such as -1 for no selection. With a getter, the
     * position is not used here and the result is whatever the getter returns.
     */
    private Object getSpinnerSelectedValue(Spinner spinner, int selectedItemPosition, SpinnerGetter getter) {
        if (getter == null) {
            Object[] objects = (Object[]) spinner.getTag();
            if (selectedItemPosition >= 0 && selectedItemPosition < objects.length) {
                return objects[selectedItemPosition];
            }
            return null;
        }
        return getter.get(spinner);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated from saved state, the filter is only read later, in
        // onRestoreInstanceState. So mSearchFilter is still null at this point and the default
        // filter fills the form.
        if (savedInstanceState == null) {
            loadDataFromBundle(getIntent().getExtras());
        }

        if (mSearchFilter == null) {
            mSearchFilter = SearchFilter.defaultFilter();
        }
        // The tags must be set before modelToForm, because the generic helpers read them. The
        // distance spinner's tag is an int array, so that spinner is read through
        // getDistanceFromSpinner and set through its own setter rather than through the generic
        // path.
        distanceSpinner.setTag(DISTANCE_VALUES);
        connectionSpinner.setTag(SearchFilter.ConnectionType.values());
        sexSpinner.setTag(SearchFilter.GenderType.values());
        proficiencyLevelSpinner.setTag(SearchFilter.ProfieciencyLevel.values());
        modelToForm(mSearchFilter);
    }

    private void loadDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            mSearchFilter = (SearchFilter) bundle.getSerializable(EXTRA_FILTER);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_FILTER, mSearchFilter);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        loadDataFromBundle(savedInstanceState);
    }

    private void modelToForm(SearchFilter searchFilter) {
        if (searchFilter == null) {
            searchFilter = SearchFilter.defaultFilter();
        }
        searchView.setQuery(searchFilter.getSearch(), false);
        // pick the first distance step that covers the filter's distance
        setSpinnerValue(distanceSpinner, searchFilter.getDistanceKm(), (spinner, value) -> {
            // Example: a filter distance of 25 passes 1, 10 and 20 and selects 30 at index 3. A
            // distance of 2000 exceeds every step and falls through to the last entry.
            int integerValue = ((int)value);
            int [] distance = (int[]) spinner.getTag();
            for (int i = 0; i < distance.length; i++) {
                if (integerValue <= distance[i]) {
                    spinner.setSelection(i);
                    return;
                }
            }
            spinner.setSelection(spinner.getCount() - 1);
        });
        setSpinnerValue(connectionSpinner, searchFilter.getConnection());
        // Only a single-sport list is matched against the spinner, and the last entry is skipped
        // in that search. A list of any other size, or none (all sports), selects the last entry.
        setSpinnerValue(sportsSpinner, searchFilter.getFilterBySport(), (spinner, value) -> {
            if (value == null || value instanceof List) {
                List<Sport> sports = (List<Sport>) value;
                if (sports != null && sports.size() == 1) {
                    for (int i = 0; i < spinner.getCount() - 1; i++) {
                        List<Sport> spinnerValue = getSportSpinnerValue(i);
                        if (spinnerValue.size() == 1) {
                            if (spinnerValue.get(0).equals(sports.get(0))) {
                                spinner.setSelection(i);
                                return;
                            }
                        }
                    }
                } else {
                    spinner.setSelection(spinner.getCount() - 1);
                }
            }

        });
        setSpinnerValue(sexSpinner, searchFilter.getGender());
        setSpinnerValue(proficiencyLevelSpinner, searchFilter.getProfficiency_level());
        // The switch is on only for YES; NO or a null value leaves it off.
        eventTrounamentSwitch.setChecked(SearchFilter.EventTournament.YES.equals(searchFilter.getEventTournament()));
    }

    /**
     * A position inside the repository's sport list yields a one-element list holding the sport at
     * that position. Any other position, such as -1, yields the whole list the repository
     * returned.
     */
    List<Sport> getSportSpinnerValue(int selectedItemPosition) {
        return (List<Sport>) getSpinnerSelectedValue(sportsSpinner, selectedItemPosition, (spinner) -> {
            List<Sport> allSports = DataRepository.getInstance().getAllSports();
            if (selectedItemPosition >= 0 && selectedItemPosition < allSports.size()) {
                Sport sport = allSports.get(selectedItemPosition);
                allSports.clear();
                allSports.add(sport);
            }
            return allSports;
        });
    }

    /**
     * Copies every widget back into the given filter, changing it in place. The spinners read
     * through the generic getter give null when nothing is selected. A null filter is left alone.
     */
    private void formToModel(SearchFilter searchFilter) {
        if (searchFilter == null) {
            return;
        }
        searchFilter.setSearch(searchView.getQuery().toString());
        searchFilter.setDistanceKm(getDistanceFromSpinner());
        searchFilter.setConnection((SearchFilter.ConnectionType) getSpinnerSelectedValue(connectionSpinner));
        searchFilter.setEventTournament(eventTrounamentSwitch.isChecked() ? SearchFilter.EventTournament.YES : SearchFilter.EventTournament.NO);
        searchFilter.setFilterBySport(getSportSpinnerValue(sportsSpinner.getSelectedItemPosition()));
        searchFilter.setGender((SearchFilter.GenderType) getSpinnerSelectedValue(sexSpinner));
        searchFilter.setProfficiency_level((SearchFilter.ProfieciencyLevel) getSpinnerSelectedValue(proficiencyLevelSpinner));
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.label_filter);
    }

    @OnClick(R.id.reset_btn)
    void onResetFilterClick(View v) {
        SearchFilter resetFilter = SearchFilter.defaultFilter();
        resetFilter.setLocation(mSearchFilter.getCurrentLatitude(), mSearchFilter.getCurrentLongitude());
        mSearchFilter = resetFilter;
        modelToForm(mSearchFilter);
    }

    /**
     * Returns the filter under EXTRA_FILTER with RESULT_OK. Leaving by Back sets no result, which
     * the caller receives as RESULT_CANCELED.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra(EXTRA_FILTER, mSearchFilter);
        setResult(RESULT_OK, data);
        finish();
    }

    @OnClick(R.id.done_button)
    void onDoneClick(View v) {
        // The widgets are read into the filter before it is returned, so the result matches the
        // form as it stands.
        formToModel(mSearchFilter);
        finishWithResult();
    }

}
