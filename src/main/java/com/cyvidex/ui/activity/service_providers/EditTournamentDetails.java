/*
 * Loads one tournament, chosen by GlobalObject.selected_tournament_id, into an editable form and
 * posts the edited values back. On start it fills the fixed spinners and requests the tournament.
 * When the answer arrives it fills the fields and selections, and through globalSport it triggers
 * a second request that replaces the sport list and selects the stored category. Day, month and
 * team size are stored one higher than their spinner position, the sport category equals its
 * position, and the year is found by search. Submit checks that no text field is empty, posts
 * every value, and closes the screen after a success dialog.
 */
package com.cyvidex.ui.activity.service_providers;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.network.TokenProvider;
import com.cyvidex.ui.activity.buysellrent.API.Requests;
import com.cyvidex.ui.activity.service_providers.API.ServiceProviderRequests;
import com.cyvidex.ui.activity.service_providers.Objects.GlobalObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTournamentDetails extends AppCompatActivity {

    /**
     * Static, so shared with every instance of this screen; onCreate sets its cookie store and
     * adds the form-encoded header, and onDestroy cancels everything queued on it.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    PersistentCookieStore cookieStore;

    @BindView(R.id.navigate_back_arrow)
    ImageView navigate_back_arrow;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.submitButton)
    RelativeLayout submitButton;
    ProgressDialog dialog;

    @BindView(R.id.tournamentNameEdit)
    EditText tournamentNameEdit;
    @BindView(R.id.clubNameEdit)
    EditText clubNameEdit;
    @BindView(R.id.clubAddressEdit)
    EditText clubAddressEdit;
    @BindView(R.id.sportsCategorySpinner)
    Spinner sportsCategorySpinner;
    @BindView(R.id.daySpinner)
    Spinner daySpinner;
    @BindView(R.id.monthSpinner)
    Spinner monthSpinner;
    @BindView(R.id.yearSpinner)
    Spinner yearSpinner;
    @BindView(R.id.fromHour)
    EditText fromHour;
    @BindView(R.id.fromMinutes)
    EditText fromMinutes;
    @BindView(R.id.toHour)
    EditText toHour;
    @BindView(R.id.toMinutes)
    EditText toMinutes;
    @BindView(R.id.teamSizeSpinner)
    Spinner teamSizeSpinner;
    @BindView(R.id.numberOfTeams)
    EditText numberOfTeams;
    @BindView(R.id.numberOfAvailableTickets)
    EditText numberOfAvailableTickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tournament_details);
        ButterKnife.bind(this);
        cookieStore = new PersistentCookieStore(this);
        client.setCookieStore(cookieStore);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        toolbar_title.setText("Edit Tournament");
        // Order matters: the spinners need their adapters before the details answer sets their
        // selections, and the calls are asynchronous, so the form shows defaults until that answer
        // arrives.
        setAllTheInfo();
        getTournamentDetails();
        setAllTheClickListeners();
    }

    /**
     * Positions matter: position i holds day i+1, month i+1 and, in teamSize, team size i+1, and
     * both the loading and the submitting code rely on that offset.
     */
    String[] dayArray = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    String[] monthArray = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Shown until getAllSports replaces it with the server's list; the category is sent as the
     * spinner position, so the order of that list defines the category numbers.
     */
    String[] sportArray = {"Football", "Tennis", "Volleyball", "Badminton", "Cricket"};
    String[] teamSize = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};


    private void setAllTheInfo() {

        ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_dropdown_item,dayArray);
        daySpinner.setAdapter(dayAdapter);
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_dropdown_item,monthArray);
        monthSpinner.setAdapter(monthAdapter);
        ArrayAdapter<String> sportAdapter = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_dropdown_item,sportArray);
        sportsCategorySpinner.setAdapter(sportAdapter);
        ArrayAdapter<String> teamSizeAdapter = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_dropdown_item,teamSize);
        teamSizeSpinner.setAdapter(teamSizeAdapter);
        List<String> yearList = new ArrayList<>();
        // Years run downward from 2099 to 1901 (199 entries), so index 0 is 2099 and 1901 is last.
        int i = 2099;
        while(i>1900)
        {
            yearList.add(String.valueOf(i));
            i--;
        }
        String[] yearArray = new String[yearList.size()];
        yearList.toArray(yearArray);
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_dropdown_item,yearArray);
        yearSpinner.setAdapter(yearAdapter);
    }

    /**
     * Called once the tournament details have arrived; it replaces sportArray and restores the
     * selection from globalSport.
     */
    private void getAllSports()
    {
        Requests.getInstance().getAllSports(client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {

                try {
                    // A false status leaves the initial list in place, and so does a missing
                    // sport_list, whose JSONException is only logged.
                    if(jsonObject.getBoolean("status"))
                    {
                        JSONArray sportsList = jsonObject.getJSONArray("sport_list");
                        List<String> sportsSpinnerList = new ArrayList<>();
                        for(int i =0;i<sportsList.length();i++)
                        {
                            // JSONArray.getString turns non-string entries into text, so the
                            // spinner shows each element as it prints.
                            sportsSpinnerList.add(sportsList.getString(i));
                        }
                        sportArray = new String[sportsSpinnerList.size()];
                        sportsSpinnerList.toArray(sportArray);
                        ArrayAdapter<String> sportAdapter = new ArrayAdapter<String>(EditTournamentDetails.this,  android.R.layout.simple_spinner_dropdown_item,sportArray);
                        sportsCategorySpinner.setAdapter(sportAdapter);
                        // globalSport is used as an index into the new list: a stored category of
                        // 2 selects the third name the server sent.
                        sportsCategorySpinner.setSelection(globalSport);
                    }
                }
                catch (JSONException e)
                {

                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Carries the stored sport category from getTournamentDetails to getAllSports; it stays 0
     * until the details arrive.
     */
    int globalSport = 0;

    private void getTournamentDetails()
    {
        // The id is read from GlobalObject when the request is made, so it must be set before this
        // screen starts.
        ServiceProviderRequests.getInstance().getTournamentDetails(GlobalObject.selected_tournament_id,client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {

                try {
                    if(jsonObject.getBoolean("status"))
                    {
                        // Every required field is read before any view is touched, so a missing
                        // key throws JSONException and leaves the form exactly as setAllTheInfo
                        // left it.
                        JSONObject tournament = jsonObject.getJSONObject("tournament");
                        JSONObject tournament_details = tournament.getJSONObject("tournament_details");
                        String tournament_name = tournament_details.getString("tournament_name");
                        String club_name = tournament_details.getString("club_name");
                        String club_address = tournament_details.getString("club_address");
                        int sports_category = tournament_details.getInt("sports_category");
                        int day = tournament_details.getInt("day");
                        int month = tournament_details.getInt("month");
                        int year = tournament_details.getInt("year");
                        int from_hour = tournament_details.getInt("from_hour");
                        int from_minutes = tournament_details.getInt("from_minutes");
                        int to_hour = tournament_details.getInt("to_hour");
                        int to_minutes = tournament_details.getInt("to_minutes");
                        int team_size = tournament_details.getInt("team_size");
                        int number_of_available_tickets = tournament_details.getInt("number_of_available_tickets");

                        // Only number_of_teams is optional: if its key is absent or not a number,
                        // the default 0 stays and is shown.
                        int number_of_teams = 0;
                        try
                        {
                            number_of_teams = tournament_details.getInt("number_of_teams");
                        }
                        catch (Exception ex)
                        {

                        }

                        tournamentNameEdit.setText(tournament_name);
                        clubNameEdit.setText(club_name);
                        clubAddressEdit.setText(club_address);
                        // Must be set before getAllSports is called, because that request's
                        // callback reads this field to choose the selection.
                        globalSport = sports_category;
                        getAllSports();
                        // Day 1 and January sit at position 0, hence the -1: day 14 selects
                        // position 13, and month 3 selects March at position 2.
                        daySpinner.setSelection(day-1);
                        monthSpinner.setSelection(month-1);

                        // Rebuilds the same 2099..1901 list as setAllTheInfo; both must change
                        // together or the index found here points at the wrong year.
                        List<String> yearList = new ArrayList<>();
                        int i = 2099;
                        while(i>1900)
                        {
                            yearList.add(String.valueOf(i));
                            i--;
                        }
                        String[] yearArray = new String[yearList.size()];
                        yearList.toArray(yearArray);
                        // A year outside 1901..2099 matches nothing, and the spinner falls back to
                        // index 0, which is 2099. A match can also be found directly: for 2020,
                        // index = 2099 - 2020 = 79.
                        int yearToBeSet = 0;
                        for(int i1 = 0;i1<yearArray.length;i1++)
                        {
                            // Compares as text, so year 2020 matches the entry "2020"; the loop
                            // does not stop at the match, but the list holds each year only once.
                            if(yearArray[i1].equals(String.valueOf(year)))
                            {
                                yearToBeSet = i1;
                            }
                        }

                        yearSpinner.setSelection(yearToBeSet);
                        fromHour.setText(String.valueOf(from_hour));
                        fromMinutes.setText(String.valueOf(from_minutes));
                        toHour.setText(String.valueOf(to_hour));
                        toMinutes.setText(String.valueOf(to_minutes));
                        // Same one-off mapping as day and month: team size 5 selects position 4,
                        // the entry "5".
                        teamSizeSpinner.setSelection(team_size-1);
                        numberOfAvailableTickets.setText(String.valueOf(number_of_available_tickets));
                        // Shows 0 when the answer had no usable number_of_teams.
                        numberOfTeams.setText(String.valueOf(number_of_teams));

                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires every text field to be non-empty and checks nothing about the content; the spinners
     * always have a selection, so they are not checked.
     */
    private boolean checkAllFields()
    {
        if(tournamentNameEdit.getText().toString().length()!=0&&clubNameEdit.getText().toString().length()!=0&&clubAddressEdit.getText().toString().length()!=0&&fromHour.getText().toString().length()!=0&&fromMinutes.getText().toString().length()!=0&&toHour.getText().toString().length()!=0&&toMinutes.getText().toString().length()!=0&&numberOfTeams.getText().toString().length()!=0&&numberOfAvailableTickets.getText().toString().length()!=0)
        {
            return true;
        }
        else
        {
            new AlertDialog.Builder(EditTournamentDetails.this)
                    .setTitle("Error")
                    .setMessage("All fields are required")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
        return false;
    }

    private void setAllTheClickListeners() {

        navigate_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditTournamentDetails.this.finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(checkAllFields()) {


                    TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(EditTournamentDetails.this);

                    // Each number is rebuilt from the form: the sport as its position; day, year
                    // and team size by parsing the selected text; the month as position plus one,
                    // so March at position 2 is sent as 3. Times and counts are parsed from the
                    // edit texts with Integer.valueOf.
                    ServiceProviderRequests.getInstance().editTournament(tokenProvider.getToken(),
                            GlobalObject.selected_tournament_id,
                            tournamentNameEdit.getText().toString(),
                            clubNameEdit.getText().toString(),
                            clubAddressEdit.getText().toString(),
                            sportsCategorySpinner.getSelectedItemPosition(),
                            Integer.valueOf((String)daySpinner.getSelectedItem()),
                            monthSpinner.getSelectedItemPosition()+1,
                            Integer.valueOf((String)yearSpinner.getSelectedItem()),
                            Integer.valueOf(fromHour.getText().toString()),
                            Integer.valueOf(fromMinutes.getText().toString()),
                            Integer.valueOf(toHour.getText().toString()),
                            Integer.valueOf(toMinutes.getText().toString()),
                            Integer.valueOf((String)teamSizeSpinner.getSelectedItem()),
                            Integer.valueOf(numberOfTeams.getText().toString()),
                            Integer.valueOf(numberOfAvailableTickets.getText().toString()),
                            client,new JsonHttpResponseHandler(){

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {

                                    try {
                                        // An answer with status false shows an error and keeps the
                                        // form open for another try; a JSONException is only
                                        // logged.
                                        if(jsonObject.getBoolean("status"))
                                        {
                                            new AlertDialog.Builder(EditTournamentDetails.this)
                                                    .setTitle("Success")
                                                    .setMessage("You have successfully edited the tournament details")
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The screen closes only when the user dismisses the
                                                            // success dialog.
                                                            EditTournamentDetails.this.finish();
                                                            dialog.cancel();
                                                        }
                                                    })
                                                    .show();
                                        }
                                        else
                                        {
                                            new AlertDialog.Builder(EditTournamentDetails.this)
                                                    .setTitle("Error")
                                                    .setMessage("Something went wrong")
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.cancel();
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }
                                    catch (JSONException e)
                                    {

                                        e.printStackTrace();
                                    }
                                }
                            });

                }
            }
        });
    }

    /** An answer that arrives after the screen is gone has no window to show its dialog in. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is static, so this also cancels requests that any other instance of this
        // screen started through it.
        client.cancelAllRequests(true);
    }
}
