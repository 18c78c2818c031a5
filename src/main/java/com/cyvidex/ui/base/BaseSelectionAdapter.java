/*
 * Wraps each row of a RecyclerView in a frame that shows a selection marker, and tracks which rows
 * are selected by adapter position. Subclasses supply their own view holders through
 * onCreateViewHolderVH and onBindViewHolderVH. onCreateViewHolder nests that holder's view inside
 * the selection frame, and onBindViewHolder shows or hides the marker before binding. Each
 * selection change, whether from selectAll, deselectAll, toggleSelection, a long press or
 * onItemSelected, redraws every row. It then recomputes the summary SelectionState that observers
 * read through LiveData.
 */
package com.cyvidex.ui.base;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvidex.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseSelectionAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseAdapter<T, BaseSelectionAdapter.SelectionViewHolder> implements OnItemSelectionListener {
    /**
     * Holds the last published summary state, and only updateSelectionStateObserver writes to it.
     */
    private MutableLiveData<SelectionState> mSelectionStateLiveData = new MutableLiveData<>();
    /**
     * Selected rows are kept as adapter positions, not as items, so getSelectedItems looks each
     * position up again when it is called.
     */
    private Set<Integer> mSelectedPositions = new HashSet<>();
    @SuppressWarnings("WeakerAccess")
    boolean mSingleRowSelectionMode = false;

    /**
     * Takes effect from the next selection call, and positions that are already selected stay
     * selected.
     */
    public void setSingleRowSelectionMode(boolean singleRowSelectionMode) {
        this.mSingleRowSelectionMode = singleRowSelectionMode;
    }

    public BaseSelectionAdapter(Context context) {
        super(context);
        initializeInternal();
    }

    public BaseSelectionAdapter(List<T> list, Context context) {
        super(list, context);
        initializeInternal();
    }

    /**
     * Both constructors run this, so the LiveData holds a state before any selection has been
     * made.
     */
    void initializeInternal() {
        updateSelectionStateObserver();
    }

    /**
     * In single-row mode the loop stops after position 0, so with 5 items the set becomes {0} and
     * the state becomes PART_SELECTED rather than ALL_ITEMS_SELECTED.
     */
    public void selectAll() {
        mSelectedPositions.clear();
        for (int i = 0; i < getItemCount(); i++) {
            mSelectedPositions.add(i);
            if (mSingleRowSelectionMode) {
                break;
            }
        }
        notifyDataSetChanged();
        updateSelectionStateObserver();
    }

    public void deselectAll() {
        mSelectedPositions.clear();
        notifyDataSetChanged();
        updateSelectionStateObserver();
    }

    /**
     * In single-row mode with {2} selected, toggling 4 clears the set and then adds 4, giving {4},
     * and toggling 4 again removes it, giving {}. In multi-row mode the toggle only adds or
     * removes the one position.
     */
    public void toggleSelection(int selectPosition) {        
        // In single-row mode selecting a new row drops the previous selection
        if (!mSelectedPositions.contains(selectPosition) && mSingleRowSelectionMode) {
            mSelectedPositions.clear();
        }

        if (mSelectedPositions.contains(selectPosition)) {
            mSelectedPositions.remove(selectPosition);
        } else {
            mSelectedPositions.add(selectPosition);
        }

        notifyDataSetChanged();
        updateSelectionStateObserver();
    }

    public LiveData<SelectionState> getSelectionStateLiveData() {
        return mSelectionStateLiveData;
    }


    /**
     * With 3 items, 3 selected gives ALL_ITEMS_SELECTED, 1 selected gives PART_SELECTED and 0
     * gives NOTHINING_SELECTED. An empty adapter always reports NOTHINING_SELECTED even though 0
     * equals 0. The value is set only when it differs from the current one, so observers are told
     * about changes, not about every toggle.
     */
    private void updateSelectionStateObserver() {
        SelectionState currentState = SelectionState.SELECTION_STATE_NOTHINING_SELECTED;
        if (getItemCount() > 0) {
            if (mSelectedPositions.size() == getItemCount()) {
                currentState = SelectionState.SELECTION_STATE_ALL_ITEMS_SELECTED;
            } else if (mSelectedPositions.size() > 0) {
                currentState = SelectionState.SELECTION_STATE_PART_SELECTED;
            }
        }
        SelectionState oldState = mSelectionStateLiveData.getValue();
        if (oldState == null || oldState != currentState) {
            mSelectionStateLiveData.setValue(currentState);
        }
    }

    @NonNull
    @Override
    public SelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_selection_adapter_item, parent, false);
        SimpleSelectionViewHolder selectionViewHolder = new SimpleSelectionViewHolder(view);
        VH viewHolder = onCreateViewHolderVH(parent, viewType);

        selectionViewHolder.setViewHolder(viewHolder);

        return selectionViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSelectionAdapter.SelectionViewHolder holder, int position) {
        // The marker follows membership in the position set, which is why every selection change
        // calls notifyDataSetChanged.
        holder.setSelection(mSelectedPositions.contains(position));
        // The cast depends on holder.viewHolder having been set by onCreateViewHolder from
        // onCreateViewHolderVH.
        onBindViewHolderVH((VH) holder.viewHolder, position);
    }

    @Override
    public void onItemSelected(int adapterPosition) {
        toggleSelection(adapterPosition);
    }

    /**
     * Returns null, not an empty list, when nothing is selected. The items come in HashSet
     * iteration order, which need not match row order.
     */
    public List<T> getSelectedItems() {
        List<T> selectedItems = null;

        if (mSelectedPositions.size() > 0) {
            selectedItems = new ArrayList<>();
            for (Integer position : mSelectedPositions) {
                selectedItems.add(getItem(position));
            }
        }
        return selectedItems;
    }

    public enum SelectionState {
        SELECTION_STATE_ALL_ITEMS_SELECTED, SELECTION_STATE_PART_SELECTED, SELECTION_STATE_NOTHINING_SELECTED;
    }

    public abstract void onBindViewHolderVH(VH holder, int position);

    public abstract VH onCreateViewHolderVH(@NonNull ViewGroup parent, int viewType);


    /**
     * Wraps a subclass holder so that the adapter can bind both the marker and the inner content
     * from a single holder.
     */
    public abstract class SelectionViewHolder extends RecyclerView.ViewHolder {
        RecyclerView.ViewHolder viewHolder;


        public SelectionViewHolder(@NonNull View itemView) {
            super(itemView);
        }


        public abstract void setSelection(boolean selected);

        public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        public RecyclerView.ViewHolder getViewHolder() {
            return viewHolder;
        }
    }


    public class SimpleSelectionViewHolder extends SelectionViewHolder implements View.OnClickListener, View.OnLongClickListener {
        View selectionMarkerView;
        ViewGroup content;

        public SimpleSelectionViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both views are looked up in view_selection_adapter_item, and setSelection and
            // setViewHolder use them directly.
            selectionMarkerView = itemView.findViewById(R.id.selection_makrer_image);
            content = itemView.findViewById(R.id.content);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void setSelection(boolean selected) {
            selectionMarkerView.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
            super.setViewHolder(viewHolder);
            // Attaches the subclass row's view as a child of the content container, so it is drawn
            // inside the selection frame.
            content.addView(viewHolder.itemView);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            // getAdapterPosition is NO_POSITION while a layout is pending; that is no row to select.
            if (SimpleSelectionViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION)
                toggleSelection(SimpleSelectionViewHolder.this.getAdapterPosition());
            // Returning true consumes the long press, so no other long-click handling runs for it.
            return true;
        }
    }
}
