package com.cyvidex.ui.activity.buysellrent;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.network.TokenProvider;
import com.cyvidex.ui.activity.buysellrent.API.Requests;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The EditAccessory form for a new accessory, with photos picked from the device.
 */
public class CreateNewAccessory extends AppCompatActivity {

    private static final int PICK_PHOTO = 1;

    @BindView(R.id.navigate_back_arrow)
    ImageView navigate_back_arrow;

    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    @BindView(R.id.accessoryCurrentImage)
    ImageView accessoryCurrentImage;

    @BindView(R.id.addPhotoButton)
    RelativeLayout addPhotoButton;

    @BindView(R.id.accessoryName)
    EditText accessoryName;

    @BindView(R.id.categoryText)
    TextView categoryText;

    @BindView(R.id.categoryButton)
    RelativeLayout categoryButton;

    @BindView(R.id.sportCategoryText)
    TextView sportCategoryText;

    @BindView(R.id.sportCategoryButton)
    LinearLayout sportCategoryButton;

    @BindView(R.id.offerText)
    TextView offerText;

    @BindView(R.id.offerButton)
    LinearLayout offerButton;

    @BindView(R.id.salePriceLayout)
    LinearLayout salePriceLayout;

    @BindView(R.id.priceEdit)
    EditText priceEdit;

    @BindView(R.id.rentPriceLayout)
    LinearLayout rentPriceLayout;

    @BindView(R.id.priceEditRent)
    EditText priceEditRent;

    @BindView(R.id.quantityEdit)
    EditText quantityEdit;

    @BindView(R.id.accessoryDescription)
    EditText accessoryDescription;

    @BindView(R.id.countryEdit)
    EditText countryEdit;

    @BindView(R.id.cityEdit)
    EditText cityEdit;

    @BindView(R.id.addressEdit)
    EditText addressEdit;

    @BindView(R.id.phoneNumberEdit1)
    EditText phoneNumberEdit1;

    @BindView(R.id.emailAddressEdit)
    EditText emailAddressEdit;

    @BindView(R.id.deliveryLocationEdit)
    EditText deliveryLocationEdit;

    @BindView(R.id.byTransportImage)
    ImageView byTransportImage;

    @BindView(R.id.byTransportButton)
    LinearLayout byTransportButton;

    @BindView(R.id.personalPickImage)
    ImageView personalPickImage;

    @BindView(R.id.personalPickButton)
    LinearLayout personalPickButton;

    @BindView(R.id.resetButton)
    RelativeLayout resetButton;

    @BindView(R.id.submitButton)
    RelativeLayout submitButton;

    public static AsyncHttpClient client2 = new AsyncHttpClient();
    TokenProvider tokenProvider;

    CharSequence[] offerArray = new CharSequence[]{
            "No Offer",
            "No Offer"
    };

    CharSequence[] sportArray = new CharSequence[]{
            "Football",
            "Tennis",
            "Volleyball",
            "Badminton",
            "Cricket"
    };

    boolean byTransport = true;
    boolean accessoryForSale = true;
    int selectedOffer = 0;
    int selectedSport = 0;
    List<File> imagesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_accessory);
        ButterKnife.bind(this);

        tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        client2.addHeader("Content-Type", "application/x-www-form-urlencoded");

        toolbar_title.setText("New Accessory");
        categoryText.setText("For Sale");
        rentPriceLayout.setVisibility(View.GONE);
        offerText.setText(offerArray[selectedOffer]);
        sportCategoryText.setText(sportArray[selectedSport]);
        getAllSports();
        setAllTheClickListeners();
    }

    private void getAllSports() {
        Requests.getInstance().getAllSpors(client2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status")) {
                        JSONArray jsonArray = response.getJSONArray("sport_list");
                        List<String> newItems = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            newItems.add(jsonArray.getString(i));
                        }
                        sportArray = new String[newItems.size()];
                        newItems.toArray(sportArray);
                        sportCategoryText.setText(sportArray[selectedSport]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File photo = new File(getCacheDir(), "accessory_photo_" + imagesList.size() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(photo)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                imagesList.add(photo);
                Glide.with(this).load(photo).into(accessoryCurrentImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void showMessage(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("Ok", null).show();
    }

    private void setAllTheClickListeners() {

        navigate_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double price;
                int count;
                try {
                    price = Double.valueOf((accessoryForSale ? priceEdit : priceEditRent).getText().toString());
                    count = Integer.valueOf(quantityEdit.getText().toString());
                } catch (NumberFormatException e) {
                    showMessage("Sorry", "Please enter the price and the quantity");
                    return;
                }
                try {
                    Requests.getInstance().createNewAccessory(tokenProvider.getToken(), accessoryName.getText().toString(), selectedSport, accessoryDescription.getText().toString(), countryEdit.getText().toString(), cityEdit.getText().toString(), addressEdit.getText().toString(), phoneNumberEdit1.getText().toString(), emailAddressEdit.getText().toString(), price, selectedOffer, count, byTransport ? 0 : 1, deliveryLocationEdit.getText().toString(), imagesList, accessoryForSale ? 0 : 1, client2, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                if (response.getBoolean("status")) {
                                    new AlertDialog.Builder(CreateNewAccessory.this)
                                            .setTitle("Success")
                                            .setMessage("Accessory created successfully")
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    finish();
                                                    dialog.cancel();
                                                }
                                            }).setCancelable(false).show();
                                } else {
                                    showMessage("Error", response.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    showMessage("Error", "A photo could not be read");
                }
            }
        });

        byTransportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byTransport = true;
                byTransportImage.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                personalPickImage.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
            }
        });

        personalPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byTransport = false;
                byTransportImage.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
                personalPickImage.setImageDrawable(getResources().getDrawable(R.drawable.selected));
            }
        });

        sportCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(CreateNewAccessory.this)
                        .setTitle("Which sport is it for?")
                        .setSingleChoiceItems(sportArray, selectedSport, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                selectedSport = item;
                                sportCategoryText.setText(sportArray[item]);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });

        offerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(CreateNewAccessory.this)
                        .setTitle("Which offer do you select?")
                        .setSingleChoiceItems(offerArray, selectedOffer, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                selectedOffer = item;
                                offerText.setText(offerArray[item]);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });

        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(CreateNewAccessory.this)
                        .setTitle("Dialog")
                        .setMessage("Is this accessory for sale or for rent?")
                        .setNegativeButton("For Sale", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                accessoryForSale = true;
                                salePriceLayout.setVisibility(View.VISIBLE);
                                rentPriceLayout.setVisibility(View.GONE);
                                categoryText.setText("For Sale");
                            }
                        })
                        .setPositiveButton("For Rent", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                accessoryForSale = false;
                                salePriceLayout.setVisibility(View.GONE);
                                rentPriceLayout.setVisibility(View.VISIBLE);
                                categoryText.setText("For Rent");
                            }
                        })
                        .show();
            }
        });
    }
}
