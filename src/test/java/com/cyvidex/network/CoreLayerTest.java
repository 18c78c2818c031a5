/*
 * Tests the network and storage layer against the test backend with a logged-in member. It checks
 * which calls carry the stored token, how ServerCallback sorts responses, how member search
 * applies its filter, and how a stored user reads back from preferences.
 */
package com.cyvidex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.cyvidex.AppTest;
import com.cyvidex.model.Sport;
import com.cyvidex.model.User;
import com.cyvidex.network.callback.ServerCallback;
import com.cyvidex.network.response.ProfileResponse;
import com.cyvidex.network.webservice.SearchFilter;
import com.cyvidex.utils.UserPreferences;
import com.google.gson.Gson;
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;
import stubs.backend.Member;

public class CoreLayerTest extends AppTest {

    private UserPreferences preferences;
    private Member me;

    /**
     * Runs before each test: it registers a member and stores that member's login token, so the
     * token-carrying calls below act as that member.
     */
    @Before
    public void logIn() {
        me = backend.addMember("me@example.com", "secret1");
        preferences = new UserPreferences(RuntimeEnvironment.getApplication());
        preferences.setToken(backend.login(me));
    }

    @Test
    public void tokenizedCallCarriesTheStoredTokenAndOthersDoNot() throws Exception {
        AktiveAPI api = ApiRetrofit.createActiveAPIClient();

        ProfileResponse profile = api.getMyProfile().execute().body();
        assertEquals("me@example.com", profile.getUser().getEmail());
        // The profile request carried the same token that the preferences hold.
        assertEquals(preferences.getToken(), backend.lastRequests.get("getMyProfile").token());

        api.loginUser("me@example.com", "secret1").execute();
        // The login call goes out with no token at all.
        assertNull(backend.lastRequests.get("loginUser").token());
        // nothing, a password least of all, is kept in the inspection store
        assertEquals(0, RuntimeEnvironment.getApplication().getContentResolver()
                .query(ChuckContentProvider.TRANSACTION_URI, null, null, null, null).getCount());
    }

    /**
     * Feeds a recording callback a 204 with no body and a 400 whose message is the number 42.
     */
    @Test
    public void serverCallbackTakesEvery2xxAsSuccessAndAnyErrorMessageAsText() {
        List<String> seen = new ArrayList<>();
        ServerCallback<Void> callback = new ServerCallback<Void>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(Void body) {
                seen.add("success");
            }

            @Override
            public void onServerError(String errorMessage) {
                seen.add(errorMessage);
            }
        };
        // A success with a chosen status code needs a raw okhttp response, built here around a
        // minimal request.
        callback.onResponse(null, Response.success(null, new okhttp3.Response.Builder().code(204).message("No Content")
                .protocol(Protocol.HTTP_1_1).request(new Request.Builder().url("http://127.0.0.1/").build()).build()));
        callback.onResponse(null, Response.error(400, ResponseBody.create(MediaType.parse("application/json"), "{\"message\":42}")));
        // The 204 counts as success despite its empty body, and the numeric message arrives as the
        // text "42.0".
        assertEquals(Arrays.asList("success", "42.0"), seen);
    }

    @Test
    public void searchReturnsJustTheMembersMatchingTheFilter() throws Exception {
        // Of these four members, only Nina matches everything. Fred is 1.5 degrees of latitude
        // north, about 167 km away and far past the 10 km radius. Nick has sport code 0 rather
        // than 1. Nora matches but is blocked by me. Nina is about 1.4 km from the filter point.
        backend.addMember("near@example.com", "x").names("Nina", "Near", "nina").location(47.01, 28.86).sport(1, 1);
        backend.addMember("far@example.com", "x").names("Fred", "Far", "fred").location(48.50, 28.86).sport(1, 1);
        backend.addMember("golf@example.com", "x").names("Nick", "Near", "nick").location(47.01, 28.86).sport(0, 1);
        backend.addMember("blocked@example.com", "x").names("Nora", "Near", "nora").location(47.01, 28.86).sport(1, 1);
        backend.block(me, backend.memberByEmail("blocked@example.com"), 0);

        SearchFilter filter = SearchFilter.defaultFilter();
        filter.setLocation(47.0, 28.85);
        filter.setDistanceKm(10);
        filter.setFilterBySport(Collections.singletonList(new Sport(1, "Tennis")));
        // "near" appears in the last name and email of Nina, Nick and Nora but in neither of
        // Fred's, so the distance, sport and block rules decide among the other three.
        filter.setSearch("near");

        SearchResult result = Services.getInstance().getAktiveService().searchMembers(filter);

        // The failure reason is passed as the assertion message, so a failed search shows why it
        // failed.
        assertTrue(result.getErrorReason(), result.isSuccessStatus());
        List<String> found = new ArrayList<>();
        for (User user : result.getFoundProfiles()) found.add(user.getFirstName());
        assertEquals(Collections.singletonList("Nina"), found);
    }

    /**
     * Parses a full user from JSON, stores it, and checks each getter; gender code 2 reads back as
     * "Female", and the email serves as the login username.
     */
    @Test
    public void storedUserReadsBack() {
        User user = new Gson().fromJson("{\"id\":7,\"first_name\":\"Ana\",\"last_name\":\"Lee\",\"nick_name\":\"ana\","
                + "\"email\":\"ana@example.com\",\"country\":\"Moldova\",\"city\":\"Chisinau\",\"phone_number\":\"060\","
                + "\"profile_picture\":\"http://pic/ana.png\",\"gender\":2}", User.class);

        preferences.setInternalUser(user);

        assertTrue(preferences.isLoggedIn());
        assertEquals("Female", preferences.getGender());
        assertEquals("ana@example.com", preferences.getLoginUsername());
        assertEquals("ana", preferences.getNickName());
        assertEquals("Ana", preferences.getFirstName());
        assertEquals("Lee", preferences.getLastName());
        assertEquals("Chisinau", preferences.getCity());
        assertEquals("Moldova", preferences.getCountryName());
        assertEquals("060", preferences.getPhoneNumber());
        assertEquals("http://pic/ana.png", preferences.getProfilePhotoUrl());
    }
}
