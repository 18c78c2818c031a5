/*
 * Shows the user's shopping bag and lets them toggle items, remove one, or pay for all selected
 * items in a single charge. getMyShoppingList loads the bag and refills the adapter, and a
 * successful removal reloads it. Buying runs in stages. The button records the highest selected
 * index and opens the Braintree drop-in screen. onActivityResult then sums the selected prices,
 * charges that total once with the returned nonce, and sends one buy request per selected item.
 * Each bought item is removed from the bag, and the success message appears when the highest-index
 * item's purchase succeeds. The progress dialog and lastSelected are shared between the click
 * handler and these callbacks.
 */
package com.cyvidex.ui.activity.buysellrent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.network.TokenProvider;
import com.cyvidex.ui.activity.buysellrent.API.Requests;
import com.cyvidex.ui.activity.buysellrent.Adapters.ShoppingListAdapter;
import com.cyvidex.ui.activity.buysellrent.Objects.ShoppingObject;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartActivity extends AppCompatActivity
{
    /**
     * Static, so every instance and any other class reading it share one provider; each onCreate
     * reassigns it.
     */
    public static TokenProvider tokenProvider;
    /**
     * One client created at class load and shared by all instances; onCreate adds a form-encoded
     * Content-Type header to it.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Shown when buying starts and cancelled by whichever later branch ends the flow.
     */
    ProgressDialog dialog;

    @BindView(R.id.navigate_back_arrow) ImageView navigate_back_arrow;
    @BindView(R.id.toolbar_title) TextView toolbar_title;

    @BindView(R.id.buySelectedButton) RelativeLayout buySelectedButton;

    @BindView(R.id.shoppingList) ListView shoppingList;

    ShoppingListAdapter adapter;

    /**
     * Items carry their own selected flag; a reload builds new objects, so selections live only on
     * the current list.
     */
    List<ShoppingObject> shopping_list = new ArrayList<>();
    /**
     * Index of the highest selected item at buy time, or -1 when none; used later to recognize the
     * final buy response.
     */
    int lastSelected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);

        ButterKnife.bind(this);

        adapter = new ShoppingListAdapter(this);
        adapter.setData(shopping_list, this);
        shoppingList.setAdapter(adapter);

        // Must be set before getMyShoppingList below, because that request reads the token.
        tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");

        toolbar_title.setText("Shopping Cart");

        getMyShoppingList();

        setAllTheClickListeners();
    }

    private void getMyShoppingList()
    {
        Requests.getInstance().getMyShoppingBag(tokenProvider.getToken(), client, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                try
                {
                    // A false status leaves the current list and adapter unchanged.
                    boolean success = response.getBoolean("status");

                    if(success)
                    {
                        JSONArray array = response.getJSONArray("shopping_bag");

                        shopping_list = new ArrayList<>();
                        for(int i=0; i<array.length(); i++)
                        {
                            JSONObject object = array.getJSONObject(i);
                            ShoppingObject temp = new ShoppingObject();

                            // The id comes from accessory_id, so removal and buy requests send the
                            // accessory's id.
                            temp.setId(object.getInt("accessory_id"));
                            // accessory_category is optional and falls back to 0; checkout then
                            // counts that item's price once.
                            try
                            {
                                temp.setAccessory_category(object.getInt("accessory_category"));
                            }
                            catch (Exception e)
                            {
                                temp.setAccessory_category(0);
                            }

                            temp.setAccessory_count(object.getInt("accessory_count"));
                            temp.setDelivery_type(object.getInt("delivery_type"));
                            temp.setOffer(object.getInt("offer"));
                            temp.setSport_category(object.getInt("sport_category"));
                            temp.setAccessory_name(object.getString("accessory_name"));
                            temp.setDescription(object.getString("description"));
                            temp.setCountry(object.getString("country"));
                            temp.setCity(object.getString("city"));
                            temp.setAddress(object.getString("address"));
                            temp.setMobile_number(object.getString("mobile_number"));
                            temp.setEmail(object.getString("email"));
                            temp.setDelivery_location(object.getString("delivery_location"));
                            temp.setAccessory_state(object.getInt("accessory_state"));
                            temp.setPrice(object.getDouble("price"));
                            // current_item_count is optional and falls back to accessory_count;
                            // e.g. with the key missing and accessory_count 3, the value is 3.
                            try
                            {
                                temp.setCurrent_item_count(object.getInt("current_item_count"));
                            }
                            catch (Exception e)
                            {
                                temp.setCurrent_item_count(temp.getAccessory_count());
                            }

                            // photo_list is required; a missing key throws JSONException, which
                            // the catch below logs, and the adapter is not updated.
                            JSONArray photoArray = object.getJSONArray("photo_list");

                            temp.setPhotoList(new ArrayList<String>());
                            for(int j=0; j<photoArray.length(); j++)
                            {
                                temp.getPhotoList().add(photoArray.getString(j));
                            }

                            shopping_list.add(temp);
                        }

                        // The list reference was reassigned above, so the adapter is given the new
                        // list before redrawing.
                        adapter.setData(shopping_list, ShoppingCartActivity.this);
                        adapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The position indexes the current shopping_list; a successful removal reloads the whole bag.
     */
    public void removeFromShoppingBag(int position)
    {
        Requests.getInstance().removeFromShoppingBag(tokenProvider.getToken(), shopping_list.get(position).getId(), client, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                try
                {
                    boolean success = response.getBoolean("status");

                    if(success)
                    {
                        getMyShoppingList();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Toggles the item's selected flag, then redraws so the row reflects it.
     */
    public void selectItem(int position)
    {
        shopping_list.get(position).setSelected(!shopping_list.get(position).isSelected());

        adapter.setData(shopping_list, this);
        adapter.notifyDataSetChanged();
    }

    private void setAllTheClickListeners()
    {
        buySelectedButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Not cancelable, so the back key cannot dismiss it while the payment flow runs.
                dialog = new ProgressDialog(ShoppingCartActivity.this);
                dialog.setMessage("Loading. Please wait...");
                dialog.setCancelable(false);
                dialog.show();
                // Reset first, then keep the last match; e.g. with items 0 and 2 selected,
                // lastSelected ends as 2.
                lastSelected = -1;
                for(int i=0; i<shopping_list.size(); i++)
                {
                    if(shopping_list.get(i).isSelected())
                    {
                        lastSelected = i;
                    }
                }
                if(lastSelected >= 0)
                {
                    // The drop-in screen is configured with GlobalClass.braintreeToken; request
                    // code 321 is matched in onActivityResult.
                    DropInRequest dropInRequest = new DropInRequest().clientToken(GlobalClass.braintreeToken);
                    startActivityForResult(dropInRequest.getIntent(ShoppingCartActivity.this), 321);
                }
                else
                {
                    // With nothing selected, the dialog is simply closed and no payment starts.
                    dialog.cancel();
                }
            }
        });

        navigate_back_arrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with any other request code get only the super call.
        if(requestCode == 321)
        {
            if (resultCode == RESULT_OK)
            {
                // The result is read by its extra key; its nonce stands for the chosen payment
                // method in the checkout request.
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                String nonce = result.getPaymentMethodNonce().getNonce();

                // Category 0 items add their price once; any other category adds price times 7.
                // For example, item A (category 0, price 10) plus item B (category 2, price 5)
                // gives 10 + 35 = 45.0, sent as "45.0" because "" + total uses Double's string
                // form.
                double total = 0;
                for(int i=0; i<shopping_list.size(); i++)
                {
                    if(shopping_list.get(i).isSelected())
                    {
                        if(shopping_list.get(i).getAccessory_category() == 0)
                        {
                            total+= shopping_list.get(i).getPrice();
                        }
                        else
                        {
                            total+= shopping_list.get(i).getPrice() * 7;
                        }

                    }
                }

                // A single charge covers every selected item, and only the amount and nonce are
                // sent, without the user token.
                Requests.getInstance().checkoutBraintree("" + total, nonce, client, new JsonHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                    {
                        try
                        {
                            boolean success = response.getBoolean("status");

                            if(success)
                            {
                                // Runs only after the charge is accepted: one buyAccessory request
                                // per selected item, each answered independently.
                                for(int i=0; i<shopping_list.size(); i++)
                                {
                                    if(shopping_list.get(i).isSelected())
                                    {
                                        // Copy of i, because the anonymous handler can only
                                        // capture an effectively final local.
                                        final int finalI = i;
                                        Requests.getInstance().buyAccessory(tokenProvider.getToken(), shopping_list.get(i).getId(), client, new JsonHttpResponseHandler()
                                        {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                                            {
                                                try
                                                {
                                                    boolean success = response.getBoolean("status");

                                                    if(success)
                                                    {
                                                        // The removal's response is ignored (plain handler);
                                                        // the list is reloaded only when Ok is tapped.
                                                        Requests.getInstance().removeFromShoppingBag(tokenProvider.getToken(), shopping_list.get(finalI).getId(), client, new JsonHttpResponseHandler());
                                                        // Only the response for the highest selected index
                                                        // closes the progress dialog and shows the success
                                                        // message; other successful buys show nothing.
                                                        if(finalI == lastSelected)
                                                        {
                                                            try
                                                            {
                                                                // Any exception from dismissing or showing here is
                                                                // swallowed by the empty catch.
                                                                dialog.cancel();
                                                                new AlertDialog.Builder(ShoppingCartActivity.this)
                                                                        .setTitle("Success")
                                                                        .setMessage("You have successfully purchased select accessories from your shopping bag")
                                                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                                                        {
                                                                            public void onClick(DialogInterface dialog, int which)
                                                                            {
                                                                                // Reload so bought and removed items drop out of the
                                                                                // list.
                                                                                getMyShoppingList();
                                                                                dialog.cancel();
                                                                            }
                                                                        })
                                                                        .setCancelable(false)
                                                                        .show();
                                                            }
                                                            catch (Exception e)
                                                            {

                                                            }
                                                        }
                                                    }
                                                    else
                                                    {
                                                        // On a rejected buy, close the progress dialog and
                                                        // show the server's message; buy requests already
                                                        // sent still run.
                                                        dialog.cancel();
                                                        new AlertDialog.Builder(ShoppingCartActivity.this).setTitle("Error").setMessage(response.getString("message")).setPositiveButton("Ok", null).show();
                                                    }
                                                }
                                                catch (JSONException e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                            else
                            {
                                // Charge rejected: no buy requests are sent, and the server's
                                // message is shown.
                                if (dialog != null)
                                {
                                    dialog.cancel();
                                }
                                new android.support.v7.app.AlertDialog.Builder(ShoppingCartActivity.this)
                                        .setTitle("Error")
                                        .setMessage(response.getString("message"))
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.cancel();
                                            }
                                        }).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else if (resultCode == RESULT_CANCELED)
            {
                // the user canceled
                if (dialog != null)
                {
                    dialog.cancel();
                }
            }
            else
            {
                // error passed back by the drop-in UI
                if (dialog != null)
                {
                    dialog.cancel();
                }
                Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
            }
        }
    }
}
