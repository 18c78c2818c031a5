/*
 * Generic RecyclerView adapter base that holds the item list and a context. It gives null-tolerant
 * access to the items and leaves creating and binding view holders to subclasses.
 */
package com.cyvidex.ui.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> items;
    protected Context context;


    public BaseAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Returns null rather than throwing when there is no list or the index is outside 0 to size -
     * 1.
     */
    public T getItem(int index) {
        if (items == null) return null;
        if (index < 0 || index >= items.size()) return null;
        return items.get(index);
    }

    @Override
    public int getItemCount() {
        // A missing list counts as zero rows.
        return null == items ? 0 : items.size();
    }

    /**
     * A null argument becomes an empty list; any other list is kept by reference, so later outside
     * changes to it show up here.
     */
    public void updateItems(List<T> items) {
        if (items == null) items = new ArrayList<>();
        this.items = items;
        notifyDataSetChanged();
    }

    public void updateItems() {

    }

    @NonNull
    @Override
    public abstract VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i);

    @Override
    public abstract void onBindViewHolder(@NonNull VH vh, int position);
}
