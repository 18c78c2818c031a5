/*
 * Shows a list of users held as JSON objects. Each row is read into a User with Gson to fill the
 * name, address and photo. The RowButtons passed to the constructor then wires any buttons in that
 * row. setData replaces the whole list, and getView reuses recycled rows instead of inflating new
 * ones.
 */
package com.cyvidex.ui.activity.myconnecton_v2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvidex.R;
import com.cyvidex.model.User;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersAdapter extends ArrayAdapter<JSONObject> {

    /**
     * Called once per getView with the row and its JSON item, so a recycled row always gets
     * listeners for the item it now shows.
     */
    public interface RowButtons {
        void bind(View row, JSONObject item) throws JSONException;
    }

    private final int layoutId;
    private final RowButtons rowButtons;

    public UsersAdapter(Context context, int layoutId, RowButtons rowButtons) {
        super(context, layoutId);
        this.layoutId = layoutId;
        this.rowButtons = rowButtons;
    }

    /**
     * clear and add are ArrayAdapter calls that notify the list of each change, so the rows redraw
     * with the new items.
     */
    public void setData(JSONArray items) throws JSONException {
        clear();
        for (int i = 0; i < items.length(); i++)
            add(items.getJSONObject(i));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);

        JSONObject item = getItem(position);
        User user = new Gson().fromJson(item.toString(), User.class);
        ((TextView) convertView.findViewById(R.id.fullname_txv)).setText(user.getFullName());
        ((TextView) convertView.findViewById(R.id.full_address_txv)).setText(user.getFullAddress());
        Glide.with(getContext())
                .load(user.getProfilePicture())
                .apply(RequestOptions.placeholderOf(R.drawable.profile_photo))
                .into((ImageView) convertView.findViewById(R.id.user_photo));
        // A failing bind is only logged, so the row is still returned with the user's name,
        // address and photo filled in.
        try {
            rowButtons.bind(convertView, item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
