/*
 * Collects a tournament's details in a form, with the sports list loaded from the server, and
 * passes them on to the CreateTournamentTickets screen; submitting here sends nothing to the
 * server. onCreate binds the views, adds a form-encoded Content-Type header to the shared static
 * client, fills the day, month, team-size and year spinners, starts the sports request and wires
 * the buttons. On submit, checkAllFields must pass; the fields are then parsed into a
 * TournamentCreationInfo, which is stored in the static GlobalObject.tournamentCreationInfo before
 * the next activity starts.
 */
package com.cyvidex.ui.activity.service_providers;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.cyvidex.ui.activity.buysellrent.API.Requests;
import com.cyvidex.ui.activity.service_providers.Objects.GlobalObject;
import com.cyvidex.ui.activity.service_providers.Objects.TournamentCreationInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateTournament extends AppCompatActivity {

    @BindView(R.id.navigate_back_arrow)
    ImageView navigate_back_arrow;
    @BindView(R.id.submitButton)
    RelativeLayout submitButton;
    @BindView(R.id.numberOfTeams)
    EditText numberOfTeams;
    @BindView(R.id.numberOfAvailableTickets)
    EditText numberOfAvailableTickets;
    @BindView(R.id.tournamentNameEdit)
    EditText tournamentNameEdit;
    @BindView(R.id.clubNameEdit)
    EditText clubNameEdit;
    @BindView(R.id.clubAddressEdit)
    EditText clubAddressEdit;
    @BindView(R.id.daySpinner)
    Spinner daySpinner;
    @BindView(R.id.monthSpinner)
    Spinner monthSpinner;
    @BindView(R.id.yearSpinner)
    Spinner yearSpinner;
    @BindView(R.id.sportsCategorySpinner)
    Spinner sportsCategorySpinner;
    @BindView(R.id.teamSizeSpinner)
    Spinner teamSizeSpinner;
    @BindView(R.id.fromHour)
    EditText fromHour;
    @BindView(R.id.fromMinutes)
    EditText fromMinutes;

    @BindView(R.id.toMinutes)
    EditText toMinutes;
    @BindView(R.id.toHour)
    EditText toHour;

    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    /**
     * Static, so every instance of this activity shares one client and the headers added to it in
     * onCreate.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();


    String[] dayArray = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25"
            ,"26","27","28","29","30","31"};
    String[] monthArray = {"January","February","March","April","May","June","July","August","September","October","November","December"};
    /**
     * Replaced by getAllSports; this initial list is never given to a spinner, so the sports
     * spinner has no items until a reply with status true arrives.
     */
    String[] sportArray = {"Football","Tennis","Volleyball","Badminton","Cricket"};
    /**
     * Team sizes 1 to 12; the chosen string is parsed back to an int on submit.
     */
    String[] teamSize = {"1","2","3","4","5","6","7","8","9","10","11","12"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_tournament);
        ButterKnife.bind(this);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        toolbar_title.setText("Create Tournament");
        setAllTheInfo();
        getAllSports();
        setAllTheClickListeners();
    }

    /**
     * Requests sport names and, when the reply's status is true, rebuilds sportArray from
     * sport_list in server order and gives the sports spinner a new adapter. A false status leaves
     * the spinner as it was, and a JSON error is only printed.
     */
    private void getAllSports(){
        Requests.getInstance().getAllSports(client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    boolean isSuccess = response.getBoolean("status");
                    if(isSuccess){
                        JSONArray arr = response.getJSONArray("sport_list");
                        List<String> sports = new ArrayList<String>();
                        for(int i = 0; i < arr.length(); i++){
                            // getString returns each element as a string, so non-string entries
                            // become their text form.
                            sports.add(arr.getString(i));
                        }
                        sportArray = new String[sports.size()];
                        sports.toArray(sportArray);

                        ArrayAdapter<String> sportArrayAdapter = new ArrayAdapter<String>(CreateTournament.this, android.R.layout.simple_spinner_dropdown_item, sportArray);
                        sportsCategorySpinner.setAdapter(sportArrayAdapter);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAllTheInfo(){

        ArrayAdapter<String> dayArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,dayArray);
        daySpinner.setAdapter(dayArrayAdapter);

        ArrayAdapter<String> monthArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,monthArray);
        monthSpinner.setAdapter(monthArrayAdapter);

        ArrayAdapter<String> teamSizeArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, teamSize);
        teamSizeSpinner.setAdapter(teamSizeArrayAdapter);

        // Years are listed from newest to oldest, unlike the ascending list in the offer form.
        List<String> years = new ArrayList<String>();
        // Years listed newest first, 2099 down to 1901 (199 entries), with this year selected.
        for(int year  = 2099; year > 1900; year--){
            years.add(String.valueOf(year));
        }

        String[] yearArray = new String[years.size()];
        years.toArray(yearArray);

        ArrayAdapter<String> yearArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,yearArray);
        yearSpinner.setAdapter(yearArrayAdapter);
        // With the list descending, index i holds 2099 − i, so index 2099 − Y holds year Y; index
        // 0 is 2099 and the last index, 198, is 1901.
        yearSpinner.setSelection(2099 - Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Checks only that all nine text fields are non-empty and shows one dialog if any of them is;
     * the spinners are not checked.
     */
    private boolean checkAllFields(){
        if(tournamentNameEdit.getText().toString().length() == 0 || clubNameEdit.getText().toString().length() == 0
                || clubAddressEdit.getText().toString().length() == 0 || fromHour.getText().toString().length() == 0
                || fromMinutes.getText().toString().length() == 0 || toHour.getText().toString().length() == 0
                || toMinutes.getText().toString().length() == 0 || numberOfTeams.getText().toString().length() == 0
                || numberOfAvailableTickets.getText().toString().length() == 0){
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("All fields are required")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    })
                    .show();
            return false;
        }
        return true;
    }

    private void setAllTheClickListeners(){
        navigate_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CreateTournament.this.checkAllFields()){

                    TournamentCreationInfo tournamentCreationInfo = new TournamentCreationInfo();
                    tournamentCreationInfo.setTournament_name(tournamentNameEdit.getText().toString());
                    tournamentCreationInfo.setClub_name(clubNameEdit.getText().toString());
                    tournamentCreationInfo.setClub_address(clubAddressEdit.getText().toString());

                    tournamentCreationInfo.setDay(Integer.valueOf((String)daySpinner.getSelectedItem()));
                    // January at position 0 becomes month 1; December at position 11 becomes 12.
                    tournamentCreationInfo.setMonth(monthSpinner.getSelectedItemPosition() + 1);
                    tournamentCreationInfo.setYear(Integer.valueOf((String)yearSpinner.getSelectedItem()));
                    // The sport is stored as its index in the spinner, which follows the server's
                    // sport_list order, not as its name.
                    tournamentCreationInfo.setSportCategory(sportsCategorySpinner.getSelectedItemPosition());
                    tournamentCreationInfo.setTeamSize(Integer.valueOf((String)teamSizeSpinner.getSelectedItem()));

                    tournamentCreationInfo.setNumberOfTeams(Integer.valueOf(numberOfTeams.getText().toString()));
                    tournamentCreationInfo.setNumberOfTicketsAvailable(Integer.valueOf(numberOfAvailableTickets.getText().toString()));

                    // Hours and minutes are stored as separate ints as typed; for example, "09"
                    // and "30" become 9 and 30, with no range check here.
                    tournamentCreationInfo.setFromHour(Integer.valueOf(fromHour.getText().toString()));
                    tournamentCreationInfo.setFromMinutes(Integer.valueOf(fromMinutes.getText().toString()));
                    tournamentCreationInfo.setToHour(Integer.valueOf(toHour.getText().toString()));
                    tournamentCreationInfo.setToMinutes(Integer.valueOf(toMinutes.getText().toString()));

                    // The Intent below carries no extras, so this static field is the only way the
                    // built object leaves this screen.
                    GlobalObject.tournamentCreationInfo = tournamentCreationInfo;

                    Intent intent = new Intent(CreateTournament.this,CreateTournamentTickets.class);
                    // This activity is not finished, so going back from the next screen returns to
                    // the filled-in form.
                    startActivity(intent);

                }

            }
        });
    }

}
