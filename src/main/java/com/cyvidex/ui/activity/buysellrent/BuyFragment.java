/*
 * Shows a grid of accessories for sale fetched from the server, plus a second grid that holds
 * local search results. onCreateView binds the views, gives each grid its own adapter over its own
 * list, starts the asynchronous fetch and wires the toolbar and search buttons. The fetch callback
 * rebuilds accessoryObjectList from the JSON and pushes it to the main adapter. Searching filters
 * that list into searchAccessoryObject and swaps which layout is visible. openDetails uses the
 * searchActivated flag to pick which of the two lists a tapped position refers to.
 */
package com.cyvidex.ui.activity.buysellrent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.ui.activity.buysellrent.API.Requests;
import com.cyvidex.ui.activity.buysellrent.Adapters.AccessoryGridAdapter;
import com.cyvidex.ui.activity.buysellrent.Objects.AccessoryObject;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists stay empty until the network response arrives, so both grids start blank.
 */
public class BuyFragment extends Fragment {

    @BindView(R.id.navigate_back_arrow)
    ImageView navigate_back_arrow;

    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    @BindView(R.id.shopping_button)
    ImageView shopping_button;

    @BindView(R.id.gridSearchView)
    GridView gridSearchView;

    @BindView(R.id.mainView)
    RelativeLayout mainView;


    @BindView(R.id.accessoryGrid)
    GridView accessoryGrid;

    @BindView(R.id.searchButton)
    RelativeLayout searchButton;

    @BindView(R.id.searchField)
    EditText searchField;

    @BindView(R.id.cancelButton)
    RelativeLayout cancelButton;

    @BindView(R.id.searchMainView)
    RelativeLayout searchMainView;

    /**
     * Cast from getActivity(), so this fragment can only be hosted by MainBuySellRentActivity, or
     * onCreateView throws ClassCastException.
     */
    MainBuySellRentActivity activity;

    AccessoryGridAdapter adapter, searchAdapter;

    /**
     * Both lists are replaced with new instances rather than cleared, so each replacement must be
     * handed to its adapter again through setData.
     */
    List<AccessoryObject> accessoryObjectList=new ArrayList<>();
    List<AccessoryObject> searchAccessoryObject=new ArrayList<>();

    /**
     * Decides whether openDetails reads positions from the search list or the full list; it must
     * match the grid currently on screen.
     */
    boolean searchActivated=false;

