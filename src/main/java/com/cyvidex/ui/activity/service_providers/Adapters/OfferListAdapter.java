/*
 * Lists offers. setData loads the offer list; getView then inflates or reuses an offer_list_item
 * row and writes the title, saving amount and validity period into it, each after a label fixed in
 * code.
 */
package com.cyvidex.ui.activity.service_providers.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvidex.R;
import com.cyvidex.ui.activity.service_providers.Objects.OfferListObject;

import java.util.List;

public class OfferListAdapter extends ArrayAdapter<OfferListObject> {
    Context contextGlobal;
    private final LayoutInflater mInflater;
    /**
     * getItem and getView read this list, while the count comes from the adapter's own copy made
     * by addAll, so the list must stay unchanged after setData.
     */
    List<OfferListObject> items;
    Context hostContext;

    public OfferListAdapter(Context context) {
        super(context, R.layout.offer_list_item);
        contextGlobal = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Empties the adapter first so the new list replaces the old one. With null the list shows no
     * rows.
     */
    public void setData(List<OfferListObject> mData,Context hostContext) {
        clear();
        if (mData != null) {
            addAll(mData);
            notifyDataSetChanged();
        }
        items = mData;
        this.hostContext =hostContext;

    }

    @Override
    public OfferListObject getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView,
                        @NonNull ViewGroup parent) {
        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.offer_list_item,
                    parent, false);

        }

        final OfferListObject model = items.get(position);

        final TextView offerTitleText = convertView.findViewById(R.id.offerTitle);
        final TextView savingAmountText = convertView.findViewById(R.id.savingAmount);
        final TextView validityText = convertView.findViewById(R.id.validityPeriod);


        offerTitleText.setText(model.getOffer_title());
        // The value is joined onto the label by string concatenation, so a saving amount of 20
        // shows as Saving Amount : 20.
        savingAmountText.setText("Saving Amount : "+model.getSaving_amount());
        // The validity period appears exactly as the object returns it, after the fixed label.
        validityText.setText("Validity Period : "+model.getValidity_period());

        return convertView;
    }


}
