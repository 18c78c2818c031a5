/*
 * Wraps a search reply for callers. fromDto turns a SearchResultDto into either a result holding
 * the found users, built with super(true), or one holding the server's error reason.
 */
package com.cyvidex.network;

import com.cyvidex.model.User;
import com.cyvidex.network.response.SearchResultDto;
import com.cyvidex.network.webservice.ServiceCallResult;

import java.util.List;

public class SearchResult extends ServiceCallResult {

    public SearchResult() {}

    public SearchResult(String errorReason) {
        this.errorReason = errorReason;
    }

    public SearchResult(List<User> foundProfiles) {
        super(true);
        this.foundProfiles = foundProfiles;
    }

    /**
     * A null dto throws NullPointerException. On failure, foundProfiles stays null.
     */
    public static SearchResult fromDto(SearchResultDto searchResultDto) {
        if (searchResultDto.isSuccessStatus()) {
            return new SearchResult(searchResultDto.getFoundUsers());

        } else {
            return new SearchResult(searchResultDto.getErrorReason());
        }
    }

    List<User> foundProfiles;

    public List<User> getFoundProfiles() {
        return foundProfiles;
    }
}
