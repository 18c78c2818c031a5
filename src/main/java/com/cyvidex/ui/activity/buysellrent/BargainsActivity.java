/*
 * Lists the signed-in user's bargain proposals and lets each one be accepted or declined. onCreate
 * gives an adapter an empty list so the ListView can be attached at once, then getMyBargains loads
 * the "bargains" array from the server, builds a BargainObject for each entry, and hands the new
 * list to the adapter. acceptBargain and declineBargain are public and take a position in
 * bargainObjectList. After either succeeds, pressing Ok on the confirmation reloads the whole
 * list.
 */
package com.cyvidex.ui.activity.buysellrent;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.network.TokenProvider;
import com.cyvidex.ui.activity.buysellrent.API.Requests;
import com.cyvidex.ui.activity.buysellrent.Adapters.BargainsListAdapter;
import com.cyvidex.ui.activity.buysellrent.Objects.BargainObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BargainsActivity extends AppCompatActivity {

    /**
     * Static and assigned in onCreate. It supplies the token for the list, accept and decline
     * requests.
     */
    public static TokenProvider tokenProvider;
    /**
     * Static, so every instance of this activity shares one client and the headers added to it.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    @BindView(R.id.navigate_back_arrow)
    ImageView navigate_back_arrow;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.bargainsList)
    ListView bargainsList;
    BargainsListAdapter adapter;
    /**
     * Replaced with a new list on every successful load. Positions passed to accept and decline
     * index whatever list is current at that moment.
     */
    List<BargainObject> bargainObjectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargains);
        ButterKnife.bind(this);
        adapter = new BargainsListAdapter(this);
        // The adapter first receives this empty list so the ListView has an adapter before the
        // server replies.
        adapter.setData(bargainObjectList, this);
        bargainsList.setAdapter(adapter);
        toolbar_title.setText("Bargain Accessories");
        tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // Loads the proposals asynchronously. The list stays empty until a reply with status true
        // arrives; a false status or a JSON error leaves it unchanged.
        getMyBargains();
        setAllTheClickListeners();
    }

    private void getMyBargains() {
        Requests.getInstance().getMyBargainProposals(tokenProvider.getToken(), client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {
                        JSONArray objectList = response.getJSONArray("bargains");
                        // A new list object is made instead of clearing the old one, so the
                        // adapter must receive it again through setData below.
                        bargainObjectList = new ArrayList<>();
                        for (int i = 0; i < objectList.length(); i++) {
                            JSONObject item = objectList.getJSONObject(i);
                            BargainObject bargainObject = new BargainObject();
                            bargainObject.setId(item.getInt("id"));
                            bargainObject.setAccessory_name(item.getString("accessory_name"));
                            bargainObject.setBargain_price(item.getDouble("bargain_price"));
                            bargainObject.setCurrent_item_count(item.getInt("current_item_count"));
                            // Photo URLs are copied one by one into a fresh ArrayList on the
                            // object, in server order.
                            JSONArray photos = item.getJSONArray("photo_list");
                            bargainObject.setPhoto_list(new ArrayList<>());
                            for (int j = 0; j < photos.length(); j++) {
                                bargainObject.getPhoto_list().add(photos.getString(j));
                            }
                            bargainObjectList.add(bargainObject);
                        }
                        adapter.setData(bargainObjectList, BargainsActivity.this);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the id of the proposal at this position with the user's token. The position must be
     * valid in the current bargainObjectList. On status true a non-cancelable dialog confirms, and
     * its Ok reloads the list.
     */
    public void declineBargain(int position) {
        Requests.getInstance().declineBargain(tokenProvider.getToken(), bargainObjectList.get(position).getId(), client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BargainsActivity.this);
                        alertDialogBuilder.setTitle("Success").setMessage("You have declined bargain proposal").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reloading fetches the list again from the server, so the adapter
                                // shows whatever the server returns after the decline.
                                getMyBargains();
                                dialog.cancel();
                            }
                        }).setCancelable(false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as declineBargain, using the accept request. Position is final only to match the
     * handler signature here; the id is read once, before the request is sent.
     */
    public void acceptBargain(final int position) {
        Requests.getInstance().acceptBargain(tokenProvider.getToken(), bargainObjectList.get(position).getId(), client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BargainsActivity.this);
                        alertDialogBuilder.setTitle("Success").setMessage("You have accepted bargain proposal").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getMyBargains();
                                dialog.cancel();
                            }
                        }).setCancelable(false).show();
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
            public void onClick(View view) {
                BargainsActivity.this.finish();
            }
        });
    }
}
