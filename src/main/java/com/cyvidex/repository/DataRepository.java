/*
 * Serves a fixed list of five sports and saves the search filter through UserPreferences under one
 * key. getInstance lazily builds the single instance. Its constructor reads the application
 * context, so that context must be available before the first call.
 */
package com.cyvidex.repository;

import com.cyvidex.AktiveApplication;
import com.cyvidex.model.Sport;
import com.cyvidex.network.webservice.SearchFilter;
import com.cyvidex.utils.UserPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataRepository {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    volatile static DataRepository instance;
    final static List<Sport> hardCodedSports = Arrays.asList(
            new Sport(0, "Football"),
            new Sport(1, "Tennis"),
            new Sport(2, "Volleyball"),
            new Sport(3, "Badminton"),
            new Sport(4, "Cricket")
    );

    UserPreferences preferences;

    public static DataRepository getInstance() {
        if (instance == null) {
            synchronized (DataRepository.class) {
                // A second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new DataRepository();
                }
            }
        }
        return instance;
    }

    private DataRepository() {
        preferences = new UserPreferences(AktiveApplication.getAppContext());
    }

    public List<Sport> getAllSports() {
        // Arrays.asList is fixed-size, so callers get a fresh ArrayList they can change without
        // touching the shared list.
        return new ArrayList<>(hardCodedSports);
    }

    public SearchFilter getSearchFilter() {
        SearchFilter filter = preferences.loadObject("search_filter", SearchFilter.class);
        // Falls back to the default filter when nothing has been saved under "search_filter" yet.
        return filter == null ? SearchFilter.defaultFilter() : filter;
    }

    public void saveSearchFilter(SearchFilter filter) {
        preferences.saveObject("search_filter", filter);
    }
}
