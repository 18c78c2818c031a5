/*
 * Binds User items to rows of a single-selection RecyclerView adapter, with selection state kept
 * by BaseSelectionAdapter. Each row shows the photo, name, address, sport categories, membership
 * type and an online dot. Each holder keeps the user it was last bound to, so a row tap hands that
 * user to the optional click listener.
 */
package com.cyvidex.ui.activity.members.listview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidex.R;
import com.cyvidex.model.User;
import com.cyvidex.ui.base.BaseSelectionAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MembersListAdapter extends BaseSelectionAdapter<User, MembersListAdapter.UserViewHolder> {

    OnItemClickListener listener;

    public MembersListAdapter(Context context) {
        // With no listener, row taps reach no callback.
        this(context, null);
    }

    public MembersListAdapter(Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
        // Only one row can be selected at a time. The fragment relies on this when it acts on the
        // first selected item.
        setSingleRowSelectionMode(true);
    }

    @Override
    public UserViewHolder onCreateViewHolderVH(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_layout, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolderVH(UserViewHolder holder, int position) {
        // Rows are filled only when the item list exists. Otherwise the views keep whatever they
        // showed before.
        if (items != null) {
            final User item = getItems().get(position);
            String photoUrl = item.getProfilePicture();
            // A missing photo URL becomes an empty string before it is passed to Glide, and the
            // request carries a placeholder user icon.
            if (photoUrl == null)
                photoUrl = "";

            Glide.with(context)
                    .load(photoUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_common_user_photo))
                    .into(holder.profilePhoto);
            holder.profileFullName.setText(item.getFullName());
            holder.profileAddress.setText(item.getFullAddress());
            holder.sportCategories.setText(item.getSportCategories());
            holder.mebershipType.setText(item.getMembershipType());
            holder.setStatus(item.isOnline());
            // Stored so the click handler returns the user this row currently shows, which changes
            // as rows are recycled.
            holder.item = item;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Object item);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView statusView;
        TextView profileFullName;
        ImageView profilePhoto;
        TextView profileAddress;
        TextView sportCategories;
        TextView mebershipType;
        User item;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            statusView = itemView.findViewById(R.id.status);
            profileFullName = itemView.findViewById(R.id.fullname_txv);
            profilePhoto = itemView.findViewById(R.id.user_photo);
            profileAddress = itemView.findViewById(R.id.full_address_txv);
            sportCategories = itemView.findViewById(R.id.sport_categories);
            mebershipType = itemView.findViewById(R.id.txt_membership_type);
            itemView.setOnClickListener(this);
        }


        /**
         * Green or grey circle drawable loaded through Glide into the status view, chosen by the
         * online flag.
         */
        private void setStatus(boolean isActiveUser) {
            if (isActiveUser) {
                Glide.with(context).load(R.drawable.circle_status_active).into(statusView);
            } else {
                Glide.with(context).load(R.drawable.circle_status_inactive).into(statusView);
            }
        }

        @Override
        public void onClick(View view) {
            // The listener is null when the one-argument constructor was used.
            if (listener != null)
                listener.onItemClick(item);
        }
    }
}
