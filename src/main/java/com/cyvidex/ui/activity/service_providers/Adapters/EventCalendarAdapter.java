/*
 * Fills a list with tournament rows. setData loads the tournaments and stores the EventCalendar
 * host; getView then inflates or reuses a tournament_calendar row and writes the name, a
 * zero-padded time range, the club address and a sport label into it. The sport label comes from
 * the host's sportArray and Glide is bound to the host, so setData must run before any row is
 * drawn.
 */
package com.cyvidex.ui.activity.service_providers.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidex.R;
import com.cyvidex.ui.activity.service_providers.EventCalendar;
import com.cyvidex.ui.activity.service_providers.Objects.TournamentObject;
import com.bumptech.glide.Glide;

import java.util.List;

public class EventCalendarAdapter extends ArrayAdapter<TournamentObject> {
    Context contextGlobal;
    private final LayoutInflater mInflater;
    /**
     * The caller's list, which getItem and getView index. The row count comes instead from the
     * copy addAll puts into the ArrayAdapter, so the two agree only while this list is left
     * unchanged after setData.
     */
    List<TournamentObject> items;
    EventCalendar eventCalendar;

    public EventCalendarAdapter(Context context) {
        super(context, R.layout.tournament_calendar);
        contextGlobal = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Calls clear() first, so a second call replaces the rows instead of appending to them. With
     * null the adapter stays empty and items becomes null, and no rows are requested.
     */
    public void setData(List<TournamentObject> mData,EventCalendar eventCalendar) {
        clear();
        if (mData != null) {
            addAll(mData);
            notifyDataSetChanged();
        }
        items = mData;
        this.eventCalendar =eventCalendar;

    }

    @Override
    public TournamentObject getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.tournament_calendar,
                    parent, false);

        }

        final TournamentObject model = items.get(position);

        final TextView tournamentNameText = convertView.findViewById(R.id.tournamentName);
        final TextView tournamentTimeText = convertView.findViewById(R.id.tournamentTime);
        final TextView tournamentPlaceText = convertView.findViewById(R.id.tournamentPlace);
        final TextView tournamentSportsText = convertView.findViewById(R.id.tournamentSports);
        final ImageView tournamentImageView = convertView.findViewById(R.id.tournament_image);

        // Every row gets the same bundled drawable.
        Glide.with(eventCalendar)
                .load(R.drawable.tournament_image)
                .into(tournamentImageView);

        String from_hour,from_minutes,to_hour,to_minutes;

        // Each of the four time parts gets a leading zero below 10, so hour 9, minute 5, hour 14,
        // minute 30 display as 09:05 - 14:30.
        if(model.getFrom_hour()<10){
            from_hour="0"+String.valueOf(model.getFrom_hour());
        }else {
            from_hour=String.valueOf(model.getFrom_hour());
        }
        if(model.getFrom_minutes()<10){
            from_minutes="0"+String.valueOf(model.getFrom_minutes());
        }else {
            from_minutes=String.valueOf(model.getFrom_minutes());
        }
        if(model.getTo_hour()<10){
            to_hour="0"+String.valueOf(model.getTo_hour());
        }else {
            to_hour=String.valueOf(model.getTo_hour());
        }
        if(model.getTo_minutes()<10){
            to_minutes="0"+String.valueOf(model.getTo_minutes());
        }else {
            to_minutes=String.valueOf(model.getTo_minutes());
        }


        tournamentNameText.setText(model.getTournament_name());
        tournamentTimeText.setText(from_hour+":"+from_minutes+" - "+to_hour+":"+to_minutes);
        tournamentPlaceText.setText(model.getClub_address());
        // sports_category is used directly as an index into the host's sportArray, so it must lie
        // within that array's bounds.
        tournamentSportsText.setText(eventCalendar.sportArray[model.getSports_category()]);
        return convertView;
    }


}
