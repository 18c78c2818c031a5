/*
 * Control runs from onCreate to getTickets, which fills ticketList. Grid taps then toggle tickets
 * in selectedTickets, and every change recalculates the label through showTotal and getTotal. The
 * pay button checks the selection, gets the customer's default card source from the Stripe
 * CustomerSession, and calls stripeBuy, which on success calls buyTicket. A successful purchase
 * shows a dialog that closes the activity. The tournament, seller and offer are read from static
 * GlobalObject fields set on earlier screens.
 */
package com.cyvidex.ui.activity.service_providers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.network.TokenProvider;
import com.cyvidex.ui.activity.service_providers.API.ServiceProviderRequests;
import com.cyvidex.ui.activity.service_providers.Adapters.TicketAdapter;
import com.cyvidex.ui.activity.service_providers.Objects.GlobalObject;
import com.cyvidex.ui.activity.service_providers.Objects.OfferInfo;
import com.cyvidex.ui.activity.service_providers.Objects.TicketObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.stripe.android.CustomerSession;
import com.stripe.android.model.Customer;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books tickets of the tournament in GlobalObject.selected_tournament_id: free tickets are picked
 * on the grid, paid with the card of the Stripe customer that EventCalendar set up (stripeBuy, to
 * the organiser in selected_seller_id) and then marked sold (buyTicket). With an offer in use, its
 * saving comes off the total once the total reaches the offer's minimum booking price.
 */
public class BookActivity extends AppCompatActivity {

    @BindView(R.id.toolbar_title)TextView toolbar_title;
    @BindView(R.id.navigate_back_arrow)ImageView navigate_back_arrow;
    @BindView(R.id.ticketGrid)GridView ticketGrid;
    @BindView(R.id.totalText)TextView totalText;
    @BindView(R.id.payButton)RelativeLayout payButton;

    /**
     * Grid positions follow ticketList, which the grid click handler relies on when it indexes
     * that list.
     */
    TicketAdapter adapter;
    List<TicketObject> ticketList = new ArrayList<>();
    /**
     * Holds the tickets picked on the grid. It is cleared whenever tickets are reloaded, so
     * earlier picks don't carry over into the new list.
     */
    public List<TicketObject> selectedTickets = new ArrayList<>();

