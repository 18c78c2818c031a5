/*
 * Gson model of a member search reply: the success status from the base class plus the found
 * users, nested one level down under search_response.
 */
package com.cyvidex.network.response;

import com.cyvidex.model.User;
import com.cyvidex.network.webservice.ServiceCallResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResultDto extends ServiceCallResult {

    @SerializedName("search_response")
    private SearchResponse searchResponse;

    public SearchResultDto(boolean isSuccessStatus) {
        super(isSuccessStatus);
    }

    /**
     * Returns null, not an empty list, when the reply has no search_response object, so callers
     * must check for null.
     */
    public List<User> getFoundUsers() {
        if (this.searchResponse != null) {
            return this.searchResponse.users;
        } else {
            return null;
        }
    }

    private static class SearchResponse {
        @SerializedName("found_users")
        private List<User> users;
    }
}
