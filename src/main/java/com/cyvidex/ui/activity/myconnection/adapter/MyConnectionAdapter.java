package com.cyvidex.ui.activity.myconnection.adapter;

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
import com.cyvidex.ui.base.BaseAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Binds User rows into user_item_layout. It reads context and items from BaseAdapter.
 */
public class MyConnectionAdapter extends BaseAdapter<User,MyConnectionAdapter.MyConnectionViewHolder>{

    public MyConnectionAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public MyConnectionAdapter.MyConnectionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_item_layout,null,false);
        return new MyConnectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyConnectionAdapter.MyConnectionViewHolder viewHolder, int i) {
        // When items is null, binding is skipped, so a recycled row keeps whatever it last showed.
        if (items != null) {
            User user = getItems().get(i);
            // The profile_photo placeholder stays visible until the picture loads, and after a
            // failed load unless an error drawable is set.
            Glide.with(context)
                    .load(user.getProfilePicture()).apply(new RequestOptions().placeholder(R.drawable.profile_photo))
                    .into(viewHolder.profilePhoto);
            viewHolder.profileFullName.setText(user.getFullName());
            viewHolder.profileAddress.setText(user.getFullAddress());
            // The status dot depends on the row position, not on the user's data.
            viewHolder.setStatus(i);

        }
    }


    @Override
    public int getItemCount() {
        return 10;
    }

    public class MyConnectionViewHolder extends RecyclerView.ViewHolder{
        ImageView statusView;
        TextView profileFullName;
        ImageView profilePhoto;
        TextView profileAddress;
        TextView sportCategories;

        public MyConnectionViewHolder(@NonNull View view) {
            super(view);
            statusView = view.findViewById(R.id.status);
            profileFullName = view.findViewById(R.id.fullname_txv);
            profilePhoto = view.findViewById(R.id.user_photo);
            profileAddress = view.findViewById(R.id.full_address_txv);
            sportCategories = view.findViewById(R.id.sport_categories);
        }

        /**
         * Even positions show the active dot and odd positions the inactive one. For example,
         * position 4 is active and position 3 is inactive.
         */
        private void setStatus(int i){
            if (i % 2 == 0) {
                Glide.with(context)
                        .load(R.drawable.circle_status_active).into(statusView);
            } else {
                Glide.with(context)
                        .load(R.drawable.circle_status_inactive).into(statusView);
            }
        }
    }
}
