/*
 * Drives MembersActivity with a signed-in member and other members seeded on the backend at chosen
 * offsets north of a fixed point. The tests cover search text and filters reaching the server,
 * block and invite from the list, drawing a zone on the map, the navigation drawer's targets, and
 * saving profile settings. Location comes through Robolectric's ShadowLocationManager, either as a
 * last known position set before start or as a simulated location afterwards. openFilter stores
 * the request in filterRequest, so it must run before each applyFilter. list(count) waits on the
 * count label before rows are read.
 */
package com.cyvidex.ui.activity.members;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyvidex.AppTest;
import com.cyvidex.R;
import com.cyvidex.model.User;
import com.cyvidex.ui.activity.ChangePasswordActivity;
import com.cyvidex.ui.activity.ContactUsActivity;
import com.cyvidex.ui.activity.buysellrent.MainBuySellRentActivity;
import com.cyvidex.ui.activity.gallery.GalleryActivity;
import com.cyvidex.ui.activity.myconnecton_v2.MyConnectionActivityV2;
import com.cyvidex.ui.activity.profile.ProfileActivity;
import com.cyvidex.ui.activity.service_providers.EventCalendar;
import com.cyvidex.ui.activity.service_providers.MyEventCalendar;
import com.cyvidex.ui.activity.settings.SettingsActivity;
import com.cyvidex.ui.activity.settingsv2.SettingsV2Activity;
import com.cyvidex.ui.activity.sportcategory.SportCategoryActivity;
import com.cyvidex.ui.activity.subscription.SubscriptionActivity;
import com.cyvidex.utils.UserPreferences;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.Member;

/**
 * A 1000dp screen height gives the lists room to lay out every seeded row; names() reads only
 * laid-out children.
 */
@Config(qualifiers = "h1000dp")
public class HomeTest extends AppTest {
    /**
     * Base point for the user and for every seeded member; one degree of latitude is about 111 km,
     * so an offset of 0.01 puts a member about 1.1 km north.
     */
    private static final double LAT = 47.0, LNG = 28.8;
    private final Application app = RuntimeEnvironment.getApplication();
    private Member me;
    private MembersActivity home;
    /**
     * Intent the home screen started FilterActivity with; applyFilter returns the result against
     * it.
     */
    private Intent filterRequest;
    /**
     * Set by the getMapAsync callback; null until the map is ready.
     */
    private GoogleMap map;

