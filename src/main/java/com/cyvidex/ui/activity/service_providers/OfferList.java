/*
 * Lists the offers for the tournament whose id is in GlobalObject.selected_tournament_id, and
 * opens details for a tapped offer. onCreate binds the views and attaches an adapter over an
 * initially empty list. It then requests the offers with the stored token. When the status is
 * true, the callback builds a fresh list of OfferListObject items and hands it to the adapter.
 * Tapping a row saves that row's offer id in GlobalObject.selected_offer, the static field
 * OfferDetailsActivity reads, and starts EventOfferDetails.
 */
package com.cyvidex.ui.activity.service_providers;

import android.content.Intent;
import android.os.Bundle;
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
import com.cyvidex.ui.activity.service_providers.API.ServiceProviderRequests;
import com.cyvidex.ui.activity.service_providers.Adapters.OfferListAdapter;
import com.cyvidex.ui.activity.service_providers.Objects.GlobalObject;
import com.cyvidex.ui.activity.service_providers.Objects.OfferListObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferList extends AppCompatActivity {



    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    @BindView(R.id.navigate_back_arrow)
    ImageView navigate_back_arrow;

    @BindView(R.id.offerList)
    ListView offerList;


    /**
     * Starts empty and is replaced, not appended to, when offers arrive. Item clicks index into
     * whichever list this field holds at that moment.
     */
    List<OfferListObject> offerListObjects = new ArrayList<>();


    OfferListAdapter adapter;

    /**
     * Static, so every instance of this screen shares one client.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    PersistentCookieStore cookieStore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_list);

        ButterKnife.bind(this);
        toolbar_title.setText("Offer List");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        setAllTheViews();

        setAllTheClickListeners();
    }

    private void setAllTheViews() {

        // The adapter is attached before the request is sent, so the list shows as empty until the
        // offers arrive.
        adapter = new OfferListAdapter(OfferList.this);
        adapter.setData(offerListObjects, this);
        offerList.setAdapter(adapter);
        getOffers();
    }

    private void getOffers() {
        // The token from this provider is sent together with the selected tournament id.
        TokenProvider provider = new TokenProvider.DefaultTokenProvider(OfferList.this);
        ServiceProviderRequests.getInstance().getEventOffers(provider.getToken(),GlobalObject.selected_tournament_id, client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try{
                    boolean status = response.getBoolean("status");
                    if(status){

                        JSONArray offerArray = response.getJSONArray("offer_list");
                        // A new list is built for each response, so a repeated response replaces
                        // the earlier offers instead of adding to them.
                        offerListObjects = new ArrayList<>();
                        for(int i = 0; i <offerArray.length();i++){
                            JSONObject offerListItem = offerArray.getJSONObject(i);

                            OfferListObject listObject = new OfferListObject();

                            listObject.setId(offerListItem.getInt("id"));
                            // Price and amount are kept as text, because getString converts
                            // numeric JSON values to strings.
                            listObject.setMinimum_booking_price(offerListItem.getString("minimum_booking_price"));
                            listObject.setOffer_title(offerListItem.getString("offer_title"));
                            listObject.setSaving_amount(offerListItem.getString("saving_amount"));

                            // Joins the raw values as year-month-day with no padding, so month 3
                            // and day 9 give "-3-9".
                            String validityPeriod = offerListItem.getString("validity_year")+"-"+
                                    offerListItem.getString("validity_month")+"-"+
                                    offerListItem.getString("validity_day");

                            listObject.setValidity_period(validityPeriod);

                            offerListObjects.add(listObject);
                            
                        }

                        // Handing the adapter the same list this field now holds keeps row
                        // positions aligned with offerListObjects for the click handler.
                        adapter.setData(offerListObjects,OfferList.this);
                    }
                }
                catch (JSONException e) {
                    // Parse errors are only logged, and the adapter keeps the data it already had.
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

        offerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position is used as the index into offerListObjects to pick the
                // offer id.
                GlobalObject.selected_offer = offerListObjects.get(position).getId();
                Intent intent = new Intent(OfferList.this,EventOfferDetails.class);
              startActivity(intent);

            }
        });
    }
}
