/*
 * Collects a ticket price, currency, ticket count and link, then on submit makes two chained
 * server calls. The first creates the tournament from the details already held in
 * GlobalObject.tournamentCreationInfo. The second runs only if that answer has status true and a
 * tournament_id, and creates the tickets for that id. A non-cancelable progress dialog covers both
 * calls and is closed either by showError or by the success path, which opens MyEventCalendar.
 * Every failure in the chain (HTTP error, status false or malformed JSON) ends in the same generic
 * error dialog.
 */
package com.cyvidex.ui.activity.service_providers;

import android.app.ProgressDialog;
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
import com.cyvidex.network.TokenProvider;
import com.cyvidex.ui.activity.service_providers.API.ServiceProviderRequests;
import com.cyvidex.ui.activity.service_providers.Objects.GlobalObject;
import com.cyvidex.ui.activity.service_providers.Objects.TournamentCreationInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTournamentTickets extends AppCompatActivity {

    /**
     * Static, so every instance of this screen shares it; each onCreate gives it a
     * PersistentCookieStore and adds the form-encoded Content-Type header before any request is
     * sent.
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

    @BindView(R.id.priceEdit)
    EditText priceEdit;
    @BindView(R.id.currencySpinner)
    Spinner currencySpinner;
    @BindView(R.id.numberOfTicketsSpinner)
    Spinner numberOfTicketsSpinner;
    @BindView(R.id.linkEdit)
    EditText linkEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_tournament_tickets);
        ButterKnife.bind(this);
        // The store is backed by this context, so cookies the server sets are kept across launches
        // and go out with both requests below.
        cookieStore = new PersistentCookieStore(this);
        client.setCookieStore(cookieStore);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        toolbar_title.setText("Create Ticket Details");
        // The adapters must be in place before the listeners run, because the submit path reads
        // the selected spinner items directly and parses them.
        setAllTheInfo();
        setAllTheClickListeners();
    }

    /**
     * Fills both spinners: currency codes in the order the available-currency set iterates, and
     * ticket counts as the strings "1" to "199".
     */
    private void setAllTheInfo() {

        Set<Currency> currencies = getAllCurrencies();
        List<String> currencySpinnerList = new ArrayList<>();
        Iterator<Currency> setIterator = currencies.iterator();
        // Set iteration order is not sorted, so the first currency shown, and selected by default,
        // is whichever code the set yields first.
        while(setIterator.hasNext())
        {
            currencySpinnerList.add(setIterator.next().getCurrencyCode());
        }
        String[] currencySpinnerArray = new String[currencySpinnerList.size()];
        currencySpinnerList.toArray(currencySpinnerArray);
        ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_dropdown_item,currencySpinnerArray);
        currencySpinner.setAdapter(currencyAdapter);

        List<String> numberOfTicketsSpinnerList = new ArrayList<>();
        // Runs for i = 1..199, giving 199 entries; position 0 is "1", the default count, and the
        // chosen text is parsed back with Integer.valueOf on submit.
        for(int i = 1;i<200;i++)
        {
            numberOfTicketsSpinnerList.add(String.valueOf(i));
        }
        String[] numberOfTicketsSpinnerArray = new String[numberOfTicketsSpinnerList.size()];
        numberOfTicketsSpinnerList.toArray(numberOfTicketsSpinnerArray);
        ArrayAdapter<String> numberOfTicketsAdapter = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_dropdown_item,numberOfTicketsSpinnerArray);
        numberOfTicketsSpinner.setAdapter(numberOfTicketsAdapter);
    }

    /**
     * The link must be filled in and the price be a number, as Double.valueOf in the request
     * callback reads it.
     */
    private boolean checkAllFields()
    {
        // Examples: "12", "12.", "12.5" and ".5" pass, while "", ".", "-3" and "1e3" fail; link
        // text of only spaces has a nonzero length and passes.
        if(linkEdit.getText().toString().length()!=0&&priceEdit.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+"))
        {
            return true;
        }
        else
        {
            // The same message appears whether the link is empty or the price is not a plain
            // unsigned decimal.
            new AlertDialog.Builder(this)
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


    /**
     * Shared end point for every failure in the request chain: it closes the progress dialog, then
     * tells the user. The catch absorbs the NullPointerException when dialog is already null
     * because an earlier call cleared it.
     */
    private void showError() {
        try {
            dialog.cancel();
            dialog = null;
        } catch (Exception ex) {
        }
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage("Something went wrong")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    private void setAllTheClickListeners() {

        navigate_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CreateTournamentTickets.this.finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation runs before the progress dialog is created, so a rejected form never
                // leaves a spinner on screen.
                if(checkAllFields()) {

                    dialog = new ProgressDialog(CreateTournamentTickets.this);
                    dialog.setMessage("Loading, Please wait...");
                    // Not cancelable, so the form cannot be changed while the requests run; the
                    // ticket fields are only read later, inside the first callback.
                    dialog.setCancelable(false);
                    dialog.show();

                    // Built once per click; getToken is called again for each of the two requests.
                    TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(CreateTournamentTickets.this);
                    // The tournament fields come from this shared global object, so it must
                    // already hold the tournament's details; only the ticket fields come from this
                    // screen.
                    TournamentCreationInfo tournamentCreationInfo = GlobalObject.tournamentCreationInfo;

                    ServiceProviderRequests.getInstance().createTournament(tokenProvider.getToken(),
                            tournamentCreationInfo.getTournament_name(),
                            tournamentCreationInfo.getClub_name(),
                            tournamentCreationInfo.getClub_address(),
                            tournamentCreationInfo.getSportCategory(),
                            tournamentCreationInfo.getDay(),
                            tournamentCreationInfo.getMonth(),
                            tournamentCreationInfo.getYear(),
                            tournamentCreationInfo.getFromHour(),
                            tournamentCreationInfo.getFromMinutes(),
                            tournamentCreationInfo.getToHour(),
                            tournamentCreationInfo.getToMinutes(),
                            tournamentCreationInfo.getTeamSize(),
                            tournamentCreationInfo.getNumberOfTeams(),
                            tournamentCreationInfo.getNumberOfTicketsAvailable(), client, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {

                                    try {
                                        // Tickets are created only when the server reports status
                                        // true; a missing status or tournament_id key throws
                                        // JSONException and lands in showError.
                                        if (jsonObject.getBoolean("status")) {

                                            int id = jsonObject.getInt("tournament_id");

                                            // Price, currency and count are read when the
                                            // tournament answer arrives, not at click time; a
                                            // price of ".5" is sent as 0.5 and the count item "10"
                                            // as 10.
                                            ServiceProviderRequests.getInstance().createTicket(tokenProvider.getToken(),
                                                    id,
                                                    Double.valueOf(priceEdit.getText().toString()),
                                                    (String) currencySpinner.getSelectedItem(),
                                                    Integer.valueOf((String) numberOfTicketsSpinner.getSelectedItem()),
                                                    linkEdit.getText().toString(),
                                                    client, new JsonHttpResponseHandler() {
                                                        @Override
                                                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                                                            try {
                                                                if (response.getBoolean("status")) {
                                                                    try {
                                                                        // Same null guard as in showError, so a dialog that
                                                                        // is already cleared does not stop the success
                                                                        // message.
                                                                        dialog.cancel();
                                                                        dialog = null;
                                                                    } catch (Exception ex) {
                                                                    }
                                                                    new AlertDialog.Builder(CreateTournamentTickets.this)
                                                                            .setTitle("Success")
                                                                            .setMessage("You have successfully created tournament and tickets")
                                                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing
                                                                                    // MyEventCalendar forward and removes the screens
                                                                                    // above it; finish() also removes this one, so Back
                                                                                    // does not return to the ticket form.
                                                                                    Intent intent = new Intent(CreateTournamentTickets.this, MyEventCalendar.class);
                                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                                    startActivity(intent);
                                                                                    CreateTournamentTickets.this.finish();
                                                                                    dialog.cancel();
                                                                                }
                                                                            })
                                                                            .show();
                                                                } else {
                                                                    showError();
                                                                }
                                                            } catch (JSONException ee) {

                                                                ee.printStackTrace();
                                                                showError();
                                                            }
                                                        }

                                                        // An HTTP error here comes after the tournament was
                                                        // already created, yet it shows the same generic
                                                        // error as a failed first call.
                                                        @Override
                                                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                                            showError();
                                                        }
                                                    });
                                        } else {
                                            showError();
                                        }
                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                        showError();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    showError();
                                }
                            });

                }
            }
        });
    }

    /**
     * Returns the runtime's full set of available currencies; setAllTheInfo turns each one into
     * its ISO 4217 code for the spinner.
     */
    public static Set<Currency> getAllCurrencies() {

       return Currency.getAvailableCurrencies();
    }
}
