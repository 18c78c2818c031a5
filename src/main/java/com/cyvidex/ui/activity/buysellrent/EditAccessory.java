/*
 * Lets the user edit the accessory held in GlobalClass.AccessoryObject and send the changes to the
 * server. onCreate binds the views and copies that object into the form through setAllTheInfo. It
 * then fetches sport names to replace the built-in list and wires the click listeners. The fields
 * byTransport, accessoryForSale, selectedOffer, selectedSport and currentPhoto carry the form's
 * choices from setup to the handlers, and submit reads them along with the text fields and passes
 * them to Requests.editAccessory. Dialogs pick the offer, the sport and sale or rent, and two
 * arrows page through the accessory's photo list.
 */
package com.cyvidex.ui.activity.buysellrent;

import android.content.DialogInterface;
import android.os.Bundle;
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

public class EditAccessory extends AppCompatActivity {

    @BindView(R.id.leftArrow)
    RelativeLayout leftArrow;

    @BindView(R.id.rightArrow)
    RelativeLayout rightArrow;

    @BindView(R.id.accessoryCurrentImage)
    ImageView accessoryCurrentImage;

    @BindView(R.id.byTransportImage)
    ImageView byTransportImage;

    @BindView(R.id.byTransportButton)
    LinearLayout byTransportButton;

    @BindView(R.id.personalPickImage)
    ImageView personalPickImage;

    @BindView(R.id.personalPickButton)
    LinearLayout personalPickButton;

    @BindView(R.id.accessoryName)
    EditText accessoryName;

    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    @BindView(R.id.offerText)
    TextView offerText;

    @BindView(R.id.offerButton)
    LinearLayout offerButton;

    @BindView(R.id.priceEdit)
    EditText priceEdit;

    @BindView(R.id.priceEditRent)
    EditText priceEditRent;

    @BindView(R.id.navigate_back_arrow)
    ImageView navigate_back_arrow;

    @BindView(R.id.salePriceLayout)
    LinearLayout salePriceLayout;

    @BindView(R.id.resetButton)
    RelativeLayout resetButton;

    @BindView(R.id.submitButton)
    RelativeLayout submitButton;

    @BindView(R.id.quantityEdit)
    EditText quantityEdit;

    @BindView(R.id.accessoryDescription)
    EditText accessoryDescription;

    @BindView(R.id.categoryText)
    TextView categoryText;

    @BindView(R.id.categoryButton)
    RelativeLayout categoryButton;

    @BindView(R.id.countryEdit)
    EditText countryEdit;

    @BindView(R.id.cityEdit)
    EditText cityEdit;

    @BindView(R.id.addressEdit)
    EditText addressEdit;

    @BindView(R.id.phoneNumberEdit1)
    EditText phoneNumberEdit1;

    @BindView(R.id.phoneNumberEdit2)
    EditText phoneNumberEdit2;

    @BindView(R.id.emailAddressEdit)
    EditText emailAddressEdit;

    @BindView(R.id.rentPriceLayout)
    LinearLayout rentPriceLayout;

    @BindView(R.id.sportCategoryText)
    TextView sportCategoryText;

    @BindView(R.id.sportCategoryButton)
    LinearLayout sportCategoryButton;

    /**
     * Static, so one client and its headers are shared by every instance of this activity;
     * onCreate sets the form content-type header on it before any request is made.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    TokenProvider tokenProvider;

    /**
     * Indexed by the accessory's offer code: 0 shows "No Offer" and 1 shows "Offer". The offer
     * dialog's chosen index is stored directly as selectedOffer, so the position is the code sent
     * on submit.
     */
    CharSequence[] offerArray = new CharSequence[]{
            "No Offer",
            "Offer"
    };

    /**
     * Names the sport dialog offers until getAllSports replaces the array with the server's list.
     * A position in this array is the sport category code sent on submit.
     */
    CharSequence[] sportArray = new CharSequence[]{
            "Football",
            "Tennis",
            "Volleyball",
            "Badminton",
            "Cricket"
    };

    /**
     * True means delivery type 0 (by transport) and false means 1 (personal pick-up).
     * setAllTheInfo sets it from the accessory, and the two delivery buttons change it.
     */
    boolean byTransport = true;
    /**
     * Decides which price field submit reads and which category code it sends: true reads
     * priceEdit and sends 0, false reads priceEditRent and sends 1.
     */
    boolean accessoryForSale = true;
    int selectedOffer = 0;
    int selectedSport = 0;
    /**
     * Index into the accessory's photo list of the image now shown; it starts at 0, and each arrow
     * moves it by one.
     */
    int currentPhoto = 0;

    /**
     * Its values fill the form, and its id names the record that submit updates.
     */
    AccessoryObject currentAccessory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        ButterKnife.bind(this);

        tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // Must be assigned before setAllTheInfo and getAllSports run, because both read it.
        currentAccessory = GlobalClass.AccessoryObject;

