/*
 * Binds sport categories into grid cells and keeps a selection mode that starts with a long press.
 * The selection state lives on each SportCategory object, so a tap toggles that object's flag and
 * redraws its cell. The activity asks isMultipleSelectionEnabled to decide menu state and reads
 * getSelectedItems for editing. It also calls deleteItems, disableMultipleSelection and
 * updateItems to end or refresh a selection.
 */
package com.cyvidex.ui.activity.sport_category_proficiency.adapter;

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
import com.cyvidex.ui.activity.sport_category_proficiency.SportCategoryProficiencyPresenter;
import com.cyvidex.ui.base.BaseAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;

public class SportCategoryProficiencyAdapter extends BaseAdapter<SportCategory,
                                                                 SportCategoryProficiencyAdapter.SportCategoryViewHolder>
{
    /**
     * Set by a long press and cleared by disableMultipleSelection or deleteItems; taps toggle
     * selection only while it is true.
     */
    private boolean isMultipleSelectionEnabled;
    private final SportCategoryProficiencyPresenter presenter;

    public SportCategoryProficiencyAdapter(SportCategoryProficiencyPresenter presenter,
                                           Context context)
    {
        // The list is read once here; only updateItems reads it again.
        super(presenter.getData(), context);
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public SportCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.sport_category_layout, null, false);
        return new SportCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SportCategoryViewHolder holder, int position)
    {
        SportCategory category = items.get(position);
        holder.selectedIcon.setVisibility(category.isSelected() ? View.VISIBLE : View.GONE);
        holder.sportName.setText(category.getName());
        holder.sportLevel.setText(category.getLevel().toString());
        // getImage is turned into an Integer, and Glide's Integer overload loads it as an Android
        // resource id.
        Glide.with(context)
                .load(Integer.valueOf(category.getImage()))
                .into(holder.sportImage);
        // Holders are recycled, so listeners are set again on each bind and read the position at
        // click time through getAdapterPosition.
        holder.setupClickListeners();
    }

    public void disableMultipleSelection()
    {
        isMultipleSelectionEnabled = false;
        deselectItems();
    }

    public void deleteItems()
    {
        // Current adapter position; stays put after a removal since the next item shifts into it
        int position = 0;
        // Example: with selected flags F,T,T,F, row 0 is kept and position becomes 1. Row 1 is
        // removed at 1 and position stays 1. The old row 2 has now shifted to 1 and is removed
        // there. The last row is kept.
        for (Iterator<SportCategory> it = items.iterator(); it.hasNext(); )
        {
            SportCategory c = it.next();
            if (c.isSelected())
            {
                it.remove();
                notifyItemRemoved(position);
                // getItemCount is already the size after removal, so the rows from this position
                // onward are rebound with their new positions.
                notifyItemRangeChanged(position, getItemCount());
            }
            else
            {
                position++;
            }
        }
        // No deselect pass is needed because every selected item has just been removed.
        isMultipleSelectionEnabled = false;
    }

    public void deselectItems()
    {
        for (int i = 0; i < items.size(); i++)
            items.get(i)
                    .setSelected(false);
        notifyDataSetChanged();
    }

    @Override
    public void updateItems()
    {
        items = presenter.getData();
        notifyDataSetChanged();
    }

    public boolean isMultipleSelectionEnabled()
    {
        return isMultipleSelectionEnabled;
    }

    /**
     * Holds the same objects, not copies, in adapter order; the list is empty when nothing is
     * selected.
     */
    public ArrayList<SportCategory> getSelectedItems()
    {
        ArrayList<SportCategory> selectedItems = new ArrayList<>();
        for (SportCategory category : items)
            if (category.isSelected())
                selectedItems.add(category);
        return selectedItems;
    }

    class SportCategoryViewHolder extends RecyclerView.ViewHolder
    {
        private TextView sportName;
        private TextView sportLevel;
        private ImageView sportImage;
        private View layout;
        private ImageView selectedIcon;

        public SportCategoryViewHolder(@NonNull View itemView)
        {
            super(itemView);
            sportImage = itemView.findViewById(R.id.sport_image);
            sportLevel = itemView.findViewById(R.id.sport_level);
            sportName = itemView.findViewById(R.id.sport_name);
            selectedIcon = itemView.findViewById(R.id.selected_icon);
            layout = itemView.findViewById(R.id.sport_category_layout);
        }

        public void setupClickListeners()
        {

            layout.setOnClickListener(view ->
            {
                // Outside selection mode a tap does nothing.
                if (isMultipleSelectionEnabled)
                {
                    boolean isSelected = items.get(getAdapterPosition())
                            .isSelected();
                    items.get(getAdapterPosition())
                            .setSelected(!isSelected);
                    notifyItemChanged(getAdapterPosition());
                }
            });
            layout.setOnLongClickListener(view ->
            {
                // Turns selection mode on and tells the view before simulating a tap, so the tap's
                // toggle is already allowed. The pressed item flips its selection, which means an
                // item that is already selected gets deselected. Returning true consumes the long
                // press.
                isMultipleSelectionEnabled = true;
                presenter.getView()
                        .onLongClick();
                layout.callOnClick();
                return true;
            });
        }
    }
}
