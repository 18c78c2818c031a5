/*
 * Feeds a RecyclerView with the users interested in a tournament. Each recycler_item row shows a
 * circle-cropped profile picture, and tapping its button calls openProfile on the
 * TournamentDetails screen with that user's id. MyViewHolder looks up the two views once per
 * inflated row, and onBindViewHolder fills them for a given position.
 */
package com.cyvidex.ui.activity.service_providers.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvidex.R;
import com.cyvidex.ui.activity.service_providers.Objects.InterestedUsers;
import com.cyvidex.ui.activity.service_providers.TournamentDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class RecyclerInterestedAdapter extends RecyclerView.Adapter<RecyclerInterestedAdapter.MyViewHolder> {

    private List<InterestedUsers> userList=new ArrayList<>();
    private TournamentDetails context;

    public RecyclerInterestedAdapter(TournamentDetails context, List<InterestedUsers> userList) {
        this.context = context;
        this.userList = userList;
    }

    /**
     * Only swaps the list reference and sends no change notice, so the caller must notify the
     * adapter afterwards for the RecyclerView to redraw.
     */
    public void setData(List<InterestedUsers> userList) {
        this.userList = userList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        Glide.with(context)
                .load(userList.get(position).getProfile_picture())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.user_image);


        // The click reads userList when it happens, using the position captured at bind time. If
        // the list was swapped after the last bind, the id comes from the new list at that index.
        holder.blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.openProfile(userList.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list was set last.
        return userList.size();
    }

    public TournamentDetails getContext() {
        return context;
    }

    /**
     * Holds the row's button and image so findViewById runs once per inflated row rather than on
     * every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout blockButton;
        ImageView user_image;

        public MyViewHolder(View view) {
            super(view);
            blockButton = view.findViewById(R.id.blockButton);
            user_image = view.findViewById(R.id.user_image);
        }
    }
}
