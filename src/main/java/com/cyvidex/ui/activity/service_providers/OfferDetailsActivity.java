/*
 * Shows the details of one offer. onCreate binds the views, starts an asynchronous request for the
 * offer whose id is in GlobalObject.selected_offer, and loads a fixed drawable into the header
 * image. When the response reports a true status, the callback copies the offer's JSON fields into
 * a new OfferInfo and stores it in GlobalObject.selected_offer_info. setAllTheViews then writes
 * each of those fields into its TextView. The back arrow finishes the activity.
 */
package com.cyvidex.ui.activity.service_providers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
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

public class OfferDetailsActivity extends AppCompatActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    @BindView(R.id.navigate_back_arrow)
    ImageView navigate_back_arrow;

    @BindView(R.id.tournament_image)
    ImageView tournament_image;

    @BindView(R.id.tournamentTitle)
    TextView tournamentTitle;

    @BindView(R.id.offerTitle)
    TextView offerTitle;

    @BindView(R.id.offerCode)
    TextView offerCode;

    @BindView(R.id.offerValidMonths)
    TextView offerValidMonths;


    @BindView(R.id.cityText)
    TextView cityText;

    @BindView(R.id.savingType)
    TextView savingType;

    @BindView(R.id.savingAmount)
    TextView savingAmount;

    @BindView(R.id.totalNumberOfRedemptions)
    TextView totalNumberOfRedemptions;

    @BindView(R.id.minimumBookingText)
    TextView minimumBookingText;

    @BindView(R.id.validityPeriod)
    TextView validityPeriod;

    @BindView(R.id.numberOfRedemptionsPerUser)
    TextView numberOfRedemptionsPerUser;




    /**
     * Static, so every instance of this activity shares one client, including the header added to
     * it in onCreate.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    PersistentCookieStore cookieStore;


/**
 * Indexed by the offer's numeric saving_type, so 0 shows "Flat" and 1 shows "Percentage".
 */
String[] savingTypeArray ={"Flat","Percentage"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_details);

        // Binding must come before any bound field is touched, or toolbar_title and the listener
        // targets would still be null.
        ButterKnife.bind(this);
        toolbar_title.setText("Offer");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // The request is asynchronous, so the detail views keep their layout defaults until a
        // response arrives, and the image load below does not wait for it.
        setAllTheInfo();
        Glide.with(this).load(R.drawable.tournament_image).into(tournament_image);

        setAllTheClickListeners();
    }

    /**
     * Fetches the selected offer and fills the views only when the response's status is true. A
     * false status leaves the screen unchanged.
     */
    private void setAllTheInfo() {
        ServiceProviderRequests.getInstance().getOfferDetails(GlobalObject.selected_offer, client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try{
                    boolean status = response.getBoolean("status");
                    if(status){

                        JSONObject offer = response.getJSONObject("offer");
                        // Every field is read with a strict getter. A missing or non-numeric key
                        // throws JSONException before the global is assigned, so the previous
                        // selected_offer_info stays as it was.
                        OfferInfo offerInfo = new OfferInfo();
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
                        // The JSON key is singular here while the setter name is plural.
                        offerInfo.setNumber_of_redemptions(offer.getInt("number_of_redemption"));
                        offerInfo.setMinimum_booking_price(offer.getInt("minimum_booking_price"));
                        offerInfo.setNumber_redemptions_per_user(offer.getInt("number_redemptions_per_user"));


                        // Stored globally before setAllTheViews runs, because that method reads
                        // only this static field and not the local object.
                        GlobalObject.selected_offer_info = offerInfo;
                        setAllTheViews();
                    }
                }
                catch (JSONException e) {
                    // Parse failures are only logged, and no view is updated.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Reads every value from GlobalObject.selected_offer_info, so it may run only after that field
     * has been set.
     */
    private void setAllTheViews() {
        // String.valueOf adds no zero padding, so month 3 and day 9 produce "-3-9" rather than
        // "-03-09".
        String validityPeriodText = String.valueOf(GlobalObject.selected_offer_info.getValidity_year())+"-"+
                String.valueOf(GlobalObject.selected_offer_info.getValidity_month())+"-"+
                String.valueOf(GlobalObject.selected_offer_info.getValidity_day());

        tournamentTitle.setText(GlobalObject.selected_offer_info.getTournament_name());
        offerTitle.setText(GlobalObject.selected_offer_info.getOffer_title());
        offerCode.setText(GlobalObject.selected_offer_info.getOffer_code());
        cityText.setText(GlobalObject.selected_offer_info.getOffer_city());
        // The saving type number is used directly as the index into savingTypeArray.
        savingType.setText(savingTypeArray[GlobalObject.selected_offer_info.getSaving_type()]);
        savingAmount.setText(String.valueOf(GlobalObject.selected_offer_info.getSaving_amount()));
        totalNumberOfRedemptions.setText(String.valueOf(GlobalObject.selected_offer_info.getNumber_of_redemptions()));
        minimumBookingText.setText(String.valueOf(GlobalObject.selected_offer_info.getMinimum_booking_price()));
        validityPeriod.setText(validityPeriodText);
        // validity_nr is what the offerValidMonths view shows.
        offerValidMonths.setText(String.valueOf(GlobalObject.selected_offer_info.getValidity_nr()));
        numberOfRedemptionsPerUser.setText(String.valueOf(GlobalObject.selected_offer_info.getNumber_redemptions_per_user()));

    }

    private void setAllTheClickListeners() {

        navigate_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to whichever screen started it.
                finish();
            }
        });
    }

}
