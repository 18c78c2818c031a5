/*
 * Shows rental accessory listings in a main grid and a search-results grid, each with its own
 * AccessoryGridRentAdapter. onCreateView binds the views, attaches both adapters to empty lists,
 * and then calls getRentAccessories. That method fetches listings using the host activity's token
 * and client, parses each JSON entry into an AccessoryObject, and hands the rebuilt list to the
 * main adapter. Search filters the loaded list by substring and swaps the visible panels, and
 * cancel swaps them back. openDetails turns a grid position into an object, using searchActivated
 * to choose the list, stores it in GlobalClass.AccessoryObject and opens AccessoryBuyDetails.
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
import com.cyvidex.ui.activity.buysellrent.Adapters.AccessoryGridRentAdapter;
import com.cyvidex.ui.activity.buysellrent.Objects.AccessoryObject;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentFragment extends Fragment {


    @BindView(R.id.navigate_back_arrow)
    ImageView navigate_back_arrow;

    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    @BindView(R.id.accessoryGrid)
    GridView accessoryGrid;

    @BindView(R.id.shopping_button)
    ImageView shopping_button;


    @BindView(R.id.searchMainView)
    RelativeLayout searchMainView;

    @BindView(R.id.searchField)
    EditText searchField;

    @BindView(R.id.searchButton)
    RelativeLayout searchButton;

    @BindView(R.id.gridSearchView)
    GridView gridSearchView;

    @BindView(R.id.cancelButton)
    RelativeLayout cancelButton;

    @BindView(R.id.mainView)
    RelativeLayout mainView;



    /**
     * adapter drives accessoryGrid and searchAdapter drives gridSearchView. Both are given this
     * fragment through setData.
     */
    AccessoryGridRentAdapter adapter;
    AccessoryGridRentAdapter searchAdapter;

    /**
     * Each list is replaced by a new object on reload or search, and every replacement is handed
     * to its adapter through setData again.
     */
    List<AccessoryObject> accessoryObjectList;
    List<AccessoryObject> searchAccessoryObject;


    /**
     * Set in onCreateView. The cast means the host must be a MainBuySellRentActivity, or a
     * ClassCastException is thrown there.
     */
    MainBuySellRentActivity activity;

    /**
     * Both lists exist before onCreateView, so the adapters start with empty, non-null data until
     * the response arrives.
     */
    public RentFragment(){
        accessoryObjectList = new ArrayList<>();
        searchAccessoryObject = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rent, container, false);
        ButterKnife.bind(this, view);
        activity = (MainBuySellRentActivity) getActivity();
        adapter = new AccessoryGridRentAdapter(activity);
        adapter.setData(accessoryObjectList, activity,RentFragment.this);
        accessoryGrid.setAdapter(adapter);

        searchAdapter = new AccessoryGridRentAdapter(activity);
        searchAdapter.setData(searchAccessoryObject, activity,RentFragment.this);
        gridSearchView.setAdapter(searchAdapter);

        toolbar_title.setText("Accessory list");
        // Runs after both adapters exist, because the success callback calls adapter.setData.
        getRentAccessories();
        setAllTheClickListeners();
        return view;
    }

    private void getRentAccessories() {
        Requests.getInstance().getRentAccessories(MainBuySellRentActivity.tokenProvider.getToken(),
                MainBuySellRentActivity.client,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try{
                            if(response.getBoolean("status")) {
                                JSONArray accessoryArray = response.getJSONArray("accessories");

                                // A new list, not a cleared one, so the main adapter keeps its
                                // previous data until setData is called below.
                                accessoryObjectList = new ArrayList<>();
                                for(int x = 0;x<accessoryArray.length();x++){
                                    JSONObject currentAccessory = accessoryArray.getJSONObject(x);
                                    AccessoryObject accessoryObject = new AccessoryObject();

                                    accessoryObject.setId(currentAccessory.getInt("id"));

                                    // A missing or non-integer accessory_category falls back to 0.
                                    // Every other key is read with a throwing getter, so one
                                    // missing key ends parsing in the catch below and the adapter
                                    // is not updated.
                                    try {
                                        accessoryObject.setAccessory_category(currentAccessory.getInt("accessory_category"));
                                    } catch (Exception e) {
                                        accessoryObject.setAccessory_category(0);
                                    }

                                    accessoryObject.setAccessory_count(currentAccessory.getInt("accessory_count"));
                                    accessoryObject.setDelivery_type(currentAccessory.getInt("delivery_type"));
                                    accessoryObject.setOffer(currentAccessory.getInt("offer"));
                                    accessoryObject.setSport_category(currentAccessory.getInt("sport_category"));

                                    accessoryObject.setAccessory_name(currentAccessory.getString("accessory_name"));
                                    accessoryObject.setDescription(currentAccessory.getString("description"));
                                    accessoryObject.setCountry(currentAccessory.getString("country"));
                                    accessoryObject.setCity(currentAccessory.getString("city"));
                                    accessoryObject.setAddress(currentAccessory.getString("address"));
                                    accessoryObject.setMobile_number(currentAccessory.getString("mobile_number"));
                                    accessoryObject.setEmail(currentAccessory.getString("email"));
                                    accessoryObject.setDelivery_location(currentAccessory.getString("delivery_location"));

                                    accessoryObject.setAccessory_state(currentAccessory.getInt("accessory_state"));
                                    accessoryObject.setCurrent_item_count(currentAccessory.getInt("current_item_count"));
                                    accessoryObject.setPrice(currentAccessory.getDouble("price"));


                                    // photo_list is required; an empty array gives an object whose
                                    // details screen shows no photo.
                                    JSONArray photoArray = currentAccessory.getJSONArray("photo_list");
                                    // Each object gets its own new list before the photo URLs are
                                    // appended.
                                    accessoryObject.setPhotoList(new ArrayList<String>());
                                    for(int j = 0;j<photoArray.length();j++){
                                        accessoryObject.getPhotoList().add(photoArray.getString(j));
                                    }
                                    accessoryObjectList.add(accessoryObject);
                                }

                                // notifyDataSetChanged after setData makes the grid redraw with
                                // the new entries.
                                adapter.setData(accessoryObjectList, activity,RentFragment.this);
                                adapter.notifyDataSetChanged();


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void setAllTheClickListeners() {

        shopping_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShoppingCartActivity.class);
                startActivity(intent);
            }
        });



        navigate_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes openDetails index into searchAccessoryObject, since the results grid now
                // takes the screen.
                searchActivated = true;
                searchButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                mainView.setVisibility(View.GONE);
                searchMainView.setVisibility(View.VISIBLE);
                // A fresh list each time, then handed to searchAdapter, so the previous results are
                // replaced rather than merged.
                searchAccessoryObject = new ArrayList<>();
                String searchTerm = searchField.getText().toString();
                for(int a=0;a<accessoryObjectList.size();a++){
                    // String.contains is case-sensitive, and an empty term matches every item. For
                    // example, "ball" matches "Football boots" but not "Ball pump".
                    if(accessoryObjectList.get(a).getAccessory_name().contains(searchTerm)||
                            accessoryObjectList.get(a).getDescription().contains(searchTerm)){
                        searchAccessoryObject.add(accessoryObjectList.get(a));
                    }
                }

                searchAdapter.setData(searchAccessoryObject, activity, RentFragment.this);
                searchAdapter.notifyDataSetChanged();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search field and the last results are left as they are. The next search
                // rebuilds the results from scratch.
                searchActivated = false;
                searchButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
                searchMainView.setVisibility(View.GONE);
            }
        });

    }

    boolean searchActivated = false;

    /**
     * position refers to whichever grid is visible, so searchActivated picks the matching list.
     * The same position in the other list would be a different item.
     */
    public void openDetails(int position) {
        if(!searchActivated){
            GlobalClass.AccessoryObject = accessoryObjectList.get(position);
        }else{
            GlobalClass.AccessoryObject = searchAccessoryObject.get(position);
        }
        // The chosen object travels only through the static GlobalClass.AccessoryObject set just
        // above, because the intent carries no extras.
        Intent intent = new Intent(activity, AccessoryBuyDetails.class);
        startActivity(intent);
    }
}
