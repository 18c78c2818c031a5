/*
 * Shows a list of tournaments and, separately, makes sure the signed-in user has a Stripe customer
 * and a stored ephemeral key. onCreate attaches an adapter to an empty list and then starts two
 * request chains on the shared static client that do not wait for each other: sports then
 * tournaments, and the customer-account check. When the tournaments arrive, the list field is
 * replaced whole and handed to the adapter. The row click handler reads that same field, so
 * positions match what the adapter last received. A tapped row's ids are stored in GlobalObject
 * before TournamentDetails is opened.
 */
package com.cyvidex.ui.activity.service_providers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.network.TokenProvider;
import com.cyvidex.ui.activity.buysellrent.API.Requests;
import com.cyvidex.ui.activity.service_providers.API.ServiceProviderRequests;
import com.cyvidex.ui.activity.service_providers.Adapters.EventCalendarAdapter;
import com.cyvidex.ui.activity.service_providers.Objects.GlobalObject;
import com.cyvidex.ui.activity.service_providers.Objects.TournamentObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.stripe.android.CustomerSession;
import com.stripe.android.EphemeralKeyProvider;
import com.stripe.android.EphemeralKeyUpdateListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCalendar extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; these fields are null until that call.
     */
    @BindView (R.id.toolbar_title)TextView toolbar_title;
    @BindView (R.id.navigate_back_arrow)ImageView navigate_back_arrow;
    @BindView (R.id.eventList)ListView eventList;
    EventCalendarAdapter adapter;
    PersistentCookieStore cookieStore;
    SharedPreferences sPref;

    /**
     * Starts empty so the ListView has an adapter before any response. getEvents assigns a new
     * list here instead of clearing this one.
     */
    List<TournamentObject> tournamentObjectList = new ArrayList<>();

    /**
     * Null until getAllSports succeeds.
     */
    public String [] sportArray;

    /**
     * Static, so one client and its headers are shared by every instance of this activity and
     * every request it starts.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_calendar);
        ButterKnife.bind(this);
        toolbar_title.setText("Event Calendar");
        // Set on the client, so every request sent through it carries the form-encoded content
        // type.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // The adapter is bound to the empty list first; rows appear only after getEvents calls
        // setData and notifies.
        adapter = new EventCalendarAdapter(this);
        adapter.setData(tournamentObjectList, this);
        eventList.setAdapter(adapter);
        // Assigned before checkCustomerAccount starts, so its callbacks find sPref set when they
        // store the key.
        sPref = getSharedPreferences("AktiveSharedPreferences",Context.MODE_PRIVATE);
        // The events are loaded once sportArray has arrived, since the adapter reads it.
        getAllSports();

        setAllTheClickListeners();

        // Runs alongside the sport and event chain; a failure in one does not affect the other.
        checkCustomerAccount();
    }

    /**
     * Fills sportArray from the server's sport_list, then loads the events; if status is false,
     * sportArray stays null and no events are loaded.
     */
    private void getAllSports() {
        // Only onSuccess is overridden, so an HTTP failure leaves sportArray null and the event
        // list empty.
        Requests.getInstance().getAllSports(client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A missing "status" key throws JSONException, which is caught below and also
                    // ends the chain.
                    if (response.getBoolean("status")){
                        JSONArray jsonArray = response.getJSONArray("sport_list");
                        List<String> sportList = new ArrayList<>();
                        // Copies each element as a string; for example, a two-element sport_list
                        // gives a sportArray of length 2 in the same order.
                        for (int i=0; i<jsonArray.length(); i++) {
                            sportList.add(jsonArray.getString(i));
                        }
                        sportArray = new String[sportList.size()];
                        sportList.toArray(sportArray);
                        // This is the only call to getEvents, so events load only after the sports
                        // have been stored.
                        getEvents();


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Asks the server whether the token's user is registered. If not, it creates the customer
     * first and then generates a key; if registered, it generates the key directly. Both branches
     * end the same way: the key JSON is stored under "ephemeral_key" and a Stripe CustomerSession
     * is started. A false status at any step silently ends the chain.
     */
    private void checkCustomerAccount() {
        final TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        ServiceProviderRequests.getInstance().checkCustomerAccount(tokenProvider.getToken(), client, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status")){
                        // Read only after status is true; a missing "registered" key throws and is
                        // caught at the outer level.
                        boolean stripeExists = response.getBoolean("registered");
                        if (!stripeExists){
                            // Nested so the key request is sent only after customer creation
                            // reports success.
                            ServiceProviderRequests.getInstance().createCustomerStripe(tokenProvider.getToken(), client, new JsonHttpResponseHandler(){
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    try {
                                        if (response.getBoolean("status")){
                                            ServiceProviderRequests.getInstance().generateEphemeralKey(tokenProvider.getToken(),"2015-10-12",client,new JsonHttpResponseHandler(){
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                                    try {
                                                        if (response.getBoolean("status")){
                                                            // The whole ephemeral_key object is turned into its
                                                            // JSON text, which is the string later handed to
                                                            // Stripe.
                                                            String ephemeralKey = response.getJSONObject("ephemeral_key").toString();
                                                            // commit() writes synchronously, so the key is on
                                                            // disk before initCustomerSession can ask the
                                                            // provider for it.
                                                            sPref.edit().putString("ephemeral_key", ephemeralKey).commit();
                                                            CustomerSession.initCustomerSession(new EphemeralKeyProvider() {
                                                                @Override
                                                                public void createEphemeralKey(@NonNull String apiVersion, @NonNull EphemeralKeyUpdateListener keyUpdateListener) {
                                                                    // Reads the preferences each time Stripe requests a
                                                                    // key, ignoring apiVersion. It returns an empty
                                                                    // string if nothing is stored.
                                                                    keyUpdateListener.onKeyUpdate(getSharedPreferences("AktiveSharedPreferences",Context.MODE_PRIVATE).getString("ephemeral_key", ""));
                                                                }
                                                            });

                                                        }
                                                    } catch (JSONException e) {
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
                        }else{
                            // Same key request and session setup as the branch above, used for
                            // users who are already registered.
                            ServiceProviderRequests.getInstance().generateEphemeralKey(tokenProvider.getToken(),"2015-10-12",client,new JsonHttpResponseHandler(){
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    try {
                                        if (response.getBoolean("status")){
                                            String ephemeralKey = response.getJSONObject("ephemeral_key").toString();
                                            sPref.edit().putString("ephemeral_key", ephemeralKey).commit();
                                            CustomerSession.initCustomerSession(new EphemeralKeyProvider() {
                                                @Override
                                                public void createEphemeralKey(@NonNull String apiVersion, @NonNull EphemeralKeyUpdateListener keyUpdateListener) {
                                                    keyUpdateListener.onKeyUpdate(getSharedPreferences("AktiveSharedPreferences",Context.MODE_PRIVATE).getString("ephemeral_key", ""));
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Fetches every tournament and, on a true status, rebuilds the list and pushes it to the
     * adapter.
     */
    private void getEvents() {
        ServiceProviderRequests.getInstance().getAllTournaments(client, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status")){
                        JSONArray tournamentsArray = response.getJSONArray("tournaments");
                        // The adapter is called with setData again below, so it and the click
                        // handler both see this new list.
                        tournamentObjectList = new ArrayList<>();
                        addTournaments(tournamentsArray, tournamentObjectList);
                        adapter.setData(tournamentObjectList, EventCalendar.this);
                        // Without this, the ListView would keep drawing the previous rows.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Parses each array element into a TournamentObject and appends it to the given list. A
     * missing or wrongly typed key throws JSONException partway through. In getEvents, that
     * happens before setData, so the adapter keeps its old list.
     */
    static void addTournaments(JSONArray tournamentsArray, List<TournamentObject> tournamentObjectList) throws JSONException {
        for (int i=0; i<tournamentsArray.length(); i++){
            JSONObject object = tournamentsArray.getJSONObject(i);
            TournamentObject tournamentObject = new TournamentObject();
            tournamentObject.setId(object.getInt("id"));
            tournamentObject.setCreated_by(object.getInt("created_by"));
            tournamentObject.setTournament_name(object.getString("tournament_name"));
            tournamentObject.setSports_category(object.getInt("sports_category"));
            tournamentObject.setClub_name(object.getString("club_name"));
            tournamentObject.setClub_address(object.getString("club_address"));
            tournamentObject.setDay(object.getInt("day"));
            tournamentObject.setMonth(object.getInt("month"));
            tournamentObject.setYear(object.getInt("year"));
            tournamentObject.setFrom_hour(object.getInt("from_hour"));
            tournamentObject.setFrom_minutes(object.getInt("from_minutes"));
            tournamentObject.setTo_hour(object.getInt("to_hour"));
            tournamentObject.setTo_minutes(object.getInt("to_minutes"));
            tournamentObject.setTeam_size(object.getInt("team_size"));
            tournamentObject.setNumber_of_available_tickets(object.getInt("number_of_available_tickets"));
            tournamentObject.setCurrent_number_of_tickets(object.getInt("current_number_of_tickets"));
            tournamentObject.setTeam_size(object.getInt("team_size"));
            tournamentObjectList.add(tournamentObject);
        }
    }

    private void setAllTheClickListeners() {
        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes tournamentObjectList, which is the same list getEvents passed
                // to the adapter.
                GlobalObject.selected_tournament_id = tournamentObjectList.get(position).getId();
                GlobalObject.selected_seller_id = tournamentObjectList.get(position).getCreated_by();
                Intent i = new Intent(EventCalendar.this, TournamentDetails.class);
                startActivity(i);
            }
        });
    }


}