    public BuyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy, container, false);
        // Binding must happen before any @BindView field is touched below.
        ButterKnife.bind(this,view);

        activity = (MainBuySellRentActivity) getActivity();

        toolbar_title.setText("Accessory list");

        adapter=new AccessoryGridAdapter(activity);
        adapter.setData(accessoryObjectList,activity,this);
        accessoryGrid.setAdapter(adapter);

        searchAdapter=new AccessoryGridAdapter(activity);
        searchAdapter.setData(searchAccessoryObject,activity,this);
        gridSearchView.setAdapter(searchAdapter);

        // The request is asynchronous, so the listeners are set and the view is returned before
        // any data exists.
        getSaleAccessories();

        setAllTheClickListeners();
        return view;
    }

    private void getSaleAccessories() {
        // The token and HTTP client are static members of the host activity.
        Requests.getInstance().getSellAccessories(MainBuySellRentActivity.tokenProvider.getToken(),MainBuySellRentActivity.client,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    boolean status = response.getBoolean("status");
                    // When status is false, nothing changes and the grid keeps its previous
                    // contents.
                    if(status){
                        JSONArray jsonArray=response.getJSONArray("accessories");

                        // Builds a fresh list; the search list still refers to the old items until
                        // the next search.
                        accessoryObjectList=new ArrayList<>();

                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);

                            AccessoryObject accessoryObject=new AccessoryObject();
                            accessoryObject.setId(jsonObject.getInt("id"));

                            // A missing or non-integer category becomes 0 instead of aborting the
                            // whole parse.
                            try{
                                accessoryObject.setAccessory_category(jsonObject.getInt("accessory_category"));
                            }catch (Exception e){
                                accessoryObject.setAccessory_category(0);
                            }

                            accessoryObject.setAccessory_count(jsonObject.getInt("accessory_count"));
                            accessoryObject.setDelivery_type(jsonObject.getInt("delivery_type"));
                            accessoryObject.setOffer(jsonObject.getInt("offer"));
                            accessoryObject.setSport_category(jsonObject.getInt("sport_category"));
                            accessoryObject.setAccessory_name(jsonObject.getString("accessory_name"));
                            accessoryObject.setDescription(jsonObject.getString("description"));
                            accessoryObject.setCountry(jsonObject.getString("country"));
                            accessoryObject.setCity(jsonObject.getString("city"));
                            accessoryObject.setAddress(jsonObject.getString("address"));
                            accessoryObject.setMobile_number(jsonObject.getString("mobile_number"));
                            accessoryObject.setEmail(jsonObject.getString("email"));
                            accessoryObject.setDelivery_location(jsonObject.getString("delivery_location"));
                            accessoryObject.setAccessory_state(jsonObject.getInt("accessory_state"));
                            accessoryObject.setPrice(jsonObject.getDouble("price"));

                            // Fall back to the total count when the current count is missing
                            try{
                                // For example, accessory_count 5 with no current_item_count gives
                                // a current count of 5.
                                accessoryObject.setCurrent_item_count(jsonObject.getInt("current_item_count"));
                            }catch (Exception e){
                                accessoryObject.setCurrent_item_count(accessoryObject.getAccessory_count());
                            }

                            // photo_list is required; if it or any other non-guarded field is
                            // absent, getJSONArray or getInt throws JSONException, which skips the
                            // adapter update below.
                            JSONArray photoArray=jsonObject.getJSONArray("photo_list");

                            accessoryObject.setPhotoList(new ArrayList<String>());

                            for(int j=0;j<photoArray.length();j++){
                                accessoryObject.getPhotoList().add(photoArray.getString(j));
                            }

                            accessoryObjectList.add(accessoryObject);
                        }

                        // The adapter must receive the new list reference, because
                        // accessoryObjectList was reassigned above.
                        adapter.setData(accessoryObjectList,activity,BuyFragment.this);
                        adapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAllTheClickListeners() {

        shopping_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, ShoppingCartActivity.class);
                // Opens the cart screen on top of this one, without finishing the host activity.
                startActivity(intent);
            }
        });

        navigate_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not just this fragment.
                activity.finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before filtering so that taps on the search grid resolve against
                // searchAccessoryObject.
                searchActivated=true;
                searchButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                mainView.setVisibility(View.GONE);
                searchMainView.setVisibility(View.VISIBLE);

                // A new list per search means earlier results never accumulate.
                searchAccessoryObject=new ArrayList<>();

                String search_query=searchField.getText().toString();

                for(int i=0;i<accessoryObjectList.size();i++){
                    // Matching is a case-sensitive substring test on name or description, so
                    // "Ball" matches "Football" but not "football". It filters only what was
                    // already fetched and never queries the server.
                    if(accessoryObjectList.get(i).getAccessory_name().contains(search_query)||accessoryObjectList.get(i).getDescription().contains(search_query)){
                        searchAccessoryObject.add(accessoryObjectList.get(i));
                    }
                }

                // The new list is passed because searchAccessoryObject was reassigned above.
                searchAdapter.setData(searchAccessoryObject,activity,BuyFragment.this);
                searchAdapter.notifyDataSetChanged();


            }
        });

        // Only switches the views back; the last search results stay in searchAdapter until the next
        // search.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag makes openDetails index the full list again.
                searchActivated=false;
                searchButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
                searchMainView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * position must be valid for whichever list is active; an index from the other grid would
     * select the wrong item or throw IndexOutOfBoundsException.
     */
    public void openDetails(int position) {
        if(!searchActivated){
            // The chosen item is put in a static field on GlobalClass instead of being put into
            // the Intent as an extra.
            GlobalClass.AccessoryObject=accessoryObjectList.get(position);
        }else{
            GlobalClass.AccessoryObject=searchAccessoryObject.get(position);
        }
        // Started only after the static field is set, so the details screen is launched with the
        // selected item already stored.
        Intent intent=new Intent(activity, AccessoryBuyDetails.class);
        startActivity(intent);
    }
}
