/*
 * Fills a list of sports, each row showing the sport name and, only for active sports, a
 * proficiency label. The owning activity hands in the data through setData, which refills the
 * ArrayAdapter's own store and also keeps the same list in items. getView and getItem read from
 * items, while the row count comes from the superclass store, so the two must hold the same list.
 */
package com.cyvidex.ui.activity.sportcategory.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidex.R;
import com.cyvidex.ui.activity.sportcategory.Objects.SportObject;
import com.cyvidex.ui.activity.sportcategory.SportCategoryActivity;

import java.util.List;

public class SportListAdapter extends ArrayAdapter<SportObject> {
    private final LayoutInflater mInflater;
    List<SportObject> items;
    Context contextGlobal;
    SportCategoryActivity activity;
    /**
     * Labels are looked up by a SportObject's proficiency level, so that level must be 0 to 3: for
     * example, level 2 shows "Intermediate".
     */
    String[] proficiencyLevels = {"None", "Beginner", "Intermediate", "Advanced"};

    public SportListAdapter(Context context) {
        super(context, R.layout.sport_list_item);
        contextGlobal = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * clear() followed by addAll() keeps the superclass store matching items; when data is null,
     * only the clear happens and items becomes null.
     */
    public void setData(List<SportObject> data, SportCategoryActivity rootView) {
        clear();
        if (data != null) {

            addAll(data);
            notifyDataSetChanged();
        }
        items = data;
        activity = rootView;
    }

    @Override
    public SportObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;

        // A recycled row already has the inflated layout, so only its texts and visibility are
        // reset below.
        if (convertView == null) {
            // Inflate a new row view
            view = mInflater.inflate(R.layout.sport_list_item, parent, false);

        } else {
            view = convertView;
        }
        final SportObject item = items.get(position);
        TextView sportNameTv = view.findViewById(R.id.sportName);
        TextView sportproficient_tv = view.findViewById(R.id.profficiencyLevel);
        LinearLayout profficientLayout = view.findViewById(R.id.profficientLayout);

        sportNameTv.setText(item.getSport_name());
        // An inactive row hides the whole proficiency block, so a recycled row never keeps a label
        // from another sport.
        if (item.isActive()) {
            sportproficient_tv.setText(proficiencyLevels[item.getProficiency_level()]);
            profficientLayout.setVisibility(View.VISIBLE);
        } else {
            profficientLayout.setVisibility(View.GONE);
        }


        return view;
    }



}