    @Before
    public void logIn() throws Exception {
        me = backend.addMember("me@example.com", "secret1").names("Max", "Moe", "maxi").place("Moldova", "Chisinau").gender(1);
        me.phoneNumber = "60000000";
        UserPreferences prefs = new UserPreferences(app);
        prefs.setToken(backend.login(me));
        prefs.setInternalUser(new Gson().fromJson(me.toJson(), User.class));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void searchTextAndFilterReachTheSearchAndTheListShowsTheMembersFound() {
        member("Ann", 0.01, 2, 1, 3, true);
        member("Carl", 1, 2, 1, 3, true); // 111 km away
        member("Eve", 0.01, 2, 0, 3, true); // football
        member("Bob", 0.01, 1, 1, 3, true); // male
        member("Dora", 0.01, 2, 1, 2, true); // intermediate
        member("Fay", 0.01, 2, 1, 3, false); // in no event
        // Starts with no last known location, so the first search runs before any position is
        // known and must list no members.
        startHome(false).findViewById(R.id.preview_mode_button).performClick();
        list(0); // searched before the first location fix
        locations().simulateLocation(fix());
        // Once the location arrives five members are listed; the one 1 degree, about 111 km, north
        // is outside the default search.
        list(5);
        ((EditText) home.findViewById(R.id.search_edt)).setText("ann");
        home.findViewById(R.id.search_btn).performClick();
        assertEquals(asList("Ann Lee"), names(list(1)));

        // The query is cleared first; of the six seeded members the result then keeps the three
        // with gender 2, level 3 and events on, including the one 1 degree away, so the chosen
        // distance reaches at least about 111 km.
        FilterActivity filter = openFilter();
        filter.searchView.setQuery("", false);
        filter.distanceSpinner.setSelection(5);
        filter.sexSpinner.setSelection(1);
        filter.proficiencyLevelSpinner.setSelection(2);
        filter.eventTrounamentSwitch.setChecked(true);
        applyFilter(filter);
        assertEquals(asList("Ann Lee", "Carl Lee", "Eve Lee"), names(list(3)));
        filter = openFilter();
        // Sports position 1 then drops the member with sport 0, leaving two.
        filter.sportsSpinner.setSelection(1);
        applyFilter(filter);
        assertEquals(asList("Ann Lee", "Carl Lee"), names(list(2)));
        filter = openFilter();
        // Reset and apply must bring back the unfiltered default search, shown by the count
        // returning to five.
        filter.findViewById(R.id.reset_btn).performClick();
        idle();
        applyFilter(filter);
        list(5); // the members around the user again
    }

    @Test
    public void blockAndInviteFromTheListAndARowOpensTheMembersProfile() {
        Member ann = member("Ann", 0.01, 2, 1, 3, false);
        Member bob = member("Bob", 0.01, 1, 1, 3, false);
        startHome(true).findViewById(R.id.preview_mode_button).performClick();
        // Long-press selects the row for ann for the block button; the list drops to the other
        // member, and the backend records a block between the two.
        list(2).getChildAt(0).performLongClick();
        home.findViewById(R.id.btn_block).performClick();
        assertEquals(asList("Bob Lee"), names(list(1)));
        assertTrue(backend.blockedEitherWay(me, ann));

        idle();
        list(1).getChildAt(0).performLongClick();
        home.findViewById(R.id.btn_invite_to_connect).performClick();
        // between returns the connection record once the invite has reached the server.
        waitFor(() -> backend.between(me, bob) != null);
        ((ViewGroup) list(1).getChildAt(0).findViewById(R.id.content)).getChildAt(0).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Bob Lee", text(Robolectric.buildActivity(ProfileActivity.class, profile).setup().get()
                .findViewById(android.R.id.content), R.id.fullname_txv));
    }

    @Test
    public void aDrawnZoneLeavesOnlyTheMembersInsideItAndDrawingAgainClearsIt() {
        // Offsets of about 111 m, 670 m and 2.2 km north; all three are pinned before drawing.
        member("Ann", 0.001, 2, 1, 3, false);
        member("Bob", 0.006, 1, 1, 3, false); // outside the zone, inside the radius searched for it
        member("Carl", 0.02, 1, 1, 3, false);
        startHome(true);
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.membersViewContent);
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        waitFor(() -> pins().equals(asList("Ann Lee", "Bob Lee", "Carl Lee")));

        home.findViewById(R.id.fab_draw_mode).performClick();
        View overlay = home.findViewById(R.id.drawer_view1);
        // Advances the main looper clock by 100 ms so delayed work from the click runs before the
        // overlay's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        float x = overlay.getWidth() / 2f, y = overlay.getHeight() / 2f;
        // Traces a 200 px square around the overlay centre: down at top-left, moves through the
        // other corners, up back at top-left to close the shape; only the nearest member falls
        // inside the area it covers.
        touch(overlay, MotionEvent.ACTION_DOWN, x - 100, y - 100);
        touch(overlay, MotionEvent.ACTION_MOVE, x + 100, y - 100);
        touch(overlay, MotionEvent.ACTION_MOVE, x + 100, y + 100);
        touch(overlay, MotionEvent.ACTION_MOVE, x - 100, y + 100);
        touch(overlay, MotionEvent.ACTION_UP, x - 100, y - 100);
        waitFor(() -> pins().equals(asList("Ann Lee")));
        assertEquals(1, map.getPolygons().size());

        idle();
        // Pressing draw mode again clears the zone: all three pins return and the polygon is
        // removed.
        home.findViewById(R.id.fab_draw_mode).performClick();
        waitFor(() -> pins().size() == 3);
        assertEquals(0, map.getPolygons().size());
    }

    @Test
    public void drawerHeaderShowsTheUserAndEveryItemOpensItsScreen() {
        View header = header(startHome(false));
        assertEquals("maxi", text(header, R.id.username_txv));
        assertEquals("Max Moe", text(header, R.id.fullname_txv));
        assertEquals("Chisinau, Moldova", text(header, R.id.full_address_txv));
        // items and screens pair by index; contact_us and about_us both open ContactUsActivity,
        // and user_photo opens SettingsActivity.
        int[] items = {R.id.change_password, R.id.gallery, R.id.my_connection, R.id.settings, R.id.user_photo,
                R.id.contact_us, R.id.about_us, R.id.menu_tournaments, R.id.menu_accessories};
        Class<?>[] screens = {ChangePasswordActivity.class, GalleryActivity.class, MyConnectionActivityV2.class,
                SettingsV2Activity.class, SettingsActivity.class, ContactUsActivity.class, ContactUsActivity.class,
                EventCalendar.class, MainBuySellRentActivity.class};
        for (int i = 0; i < items.length; i++) assertEquals(screens[i].getName(), open(home, header.findViewById(items[i])));
        // With member type Premium the tournaments item opens MyEventCalendar instead of
        // EventCalendar.
        new UserPreferences(app).setMemberType("Premium");
        assertEquals(MyEventCalendar.class.getName(), open(home, header.findViewById(R.id.menu_tournaments)));

        // SettingsActivity carries the same drawer, checked here through its own header.
        SettingsActivity profile = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(SettingsV2Activity.class.getName(), open(profile, header(profile).findViewById(R.id.settings)));
    }

    @Test
    public void profileSettingsAreSavedToTheServerAndShownAgain() {
        assertEquals(SettingsActivity.class.getName(), open(startHome(false), header(home).findViewById(R.id.user_photo)));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("maxi", text(settings, R.id.nick_name_edt));
        assertEquals("Moldova", selected(settings, R.id.country_list_spinner));
        ((EditText) settings.findViewById(R.id.nick_name_edt)).setText("maxim");
        ((EditText) settings.findViewById(R.id.city_edt)).setText("Balti");
        Spinner countries = settings.findViewById(R.id.country_list_spinner);
        // With no break, the last matching entry stays selected; if none matches, the selection is
        // unchanged and the saved country check fails.
        for (int i = 0; i < countries.getCount(); i++)
            if (countries.getItemAtPosition(i).toString().equals("Romania")) countries.setSelection(i);
        ((Spinner) settings.findViewById(R.id.gender_spinner)).setSelection(1);
        settings.findViewById(R.id.save_settings_btn).performClick();
        // The activity finishes once saving is done, after which the member on the backend holds
        // the new values.
        waitFor(settings::isFinishing);
        // Gender spinner position 1 is stored as 2, and reopening shows it as Female.
        assertEquals(asList("maxim", "Balti", "Romania", 2), asList(me.nickName, me.city, me.country, me.gender));

        // A fresh SettingsActivity must show the saved values, and its drawer header the new city
        // and country.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("maxim", text(settings, R.id.nick_name_edt));
        assertEquals("Balti", text(settings, R.id.city_edt));
        assertEquals("Romania", selected(settings, R.id.country_list_spinner));
        assertEquals("Female", selected(settings, R.id.gender_spinner));
        assertEquals("Balti, Romania", text(header(settings), R.id.full_address_txv));
        assertEquals(SportCategoryActivity.class.getName(), open(settings, settings.findViewById(R.id.expand_sports_layout)));
        idle();
        assertEquals(SubscriptionActivity.class.getName(), open(settings, settings.findViewById(R.id.subscription_btn)));
    }

    /**
     * Seeds a member at LAT + north, LNG with surname Lee and a lower-case nickname; sport and
     * level are set together, and events goes straight into eventTournament.
     */
    private Member member(String first, double north, int gender, int sport, int level, boolean events) {
        Member m = backend.addMember(first + "@example.com", "x").names(first, "Lee", first.toLowerCase())
                .location(LAT + north, LNG).gender(gender).sport(sport, level);
        m.eventTournament = events;
        return m;
    }

    private MembersActivity startHome(boolean locationKnown) {
        // Setting the last known location before setup lets the activity search as soon as it
        // starts.
        if (locationKnown) locations().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix()); // no GPS fix indoors
        return home = Robolectric.buildActivity(MembersActivity.class).setup().get();
    }

    /**
     * Shadow of the app's LocationManager, through which tests feed positions.
     */
    private org.robolectric.shadows.ShadowLocationManager locations() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * A position at the base point, stamped with the current time.
     */
    private static Location fix() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(LAT);
        l.setLongitude(LNG);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /**
     * Waits until the count label reads "<count> members", for example "5 members" for list(5),
     * then runs pending work so the RecyclerView has bound its rows; the label is checked, not the
     * number of child views.
     */
    private RecyclerView list(int count) {
        waitFor(() -> (count + " members").equals(text(home, R.id.contacts_count)));
        idle();
        return home.findViewById(R.id.recycler_view);
    }

    /**
     * Reads the full name of each laid-out row, in view order.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.fullname_txv));
        return names;
    }

    /**
     * Runs pending work before clicking, keeps the started intent in filterRequest, and builds
     * FilterActivity from that intent.
     */
    private FilterActivity openFilter() {
        idle();
        home.findViewById(R.id.filter_button).performClick();
        filterRequest = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FilterActivity.class, filterRequest).setup().get();
    }

    /**
     * Done sets the filter's result; receiveResult passes that intent back with the stored
     * request, which calls the home screen's onActivityResult.
     */
    private void applyFilter(FilterActivity filter) {
        filter.findViewById(R.id.done_button).performClick();
        shadowOf(home).receiveResult(filterRequest, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    /**
     * Titles of all markers; empty until the map callback has run.
     */
    private List<String> pins() {
        List<String> titles = new ArrayList<>();
        if (map != null) for (Marker m : map.getMarkers()) titles.add(m.getTitle());
        return titles;
    }

    private static void touch(View v, int action, float x, float y) {
        // Down and event times of 0 and no meta state; x and y are in the view's own coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * First header of the drawer's NavigationView; it holds both the user fields and the menu
     * entries tested here.
     */
    private static View header(Activity a) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /**
     * Clicks, runs pending work, and returns the class of the activity started; the intent is
     * consumed, so the next call sees only its own.
     */
    private static String open(Activity a, View item) {
        item.performClick();
        idle();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Text of the spinner's selected item.
     */
    private static String selected(Activity a, int id) {
        return ((Spinner) a.findViewById(id)).getSelectedItem().toString();
    }
}
