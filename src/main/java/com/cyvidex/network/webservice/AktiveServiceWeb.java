/*
 * Implements the service calls over a Retrofit API client, running each one through
 * BaseWebService.execute so that network failures come back as error results instead of
 * exceptions. The session token is read from user preferences on every call, except in
 * updateUserLocation, which takes it as a parameter. Search and location updates return
 * ServiceCallResult subclasses. Block and invite return AktiveServiceResult, whose value is null
 * on success.
 */
package com.cyvidex.network.webservice;

import android.content.Context;

import com.cyvidex.model.Sport;
import com.cyvidex.model.User;
import com.cyvidex.network.AktiveAPI;
import com.cyvidex.network.AktiveService;
import com.cyvidex.network.ApiRetrofit;
import com.cyvidex.network.SearchResult;
import com.cyvidex.repository.DataRepository;
import com.cyvidex.utils.JSONUtils;
import com.cyvidex.utils.UserPreferences;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AktiveServiceWeb extends BaseWebService implements AktiveService {
    private AktiveAPI mApi;
    UserPreferences userPreferences;

    public AktiveServiceWeb(Context context) {
        // One API client is built per instance and reused by every call.
        this.mApi = ApiRetrofit.createActiveAPIClient();
        this.userPreferences = new UserPreferences(context);
    }

    @Override
    public SearchResult searchMembers(@NotNull SearchFilter filter) throws Exception {
        List<Sport> sports = filter.getFilterBySport();
        // A null sport filter means all sports, so the ids of every sport in the repository are
        // sent. This part runs outside execute, so any failure here is thrown to the caller.
        if (sports == null)
            sports = DataRepository.getInstance().getAllSports();

        List<Integer> sportIds = new ArrayList<Integer>();
        for (Sport sport : sports) {
            sportIds.add(sport.getSportId());
        }

        // All sport ids go to the server as one JSON text built by JSONUtils, not as separate
        // parameters.
        String sportsJson = JSONUtils.encodeToJson(sportIds);

        // The filter getters run inside the lambda, so a null enum field throws inside execute's
        // try and comes back as an error SearchResult instead of escaping.
        return execute(() -> {
                    return this.mApi.profileSearch(
                            this.getToken(),
                            filter.getSearch(),
                            filter.getDistanceKm(),
                            sportsJson,
                            filter.getProfficiency_level().getValue(),
                            filter.getGender().getValue(),
                            filter.getEventTournament().getValue(),
                            filter.getCurrentLatitude(),
                            filter.getCurrentLongitude()
                    ).execute();
                },
                SearchResult.class,
                SearchResult::fromDto);
    }

    @Override
    public ServiceCallResult updateUserLocation(String token, double currentLatitude, double currentLongitude) throws Exception {
        return execute(() -> {
            return this.mApi.updateLocation(token, currentLatitude, currentLongitude).execute();
        }, ServiceCallResult.class);
    }

    String getToken() {
        return this.userPreferences.getToken();
    }

    @Override
    public AktiveServiceResult blockUser(User userToBlock, ReportLevel reportLevel) throws Exception {
        ReportLevel report = reportLevel;
        // A null level falls back to blocking without a report.
        if (report == null)
            report = ReportLevel.BLOCK_WITH_NO_REPORT;

        // The level is sent as its ordinal, so reordering the ReportLevel constants changes what
        // the server receives.
        return execute(this.mApi.blockUser(this.getToken(), userToBlock.getId(), report.ordinal()),
                o -> {
                    // Success carries no value, only the status.
                    return null;
                });
    }

    @Override
    public AktiveServiceResult<Void> inviteUser(User user) throws Exception {
        return execute(this.mApi.inviteUserToConnect(this.getToken(), user.getId()),
                o -> {
                    return null;
                });
    }
}
