/*
 * Declares the app-level network operations that Services hands out, implemented by
 * AktiveServiceWeb or AktiveServiceTest. Each operation may throw, and blockUser takes one
 * ReportLevel, from a plain block to several report reasons.
 */
package com.cyvidex.network;

import com.cyvidex.model.User;
import com.cyvidex.network.webservice.AktiveServiceResult;
import com.cyvidex.network.webservice.SearchFilter;
import com.cyvidex.network.webservice.ServiceCallResult;

public interface AktiveService {
    ServiceCallResult updateUserLocation(String token, double latitude, double longitude) throws Exception;

    enum ReportLevel {
        BLOCK_WITH_NO_REPORT,
        REPORT_STOLEN_PHOTO,
        REPORT_STOLEN_VIDEO,
        REPORT_INAPPROPRIATE_CONTENT,
        REPORT_RUDE_OR_ABUSIVE,
        REPORT_SPAM,
        REPORT_SCAM
    }

    AktiveServiceResult blockUser(final User user, final ReportLevel reportLevel) throws Exception;
    AktiveServiceResult<Void> inviteUser(final User user) throws Exception;
    SearchResult searchMembers(SearchFilter filter) throws Exception;
}
