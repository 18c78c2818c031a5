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




    public static AsyncHttpClient client = new AsyncHttpClient();
    PersistentCookieStore cookieStore;


String[] savingTypeArray ={"Flat","Percentage"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_details);

        ButterKnife.bind(this);
        toolbar_title.setText("Offer");
        // The client is static and shared by every instance, and addHeader runs on each onCreate,
        // so the same header is added again each time the activity is created.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        setAllTheInfo();
        // The image is a fixed drawable, not one taken from the offer response.
        Glide.with(this).load(R.drawable.tournament_image).into(tournament_image);

        setAllTheClickListeners();
    }

    /**
     * Runs asynchronously; views are filled later from onSuccess, not before onCreate returns.
     */
    private void setAllTheInfo() {
        // The details come from the offer id stored in GlobalObject.selected_offer by the list
        // screen, so that id must be set before this activity starts.
        ServiceProviderRequests.getInstance().getOfferDetails(GlobalObject.selected_offer, client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try{
                    // Views are filled only when status is true; a false status or a missing or
                    // mistyped field leaves the screen with its layout defaults.
                    boolean status = response.getBoolean("status");
                    if(status){

                        JSONObject offerInfo = response.getJSONObject("offer");
                        OfferInfo offerInfo1 = new OfferInfo();
                        offerInfo1.setId(offerInfo.getInt("id"));
                        offerInfo1.setTournament_name(offerInfo.getString("tournament_name"));
                        offerInfo1.setOffer_title(offerInfo.getString("offer_title"));
                        offerInfo1.setOffer_code(offerInfo.getString("offer_code"));
                        offerInfo1.setOffer_city(offerInfo.getString("offer_city"));
                        offerInfo1.setSaving_type(offerInfo.getInt("saving_type"));
                        offerInfo1.setSaving_amount(offerInfo.getDouble("saving_amount"));
                        offerInfo1.setValidity_nr(offerInfo.getInt("validity_nr"));
                        offerInfo1.setValidity_year(offerInfo.getInt("validity_year"));
                        offerInfo1.setValidity_month(offerInfo.getInt("validity_month"));
                        offerInfo1.setValidity_day(offerInfo.getInt("validity_day"));
                        offerInfo1.setNumber_of_redemptions(offerInfo.getInt("number_of_redemption"));
                        offerInfo1.setMinimum_booking_price(offerInfo.getInt("minimum_booking_price"));
                        offerInfo1.setNumber_redemptions_per_user(offerInfo.getInt("number_redemptions_per_user"));


                        // The parsed offer is kept in GlobalObject so setAllTheViews reads it from
                        // there rather than from the response.
                        GlobalObject.selected_offer_info = offerInfo1;
                        setAllTheViews();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void setAllTheViews() {
        // Parts are joined without zero padding, so year 2024, month 3, day 7 shows as "2024-3-7".
        String valityPeriodText = String.valueOf(GlobalObject.selected_offer_info.getValidity_year())+"-"+
                String.valueOf(GlobalObject.selected_offer_info.getValidity_month())+"-"+
                String.valueOf(GlobalObject.selected_offer_info.getValidity_day());

        tournamentTitle.setText(GlobalObject.selected_offer_info.getTournament_name());
        offerTitle.setText(GlobalObject.selected_offer_info.getOffer_title());
        offerCode.setText(GlobalObject.selected_offer_info.getOffer_code());
        cityText.setText(GlobalObject.selected_offer_info.getOffer_city());
        // saving_type indexes savingTypeArray directly, so the server is expected to send 0 for
        // "Flat" or 1 for "Percentage"; any other value throws ArrayIndexOutOfBoundsException on
        // the UI callback.
        savingType.setText(savingTypeArray[GlobalObject.selected_offer_info.getSaving_type()]);
        savingAmount.setText(String.valueOf(GlobalObject.selected_offer_info.getSaving_amount()));
        totalNumberOfRedemptions.setText(String.valueOf(GlobalObject.selected_offer_info.getNumber_of_redemptions()));
        minimumBookingText.setText(String.valueOf(GlobalObject.selected_offer_info.getMinimum_booking_price()));
        validityPeriod.setText(valityPeriodText);
        offerValidMonths.setText(String.valueOf(GlobalObject.selected_offer_info.getValidity_nr()));
        numberOfRedemptionsPerUser.setText(String.valueOf(GlobalObject.selected_offer_info.getNumber_redemptions_per_user()));

    }

    private void setAllTheClickListeners() {

        navigate_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