        toolbar_title.setText("Edit Accessory");
        setAllTheInfo();
        getAllSports();
        setAllTheClickListeners();
    }

    int layout() {
        return R.layout.activity_edit_accessory;
    }

    /**
     * The accessory's stored sport code, used as the index into sportArray once the server list
     * arrives.
     */
    int shownSport() {
        return currentAccessory.getSport_category();
    }

    String sportTitle() {
        return "Which offer do you select?";
    }

    /**
     * Asks the server for sport names. On a response whose status is true, each entry of
     * sport_list is copied in order into a new String array that replaces sportArray, and the
     * entry at the accessory's sport code is shown. A false status or a JSON error leaves the
     * built-in list in place.
     */
    private void getAllSports() {
        Requests.getInstance().getAllSports(client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("status")) {
                        JSONArray jsonArray = response.getJSONArray("sport_list");
                        List<String> newItems = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            newItems.add(jsonArray.getString(i));
                        }
                        // An array of exactly the list's size lets toArray fill this array instead
                        // of allocating a new one.
                        sportArray = new String[newItems.size()];
                        newItems.toArray(sportArray);
                        sportCategoryText.setText(sportArray[shownSport()]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the fields of currentAccessory into the form and sets the state fields to match.
     * Category 0 means for sale and any other value means for rent. The matching price layout is
     * shown, the other is hidden, and the price goes into the visible layout's field. Delivery
     * type 0 selects transport, and any other value selects personal pick-up.
     */
    void setAllTheInfo() {
        String category;
        accessoryName.setText(currentAccessory.getAccessory_name());

        if (currentAccessory.getAccessory_category() == 0) {
            category = "For Sale";
            accessoryForSale = true;
            salePriceLayout.setVisibility(View.VISIBLE);
            rentPriceLayout.setVisibility(View.GONE);
            priceEdit.setText(String.valueOf(currentAccessory.getPrice()));
        } else {
            category = "For Rent";
            accessoryForSale = false;
            salePriceLayout.setVisibility(View.GONE);
            rentPriceLayout.setVisibility(View.VISIBLE);
            priceEditRent.setText(String.valueOf(currentAccessory.getPrice()));
        }

        quantityEdit.setText(String.valueOf(currentAccessory.getAccessory_count()));
        accessoryDescription.setText(currentAccessory.getDescription());
        countryEdit.setText(currentAccessory.getCountry());
        cityEdit.setText(currentAccessory.getCity());
        addressEdit.setText(currentAccessory.getAddress());
        phoneNumberEdit1.setText(currentAccessory.getMobile_number());
        phoneNumberEdit2.setText(currentAccessory.getMobile_number());
        emailAddressEdit.setText(currentAccessory.getEmail());
        // Quantity is shown but locked; submit sends no count.
        quantityEdit.setEnabled(false);
        categoryText.setText(category);
        // Codes are kept as indexes, so the dialogs open with them checked and submit sends them
        // back unchanged unless the user picks again.
        selectedOffer = currentAccessory.getOffer();
        selectedSport = currentAccessory.getSport_category();
        // offerArray has two entries, so the stored offer must be 0 or 1 here.
        offerText.setText(offerArray[currentAccessory.getOffer()]);

        if (currentAccessory.getDelivery_type() == 0) {
            byTransportImage.setImageDrawable(getResources().getDrawable(R.drawable.selected));
            personalPickImage.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
            byTransport = true;
        } else {
            byTransportImage.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
            personalPickImage.setImageDrawable(getResources().getDrawable(R.drawable.selected));
            byTransport = false;
        }

        // Only the first photo is loaded at setup; with an empty list the image view keeps
        // whatever the layout gives it.
        if (currentAccessory.getPhotoList().size() != 0)
            Glide.with(this)
                    .load(currentAccessory.getPhotoList().get(0))
                    .into(accessoryCurrentImage);

        // Paging starts at index 0, so there is nothing to the left. The right arrow appears only
        // when a second photo exists: 3 photos shows it, 1 photo hides it.
        leftArrow.setVisibility(View.GONE);
        if (currentAccessory.getPhotoList().size() > 1)
            rightArrow.setVisibility(View.VISIBLE);
        else
            rightArrow.setVisibility(View.GONE);
    }

    /**
     * One-button alert whose Ok only dismisses it; used for price input errors and server error
     * messages.
     */
    void showMessage(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("Ok", null).show();
    }

    void setAllTheClickListeners() {

        // Hides itself before stepping when the index is second to last, so the last photo ends up
        // shown without a right arrow. With 3 photos at index 1, the test 1 == 3 - 2 hides the
        // arrow and the index becomes 2. The left arrow is shown because an earlier photo now
        // exists.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPhoto == currentAccessory.getPhotoList().size() - 2)
                    rightArrow.setVisibility(View.GONE);
                currentPhoto++;
                Glide.with(EditAccessory.this)
                        .load(currentAccessory.getPhotoList().get(currentPhoto))
                        .into(accessoryCurrentImage);
                leftArrow.setVisibility(View.VISIBLE);
            }
        });

        // Mirrors the right arrow: at index 1 it hides itself and steps to 0. It always shows the
        // right arrow again, because a later photo now exists.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPhoto == 1)
                    leftArrow.setVisibility(View.GONE);
                currentPhoto--;
                Glide.with(EditAccessory.this)
                        .load(currentAccessory.getPhotoList().get(currentPhoto))
                        .into(accessoryCurrentImage);
                rightArrow.setVisibility(View.VISIBLE);
            }
        });

        // Discards the edits by closing the screen; nothing is sent.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        navigate_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Builds the update from the form. An empty or non-numeric value in the price field of the
        // current category stops with a message before any request is made. For example, "12.5" in
        // priceEdit while for sale gives price 12.5 and category 0.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double price = 0;
                int category = 0;
                int delivery = 0;
                try {
                    if (accessoryForSale) {
                        price = Double.valueOf(priceEdit.getText().toString());
                        category = 0;
                    } else {
                        price = Double.valueOf(priceEditRent.getText().toString());
                        category = 1;
                    }
                } catch (NumberFormatException e) {
                    showMessage("Sorry", "Please enter the price");
                    return;
                }
                // Maps the delivery toggle to the code the request expects: transport is 0 and
                // personal pick-up is 1.
                if (byTransport)
                    delivery = 0;
                else
                    delivery = 1;
                // Only a success callback is given, so on a failed request the screen stays open
                // without a message.
                Requests.getInstance().editAccessory(tokenProvider.getToken(), currentAccessory.getId(), accessoryName.getText().toString(), selectedSport, accessoryDescription.getText().toString(), countryEdit.getText().toString(), cityEdit.getText().toString(), addressEdit.getText().toString(), phoneNumberEdit1.getText().toString(), emailAddressEdit.getText().toString(), price, selectedOffer, delivery, category, client, new JsonHttpResponseHandler() {
                    // A false status shows the server's message and keeps the form open. If status
                    // cannot be read, the JSON error is only printed and the success dialog below
                    // is shown.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if (!response.getBoolean("status")) {
                                showMessage("Error", response.getString("message"));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The screen closes only when the user taps Ok on this dialog.
                        new AlertDialog.Builder(EditAccessory.this)
                                .setTitle("Success")
                                .setMessage("Accessory updated successfully")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                        dialog.cancel();
                                    }
                                }).show();
                    }
                });
            }
        });

        // Does nothing if transport is already chosen; otherwise it selects transport and swaps
        // the two indicator images.
        byTransportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!byTransport) {
                    byTransport = true;
                    byTransportImage.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                    personalPickImage.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
                }
            }
        });

        // Counterpart of the transport button: it changes state only when transport is currently
        // chosen.
        personalPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (byTransport) {
                    byTransportImage.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
                    personalPickImage.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                    byTransport = false;
                }
            }
        });

        // Opens a single-choice list over sportArray with the current code checked. Picking an
        // item stores its index as the sport code and closes the dialog, and Cancel leaves the
        // code unchanged. sportArray is read at click time, so after getAllSports succeeds the
        // server's names are offered.
        sportCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setup the alert builder
                AlertDialog.Builder builder = new AlertDialog.Builder(EditAccessory.this);

                // add the list items
                builder.setSingleChoiceItems(sportArray, selectedSport, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // user checked an item
                        selectedSport = item;
                        sportCategoryText.setText(sportArray[item]);
                        dialog.cancel();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // User cancelled the dialog
                        dialog.cancel();
                    }
                });

                builder.setTitle(sportTitle());
                // create and show the alert dialog
                builder.show();
            }
        });

        // Same single-choice pattern over offerArray; the picked index becomes the offer code sent
        // on submit.
        offerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setup the alert builder
                AlertDialog.Builder builder = new AlertDialog.Builder(EditAccessory.this);

                // add the list items
                builder.setSingleChoiceItems(offerArray, selectedOffer, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // user checked an item
                        selectedOffer = item;
                        offerText.setText(offerArray[item]);
                        dialog.cancel();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // User cancelled the dialog
                        dialog.cancel();
                    }
                });

                builder.setTitle("Which offer do you select?");
                // create and show the alert dialog
                builder.show();
            }
        });

        // Switches between sale and rent by setting accessoryForSale and showing only that price
        // layout, so submit reads the field the user can see. Neither price field is cleared, so
        // each keeps its text across switches.
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(EditAccessory.this)
                        .setTitle("Dialog")
                        .setMessage("Is this accessory for sale or for rent?")
                        .setNegativeButton("For Sale", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                accessoryForSale = true;
                                salePriceLayout.setVisibility(View.VISIBLE);
                                rentPriceLayout.setVisibility(View.GONE);
                                categoryText.setText("For Sale");
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton("For Rent", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                accessoryForSale = false;
                                salePriceLayout.setVisibility(View.GONE);
                                rentPriceLayout.setVisibility(View.VISIBLE);
                                categoryText.setText("For Rent");
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });
    }
}
