/*
 * Shows one accessory listing, taken from the static GlobalClass.AccessoryObject, which onCreate
 * reads once before any view is filled. setAllTheInfo fills the text fields, picks the sale or
 * rent price row from the category, and loads the first photo. getAllSports then asks the server
 * for sport names and replaces sportArray, so the sport label is filled in later from the
 * callback. The two arrow listeners share currentPhoto and toggle each other's visibility so the
 * index stays inside the photo list, while Edit opens EditAccessory and closes this screen.
 */
package com.cyvidex.ui.activity.buysellrent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.ui.activity.buysellrent.API.Requests;
import com.cyvidex.ui.activity.buysellrent.Objects.AccessoryObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccessoryDetails extends AppCompatActivity {

    /**
     * One static client shared by every instance of this screen; headers added to it stay on it
     * for later requests.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    @BindView(R.id.navigate_back_arrow)
    ImageView navigate_back_arrow;

    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    @BindView(R.id.accessoryCurrentImage)
    ImageView accessoryCurrentImage;

    @BindView(R.id.leftArrow)
    RelativeLayout leftArrow;

    @BindView(R.id.rightArrow)
    RelativeLayout rightArrow;

    @BindView(R.id.accessoryDescription)
    TextView accessoryDescription;

    @BindView(R.id.editButton)
    RelativeLayout editButton;

    @BindView(R.id.accessoryName)
    TextView accessoryName;

    @BindView(R.id.categoryText)
    TextView categoryText;

    @BindView(R.id.sportCategoryText)
    TextView sportCategoryText;

    @BindView(R.id.salePriceLayout)
    LinearLayout salePriceLayout;

    @BindView(R.id.rentPriceLayout)
    LinearLayout rentPriceLayout;

    @BindView(R.id.priceEdit)
    TextView priceEdit;

    @BindView(R.id.priceEditRent)
    TextView priceEditRent;

    @BindView(R.id.quantityEdit)
    TextView quantityEdit;

    @BindView(R.id.countryEdit)
    TextView countryEdit;

    @BindView(R.id.cityEdit)
    TextView cityEdit;

    @BindView(R.id.addressEdit)
    TextView addressEdit;


    /**
     * Built-in names that getAllSports replaces wholesale with the server's list; the entry at
     * index sport_category becomes the sport label.
     */
    CharSequence[] sportArray = new CharSequence[]{"Football","Tennis","Volleyball","Badminton","Cricket"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_accessory_details);

        ButterKnife.bind(this);
        toolbar_title.setText("Details");
        // The header is set on the static client, so it also applies to any later request sent
        // through this client, not only the sports request below.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // Must come before setAllTheInfo and getAllSports, since both read currentObject.
        currentObject = GlobalClass.AccessoryObject;
        setAllTheInfo();
        getAllSports();
        setAllTheClickListeners();
    }

    private void getAllSports(){

        Requests.getInstance().getAllSports(client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // When status is false, or the response has no sport_list, the sport label
                    // stays as laid out in the layout file.
                    if(response.getBoolean("status")) {
                        JSONArray sportList = response.getJSONArray("sport_list");
                        List<CharSequence> strList = new ArrayList<CharSequence>();
                        for(int i=0;i<sportList.length();i++){
                            strList.add(sportList.getString(i));
                        }
                        sportArray = new String[strList.size()];
                        strList.toArray(sportArray);
                        // sport_category is a zero-based position in the server's list: with
                        // ["Football","Tennis","Golf"] and sport_category 2, the label shows
                        // "Golf".
                        sportCategoryText.setText(sportArray[currentObject.getSport_category()]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    AccessoryObject currentObject;

    private void setAllTheInfo() {
        accessoryName.setText(currentObject.getAccessory_name());

        String accessoryCategory;
        // Category 0 means sale and any other value means rent, so only one of the two price rows
        // is visible at a time.
        if (currentObject.getAccessory_category() == 0) {
            accessoryCategory = "For Sale";
            salePriceLayout.setVisibility(View.VISIBLE);
            rentPriceLayout.setVisibility(View.GONE);
            priceEdit.setText(String.valueOf(currentObject.getPrice()));
        } else {
            accessoryCategory = "For Rent";
            salePriceLayout.setVisibility(View.GONE);
            rentPriceLayout.setVisibility(View.VISIBLE);
            priceEditRent.setText(String.valueOf(currentObject.getPrice()));
        }

        categoryText.setText(accessoryCategory);
        // Shows current count over total, e.g. current_item_count 3 and accessory_count 10 give
        // "3/10".
        quantityEdit.setText(String.valueOf(currentObject.getCurrent_item_count()) + "/" +
                String.valueOf(currentObject.getAccessory_count()));

        accessoryDescription.setText(currentObject.getDescription());

        countryEdit.setText(currentObject.getCountry());
        cityEdit.setText(currentObject.getCity());
        addressEdit.setText(currentObject.getAddress());

        // Display starts at the first photo, so there is nothing to go back to.
        leftArrow.setVisibility(View.GONE);
        // With one photo or none no navigation is offered, and with none no photo is shown.
        if(currentObject.getPhotoList().size()<=1){
            rightArrow.setVisibility(View.GONE);
        }else rightArrow.setVisibility(View.VISIBLE);

        // currentPhoto is 0 at creation, so this loads the first photo.
        if(currentObject.getPhotoList().size()!=0)
            Glide.with(MyAccessoryDetails.this).load(currentObject.getPhotoList().get(currentPhoto))
                    .into(accessoryCurrentImage);

    }

    private void setAllTheClickListeners() {
        navigate_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, and finish() removes this screen, so going back
                // from the edit screen does not return here.
                Intent intent = new Intent(MyAccessoryDetails.this, EditAccessory.class);
                startActivity(intent);
                finish();
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow is only visible when currentPhoto is at least 1. Stepping back
                // from 1 reaches the first photo and hides it, while with 3 photos, index 2 simply
                // drops to 1.
                if (currentPhoto == 1) {
                    currentPhoto = 0;
                    leftArrow.setVisibility(View.GONE);
                } else {
                    currentPhoto--;
                }
                // After any step back a later photo exists, so the right arrow is always shown
                // again.
                rightArrow.setVisibility(View.VISIBLE);
                Glide.with(MyAccessoryDetails.this).load(currentObject.getPhotoList().get(currentPhoto))
                        .into(accessoryCurrentImage);
            }
        });


        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // size - 2 is the second-to-last index. With 3 photos at index 1, the step reaches
                // 2 and hides the right arrow. Both branches advance by one.
                if (currentPhoto == currentObject.getPhotoList().size() - 2) {
                    currentPhoto++;
                    rightArrow.setVisibility(View.GONE);
                } else {
                    currentPhoto++;
                }
                // After any step forward an earlier photo exists, so the left arrow is shown.
                leftArrow.setVisibility(View.VISIBLE);
                Glide.with(MyAccessoryDetails.this).load(currentObject.getPhotoList().get(currentPhoto))
                        .into(accessoryCurrentImage);
            }
        });
    }

    /**
     * Index into the photo list shared by the load in setAllTheInfo and both arrow listeners. The
     * arrows' visibility keeps it between 0 and size - 1.
     */
    int currentPhoto = 0;
}
