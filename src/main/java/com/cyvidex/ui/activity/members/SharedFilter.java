/*
 * Holds one process-wide search filter, created lazily with double-checked locking. The filter is
 * read from DataRepository on the first getFilter call and cached. saveFilter writes the cached
 * field back as it stands, so it stays null until getFilter has run.
 */
package com.cyvidex.ui.activity.members;

import com.cyvidex.network.webservice.SearchFilter;
import com.cyvidex.repository.DataRepository;

public class SharedFilter {

    /**
     * Volatile, so a thread reading it outside the lock sees a fully built instance.
     */
    private static volatile SharedFilter instance = null;

    SearchFilter filter = null;

    public static SharedFilter getInstance() {
        if (instance == null)
            synchronized (SharedFilter.class) {
                if (instance == null) {
                    instance = new SharedFilter();
                }
            }
        return instance;
    }

    public SearchFilter getFilter() {
        if (filter == null)
            filter = loadFilterFromPersistence();
        return filter;
    }

    public void saveFilter() {
        DataRepository.getInstance().saveSearchFilter(filter);
    }

    private SearchFilter loadFilterFromPersistence() {
        return DataRepository.getInstance().getSearchFilter();
    }

}
