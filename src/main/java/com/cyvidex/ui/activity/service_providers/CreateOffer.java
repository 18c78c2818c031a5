/*
 * Collects an offer's details in a form and sends them to the server for the tournament whose id
 * is held in GlobalObject. onCreate binds the views, gives the shared static HTTP client a
 * persistent cookie store and a form-encoded Content-Type header, fills the spinners from fixed
 * arrays and generated number lists, then wires the back and submit buttons. On submit,
 * checkAllFields must pass before any field is parsed. The parsed values and a token go to
 * ServiceProviderRequests.createOffer, and the reply's status flag chooses between a success
 * dialog that closes the screen and an error dialog that keeps it open.
 */
package com.cyvidex.ui.activity.service_providers;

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
import com.cyvidex.ui.activity.service_providers.API.ServiceProviderRequests;
import com.cyvidex.ui.activity.service_providers.Objects.GlobalObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOffer extends AppCompatActivity {

    @BindView(R.id.navigate_back_arrow)
    ImageView navigate_back_arrow;
    @BindView(R.id.submitButton)
    RelativeLayout submitButton;
    @BindView(R.id.tournamentName)
    EditText tournamentName;
    @BindView(R.id.offerTitle)
    EditText offerTitle;
    @BindView(R.id.offerCode)
    EditText offerCode;
    @BindView(R.id.offerCity)
    EditText offerCity;
    @BindView(R.id.savingTypeSpinner)
    Spinner savingTypeSpinner;
    @BindView(R.id.savingAmountSpinner)
    EditText savingAmountEdit;
    @BindView(R.id.fromValiditySpinner)
    Spinner fromValiditySpinner;
    @BindView(R.id.toValidityPeriod)
    Spinner toValidityPeriod;
    @BindView(R.id.minimumBookingEdit)
    EditText minimumBookingEdit;
    @BindView(R.id.daySpinner)
    Spinner daySpinner;
    @BindView(R.id.monthSpinner)
    Spinner monthSpinner;
    @BindView(R.id.totalNumberOfRedemptions)
    EditText totalNumberOfRedemptions;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.numberOfRedemptionsPerUser)
    EditText numberOfRedemptionsPerUser;

    PersistentCookieStore cookieStore;
    /**
     * Static, so one client, with its headers and cookie store, is shared by every instance of
     * this activity; onCreate adds the Content-Type header to it each time the screen is created.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Day choices 1 to 31 (31 entries); the chosen string is parsed back to an int on submit.
     */
    String[] dayArray = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25"
            ,"26","27","28","29","30","31"};
    /**
     * Only the selected position is sent, plus one: January at index 0 becomes 1 and December at
     * index 11 becomes 12.
     */
    String[] monthArray = {"January","February","March","April","May","June","July","August","September","October","November","December"};
    /**
     * Sent as the selected index, not the text: 0 for Flat, 1 for Percentage.
     */
    String[] savingType = {"Flat","Percentage"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_offer);
        ButterKnife.bind(this);
        // PersistentCookieStore keeps cookies in SharedPreferences, so cookies from earlier
        // responses are sent again; it is attached here, before the submit listener exists, so the
        // createOffer request uses it.
        cookieStore= new PersistentCookieStore(this);
        client.setCookieStore(cookieStore);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        toolbar_title.setText("Offer Creation");
        // Adapters are set before the listeners, so by the time submit can be tapped every spinner
        // has items and getSelectedItem returns a string that Integer.valueOf can parse.
        setAllTheInfo();
        setAllTheClickListeners();
    }

    private void setAllTheInfo(){

        ArrayAdapter<String> dayArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,dayArray);
        daySpinner.setAdapter(dayArrayAdapter);

        ArrayAdapter<String> monthArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,monthArray);
        monthSpinner.setAdapter(monthArrayAdapter);

        // Years 2019 to 2099 (81 entries) for toValidityPeriod; with no setSelection call, index 0
        // (2019) is the initial choice.
        List<String> years = new ArrayList<String>();
        for(int year  = 2019; year < 2100; year++){
            years.add(String.valueOf(year));
        }

        String[] yearArray = new String[years.size()];
        years.toArray(yearArray);

        ArrayAdapter<String> yearArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,yearArray);
        toValidityPeriod.setAdapter(yearArrayAdapter);

        List<String> validityMonths = new ArrayList<String>();
        // Values 1 to 99 (99 entries) for fromValiditySpinner; the chosen string is parsed to an
        // int on submit.
        for(int x  = 1; x < 100; x++){
            validityMonths.add(String.valueOf(x));
        }

        String[] validityMonthsArray = new String[validityMonths.size()];
        validityMonths.toArray(validityMonthsArray);

        ArrayAdapter<String> fromValidityArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,validityMonthsArray);
        fromValiditySpinner.setAdapter(fromValidityArrayAdapter);

        ArrayAdapter<String> savingTypeArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,savingType);
        savingTypeSpinner.setAdapter(savingTypeArrayAdapter);

    }

    /**
     * Returns true only when all eight text fields are non-empty and the four number fields pass
     * the digit check. An empty field shows the dialog and returns before the digit check runs, so
     * one tap reports one kind of problem.
     */
    private boolean checkAllFields(){
        if(tournamentName.getText().toString().length() == 0 || offerTitle.getText().toString().length() == 0
                || offerCode.getText().toString().length() == 0 || offerCity.getText().toString().length() == 0
                || savingAmountEdit.getText().toString().length() == 0
                || totalNumberOfRedemptions.getText().toString().length() == 0 || minimumBookingEdit.getText().toString().length() == 0
                || numberOfRedemptionsPerUser.getText().toString().length() == 0){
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
        // The number fields must hold whole numbers that fit an int, as the submit handler parses them.
        for (EditText number : new EditText[]{savingAmountEdit, minimumBookingEdit, totalNumberOfRedemptions, numberOfRedemptionsPerUser}) {
            // The pattern allows at most 999,999,999, below the int limit of 2,147,483,647; a
            // ten-digit entry such as 1234567890, or one with a sign, space or decimal point, is
            // rejected, and only the first failing field in this order gets the error mark.
            if (!number.getText().toString().matches("\\d{1,9}")) {
                number.setError("Enter a whole number");
                return false;
            }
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
                // Parsing only happens after checkAllFields succeeds, which is what keeps the
                // Integer.valueOf calls on the four typed number fields from seeing empty or
                // non-numeric text.
                if(checkAllFields()){
                    TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(CreateOffer.this);
                    // Spinner strings are parsed to ints, the month and saving type go as
                    // positions (month plus one), and the tournament id is read from the static
                    // GlobalObject at the moment of the tap; the handler is created on the main
                    // thread, so its callback can show dialogs.
                    ServiceProviderRequests.getInstance().createOffer(tokenProvider.getToken(),tournamentName.getText().toString()
                    ,offerTitle.getText().toString(),offerCode.getText().toString()
                    ,offerCity.getText().toString(),savingTypeSpinner.getSelectedItemPosition(),Integer.valueOf(savingAmountEdit.getText().toString())
                    ,Integer.valueOf((String) fromValiditySpinner.getSelectedItem()),Integer.valueOf((String) toValidityPeriod.getSelectedItem())
                    ,Integer.valueOf((String) daySpinner.getSelectedItem()),monthSpinner.getSelectedItemPosition() + 1,
                            Integer.valueOf(totalNumberOfRedemptions.getText().toString()),Integer.valueOf(minimumBookingEdit.getText().toString())
                            ,Integer.valueOf(numberOfRedemptionsPerUser.getText().toString()),GlobalObject.selected_tournament_id
                    , client, new JsonHttpResponseHandler(){
                                // Only the JSON-object success callback is overridden, so a failed
                                // request or a reply that is not a JSON object brings up no dialog
                                // here.
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    try {
                                        // getBoolean throws JSONException when status is missing
                                        // or cannot be read as a boolean; the catch below only
                                        // prints the trace, so in that case no dialog appears.
                                        boolean isSuccess = response.getBoolean("status");
                                        if(isSuccess){
                                            new AlertDialog.Builder(CreateOffer.this)
                                                    .setTitle("Success")
                                                    .setMessage("You have successfully created offer")
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            // finish() only schedules the activity's close, so
                                                            // the cancel call after it still runs.
                                                            finish();
                                                            dialogInterface.cancel();
                                                        }
                                                    })
                                                    .show();
                                        }else{
                                            // The form keeps everything that was typed, so the
                                            // user can tap submit again.
                                            new AlertDialog.Builder(CreateOffer.this)
                                                    .setTitle("Error")
                                                    .setMessage("Something went wrong")
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.cancel();
                                                        }
                                                    })
                                                    .show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                    );
                }
            }
        });
    }


}
