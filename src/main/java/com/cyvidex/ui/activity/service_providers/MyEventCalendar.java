/*
 * Startup loads the sport list first and then the organiser's tournaments. getEvents runs again on
 * restart and after a successful delete. A tap on a tournament stores its id and creator in static
 * GlobalObject fields before the action dialog opens. deleteTournament and getMyOffers read the
 * tournament id from there. Every request shares the static client.
 */
package com.cyvidex.ui.activity.service_providers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.network.TokenProvider;
import com.cyvidex.ui.activity.buysellrent.API.Requests;
import com.cyvidex.ui.activity.service_providers.API.ServiceProviderRequests;
import com.cyvidex.ui.activity.service_providers.Adapters.MyEventCalendarAdapter;
import com.cyvidex.ui.activity.service_providers.Objects.GlobalObject;
import com.cyvidex.ui.activity.service_providers.Objects.TournamentObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The organiser's own tournaments. The button above the list creates one; a tap on a tournament
 * offers to edit or delete it, to create an offer for it or to see its offers.
 */
public class MyEventCalendar extends AppCompatActivity {

    @BindView (R.id.toolbar_title)TextView toolbar_title;
    @BindView (R.id.navigate_back_arrow)ImageView navigate_back_arrow;
    @BindView (R.id.createTournamentButton)RelativeLayout createTournamentButton;
    @BindView (R.id.eventList)ListView eventList;
    MyEventCalendarAdapter adapter;

    /**
     * Replaced on each load rather than cleared. The item click handler indexes it by position, so
     * it must be the same list the adapter was last given.
     */
    List<TournamentObject> tournamentObjectList = new ArrayList<>();

    /**
     * Filled only by getAllSports and stays null until that request succeeds.
     */
    public String [] sportArray;
    /**
     * Dialog positions 0 to 3 map to the cases of the switch in the item click handler, so
     * reordering these labels means changing that switch too.
     */
    String[] actionArray = {"Edit", "Delete", "Create offer", "My offers"};

    public static AsyncHttpClient client = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_event_calendar);
        ButterKnife.bind(this);
        toolbar_title.setText("My Events");
        // The form-encoded header is set on the shared client before the first request goes out.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        adapter = new MyEventCalendarAdapter(this);
        // Starts with an empty list, so no tournaments show until getEvents answers.
        adapter.setData(tournamentObjectList, this);
        eventList.setAdapter(adapter);
        getAllSports();
        setAllTheClickListeners();
    }

    /**
     * Back from an edit or a new offer, the list is loaded again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Uses the sport list loaded in onCreate, so only the tournaments are fetched again.
        getEvents();
    }

    /**
     * Fills sportArray, which the adapter reads, and only then loads my tournaments.
     */
    private void getAllSports() {
        // A false status leaves sportArray null and the tournament list empty, because getEvents
        // is then never called from here.
        Requests.getInstance().getAllSports(client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status")){
                        JSONArray jsonArray = response.getJSONArray("sport_list");
                        // Sized from the response, so the array holds exactly the sports listed,
                        // in the same order.
                        sportArray = new String[jsonArray.length()];
                        for (int i=0; i<jsonArray.length(); i++) {
                            sportArray[i] = jsonArray.getString(i);
                        }
                        getEvents();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getEvents() {
        TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        ServiceProviderRequests.getInstance().getMyTournaments(tokenProvider.getToken(), client, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status")){
                        JSONArray tournamentsArray = response.getJSONArray("tournaments");
                        // EventCalendar.addTournaments appends the parsed tournaments to this
                        // fresh list, which then replaces the adapter's data.
                        tournamentObjectList = new ArrayList<>();
                        EventCalendar.addTournaments(tournamentsArray, tournamentObjectList);
                        adapter.setData(tournamentObjectList, MyEventCalendar.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void deleteTournament() {
        TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        // Deletes the tournament last stored in GlobalObject.selected_tournament_id by a list tap,
        // then reloads the list when the status is true.
        ServiceProviderRequests.getInstance().deleteTournament(tokenProvider.getToken(), GlobalObject.selected_tournament_id, client, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status")){
                        getEvents();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lists the offers of the selected tournament; a tap opens one in OfferDetailsActivity.
     */
    private void getMyOffers() {
        TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        ServiceProviderRequests.getInstance().getMyOffers(tokenProvider.getToken(), GlobalObject.selected_tournament_id, client, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status")){
                        JSONArray offerArray = response.getJSONArray("offer_list");
                        // The two arrays are filled side by side, so a title's position in the
                        // dialog is also the index of its offer id. offerIds is final so the click
                        // handler can read it.
                        final int[] offerIds = new int[offerArray.length()];
                        String[] offerTitles = new String[offerArray.length()];
                        for (int i=0; i<offerArray.length(); i++){
                            offerIds[i] = offerArray.getJSONObject(i).getInt("id");
                            offerTitles[i] = offerArray.getJSONObject(i).getString("offer_title");
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyEventCalendar.this).setTitle("My offers");
                        // With no offers, the dialog shows a message in place of the list of
                        // titles.
                        if (offerIds.length == 0){
                            builder.setMessage("No offers yet");
                        }else{
                            builder.setItems(offerTitles, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The chosen id goes into the shared
                                    // GlobalObject.selected_offer before OfferDetailsActivity
                                    // starts.
                                    GlobalObject.selected_offer = offerIds[which];
                                    startActivity(new Intent(MyEventCalendar.this, OfferDetailsActivity.class));
                                }
                            });
                        }
                        builder.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAllTheClickListeners() {
        navigate_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        createTournamentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CreateTournament; when the user comes back, onRestart reloads the list.
                startActivity(new Intent(MyEventCalendar.this, CreateTournament.class));
            }
        });

        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the dialog opens, so whichever action is picked uses this
                // tournament. The creator goes into selected_seller_id, the seller that
                // BookActivity's stripeBuy charges to.
                GlobalObject.selected_tournament_id = tournamentObjectList.get(position).getId();
                GlobalObject.selected_seller_id = tournamentObjectList.get(position).getCreated_by();
                new AlertDialog.Builder(MyEventCalendar.this)
                        .setTitle(tournamentObjectList.get(position).getTournament_name())
                        .setItems(actionArray, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0: startActivity(new Intent(MyEventCalendar.this, EditTournamentDetails.class));
                                        break;
                                    // Sends the delete request straight away, with no confirmation
                                    // step.
                                    case 1: deleteTournament();
                                        break;
                                    case 2: startActivity(new Intent(MyEventCalendar.this, CreateOffer.class));
                                        break;
                                    case 3: getMyOffers();
                                        break;
                                }
                            }
                        }).show();
            }
        });
    }
}
