/*
 * Shows one offer whose id is read from GlobalObject.selected_offer. setAllTheInfo fetches it,
 * converts the JSON into an OfferInfo, stores that in GlobalObject.selected_offer_info and only
 * then calls setAllTheViews. setAllTheViews reads nothing but that global, which is why it runs
 * from the success callback and not from onCreate. The Use Offer button sets a GlobalObject flag
 * and opens BookActivity. The back arrow closes the screen.
 */
package com.cyvidex.ui.activity.service_providers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.ui.activity.service_providers.API.ServiceProviderRequests;
import com.cyvidex.ui.activity.service_providers.Objects.GlobalObject;
import com.cyvidex.ui.activity.service_providers.Objects.OfferInfo;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class EventOfferDetails extends AppCompatActivity {

    @BindView(R.id.toolbar_title)TextView toolbar_title;
    @BindView(R.id.navigate_back_arrow)ImageView navigate_back_arrow;
    @BindView(R.id.offerTitle)TextView offerTitle;
    @BindView(R.id.offerCode)TextView offerCode;
    @BindView(R.id.cityText)TextView cityText;
    @BindView(R.id.tournamentTitle)TextView tournamentTitle;
    @BindView(R.id.tournamentImage)ImageView tournamentImage;
    @BindView(R.id.savingType)TextView savingType;
    @BindView(R.id.savingAmount)TextView savingAmount;
    @BindView(R.id.totalNumberOfRedemptions)TextView totalNumberOfRedemptions;
    @BindView(R.id.minimumBookingText)TextView minimumBookingText;
    @BindView(R.id.validityPeriod)TextView validityPeriod;
    @BindView(R.id.numberOfRedemptionsPerUser)TextView numberOfRedemptionsPerUser;
    @BindView(R.id.useOffer)RelativeLayout useOffer;

    PersistentCookieStore cookieStore;

    /**
     * saving_type from the server is used as an index: 0 shows "Flat" and 1 shows "Percentage".
     */
    String [] savingTypeArray = {"Flat", "Percentage"};

    /**
     * Static client shared by every instance of this activity.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_offer_details);
        ButterKnife.bind(this);
        toolbar_title.setText("Offer");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // The picture is always a bundled drawable, not one taken from the offer data.
        Glide.with(this).load(R.drawable.tournament_image).into(tournamentImage);
        // The request is asynchronous, so the text views keep their layout values until the
        // response arrives.
        setAllTheInfo();
        setAllTheClickListeners();
    }

    private void setAllTheInfo() {
        // No onFailure override, so an HTTP error leaves every view unchanged.
        ServiceProviderRequests.getInstance().getOfferDetails(GlobalObject.selected_offer, client, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status")){
                        JSONObject offer = response.getJSONObject("offer");
                        OfferInfo offerInfo = new OfferInfo();
                        // Any missing key throws before the global is assigned, so
                        // selected_offer_info keeps its previous value and no view is filled.
                        offerInfo.setId(offer.getInt("id"));
                        offerInfo.setTournament_name(offer.getString("tournament_name"));
                        offerInfo.setOffer_title(offer.getString("offer_title"));
                        offerInfo.setOffer_code(offer.getString("offer_code"));
                        offerInfo.setOffer_city(offer.getString("offer_city"));
                        offerInfo.setSaving_type(offer.getInt("saving_type"));
                        offerInfo.setSaving_amount(offer.getDouble("saving_amount"));
                        offerInfo.setValidity_nr(offer.getInt("validity_nr"));
                        offerInfo.setValidity_year(offer.getInt("validity_year"));
                        offerInfo.setValidity_month(offer.getInt("validity_month"));
                        offerInfo.setValidity_day(offer.getInt("validity_day"));
                        offerInfo.setNumber_of_redemptions(offer.getInt("number_of_redemption"));
                        offerInfo.setMinimum_booking_price(offer.getInt("minimum_booking_price"));
                        offerInfo.setNumber_redemptions_per_user(offer.getInt("number_redemptions_per_user"));
                        GlobalObject.selected_offer_info = offerInfo;
                        setAllTheViews();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void setAllTheViews() {
        // Joined without zero padding: year y, month 3 and day 7 give "y-3-7", not a padded form.
        String validityDate = String.valueOf(GlobalObject.selected_offer_info.getValidity_year())+"-"+String.valueOf(GlobalObject.selected_offer_info.getValidity_month())+"-"+String.valueOf(GlobalObject.selected_offer_info.getValidity_day());
        tournamentTitle.setText(GlobalObject.selected_offer_info.getTournament_name());
        offerTitle.setText(GlobalObject.selected_offer_info.getOffer_title());
        offerCode.setText(GlobalObject.selected_offer_info.getOffer_code());
        cityText.setText(GlobalObject.selected_offer_info.getOffer_city());
        savingType.setText(savingTypeArray[GlobalObject.selected_offer_info.getSaving_type()]);
        // String.valueOf on a double always shows a decimal part, so an amount of 10 appears as
        // "10.0".
        savingAmount.setText(String.valueOf(GlobalObject.selected_offer_info.getSaving_amount()));
        totalNumberOfRedemptions.setText(String.valueOf(GlobalObject.selected_offer_info.getNumber_of_redemptions()));
        minimumBookingText.setText(String.valueOf(GlobalObject.selected_offer_info.getMinimum_booking_price()));
        validityPeriod.setText(validityDate);
        numberOfRedemptionsPerUser.setText(String.valueOf(GlobalObject.selected_offer_info.getNumber_redemptions_per_user()));
    }

    private void setAllTheClickListeners() {
        navigate_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        useOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This class only ever sets the flag to true. It is set before BookActivity is
                // started.
                GlobalObject.selectedOffer = true;
                Intent i = new Intent(EventOfferDetails.this, BookActivity.class);
                startActivity(i);
            }
        });
    }
}
