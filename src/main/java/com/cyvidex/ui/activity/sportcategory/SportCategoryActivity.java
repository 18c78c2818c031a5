/*
 * Lets the signed-in user pick which sports they play and at what level, with the data kept on a
 * server. Loading runs in a fixed order: getMySports fills two parallel lists, mySports and
 * mySportNames, and only on success calls getAllSports. getAllSports fetches every sport name and
 * builds allSports, marking each name found in those lists as active with its level. Picking a
 * level from the list edits the parallel lists locally and reloads. Nothing is sent until Save
 * posts mySports and then reloads from the server. Search copies matching entries of allSports
 * into a separate list, shown until it is cancelled.
 */
package com.cyvidex.ui.activity.sportcategory;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvidex.R;
import com.cyvidex.network.TokenProvider;
import com.cyvidex.ui.activity.buysellrent.API.Requests;
import com.cyvidex.ui.activity.sportcategory.Adapters.SportListAdapter;
import com.cyvidex.ui.activity.sportcategory.Objects.SportObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportCategoryActivity extends AppCompatActivity
{

    /**
     * Supplies the token for the user-specific requests; it is created in onCreate before any
     * request starts.
     */
    TokenProvider tokenProvider;

    @BindView(R.id.backButton) RelativeLayout backButton;
    @BindView(R.id.searchButton) RelativeLayout searchButton;
    @BindView(R.id.cancelButton) RelativeLayout cancelButton;
    @BindView(R.id.saveButton) RelativeLayout saveButton;
    @BindView(R.id.searchField) EditText searchField;

    @BindView(R.id.sportList) ListView sportList;

    SportListAdapter adapter;

    /**
     * A sport's proficiency level is used as an index into these labels, so 0 means None and 3
     * means Advanced.
     */
    String[] proficiencyLevels = {"None", "Beginner", "Intermediate", "Advanced"};
    /**
     * Item of the row tapped last; the level dialog callbacks read it and may add it to mySports.
     */
    SportObject selectedSport;

    List<SportObject> allSports = new ArrayList<SportObject>();
    List<SportObject> filteredSportsList = new ArrayList<SportObject>();
    /**
     * mySports and mySportNames are kept parallel: they have the same size, and the name at index
     * i belongs to the sport at index i. getAllSports copies levels by that index, so every add or
     * remove must touch both lists at the same index.
     */
    List<SportObject> mySports = new ArrayList<SportObject>();
    List<String> mySportNames = new ArrayList<String>();

    /**
     * Static, so every instance of this activity shares one client and the headers added to it.
     */
    public static AsyncHttpClient client =  new AsyncHttpClient();

    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_category);
        ButterKnife.bind(this);

        // Starts on the empty allSports list, and rows appear only after getAllSports has
        // answered.
        adapter = new SportListAdapter(this);
        adapter.setData(allSports, this);
        sportList.setAdapter(adapter);

        // Declares form-encoded bodies for the requests made through the shared client.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");

        tokenProvider = new TokenProvider.DefaultTokenProvider(this);
        setAllTheClickListeners();
        // Starts the load chain; getAllSports is called from this request's success handler.
        getMySports();
    }

    private void getMySports()
    {
        Requests.getInstance()
                .getMySports(tokenProvider.getToken(), client, new JsonHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                    {
                        try
                        {
                            if (response.getBoolean("status"))
                            {
                                JSONArray mySportArray = response.getJSONArray("my_sports");
                                // New lists instead of appends, so a reload after Save does not
                                // duplicate entries; both lists are filled together to stay
                                // parallel.
                                mySportNames = new ArrayList<>();
                                mySports = new ArrayList<>();
                                for (int i = 0; i < mySportArray.length(); i++)
                                {
                                    JSONObject sportJson = mySportArray.getJSONObject(i);
                                    SportObject sportObject = new SportObject();
                                    sportObject.setSport_name(sportJson.getString("sport_name"));
                                    // Kept as an int that later indexes proficiencyLevels.
                                    sportObject.setProficiency_level(sportJson.getInt("proficiency_level"));
                                    mySportNames.add(sportObject.getSport_name());
                                    mySports.add(sportObject);
                                }

                                // Runs only when status is true and parsing succeeded, so the full
                                // list is built against the names just loaded.
                                getAllSports();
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
     * Joins every sport name with mySportNames. A name found at index k gives an active entry with
     * the level of mySports at k, and any other name gives an inactive entry at level 0. Example:
     * names Golf and Tennis, with only Tennis at level 2 in mySportNames, give Golf inactive at 0
     * and Tennis active at 2.
     */
    private void getAllSports()
    {
        // A new dialog is created on every reload and cancelled once the answer or a failure
        // arrives.
        dialog = new ProgressDialog(SportCategoryActivity.this);
        dialog.setMessage("Loading. Please wait...");
        // The user cannot dismiss it; only the callbacks below close it.
        dialog.setCancelable(false);
        dialog.show();
        Requests.getInstance()
                .getAllSports(client, new JsonHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                    {
                        try
                        {
                            if (response.getBoolean("status"))
                            {
                                JSONArray sportArray = response.getJSONArray("sport_list");
                                allSports = new ArrayList<SportObject>();
                                for (int i = 0; i < sportArray.length(); i++)
                                {
                                    String sport = sportArray.getString(i);
                                    int index = -1;
                                    try
                                    {
                                        // indexOf compares with equals, so matching is exact and
                                        // case-sensitive. If a name appears twice in mySportNames,
                                        // its first entry is used.
                                        index = mySportNames.indexOf(sport);
                                    }
                                    catch (Exception e)
                                    {
                                    }
                                    SportObject sportObject = new SportObject();
                                    sportObject.setSport_name(sport);

                                    if (index != -1)
                                    {
                                        sportObject.setActive(true);
                                        sportObject.setProficiency_level(mySports.get(index)
                                                .getProficiency_level());
                                    }
                                    else
                                    {
                                        sportObject.setActive(false);
                                        sportObject.setProficiency_level(0);
                                    }

                                    allSports.add(sportObject);
                                }
                                // Points the adapter back at the new full list, which also
                                // replaces any filtered list being shown.
                                adapter.setData(allSports, SportCategoryActivity.this);
                                adapter.notifyDataSetChanged();
                                if (dialog != null)
                                {
                                    dialog.cancel();
                                }
                            }
                            else
                            {
                                dialog.cancel();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                    {
                        dialog.cancel();
                    }
                });

    }

    private void setAllTheClickListeners()
    {
        sportList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l)
            {
                // position refers to whatever list the adapter holds now, full or filtered.
                selectedSport = adapter.getItem(position);
                // The current level preselects its label. Picking any label applies it at once,
                // because the click handler acts and then closes the dialog.
                AlertDialog.Builder b = new AlertDialog.Builder(SportCategoryActivity.this)
                        .setSingleChoiceItems(proficiencyLevels, selectedSport.getProficiency_level(), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                boolean contains = false;
                                int index = 0;

                                // Looks the sport up in mySports by name. With no break, a name
                                // listed twice leaves index at its last match.
                                for (int j = 0; j < mySports.size(); j++)
                                {
                                    if (mySports.get(j)
                                                .getSport_name()
                                                .equals(selectedSport.getSport_name()))
                                    {
                                        contains = true;
                                        index = j;
                                    }
                                }

                                // Label 0 is None: the sport leaves both parallel lists at the
                                // same index, and if it was not listed, only a reload happens.
                                if (i == 0)
                                {
                                    if (contains)
                                    {
                                        mySports.remove(index);
                                        mySportNames.remove(index);
                                    }
                                    getAllSports();
                                }
                                else
                                {
                                    if (contains)
                                    {
                                        // Already listed, so only its level changes before the
                                        // reload.
                                        mySports.get(index)
                                                .setProficiency_level(i);
                                        getAllSports();
                                    }
                                    else
                                    {
                                        // Not yet listed: the tapped object itself is given the
                                        // chosen level and added to both lists.
                                        selectedSport.setProficiency_level(i);
                                        mySports.add(selectedSport);
                                        mySportNames.add(selectedSport.getSport_name());
                                        // Each branch reloads from the server, and allSports is
                                        // rebuilt from the edited local lists.
                                        getAllSports();
                                    }

                                }

                                dialogInterface.cancel();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.cancel();
                            }
                        })
                        .setTitle("Which offer do you select?");

                b.show();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // One object per entry of mySports, in list order. For example, Tennis at
                    // level 2 becomes sport_name Tennis with proficiency_level 2.
                    JSONArray sport_list = new JSONArray();

                    for (int i = 0; i < mySports.size(); i++)
                    {
                        JSONObject sport = new JSONObject();
                        sport.put("sport_name", mySports.get(i).getSport_name());
                        sport.put("proficiency_level", mySports.get(i).getProficiency_level());
                        sport_list.put(sport);
                    }

                    // The whole list goes as one JSON string along with the token; local level
                    // changes reach the server only here.
                    Requests.getInstance()
                            .changeSports(tokenProvider.getToken(), sport_list.toString(), client, new JsonHttpResponseHandler()
                            {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                                {
                                    try
                                    {
                                        if (response.getBoolean("status"))
                                        {
                                            new AlertDialog.Builder(SportCategoryActivity.this)
                                                    .setTitle("Success")
                                                    .setMessage("You have successfully changed your sports.")
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i)
                                                        {
                                                            dialogInterface.cancel();
                                                        }
                                                    }).show();
                                            // Reloads both lists from the server so the screen
                                            // shows what was stored.
                                            getMySports();
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                catch (JSONException e)
                {
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Swaps the search button for cancel while a filter is shown.
                searchButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);

                filteredSportsList = new ArrayList<SportObject>();
                for (int i = 0; i < allSports.size(); i++)
                {
                    // Case-sensitive substring match on the typed text; an empty field matches
                    // every sport.
                    if (allSports.get(i)
                                .getSport_name()
                                .contains(searchField.getText()
                                                  .toString()))
                    {
                        filteredSportsList.add(allSports.get(i));
                    }
                }
                // From here on, row taps index into filteredSportsList.
                adapter.setData(filteredSportsList, SportCategoryActivity.this);
                adapter.notifyDataSetChanged();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                cancelButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                // Clears the query so the next search starts from an empty field.
                searchField.setText("");
                // Restores the full list.
                adapter.setData(allSports, SportCategoryActivity.this);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