    public static AsyncHttpClient client = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        ButterKnife.bind(this);
        toolbar_title.setText("Book Tickets");
        // Requests are form-encoded, and the header is set on the client before the first request,
        // which getTickets sends.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        adapter = new TicketAdapter(this);
        // Starts with an empty list and a total of 0.00, so the screen is shown before getTickets
        // answers.
        adapter.setData(ticketList, this);
        ticketGrid.setAdapter(adapter);
        showTotal();
        getTickets();
        setAllTheClickListeners();
    }

    private void getTickets() {
        ServiceProviderRequests.getInstance().getTickets(GlobalObject.selected_tournament_id, client, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status")){
                        JSONArray ticketsArray = response.getJSONArray("tickets");
                        // Built as a fresh list rather than a cleared one and handed to the
                        // adapter below, so the grid and the click handler both see the same new
                        // objects.
                        ticketList = new ArrayList<>();
                        for (int i=0; i<ticketsArray.length(); i++){
                            JSONObject object = ticketsArray.getJSONObject(i);
                            TicketObject ticketObject = new TicketObject();
                            ticketObject.setId(object.getInt("id"));
                            ticketObject.setNumber(object.getInt("number"));
                            ticketObject.setAvailable(object.getBoolean("available"));
                            ticketObject.setPrice(object.getDouble("price"));
                            ticketObject.setCurrency(object.getString("currency"));
                            ticketList.add(ticketObject);
                        }
                        // Old selections are dropped because they belong to the replaced list;
                        // showTotal then shows the total for no tickets.
                        selectedTickets.clear();
                        adapter.setData(ticketList, BookActivity.this);
                        showTotal();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sums the prices of the selected tickets, then applies the selected offer if that sum
     * qualifies, and never returns less than 0.
     */
    private double getTotal() {
        double total = 0;
        for (TicketObject ticket : selectedTickets) {
            total += ticket.getPrice();
        }
        OfferInfo offer = GlobalObject.selected_offer_info;
        // All three must hold: an offer is switched on in GlobalObject, its details are present,
        // and the sum before any saving reaches the minimum booking price.
        if (GlobalObject.selectedOffer && offer != null && total >= offer.getMinimum_booking_price()) {
            // Example: tickets of 20 and 30 with a minimum of 40 give a sum of 50, which
            // qualifies. Saving type 0 with amount 10 subtracts a fixed amount, giving 40. Any
            // other type with amount 10 takes 10 percent, giving 45. A sum of 30 would stay 30.
            if (offer.getSaving_type() == 0) {
                total -= offer.getSaving_amount();
            } else {
                total -= total * offer.getSaving_amount() / 100;
            }
        }
        // A fixed saving larger than the sum would go negative, for example 30 - 50 = -20, so the
        // result is clamped to 0.
        return Math.max(total, 0);
    }

    private String getCurrency() {
        // The first selected ticket's currency labels the whole total. With no selection it is
        // empty, so the label shows only the number.
        return selectedTickets.isEmpty() ? "" : selectedTickets.get(0).getCurrency();
    }

    private void showTotal() {
        // Locale.US keeps the decimal point a dot on any device, and %.2f gives two decimals, so
        // 45 prints as 45.00.
        totalText.setText(String.format(Locale.US, "Total: %.2f %s", getTotal(), getCurrency()));
    }

    private void showMessage(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Charges the total, in cents, to the customer's card; the tickets are marked sold only after
     * the charge succeeded.
     */
    private void stripeBuy(String source) {
        TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        // Taken after any offer saving and rounded to whole cents, so a total of 45.5 becomes
        // 4550.
        int amount = (int) Math.round(getTotal() * 100);
        ServiceProviderRequests.getInstance().stripeBuy(tokenProvider.getToken(), getCurrency(), amount, GlobalObject.selected_seller_id, source, client, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status")){
                        // buyTicket reads selectedTickets when it runs, so the ids it sends are
                        // the ones selected when the charge returns.
                        buyTicket();
                    }else{
                        showMessage("Error", "Payment failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void buyTicket() {
        TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        // Joins the selected ids with commas: tickets 3, 7 and 9 give "3,7,9", because the comma
        // is added only before the second and later ids.
        StringBuilder ticketIds = new StringBuilder();
        for (TicketObject ticket : selectedTickets) {
            if (ticketIds.length() > 0) ticketIds.append(",");
            ticketIds.append(ticket.getId());
        }
        ServiceProviderRequests.getInstance().buyTicket(tokenProvider.getToken(), ticketIds.toString(), client, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Only a true status shows the success dialog; any other response leaves the
                    // screen unchanged.
                    if (response.getBoolean("status")){
                        new AlertDialog.Builder(BookActivity.this).setTitle("Success").setMessage("You have successfully bought the tickets")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        dialog.cancel();
                                    }
                                }).show();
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

        ticketGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looked up in ticketList by the tapped position. Taps on unavailable tickets
                // change nothing.
                TicketObject ticket = ticketList.get(position);
                if (!ticket.isAvailable()) {
                    return;
                }
                // Toggles the ticket: remove returns true when it was already selected, and only a
                // ticket that was not selected is added.
                if (!selectedTickets.remove(ticket)) {
                    selectedTickets.add(ticket);
                }
                adapter.notifyDataSetChanged();
                showTotal();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before Stripe is contacted, so no customer lookup runs when nothing has
                // been selected.
                if (selectedTickets.isEmpty()) {
                    showMessage("Error", "Please select at least one ticket");
                    return;
                }
                CustomerSession.getInstance().retrieveCurrentCustomer(new CustomerSession.CustomerRetrievalListener() {
                    @Override
                    public void onCustomerRetrieved(@NonNull Customer customer) {
                        // Without a default card source there is nothing to charge, so the user is
                        // asked to add a card and no payment request is sent.
                        if (customer.getDefaultSource() == null) {
                            showMessage("Error", "Please add a card to your payment account first");
                        } else {
                            stripeBuy(customer.getDefaultSource());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        showMessage("Error", errorMessage);
                    }
                });
            }
        });
    }
}
