/*
 * Implements AktiveService with no network traffic, answering member searches from a JSON document
 * embedded in the class. The first searchMembers call parses that document with Gson into a
 * SearchResult and keeps it in a field, so later calls skip parsing. Every embedded member has
 * coordinates 0, 0, so that same first call also moves each member to a random point within 0.1
 * degrees of a fixed center, which gives the distance filter something to choose between. Each
 * search then returns the cached members whose distance from the filter's current position is
 * within the filter's radius. Location updates report success without storing anything.
 */
package com.cyvidex.network.fake;

import com.cyvidex.model.User;
import com.cyvidex.network.AktiveService;
import com.cyvidex.network.SearchResult;
import com.cyvidex.network.response.SearchResultDto;
import com.cyvidex.network.webservice.AktiveServiceResult;
import com.cyvidex.network.webservice.SearchFilter;
import com.cyvidex.network.webservice.ServiceCallResult;
import com.cyvidex.ui.activity.members.mapview.MapsUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Its only state is the lazily filled search cache, so one instance keeps the same scattered
 * member positions for as long as it lives, while a new instance draws new ones.
 */
public class AktiveServiceTest implements AktiveService {
    /**
     * Response body parsed by searchMembers into SearchResultDto: a status flag and a
     * search_response object whose found_users array holds one object per member. A default Gson
     * instance matches JSON keys to Java field names or to their serialized-name annotations, so
     * renamed keys would leave fields at their defaults. Any edit must stay valid JSON, or
     * fromJson throws and the exception leaves searchMembers. Each entry has latitude and
     * longitude 0; normalizeUserLocations replaces them.
     */
    final static String searchMembersResult = "{\n" +
            "\"status\": true,\n" +
            "\"search_response\": {\n" +
            "\"found_users\": [\n" +
            "{\n" +
            "\"first_name\": \"demo\",\n" +
            "\"last_name\": \"member\",\n" +
            "\"email\": \"member01@mail.example\",\n" +
            "\"nick_name\": \"member\",\n" +
            "\"country\": \"Moldova\",\n" +
            "\"city\": \"Chisinau\",\n" +
            "\"phone_number\": \"060000000\",\n" +
            "\"id\": 4,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1543398745699\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": null,\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": null,\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 62,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1543945042243\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": \"member02@mail.example\",\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": \"Chisinau\",\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 24,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1543398745699\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": \"member03@mail.example\",\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": \"Cahul\",\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 25,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1543398745699\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": \"+15550100100\",\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": \"Chisinau\",\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 31,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1543398745699\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": \"\",\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": \"Chisinau\",\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 32,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1543398745699\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": \"member06@mail.example\",\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": \"Chisinau\",\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 33,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1543398745699\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": \"member04@mail.example\",\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": \"Chișinău\",\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 39,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1543398745699\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": null,\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": null,\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 63,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1544023204476\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": null,\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": null,\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 64,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1544023290877\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": \"member07@mail.example\",\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": \"Chisinau\",\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 74,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1544598226557\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": \"member08@mail.example\",\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": \"Chisinau\",\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 75,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1544598785670\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": \"member09@mail.example\",\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": \"Chisinau\",\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 76,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1544598891669\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": \"member10@mail.example\",\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": \"Chisinau\",\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 77,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1544599007811\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": \"member11@mail.example\",\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": \"Chisinau\",\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 78,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1544599986456\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": \"member12@mail.example\",\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": \"Chisinau\",\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 79,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1544600220946\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "},\n" +
            "{\n" +
            "\"first_name\": null,\n" +
            "\"last_name\": null,\n" +
            "\"email\": \"member05@mail.example\",\n" +
            "\"nick_name\": null,\n" +
            "\"country\": null,\n" +
            "\"city\": \"Chisinau\",\n" +
            "\"phone_number\": null,\n" +
            "\"id\": 94,\n" +
            "\"profile_picture\": \"\",\n" +
            "\"member_type\": 0,\n" +
            "\"gender\": 0,\n" +
            "\"latitude\": 0,\n" +
            "\"longitude\": 0,\n" +
            "\"login_type\": 0,\n" +
            "\"socialmedia\": null,\n" +
            "\"socialtoken\": null,\n" +
            "\"registration_date\": \"1545669938017\",\n" +
            "\"membership_type\": null,\n" +
            "\"membership_subscription_expire_date\": null\n" +
            "}\n" +
            "]\n" +
            "}\n" +
            "}";

    /**
     * Null means the JSON has not been parsed yet; searchMembers fills it on first use and never
     * clears it.
     */
    SearchResult cachesdSearchResult = null;

    @Override
    public SearchResult searchMembers(SearchFilter searchFilter) throws Exception {
        // Parsing and location scattering happen only on the first call, so every later search
        // filters the same set of positions.
        if (cachesdSearchResult == null) {
            // Gson turns the string into the DTO, then SearchResult.fromDto converts it into the
            // model the filtering loop reads through getFoundProfiles.
            cachesdSearchResult = SearchResult.fromDto(new Gson().fromJson(searchMembersResult, SearchResultDto.class));
            // Must run before any filtering: with the parsed coordinates of 0, 0, every member
            // would be thousands of kilometres from a position near the fixed center and no small
            // radius would match any of them.
            normalizeUserLocations(cachesdSearchResult.getFoundProfiles());
        }

        // Collects matches in cache order, so members keep the order of the JSON array minus those
        // outside the radius.
        List<User> result = new ArrayList<>();


        // Google Maps LatLng clamps latitude to between -90 and 90 and wraps longitude into -180
        // to 180, so out-of-range filter values are adjusted before any distance is measured.
        LatLng currentLocation = new LatLng(searchFilter.getCurrentLatitude(), searchFilter.getCurrentLongitude());

        // Scans the whole cached list on each call; cost grows with the number of members and
        // nothing is indexed by position.
        for (User user : cachesdSearchResult.getFoundProfiles()) {
            LatLng userLatLng = new LatLng(user.getLatitude(), user.getLongitude());
            // MapsUtils computes the distance between the searcher and this member, and the result
            // is compared with the filter's radius, which is also in kilometres.
            double distanceKm = MapsUtils.distanceBetweenTwoPointsInKm(currentLocation, userLatLng);
            // Inclusive bound: with a radius of 5, a member exactly 5.0 km away is kept. A radius
            // of 0 keeps only members at exactly the current position, and a negative radius keeps
            // none.
            if (distanceKm <= searchFilter.getDistanceKm()) {
                result.add(user);
            }
        }

        // Wraps the matches in a new SearchResult; when nothing is in range the list is empty
        // rather than null.
        return new SearchResult(result);
    }

    /**
     * Ignores the token and both coordinates, so cached member positions and later search results
     * do not change after a call.
     */
    @Override
    public ServiceCallResult updateUserLocation(String token, double lat, double lng) throws Exception{
        // Always reports success, so callers take their success path whatever they sent.
        return new ServiceCallResult(true);
    }


    /**
     * Overwrites each user's coordinates in place with a random point inside a square of 0.2 by
     * 0.2 degrees centred on a fixed latitude and longitude, giving members distinct positions for
     * the distance filter.
     */
    private void normalizeUserLocations(List<User> users) {
        // Unseeded, so positions differ between instances and between runs, and a test cannot
        // predict which members fall within a given radius.
        Random random = new Random();
        // The center and the offset range are the same for every user; only the random draws
        // differ.
        for (User user : users) {

            //scatter users randomly within 0.1 degrees of a fixed center point
            double lat = 46.995293;

            // nextDouble gives a value in [0, 1), so dividing by 10 gives an offset in [0, 0.1)
            // degrees.
            double latOffset = random.nextDouble() / 10;
            // Drawn separately from the latitude offset, so a point can land anywhere in the
            // square rather than only on its diagonal.
            double lngOffset = random.nextDouble() / 10;

            // Each sign is flipped independently with even odds, which spreads points over all
            // four quadrants around the center instead of only north-east of it.
            if (random.nextBoolean()) {
                latOffset = -latOffset;
            }

            if (random.nextBoolean()) {
                lngOffset = -lngOffset;
            }

            // Latitude ends up in the open range from 46.895293 to 47.095293. Example: nextDouble
            // 0.42 gives an offset of 0.042; if the sign flips, the latitude is 46.995293 minus
            // 0.042, which is 46.953293.
            double normalizedLat = lat + latOffset;
            // Longitude centre is written inline here, unlike the latitude centre held in a local
            // variable, and the result stays strictly between 28.7483503 and 28.9483503.
            double normalizedLng = 28.8483503 + lngOffset;

            // The setters change the User objects themselves, so the new positions are what the
            // filtering loop in searchMembers reads on this call and on later ones.
            user.setLatitude(normalizedLat);
            user.setLongitude(normalizedLng);
        }
    }

    @Override
    public AktiveServiceResult blockUser(User toBeReportedUser, ReportLevel reportLevel) throws Exception {
        return null;
    }

    @Override
    public AktiveServiceResult<Void> inviteUser(User user) throws Exception {
        return null;
    }
}
