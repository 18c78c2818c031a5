/*
 * Shows one accessory listing, taken from GlobalClass.AccessoryObject, and lets the user browse
 * its photos, add it to the cart, propose a bargain price, pay for it or share a link to it.
 * onCreate binds the views, fills them from the shared object, asks the server for sport names to
 * label the sport category, and then wires the click handlers. Payment opens Braintree's drop-in
 * screen with request code 321. onActivityResult takes the returned nonce, charges the total
 * through checkoutBraintree, and calls buyAccessory only after that charge reports success. All
 * requests go through one static AsyncHttpClient, and each reply handler acts only when the JSON
 * "status" field is true.
 */
package com.cyvidex.ui.activity.buysellrent;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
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
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessoryBuyDetails extends AppCompatActivity {

    /**
     * Created in onCreate. It supplies the token sent with the cart, bargain and purchase
     * requests.
     */
    TokenProvider tokenProvider;
    /**
     * Static, so every instance of this activity shares this one client and the headers added to
     * it.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    @BindView(R.id.accessoryName)
    TextView accessoryName;
    @BindView(R.id.navigate_back_arrow)
    ImageView navigate_back_arrow;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.priceEdit)
    TextView priceEdit;
    @BindView(R.id.categoryText)
    TextView categoryText;
    @BindView(R.id.priceEditRent)
    TextView priceEditRent;
    @BindView(R.id.salePriceLayout)
    LinearLayout salePriceLayout;
    @BindView(R.id.rentPriceLayout)
    LinearLayout rentPriceLayout;
    @BindView(R.id.offerText)
    TextView offerText;
    @BindView(R.id.sportCategoryText)
    TextView sportCategoryText;
    @BindView(R.id.quantityEdit)
    TextView quantityEdit;
    @BindView(R.id.accessoryDescription)
    TextView accessoryDescription;
    @BindView(R.id.byTransportImage)
    ImageView byTransportImage;
    @BindView(R.id.personalPickImage)
    ImageView personalPickImage;
    /**
     * Assigned in setAllTheInfo and read by every click handler and network callback, so it must
     * be set before any of them can run.
     */
    AccessoryObject currentObject;
    @BindView(R.id.accessoryCurrentImage)
    ImageView accessoryCurrentImage;
    @BindView(R.id.leftArrow)
    RelativeLayout leftArrow;
    @BindView(R.id.rightArrow)
    RelativeLayout rightArrow;
    @BindView(R.id.renewalButton)
    RelativeLayout renewalButton;
    @BindView(R.id.addToCartButton)
    RelativeLayout addToCartButton;
    @BindView(R.id.bargainButton)
    RelativeLayout bargainButton;
    @BindView(R.id.paymentButton)
    RelativeLayout paymentButton;
    /**
     * Indexed directly by getOffer(): 0 shows "No Offer" and 1 shows "Offer".
     */
    CharSequence[] offerArray = {"No Offer", "Offer"};
    /**
     * Starting names only. getAllSports replaces this array with the server's list before it is
     * used to label sportCategoryText.
     */
    CharSequence[] sportArray = {"Football", "Tennis", "Volleyball", "Badminton","Cricket"};
    /**
     * Index of the photo shown in accessoryCurrentImage. It starts at 0 and the arrow handlers
     * move it one step at a time.
     */
    int currentImage = 0;
    @BindView(R.id.share_button)
    ImageView share_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessory_buy_details);
        ButterKnife.bind(this);
        toolbar_title.setText("Accessory details");
        // The requests from this screen are sent form-encoded, so the shared client carries this
        // Content-Type.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        // setAllTheInfo runs first because it assigns currentObject, which the sports callback and
        // every listener dereference.
        setAllTheInfo();
        getAllSports();
        setAllTheClickListeners();
    }

    /**
     * Fetches the sport names and shows the one at the accessory's sport_category index. If status
     * is false or the JSON cannot be parsed, sportCategoryText keeps the text it had in the
     * layout.
     */
    private void getAllSports() {
        Requests.getInstance().getAllSports(client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {
                        JSONArray objectList = response.getJSONArray("sport_list");
                        List<String> allSports = new ArrayList<String>();
                        for (int i = 0; i < objectList.length(); i++) {
                            String sport = objectList.getString(i);
                            allSports.add(sport);
                        }
                        // The array is sized exactly, so toArray fills it in place. For example, a
                        // server list of Football and Tennis with sport_category 1 shows "Tennis".
                        sportArray = new String[allSports.size()];
                        allSports.toArray(sportArray);
                        sportCategoryText.setText(sportArray[currentObject.getSport_category()]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the shared listing into the views, sets the starting state of the photo arrows, and
     * closes the screen behind a dialog if nothing is left in stock.
     */
    private void setAllTheInfo() {
        currentObject = GlobalClass.AccessoryObject;
        accessoryName.setText(currentObject.getAccessory_name());
        String category = "";
        // Category 0 is a sale and any other value is a rental. This picks which price row is
        // visible, and onActivityResult uses the same test to compute the charged total.
        if (currentObject.getAccessory_category() == 0) {
            category = "For Sell";
            salePriceLayout.setVisibility(View.VISIBLE);
            rentPriceLayout.setVisibility(View.GONE);
            priceEdit.setText(String.valueOf(currentObject.getPrice()));
        } else {
            category = "For Rent";
            salePriceLayout.setVisibility(View.GONE);
            rentPriceLayout.setVisibility(View.VISIBLE);
            priceEditRent.setText(String.valueOf(currentObject.getPrice()));
        }
        categoryText.setText(category);
        offerText.setText(offerArray[currentObject.getOffer()]);
        // Shows remaining over total stock. For example, 3 left of 10 reads "3/10".
        quantityEdit.setText(String.valueOf(currentObject.getCurrent_item_count()) + "/" + String.valueOf(currentObject.getAccessory_count()));
        accessoryDescription.setText(currentObject.getDescription());
        // Delivery type 0 marks transport as selected. Any other value marks personal pickup.
        if (currentObject.getDelivery_type() == 0) {
            byTransportImage.setImageDrawable(getResources().getDrawable(R.drawable.selected));
            personalPickImage.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
        } else {
            byTransportImage.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
            personalPickImage.setImageDrawable(getResources().getDrawable(R.drawable.selected));
        }
        // Loads a photo only when the list is non-empty. With no photos the image view keeps its
        // layout default.
        if (currentObject.getPhotoList().size() != 0) {
            Glide.with(this).load(currentObject.getPhotoList().get(currentImage)).into(accessoryCurrentImage);
        }
        // The view starts on photo 0, so there is nothing to the left. The right arrow is also
        // hidden when there are zero or one photos, leaving no way to move the index.
        leftArrow.setVisibility(View.GONE);
        if (currentObject.getPhotoList().size() <= 1) {
            rightArrow.setVisibility(View.GONE);
        }
        // When stock is 0 this dialog cannot be cancelled, and its only button closes the screen.
        // The cart, bargain and payment buttons still check the count again themselves.
        if (currentObject.getCurrent_item_count() == 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Oops").setMessage("Accessory is sold out").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    AccessoryBuyDetails.this.finish();
                }
            }).setCancelable(false).show();
        }
    }

    private void setAllTheClickListeners() {
        navigate_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccessoryBuyDetails.this.finish();
            }
        });
        // Steps back one photo. Moving from index 1 to 0 also hides the left arrow. The right
        // arrow is shown again because after a step left there is always a later photo.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentImage == 1) {
                    currentImage = 0;
                    leftArrow.setVisibility(View.GONE);
                } else {
                    currentImage = currentImage - 1;
                }
                Glide.with(AccessoryBuyDetails.this).load(currentObject.getPhotoList().get(currentImage)).into(accessoryCurrentImage);
                rightArrow.setVisibility(View.VISIBLE);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward one photo and hides the right arrow when it lands on the last
                // index. For example, with 4 photos, pressing at index 2 (size - 2) moves to 3 and
                // hides the arrow.
                if (currentImage == currentObject.getPhotoList().size() - 2) {
                    currentImage = currentImage + 1;
                    rightArrow.setVisibility(View.GONE);
                } else {
                    currentImage = currentImage + 1;
                }
                Glide.with(AccessoryBuyDetails.this).load(currentObject.getPhotoList().get(currentImage)).into(accessoryCurrentImage);
                leftArrow.setVisibility(View.VISIBLE);
            }
        });
        renewalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(AccessoryBuyDetails.this);
                alert.setTitle("Renewal").setMessage("Time slot");
                final EditText input = new EditText(AccessoryBuyDetails.this);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                alert.setView(input);
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AccessoryBuyDetails.this);
                        alertDialogBuilder.setTitle("Success").setMessage("Renewal successful").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
        // Adds the listing to the cart only while stock is nonzero. A success dialog appears only
        // when status is true; a false status or a failed request shows nothing.
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentObject.getCurrent_item_count() != 0) {
                    Requests.getInstance().addToShoppingBag(tokenProvider.getToken(), currentObject.getId(), client, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                boolean status = response.getBoolean("status");
                                if (status) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AccessoryBuyDetails.this);
                                    alertDialogBuilder.setTitle("Success").setMessage("Accessory successfully added to the cart").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AccessoryBuyDetails.this);
                    alertDialogBuilder.setTitle("Sorry").setMessage("We are sorry this accessory is sold out!").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                }
            }
        });

        // Asks for a price and sends it as a bargain offer for this accessory. This only works
        // while stock is nonzero; otherwise the same sold-out dialog appears.
        bargainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentObject.getCurrent_item_count() != 0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(AccessoryBuyDetails.this);
                    alert.setTitle("Bargain").setMessage("Price");
                    final EditText bargainPriceEdit = new EditText(AccessoryBuyDetails.this);
                    bargainPriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    alert.setView(bargainPriceEdit);
                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int whichButton) {
                            // An empty entry sends nothing. The dialog still closes, because
                            // AlertDialog buttons dismiss it after their listener returns.
                            if (bargainPriceEdit.getText().length() == 0) {
                                return;
                            }
                            // The input type limits entry to digits, so the text parses as a whole
                            // number. For example, "45" is sent as 45.0.
                            Requests.getInstance().createNewBargain(tokenProvider.getToken(), Double.valueOf(bargainPriceEdit.getText().toString()), currentObject.getId(), client, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    try {
                                        boolean status = response.getBoolean("status");
                                        if (status) {
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AccessoryBuyDetails.this);
                                            alertDialogBuilder.setTitle("Success").setMessage("Your bargain offer was sent to the seller").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            }).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // The request is asynchronous, so the prompt closes at once and the
                            // success dialog appears later when the reply comes back.
                            dialog.cancel();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).show();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AccessoryBuyDetails.this);
                    alertDialogBuilder.setTitle("Sorry").setMessage("We are sorry this accessory is sold out!").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                }
            }
        });

        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentObject.getCurrent_item_count() != 0) {
                    // Builds the drop-in screen from the client token held in GlobalClass. The
                    // result returns to onActivityResult under request code 321.
                    DropInRequest dropInRequest = new DropInRequest().clientToken(GlobalClass.braintreeToken);
                    startActivityForResult(dropInRequest.getIntent(AccessoryBuyDetails.this), 321);
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AccessoryBuyDetails.this);
                    alertDialogBuilder.setTitle("Sorry").setMessage("We are sorry this accessory is sold out!").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                }
            }
        });
        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The accessory id is added as the id query value of the shared link. For example,
                // id 17 ends the link with "id=17".
                String deeplink = "aktive-app://item?id=" + String.valueOf(currentObject.getId());
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check this cool accessory in Aktive");
                sendIntent.putExtra(Intent.EXTRA_TEXT, deeplink);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });
    }

    /**
     * Handles only request code 321. RESULT_OK starts the charge-then-buy chain, RESULT_CANCELED
     * does nothing, and any other code shows the message of the exception that drop-in put in the
     * intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 321) {
            if (resultCode == RESULT_OK) {
                // Reads the drop-in result by its literal extra key and takes the one-time nonce
                // the checkout call needs.
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                final String nonce = result.getPaymentMethodNonce().getNonce();
                // For example, a price of 12.5 charges 12.5 when the item is for sale and 87.5
                // when it is for rent.
                double total = 0;
                // rentals are charged for seven units of the listed price
                if (GlobalClass.AccessoryObject.getAccessory_category() == 0) {
                    total = GlobalClass.AccessoryObject.getPrice();
                } else {
                    total = 7 * GlobalClass.AccessoryObject.getPrice();
                }
                // The total is sent as String.valueOf(double), so 87.5 goes as "87.5". The
                // purchase is recorded only when the charge returns status true; otherwise the
                // server's message is shown.
                Requests.getInstance().checkoutBraintree(String.valueOf(total), nonce, client, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            boolean status = response.getBoolean("status");
                            if (status) {
                                Requests.getInstance().buyAccessory(tokenProvider.getToken(), currentObject.getId(), client, new JsonHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                        try {
                                            boolean status = response.getBoolean("status");
                                            if (status) {

                                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AccessoryBuyDetails.this);
                                                alertDialogBuilder.setTitle("Success").setMessage("You have successfully purchased this accessory").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Closes the screen after a completed purchase. The
                                                        // dialog was made non-cancelable so that this button
                                                        // is the only way out.
                                                        AccessoryBuyDetails.this.finish();
                                                        dialog.cancel();
                                                    }
                                                }).setCancelable(false).show();
                                            } else {
                                                showError(response.getString("message"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                        // errorResponse is null when the reply had no JSON body,
                                        // such as when the server could not be reached, so the
                                        // connection-error string is shown instead.
                                        showError(errorResponse != null ? errorResponse.optString("message") : getString(R.string.connection_error_with_server));
                                    }
                                });
                            } else {
                                showError(response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (resultCode != RESULT_CANCELED) {
                Exception exception = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                showError(exception.getMessage());
            }
        }
    }

    /**
     * Shows a message with a single Ok button. Its null listener means the button only dismisses
     * the dialog.
     */
    private void showError(String message) {
        new AlertDialog.Builder(this).setTitle("Error").setMessage(message).setPositiveButton("Ok", null).show();
    }
}
