/*
 * Shows sport categories as RecyclerView tiles with image, name, level and a check mark. A tap on
 * a tile flips that model's selected flag in place and redraws the tile. getSelectedItems later
 * gathers the flagged models for the fragment's checks.
 */
package com.cyvidex.ui.activity.add_user_info.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidex.R;
import com.cyvidex.model.SportCategory;
import com.cyvidex.ui.base.BaseAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SportCategoriesAdapter extends BaseAdapter<SportCategory, SportCategoriesAdapter.SportCategoryViewHolder> {

    public SportCategoriesAdapter(List<SportCategory> items, Context context) {
        super(items, context);
    }

    @NonNull
    @Override
    public SportCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null parent means the inflater does not apply the layout_* attributes of the item
        // root.
        View v = LayoutInflater.from(context).inflate(R.layout.sport_category_layout, null, false);
        return new SportCategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SportCategoryViewHolder holder, int position) {

        SportCategory item = getItems().get(position);
        // The icon is always set from the model, so a recycled view never keeps another row's
        // check mark.
        holder.selectedIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        holder.sportName.setText(item.getName());
        holder.sportLevel.setText(item.getLevel().toString());
        Glide.with(context).load(item.getImage()).into(holder.sportImage);

        // The listener is attached again on every bind and reads the position only at tap time, so
        // it acts on the row that is shown.
        holder.setupClickListeners();
    }

    /**
     * Scans the whole list in display order; if 3 of 10 tiles are ticked it returns those 3. The
     * list is new, but its elements are the same models the tiles toggle.
     */
    public ArrayList<SportCategory> getSelectedItems() {
        ArrayList<SportCategory> selectedCategories = new ArrayList<>();
        for (SportCategory model : items) {
            if (model.isSelected()) {
                selectedCategories.add(model);
            }
        }
        return selectedCategories;
    }

    class SportCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView sportLevel;
        private TextView sportName;
        private ImageView sportImage;
        private ImageView selectedIcon;
        private View layout;

        public SportCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            sportImage = itemView.findViewById(R.id.sport_image);
            sportLevel = itemView.findViewById(R.id.sport_level);
            sportName = itemView.findViewById(R.id.sport_name);
            selectedIcon = itemView.findViewById(R.id.selectedTrackIcon);
            layout = itemView.findViewById(R.id.sport_category_layout);
        }

        public void setupClickListeners() {
            layout.setOnClickListener(v -> {
                boolean isSelected = getItems().get(getAdapterPosition()).isSelected();
                getItems().get(getAdapterPosition()).setSelected(!isSelected);
                // Rebinds just this tile, so onBindViewHolder shows or hides its check mark.
                notifyItemChanged(getAdapterPosition());
            });
        }
    }
}
