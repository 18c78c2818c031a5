/*
 * Lists the user's own listings for SaleFragment, one row per accessory. Each row shows the first
 * photo, a moderation state, a sale or rent label and current/total counts. Two buttons call back
 * into the fragment: delete passes the item's server id, and open passes the row position. setData
 * must supply the fragment and activity before rows are drawn.
 */
package com.cyvidex.ui.activity.buysellrent.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvidex.R;
import com.cyvidex.ui.activity.buysellrent.MainBuySellRentActivity;
import com.cyvidex.ui.activity.buysellrent.Objects.AccessoryObject;
import com.cyvidex.ui.activity.buysellrent.SaleFragment;
import com.bumptech.glide.Glide;

import java.util.List;

public class AccessoryListAdapter extends ArrayAdapter<AccessoryObject> {
    SaleFragment fragment;
    /**
     * The list passed to setData, indexed by position in getView and getItem; the displayed row
     * count comes from ArrayAdapter's own copy.
     */
    List<AccessoryObject> items;
    MainBuySellRentActivity activity;
    Context contextGlobal;
    private final LayoutInflater mInflater;

    public AccessoryListAdapter(Context context) {
        super(context, R.layout.accessory_list_item);
        contextGlobal = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<AccessoryObject> data, MainBuySellRentActivity from, SaleFragment f) {
        this.clear();
        if (data != null) {
            this.addAll(data);
            notifyDataSetChanged();
        }
        this.fragment = f;
        this.items = data;
        this.activity = from;
    }

    @Override
    public AccessoryObject getItem(int i) {
        return items.get(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated only when no recycled row is given; every view below is rebound for the
            // current item either way.
            convertView = mInflater.inflate(R.layout.accessory_list_item, parent, false);
        }
        // Final so the delete listener can capture the item and read its id when tapped.
        final AccessoryObject item = items.get(position);

        RelativeLayout deleteButton = convertView.findViewById(R.id.deleteButton);
        RelativeLayout goButton = convertView.findViewById(R.id.goButton);

        ImageView accessoryImage = convertView.findViewById(R.id.accessoryImage);
        TextView accessoryState = convertView.findViewById(R.id.accessoryState);
        TextView accessoryName = convertView.findViewById(R.id.accessoryName);
        TextView accessoryType = convertView.findViewById(R.id.accessoryType);
        TextView accessoryCount = convertView.findViewById(R.id.accessoryCount);

        Glide.with(activity).load(item.getPhotoList().isEmpty() ? null : item.getPhotoList().get(0)).into(accessoryImage);

        // State 0 shows "Posted", 1 shows "Accepted", and any other value, e.g. 2 or -1, falls to
        // the default and shows "Rejected".
        int state = item.getAccessory_state();
        String stateString = "";
        switch (state) {
            case 0:
                stateString = "Posted";
                break;
            case 1:
                stateString = "Accepted";
                break;
            default:
                stateString = "Rejected";
                break;
        }
        accessoryState.setText(stateString);

        accessoryName.setText(item.getAccessory_name());

        String typeString = "";

        int type = item.getAccessory_category();

        // Category 0 is labelled "For Sale"; every other value is labelled "For Rent".
        if (type == 0) {
            typeString = "For Sale";
        } else {
            typeString = "For Rent";
        }

        accessoryType.setText(typeString);

        // Joins current and total counts, e.g. 2 and 4 give "2/4".
        String countString = "" + String.valueOf(item.getCurrent_item_count()) + "/" + String.valueOf(item.getAccessory_count());
        accessoryCount.setText(countString);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the listing's id rather than its position, so deletion targets the right
                // record even if the list order changes.
                fragment.deleteOffer(item.getId());
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position instead, which the fragment must resolve against the same
                // list it gave setData.
                fragment.openDetailsOfOffer(position);
            }
        });
        return convertView;
    }


}
