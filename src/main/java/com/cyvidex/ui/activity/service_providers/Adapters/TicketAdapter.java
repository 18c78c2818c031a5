/*
 * Renders a grid of ticket places, each cell showing one of three layouts: the bought layout when
 * the ticket is not available, the selected layout when its id appears in the booking activity's
 * selectedTickets list, and the available layout otherwise. setData must run before the grid is
 * drawn, because getItem and getView read the list and activity reference that it stores. The
 * place number label is filled in every case.
 */
package com.cyvidex.ui.activity.service_providers.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvidex.R;
import com.cyvidex.ui.activity.service_providers.BookActivity;
import com.cyvidex.ui.activity.service_providers.Objects.TicketObject;

import java.util.List;

public class TicketAdapter extends ArrayAdapter<TicketObject>
{
    Context contextGlobal;
    private final LayoutInflater mInflater;
    /**
     * Same list object passed to setData; getItem and getView read from it rather than from the
     * ArrayAdapter's own copy.
     */
    List<TicketObject> items;
    BookActivity bookActivity;

    public TicketAdapter(Context context)
    {
        super(context, R.layout.ticket_grid_item);
        contextGlobal = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<TicketObject> data,BookActivity bookActivityParam)
    {
        // clear() runs even for a null list, so old tickets never stay shown after new data
        // arrives.
        clear();
        if (data != null)
        {
            addAll(data);
            notifyDataSetChanged();
        }

        items = data;
        bookActivity = bookActivityParam;
    }


    @Override
    public TicketObject getItem(int position)
    {
        // Reads the stored list, which holds the same elements in the same order as the adapter
        // after setData.
        return items.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A recycled cell may arrive with the visibilities of another ticket, so every branch
        // below sets all of the layouts it relies on.
        if (view == null)
            view = mInflater.inflate(R.layout.ticket_grid_item, parent, false);

        TicketObject currSlot = items.get(position);

        RelativeLayout availableTicketLayout = view.findViewById(R.id.availableTicket);
        RelativeLayout selectedTicketLayout = view.findViewById(R.id.selectedTicket);
        RelativeLayout boughtTicketLayout = view.findViewById(R.id.boughtTicket);
        TextView ticketPlaceNumberTxt = view.findViewById(R.id.ticketPlaceNumber);

        if(currSlot.isAvailable())
        {
            boughtTicketLayout.setVisibility(View.GONE);

            Boolean isSelected = false;
            // Linear scan of the activity's current selection, comparing ids with ==, so a redraw
            // always reflects the latest selection; for example, with selected ids [4, 9] the cell
            // for id 9 shows the selected layout.
            for(int i=0;i<bookActivity.selectedTickets.size();i++)
            {
                if(bookActivity.selectedTickets.get(i).getId()==currSlot.getId())
                    isSelected=true;
            }

            if(isSelected)
            {
                availableTicketLayout.setVisibility(View.GONE);
                selectedTicketLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                availableTicketLayout.setVisibility(View.VISIBLE);
                selectedTicketLayout.setVisibility(View.GONE);
            }


        }
        else
        {
            availableTicketLayout.setVisibility(View.GONE);
            selectedTicketLayout.setVisibility(View.GONE);
            boughtTicketLayout.setVisibility(View.VISIBLE);
        }

        ticketPlaceNumberTxt.setText(String.valueOf(currSlot.getNumber()));

        return view;
    }

}
