/*
 * Adapts a list of Term items into collapsible rows, each with a header, a content text and an
 * arrow button. Whether a row is open is stored in its Term through isExpanded and setExpanded,
 * not in the view. Binding reads that flag to show or hide the content and load the up or down
 * arrow with Glide. Tapping the arrow flips the flag and refreshes the whole list.
 */
package com.cyvidex.ui.activity.terms.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidex.R;
import com.cyvidex.model.Term;
import com.cyvidex.ui.base.BaseAdapter;
import com.bumptech.glide.Glide;

import java.util.List;

public class TermsAdapter extends BaseAdapter<Term, TermsAdapter.TermsViewHolder> implements View.OnClickListener {

    public TermsAdapter(List<Term> items, Context context) {
        super(items, context);
    }

    @NonNull
    @Override
    public TermsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.expandable_layout, null, false);
        return new TermsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TermsViewHolder holder, int position) {
        // The expanded state lives in the Term, so a recycled view holder always takes the state
        // of the item it is now showing.
        Term term = getItems().get(position);
        if (term.isExpanded()) {
            holder.content.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.arrow_up).into(holder.expandBtn);
        } else {
            holder.content.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.arrow_down).into(holder.expandBtn);
        }
        holder.header.setText(term.getHeader());
        holder.content.setText(term.getContent());
        // The listener is set again on each bind, so it always refers to the Term currently shown
        // in this holder.
        holder.setOnClickListener(term, position);
    }

    @Override
    public void onClick(View view) {

    }

    class TermsViewHolder extends RecyclerView.ViewHolder {

        TextView header;
        TextView content;
        ImageView expandBtn;

        public TermsViewHolder(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            content = itemView.findViewById(R.id.content);
            expandBtn = itemView.findViewById(R.id.expand_btn);

        }

        public void setOnClickListener(Term term, int position) {
            expandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The visibility change here is immediate; notifyDataSetChanged then rebinds
                    // every row, which also swaps the arrow icon.
                    if (term.isExpanded()) {
                        content.setVisibility(View.GONE);
                        term.setExpanded(false);
                    } else {
                        content.setVisibility(View.VISIBLE);
                        term.setExpanded(true);
                    }
                    notifyDataSetChanged();
                }
            });
        }


    }
}
