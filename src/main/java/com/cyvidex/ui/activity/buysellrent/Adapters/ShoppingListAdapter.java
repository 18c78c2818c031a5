/*
 * Shows the shopping bag for ShoppingCartActivity, one row per bagged accessory. Each row shows
 * its photo, name, sale or rent label, current/total count and price, plus a Select/Unselect label
 * taken from the item's selected flag. setData loads the rows and records the activity, and the
 * remove and select buttons send the row position back to it.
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
import com.cyvidex.ui.activity.buysellrent.Objects.ShoppingObject;
import com.cyvidex.ui.activity.buysellrent.ShoppingCartActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class ShoppingListAdapter extends ArrayAdapter<ShoppingObject> {
    /**
     * The caller's list, indexed by position in getView and getItem; the displayed row count comes
     * from ArrayAdapter's copy.
     */
    List<ShoppingObject> items;
    ShoppingCartActivity activity;
    Context contextGlobal;
    private final LayoutInflater mInflater;

    public ShoppingListAdapter(Context context) {
        super(context, R.layout.shopping_list_item);
        contextGlobal = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<ShoppingObject> data, ShoppingCartActivity from) {
        this.clear();
        // clear() alone already refreshes the view, so null data shows an empty bag.
        if (data != null) {
            this.addAll(data);
            notifyDataSetChanged();
        }
        this.items = data;
        this.activity = from;
    }

    @Override
    public ShoppingObject getItem(int i) {
        return items.get(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row keeps the old label, image and listeners, so each is overwritten below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.shopping_list_item, parent, false);
        }
        final ShoppingObject item = items.get(position);

        ImageView accessoryImage = convertView.findViewById(R.id.accessoryImage);
        RelativeLayout removeButton = convertView.findViewById(R.id.removeButton);
        RelativeLayout selectButton = convertView.findViewById(R.id.selectButton);
        TextView selectText = convertView.findViewById(R.id.selectText);
        TextView accessoryName = convertView.findViewById(R.id.accessoryName);
        TextView accessoryType = convertView.findViewById(R.id.accessoryType);
        TextView accessoryCount = convertView.findViewById(R.id.accessoryCount);
        TextView accessoryPrice = convertView.findViewById(R.id.accessoryPrice);

        // The label reflects isSelected at bind time, so after selectItem changes an item the row
        // shows the new label only once it is redrawn.
        if (item.isSelected()) {
            selectText.setText("Unselect");
        } else {
            selectText.setText("Select");
        }

        // Empty photo list gives a null model, which makes Glide clear whatever the recycled row
        // showed.
        Glide.with(activity).load(item.getPhotoList().isEmpty() ? null : item.getPhotoList().get(0)).into(accessoryImage);
        accessoryName.setText(item.getAccessory_name());

        String typeString = "";

        int type = item.getAccessory_category();

        // Category 0 shows "For Sale"; any other value shows "For Rent".
        if (type == 0) {
            typeString = "For Sale";
        } else {
            typeString = "For Rent";
        }

        accessoryType.setText(typeString);
        // Joins current and total counts, e.g. 1 and 3 give "1/3".
        String countString = "" + String.valueOf(item.getCurrent_item_count()) + "/" + String.valueOf(item.getAccessory_count());
        accessoryCount.setText(countString);
        // Prefixes a dollar sign to the price text with no rounding or formatting.
        accessoryPrice.setText("$" + String.valueOf(item.getPrice()));

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons pass the row position, so the activity must resolve it against the
                // same list it passed to setData.
                activity.removeFromShoppingBag(position);
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.selectItem(position);
            }
        });
        return convertView;
    }


}
