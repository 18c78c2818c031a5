/*
 * Fills a grid of accessory cards for BuyFragment: setData loads the rows and records the fragment
 * and activity, then getView binds each card. A card shows the first photo, the name, a sale or
 * rent label with matching price, and current/total counts. Tapping a card sends its position to
 * BuyFragment.openDetails.
 */
package com.cyvidex.ui.activity.buysellrent.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidex.R;
import com.cyvidex.ui.activity.buysellrent.BuyFragment;
import com.cyvidex.ui.activity.buysellrent.MainBuySellRentActivity;
import com.cyvidex.ui.activity.buysellrent.Objects.AccessoryObject;
import com.bumptech.glide.Glide;

import java.util.List;

public class AccessoryGridAdapter extends ArrayAdapter<AccessoryObject> {
    BuyFragment fragment;
    /**
     * The caller's own list, read by getItem and getView, while the row count comes from
     * ArrayAdapter's internal copy filled by addAll. The two agree only while the caller leaves
     * this list unchanged.
     */
    List<AccessoryObject> items;
    /**
     * Set only by setData and used as the Glide context, so setData must run before any row is
     * drawn.
     */
    MainBuySellRentActivity activity;
    Context contextGlobal;
    private final LayoutInflater mInflater;

    public AccessoryGridAdapter(Context context) {
        super(context, R.layout.accessory_grid_item);
        contextGlobal = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<AccessoryObject> data, MainBuySellRentActivity from, BuyFragment f) {
        // clear() already tells the view the data changed, so passing null empties the grid even
        // though the notify below is skipped.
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
        // Reads from items rather than ArrayAdapter's copy, so it throws if setData was given
        // null.
        return items.get(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled view still holds the previous row's text, image, visibility and click
        // listener, so every one of them is rewritten below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.accessory_grid_item, parent, false);
        }
        AccessoryObject item = items.get(position);
        ImageView accessoryImage = convertView.findViewById(R.id.accessoryImage);
        LinearLayout mainButton = convertView.findViewById(R.id.mainButton);

        LinearLayout salePriceLayout = convertView.findViewById(R.id.salePriceLayout);
        LinearLayout rentPriceLayout = convertView.findViewById(R.id.rentPriceLayout);
        TextView accessoryName = convertView.findViewById(R.id.accessoryName);
        TextView accessoryCategoryPlaceholder = convertView.findViewById(R.id.accessoryCategory);
        TextView accessoryCountPlaceholder = convertView.findViewById(R.id.accessoryCount);
        TextView salePricePlaceholder = convertView.findViewById(R.id.salePriceText);
        TextView rentPricePlaceholder = convertView.findViewById(R.id.rentPriceText);

        // With no photos the model is null rather than the call being skipped, so Glide clears any
        // image left on a recycled view.
        Glide.with(activity).load(item.getPhotoList().isEmpty() ? null : item.getPhotoList().get(0)).into(accessoryImage);

        accessoryName.setText(item.getAccessory_name());

        String type;

        // Category 0 means sale; any other value, e.g. 1 or 2, is shown as rent. Both branches set
        // both layouts' visibility because a recycled card may have come from the other kind.
        if (item.getAccessory_category() == 0) {
            type = "For Sell";

            salePriceLayout.setVisibility(View.VISIBLE);
            rentPriceLayout.setVisibility(View.GONE);

            salePricePlaceholder.setText(String.valueOf(item.getPrice()));
        } else {
            type = "For Rent";

            salePriceLayout.setVisibility(View.GONE);
            rentPriceLayout.setVisibility(View.VISIBLE);

            rentPricePlaceholder.setText(String.valueOf(item.getPrice()));
        }

        accessoryCategoryPlaceholder.setText(type);
        // Shows stock as current over total, e.g. 3 of 10 gives "3/10".
        accessoryCountPlaceholder.setText(String.valueOf(item.getCurrent_item_count()) + "/" + String.valueOf(item.getAccessory_count()));

        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the final position captured at bind time; a new listener replaces the old
                // one on each bind, so a recycled card opens its current row.
                fragment.openDetails(position);
            }
        });

        return convertView;
    }

}
