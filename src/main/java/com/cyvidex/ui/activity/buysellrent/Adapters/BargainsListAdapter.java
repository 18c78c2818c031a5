/*
 * Lists incoming bargain offers for BargainsActivity. setData loads the rows and records the
 * activity, which is used both for image loading and as the target of the accept and decline
 * buttons. Each row shows the first photo, the name, the current item count and the offered price,
 * and either button passes the row position back to the activity.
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
import com.cyvidex.ui.activity.buysellrent.BargainsActivity;
import com.cyvidex.ui.activity.buysellrent.Objects.BargainObject;
import com.bumptech.glide.Glide;

import java.util.List;

public class BargainsListAdapter extends ArrayAdapter<BargainObject> {
    /**
     * The list given to setData, read by getView and getItem; the row count comes from
     * ArrayAdapter's copy made in setData.
     */
    List<BargainObject> items;
    BargainsActivity activity;
    Context contextGlobal;
    private final LayoutInflater mInflater;

    public BargainsListAdapter(Context context) {
        super(context, R.layout.bargains_list_item);
        contextGlobal = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<BargainObject> data, BargainsActivity from) {
        this.clear();
        // With null data the adapter stays empty after clear(), and items is set to null.
        if (data != null) {
            this.addAll(data);
            notifyDataSetChanged();
        }
        this.items = data;
        this.activity = from;
    }

    @Override
    public BargainObject getItem(int i) {
        return items.get(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows are rebound in full, and both click listeners are replaced on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bargains_list_item, parent, false);
        }
        final BargainObject item = items.get(position);

        ImageView accessoryImage = convertView.findViewById(R.id.accessoryImage);

        RelativeLayout acceptButton = convertView.findViewById(R.id.acceptButton);
        RelativeLayout declineButton = convertView.findViewById(R.id.declineButton);

        TextView accessoryName = convertView.findViewById(R.id.accessoryName);
        TextView accessoryCount = convertView.findViewById(R.id.accessoryCount);
        TextView accessoryPrice = convertView.findViewById(R.id.accessoryPrice);

        // Reads the first photo without a size check, so every bargain must carry at least one
        // photo entry or this throws.
        Glide.with(activity).load(item.getPhoto_list().get(0)).into(accessoryImage);
        accessoryName.setText(item.getAccessory_name());
        // Shows only the current count, with no total, unlike the accessory rows.
        accessoryCount.setText(String.valueOf(item.getCurrent_item_count()));
        // Prefixes a dollar sign to the bargain price as text; no currency formatting is applied.
        accessoryPrice.setText("$" + String.valueOf(item.getBargain_price()));

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons pass the row position, and the activity maps it to the bargain it
                // needs.
                activity.declineBargain(position);
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.acceptBargain(position);
            }
        });
        return convertView;
    }


}
