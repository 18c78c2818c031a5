/*
 * Shows one tournament, picked through GlobalObject.selected_tournament_id, and lets the user mark
 * or unmark themselves as going or interested. onCreate binds the views and sets up the shared
 * HTTP client. setAllTheViews then chains three requests: the profile supplies my_id, the
 * tournament details follow so membership can be checked against the user lists, and getAllSports
 * runs last to turn the stored sport index into a name. The going and interested flags are shared
 * between the loading code and the click listeners, which use them to choose the add or remove
 * request and flip them only after the server reports success. The remaining buttons just open
 * related screens.
 */
package com.cyvidex.ui.activity.service_providers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.network.TokenProvider;
import com.cyvidex.ui.activity.buysellrent.API.Requests;
import com.cyvidex.ui.activity.service_providers.API.ServiceProviderRequests;
import com.cyvidex.ui.activity.service_providers.Adapters.RecyclerInterestedAdapter;
import com.cyvidex.ui.activity.service_providers.Objects.GlobalObject;
import com.cyvidex.ui.activity.service_providers.Objects.InterestedUsers;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TournamentDetails extends AppCompatActivity {

    @BindView(R.id.navigate_back_arrow)
    ImageView navigate_back_arrow;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.inviteFriendButton)
    LinearLayout inviteFriendButton;
    @BindView(R.id.iGoButton)
    LinearLayout iGoButton;
    @BindView(R.id.goImage)
    ImageView goImage;
    @BindView(R.id.interestedButton)
    LinearLayout interestedButton;
    @BindView(R.id.interestedImage)
    ImageView interestedImage;
    /**
     * Horizontal row of avatars for interested users only; its layout manager and adapter are
     * installed when the tournament details arrive.
     */
    @BindView(R.id.interestedMembers)
    RecyclerView interestedMembers;
    @BindView(R.id.tournamentImage)
    ImageView tournamentImage;
    @BindView(R.id.tournamentDay)
    TextView tournamentDay;
    @BindView(R.id.tournamentMonth)
    TextView tournamentMonth;
    @BindView(R.id.tournamentName)
    TextView tournamentName;
    @BindView(R.id.tournamentAddress)
    TextView tournamentAddress;
    @BindView(R.id.tournamentPlace)
    TextView tournamentPlace;
    @BindView(R.id.tournamentSports)
    TextView tournamentSports;
    @BindView(R.id.tournamentDate)
    TextView tournamentDate;
    @BindView(R.id.tournamentTime)
    TextView tournamentTime;

    @BindView(R.id.bookButton)        RelativeLayout bookButton;
    @BindView(R.id.offerButton)       RelativeLayout offerButton;

    /**
     * Built anew on every successful details load around the freshly parsed interestedUsersList,
     * rather than updated in place.
     */
    RecyclerInterestedAdapter adapter;
    /**
     * Static, so one client, with its cookie store and headers, is shared by every instance of
     * this screen and every request made here; onCreate sets it up again each time the activity is
     * created.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    PersistentCookieStore cookieStore;
    /**
     * Fallback names shown only until getAllSports succeeds; after that it holds the server's
     * list, and globalSport indexes whichever array is current.
     */
    CharSequence[] sportArray = {"Football", "Tennis", "Volleyball", "Badminton", "Cricket"};
    /**
     * Both lists start empty in onCreate and are replaced by new lists on each details load, so
     * they are never null once the activity exists.
     */
    List<InterestedUsers> interestedUsersList;
    List<InterestedUsers> goingUsersList;
    /**
     * Local copy of the user's membership, set from the server lists on load and flipped by the
     * toggle handlers only after a successful response; the click listeners read it to choose
     * between the add and remove requests.
     */
    boolean going = false;
    boolean interested = false;
    /**
     * Profile id of the current user, compared against every id in the going and interested lists;
     * it stays 0 until the profile request succeeds, and the details request is only sent after
     * that.
     */
    int my_id;
    /**
     * Position in sportArray, copied from the tournament's sports_category just before
     * getAllSports is called.
     */
    int globalSport=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_details);
        // Binding must follow setContentView and come before anything that reads the annotated
        // fields, including setAllTheViews and setAllTheClickListeners.
        ButterKnife.bind(this);
        interestedUsersList = new ArrayList<InterestedUsers>();            // Initialize the arrayList of interested users
        goingUsersList = new ArrayList<InterestedUsers>();
        // The persistent cookie store is attached before any request is made, so saved session
        // cookies go out with the profile and tournament calls.
        cookieStore = new PersistentCookieStore(this);
        client.setCookieStore(cookieStore);
        // The header image is always this bundled drawable; nothing in the details response
        // changes it.
        Glide.with(this).load(R.drawable.tournament_image).into(tournamentImage);
        // Every request from the shared client carries a form-encoded Content-Type.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        toolbar_title.setText("Tournament Details");
        // Requests are only queued here and their callbacks run later, so until the details arrive
        // both flags are still false and a tap on either toggle sends the add request.
        setAllTheViews();
        setAllTheClickListeners();
    }

    /**
     * Fetches the sport names, swaps them into sportArray and shows the one at globalSport. It is
     * only called from the details callback, after globalSport has been set. A false status or a
     * malformed response leaves tournamentSports as it was.
     */
    private void getAllSports() {
        Requests.getInstance().getAllSports(client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if(response.getBoolean("status")){
                        // The response must carry status true and a sport_list array of plain
                        // strings, read in order.
                        JSONArray sportList = response.getJSONArray("sport_list");
                        List<String> array = new ArrayList<String>();
                        for (int i = 0; i < sportList.length(); i++) {
                            array.add(sportList.getString(i));
                        }
                        // toArray fills the pre-sized String array, which is stored in the
                        // CharSequence[] field. For example, a three-item list gives positions 0
                        // to 2, so sports_category is used as a zero-based position in that list.
                        sportArray = new String[array.size()];
                        array.toArray(sportArray);
                        tournamentSports.setText(sportArray[globalSport]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the user's profile, then the tournament, and fills every detail view. The second
     * request is sent from inside the first callback because the membership flags need my_id. Each
     * step runs only when the response's status is true, and a JSONException stops that step with
     * nothing more shown.
     */
    private void setAllTheViews() {

        // The token provider supplies the saved token for the profile request; the details request
        // below is sent without one.
        TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        ServiceProviderRequests.getInstance().getMyProfile(tokenProvider.getToken(), client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if(response.getBoolean("status")){
                        JSONObject profile = response.getJSONObject("profile");
                        my_id = profile.getInt("id");

                        // Runs only once my_id is known; the tournament id is read from shared
                        // static state in GlobalObject.
                        ServiceProviderRequests.getInstance().getTournamentDetails(GlobalObject.selected_tournament_id,client,new JsonHttpResponseHandler(){
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                try {
                                    if(response.getBoolean("status")){
                                        // Every field is read before any view is touched, so a
                                        // missing key or a value of the wrong type throws here and
                                        // leaves the whole screen unfilled.
                                        JSONObject tournament = response.getJSONObject("tournament");
                                        JSONObject tournament_details = tournament.getJSONObject("tournament_details");
                                        String tournament_name = tournament_details.getString("tournament_name");
                                        String club_name = tournament_details.getString("club_name");
                                        String club_address = tournament_details.getString("club_address");
                                        int day = tournament_details.getInt("day");
                                        int month = tournament_details.getInt("month");
                                        int year = tournament_details.getInt("year");
                                        int from_hour = tournament_details.getInt("from_hour");
                                        int from_minutes = tournament_details.getInt("from_minutes");
                                        int to_hour = tournament_details.getInt("to_hour");
                                        int to_minutes = tournament_details.getInt("to_minutes");
                                        int sports_category = tournament_details.getInt("sports_category");

                                        // Each entry needs an id and a profile_picture. The list
                                        // is rebuilt from scratch, so reloading does not pile up
                                        // duplicate users.
                                        JSONArray interested_users = tournament.getJSONArray("interested_users");
                                        interestedUsersList = new ArrayList<InterestedUsers>();
                                        for(int i=0;i<interested_users.length();i++){
                                            JSONObject user = interested_users.getJSONObject(i);
                                            InterestedUsers interestedUsers = new InterestedUsers();
                                            interestedUsers.setId(user.getInt("id"));
                                            interestedUsers.setProfile_picture(user.getString("profile_picture"));
                                            interestedUsersList.add(interestedUsers);
                                        }

                                        // Going users are parsed the same way, but they only set
                                        // the going flag; the avatar row shows interested users
                                        // alone.
                                        JSONArray going_users = tournament.getJSONArray("going_users");
                                        goingUsersList = new ArrayList<InterestedUsers>();
                                        for(int i=0;i<going_users.length();i++){
                                            JSONObject user = going_users.getJSONObject(i);
                                            InterestedUsers interestedUsers = new InterestedUsers();
                                            interestedUsers.setId(user.getInt("id"));
                                            interestedUsers.setProfile_picture(user.getString("profile_picture"));
                                            goingUsersList.add(interestedUsers);
                                        }

                                        // Each flag is reset before its scan so an earlier true
                                        // cannot linger; a match anywhere in the list sets it, and
                                        // repeated entries of my_id change nothing.
                                        interested = false;
                                        for(int i=0;i<interestedUsersList.size();i++){
                                            if(interestedUsersList.get(i).getId()==my_id){
                                                interested=true;
                                            }
                                        }

                                        going = false;
                                        for(int i=0;i<goingUsersList.size();i++){
                                            if(goingUsersList.get(i).getId()==my_id){
                                                going=true;
                                            }
                                        }

                                        tournamentName.setText(tournament_name);
                                        tournamentPlace.setText(club_name);
                                        tournamentAddress.setText(club_address);
                                        // Hours and minutes are zero-padded to two digits. From 9
                                        // and 5 gives 09:05, and to 18 and 30 gives 18:30, so
                                        // full_time reads 09:05 - 18:30.
                                        String from_time_in_24_format     = "";
                                        if(from_hour<10){ from_time_in_24_format+="0"+String.valueOf(from_hour); }
                                        else{ from_time_in_24_format+=String.valueOf(from_hour); }
                                        from_time_in_24_format += ":";
                                        if(from_minutes<10){ from_time_in_24_format+="0"+String.valueOf(from_minutes); }
                                        else{ from_time_in_24_format+=String.valueOf(from_minutes); }
                                        String to_time_in_24_format     = "";
                                        if(to_hour<10){ to_time_in_24_format+="0"+String.valueOf(to_hour); }
                                        else{ to_time_in_24_format+=String.valueOf(to_hour); }
                                        to_time_in_24_format += ":";
                                        if(to_minutes<10){ to_time_in_24_format+="0"+String.valueOf(to_minutes); }
                                        else{ to_time_in_24_format+=String.valueOf(to_minutes); }
                                        String full_time = from_time_in_24_format + " - " + to_time_in_24_format;
                                        String board_month = "";
                                        // Month numbers 1 to 12 map to a three-letter label for
                                        // the calendar badge; any other value leaves the badge
                                        // empty.
                                        switch(month){
                                            case 1:  board_month = "Jan";
                                                break;
                                            case 2:  board_month = "Feb";
                                                break;
                                            case 3:  board_month = "Mar";
                                                break;
                                            case 4:  board_month = "Apr";
                                                break;
                                            case 5:  board_month = "May";
                                                break;
                                            case 6:  board_month = "Jun";
                                                break;
                                            case 7:  board_month = "Jul";
                                                break;
                                            case 8:  board_month = "Aug";
                                                break;
                                            case 9:  board_month = "Sep";
                                                break;
                                            case 10:  board_month = "Oct";
                                                break;
                                            case 11:  board_month = "Nov";
                                                break;
                                            case 12:  board_month = "Dec";
                                                break;
                                        }
                                        tournamentTime.setText(full_time);
                                        tournamentMonth.setText(board_month);
                                        // The badge day is shown without padding, unlike the copy
                                        // built below for parsing.
                                        tournamentDay.setText(String.valueOf(day));

                                        // Day and month are zero-padded so the string matches
                                        // yyyy-MM-dd; day 7 and month 3, for example, become 07
                                        // and 03. The date is rebuilt only to get the weekday
                                        // name, which is not read from the response.
                                        String mDay = "";
                                        if(day<10){
                                            mDay = "0";
                                        }
                                        mDay += String.valueOf(day);

                                        String mMonth = "";
                                        if(month<10){
                                            mMonth = "0";
                                        }
                                        mMonth += String.valueOf(month);
                                        String date = String.valueOf(year) + "-" + mMonth + "-" + mDay;
                                        // A ParseException here is caught below and, like a JSON
                                        // error, skips everything after it: the date line, both
                                        // icons, the avatar row and the sport lookup.
                                        Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                                        String dayOfTheWeek = (String) DateFormat.format("EEEE", date1); // Thursday
                                        String day2          = (String) DateFormat.format("dd",   date1); // 20
                                        String monthString = (String) DateFormat.format("MMM",  date1); // Jun

                                        // The weekday and month names come from the device's
                                        // default locale, so the text changes with the language
                                        // setting.
                                        tournamentDate.setText(dayOfTheWeek+", "+monthString+" "+day2);

                                        // Icons follow the flags just computed; the click
                                        // listeners later swap the same drawables.
                                        if(interested){
                                            Glide.with(TournamentDetails.this).load(R.drawable.star_active).into(interestedImage);
                                        }
                                        else {
                                            Glide.with(TournamentDetails.this).load(R.drawable.star_inactive).into(interestedImage);
                                        }

                                        if(going){
                                            Glide.with(TournamentDetails.this).load(R.drawable.go_active).into(goImage);
                                        }
                                        else {
                                            Glide.with(TournamentDetails.this).load(R.drawable.go_inactive).into(goImage);
                                        }

                                        adapter = new RecyclerInterestedAdapter(TournamentDetails.this,interestedUsersList);
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(TournamentDetails.this, LinearLayoutManager.HORIZONTAL, false);
                                        interestedMembers.setLayoutManager(layoutManager);
                                        interestedMembers.setAdapter(adapter);

                                        // globalSport must be set before getAllSports runs,
                                        // because that callback indexes sportArray with it.
                                        globalSport = sports_category;
                                        getAllSports();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Attaches the handlers for navigation and the two membership toggles; it has to run after
     * ButterKnife.bind, since every view here is a bound field.
     */
    private void setAllTheClickListeners(){
        navigate_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inviteFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TournamentDetails.this,InviteAFriendActivity.class);
                startActivity(intent);
            }
        });
        // The current flag picks the remove or add request. The flag and icon change only when the
        // server answers with status true, so a rejected or unparsable reply leaves both as they
        // were.
        iGoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(going){
                    TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(TournamentDetails.this);
                    // Sends the same token and tournament id as the add request; only the endpoint
                    // differs.
                    ServiceProviderRequests.getInstance().removeGoingToTournament(tokenProvider.getToken(), GlobalObject.selected_tournament_id, client, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                if(response.getBoolean("status")){
                                    // Changing the icon
                                    going = false;
                                    Glide.with(TournamentDetails.this).load(R.drawable.go_inactive).into(goImage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else{
                    TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(TournamentDetails.this);
                    ServiceProviderRequests.getInstance().willGoToTournament(tokenProvider.getToken(), GlobalObject.selected_tournament_id, client, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                if(response.getBoolean("status")){
                                    // Changing the icon
                                    going = true;
                                    Glide.with(TournamentDetails.this).load(R.drawable.go_active).into(goImage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        // Same pattern as the going toggle, applied to the star. The avatar row is not refreshed,
        // so it keeps showing the users from the last load.
        interestedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interested){
                    TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(TournamentDetails.this);
                    ServiceProviderRequests.getInstance().removeInterestedInTournaments(tokenProvider.getToken(), GlobalObject.selected_tournament_id, client, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                if(response.getBoolean("status")){
                                    // Changing the icon
                                    interested = false;
                                    Glide.with(TournamentDetails.this).load(R.drawable.star_inactive).into(interestedImage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else{
                    TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(TournamentDetails.this);
                    ServiceProviderRequests.getInstance().interestedInTournaments(tokenProvider.getToken(), GlobalObject.selected_tournament_id, client, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                if(response.getBoolean("status")){
                                    // Changing the icon
                                    interested = true;
                                    Glide.with(TournamentDetails.this).load(R.drawable.star_active).into(interestedImage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        // Opens the offer list without passing any extras.
        offerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TournamentDetails.this,OfferList.class);
                startActivity(intent);
            }
        });

        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared static flag is cleared before BookActivity starts, so the booking
                // screen opens with selectedOffer false whatever an earlier screen left there.
                GlobalObject.selectedOffer = false;
                Intent intent = new Intent(TournamentDetails.this,BookActivity.class);
                startActivity(intent);
            }
        });
    }

    public void openProfile(int id){
    }
}
