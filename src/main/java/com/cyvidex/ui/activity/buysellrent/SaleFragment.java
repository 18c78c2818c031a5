/*
 * Shows the signed-in user's own accessory offers in a list. The user can filter that list
 * locally, open or delete an offer, and go to bargains or to creating a new accessory.
 * getMyAccessories fetches the offers using the host activity's token provider and HTTP client,
 * then refills the main adapter; it runs when the view is created, on every resume, and after a
 * confirmed delete succeeds. Search copies matching items from the loaded list into a second list
 * shown in a separate view. The searchActivated flag tells openDetailsOfOffer which of the two
 * lists a position refers to, and the host must be a MainBuySellRentActivity.
 */
package com.cyvidex.ui.activity.buysellrent;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.ui.activity.buysellrent.API.Requests;
import com.cyvidex.ui.activity.buysellrent.Adapters.AccessoryListAdapter;
import com.cyvidex.ui.activity.buysellrent.Objects.AccessoryObject;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleFragment extends Fragment
{
    AccessoryListAdapter adapter;
    AccessoryListAdapter searchAdapter;
    /**
     * Backs the main list; each successful fetch replaces it wholesale, and it is the source that
     * search filters.
     */
    List<AccessoryObject> accessoryObjectList = new ArrayList<>();
    /**
     * Subset of accessoryObjectList built by the last search; it holds the same object references,
     * not copies.
     */
    List<AccessoryObject> searchAccessoryList = new ArrayList<>();

    /**
     * True while the search view is showing; it decides which list openDetailsOfOffer indexes
     * into.
     */
    boolean searchActivated = false;

    @BindView(R.id.toolbar_title) TextView toolbar_title;
    @BindView(R.id.navigate_back_arrow) ImageView navigate_back_arrow;
    @BindView(R.id.plus_button) ImageView plus_button;
    @BindView(R.id.searchField) EditText searchField;

    @BindView(R.id.bargainsButton) RelativeLayout bargainsButton;
    @BindView(R.id.searchButton) RelativeLayout searchButton;
    @BindView(R.id.cancelButton) RelativeLayout cancelButton;

    @BindView(R.id.accessoryList) ListView accessoryList;
    @BindView(R.id.searchList) ListView searchList;

    @BindView(R.id.mainView) RelativeLayout mainView;
    @BindView(R.id.searchMainView) RelativeLayout searchMainView;

    /**
     * Cached host activity; getMyAccessories and deleteOffer read its tokenProvider and client.
     */
    MainBuySellRentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_sale, container, false);
        // The cast throws ClassCastException if this fragment is placed in any other activity.
        activity = ((MainBuySellRentActivity) getActivity());

        // Binding must come before any of the annotated views are touched below.
        ButterKnife.bind(this, rootView);

        adapter = new AccessoryListAdapter(activity);
        // Both adapters start on the still-empty lists; the fetch and the search fill them later.
        adapter.setData(accessoryObjectList, activity, SaleFragment.this);
        accessoryList.setAdapter(adapter);

        searchAdapter = new AccessoryListAdapter(activity);
        searchAdapter.setData(searchAccessoryList, activity, SaleFragment.this);
        searchList.setAdapter(searchAdapter);

        toolbar_title.setText("Sale accessory");

        setAllTheClickListeners();

        // First fetch; onResume fetches again right after.
        getMyAccessories();

        return rootView;
    }

    private void getMyAccessories()
    {

        Requests.getInstance().getMyAccessories(activity.tokenProvider.getToken(), activity.client, new JsonHttpResponseHandler()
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
                        JSONArray array = response.getJSONArray("my_offers");

                        // A fresh list makes a reload replace rather than append, e.g. after
                        // deleting one of three offers the list holds two.
                        accessoryObjectList = new ArrayList<>();
                        for(int i=0; i<array.length(); i++)
                        {
                            JSONObject object = array.getJSONObject(i);
                            AccessoryObject temp = new AccessoryObject();

                            temp.setId(object.getInt("id"));
                            // accessory_category is optional: a missing or non-integer value
                            // becomes 0. Any other key missing throws JSONException out of the
                            // loop to the catch below, skipping the adapter update.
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
                            temp.setCurrent_item_count(object.getInt("current_item_count"));
                            temp.setPrice(object.getDouble("price"));

                            // photo_list is required; its entries are stored as strings in their
                            // original order.
                            JSONArray photoArray = object.getJSONArray("photo_list");

                            temp.setPhotoList(new ArrayList<String>());
                            for(int j=0; j<photoArray.length(); j++)
                            {
                                temp.getPhotoList().add(photoArray.getString(j));
                            }

                            accessoryObjectList.add(temp);
                        }

                        // The list reference was just reassigned, so the adapter is handed the new
                        // list before it is told to redraw.
                        adapter.setData(accessoryObjectList, activity, SaleFragment.this);
                        adapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e)
                {
                    // A parse failure is only logged; the user sees no message.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The position is read against the list currently visible. For example, if a search leaves 2
     * matches, position 1 is the second match, not the second offer overall. The chosen object is
     * handed over through a static GlobalClass field instead of Intent extras.
     */
    public void openDetailsOfOffer(int position)
    {
        if(!searchActivated)
            GlobalClass.AccessoryObject = accessoryObjectList.get(position);
        else
            GlobalClass.AccessoryObject = searchAccessoryList.get(position);
        Intent intent = new Intent(activity, MyAccessoryDetails.class);
        startActivity(intent);
    }

    /**
     * offer_id is the server-side id, not a list position.
     */
    public void deleteOffer(final int offer_id)
    {
        new AlertDialog.Builder(activity)
                .setTitle("Warning")
                .setMessage("Are you sure you want to delete this accessory?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Runs only on Yes; a successful delete triggers a reload so the removed
                        // offer disappears.
                        Requests.getInstance().deleteAccessory(activity.tokenProvider.getToken(), offer_id, activity.client, new JsonHttpResponseHandler()
                        {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                            {
                                try
                                {
                                    boolean success = response.getBoolean("status");

                                    if(success)
                                    {
                                        getMyAccessories();
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Closes the dialog right away, without waiting for the server's reply.
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                }).show();
    }

    private void setAllTheClickListeners()
    {
        bargainsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, BargainsActivity.class);
                startActivity(intent);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Switches to the search view and swaps the buttons. The search button stays
                // hidden until Cancel, so entering a new term requires Cancel first.
                searchActivated = true;
                mainView.setVisibility(View.GONE);
                searchMainView.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);

                String searchTerm = searchField.getText().toString();

                searchAccessoryList = new ArrayList<>();

                // String.contains is a case-sensitive substring test, and an empty term matches
                // every item. For example, "ball" matches "Football" but not "BALL CAP".
                for(int i=0; i<accessoryObjectList.size(); i++)
                {
                    AccessoryObject object = accessoryObjectList.get(i);
                    if(object.getAccessory_name().contains(searchTerm) || object.getDescription().contains(searchTerm))
                    {
                        searchAccessoryList.add(object);
                    }
                }

                // The rebuilt list is handed to searchAdapter for the same reason as in the fetch:
                // the field now points at a new list.
                searchAdapter.setData(searchAccessoryList, activity, SaleFragment.this);
                searchAdapter.notifyDataSetChanged();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel only switches the views back; searchAccessoryList is kept until the next
                // search.
                searchActivated = false;
                cancelButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                mainView.setVisibility(View.VISIBLE);
                searchMainView.setVisibility(View.GONE);
            }
        });

        navigate_back_arrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               // Finishes the host activity, not just this fragment.
               activity.finish();
            }
        });

        plus_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, CreateNewAccessory.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Refreshes the list whenever the fragment returns to the foreground, such as after an
     * activity started here closes. Together with the call in onCreateView, a first display sends
     * two requests, but each success replaces the list, so items do not pile up.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            getMyAccessories();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
