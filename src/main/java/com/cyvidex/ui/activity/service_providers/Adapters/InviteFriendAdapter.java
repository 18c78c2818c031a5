/*
 * Shows users who can be invited. setData loads the list and records the InviteAFriendActivity;
 * getView fills each event_invite_list_item row with a circle-cropped profile picture and the full
 * name. Tapping the row's invite button calls inviteFriend on that activity with the user's id, so
 * setData must supply the activity before any row is tapped.
 */
package com.cyvidex.ui.activity.service_providers.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvidex.R;
import com.cyvidex.ui.activity.service_providers.InviteAFriendActivity;
import com.cyvidex.ui.activity.service_providers.Objects.UserObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class InviteFriendAdapter extends ArrayAdapter<UserObject> {
    Context contextGlobal;
    private final LayoutInflater mInflater;
    /**
     * Rows are read from this list in getView and getItem, while the count comes from the
     * adapter's own copy, so the list must stay unchanged after setData.
     */
    List<UserObject> items;
    InviteAFriendActivity inviteActivity;

    public InviteFriendAdapter(Context context) {
        super(context, R.layout.event_invite_list_item);
        contextGlobal = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears the old rows first, and a null list leaves the adapter empty.
     */
    public void setData(List<UserObject> mData, InviteAFriendActivity inviteActivity) {
        clear();
        if (mData != null) {
            addAll(mData);
            notifyDataSetChanged();
        }
        items = mData;
        this.inviteActivity=inviteActivity;

    }

    @Override
    public UserObject getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.event_invite_list_item,
                    parent, false);

        }

        final UserObject model = items.get(position);

        final ImageView user_photo = convertView.findViewById(R.id.user_photo);
        final TextView fullname_txv = convertView.findViewById(R.id.fullname_txv);
        final RelativeLayout inviteButton = convertView.findViewById(R.id.inviteButton);


        // Glide uses the constructor's context here and crops the picture to a circle.
        Glide.with(contextGlobal)
                .load(model.getProfile_picture())
                .apply(RequestOptions.circleCropTransform())
                .into(user_photo);

        // Joins the names with one space, so first name A and last name B show as A B. A null part
        // shows as the text null.
        fullname_txv.setText(model.getFirst_name()+" "+model.getLast_name());

        // A new listener is set on every bind and replaces the one a recycled row carried, so a
        // tap always invites the user currently shown in that row.
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteActivity.inviteFriend(model.getId());
            }
        });

        return convertView;
    }


}
