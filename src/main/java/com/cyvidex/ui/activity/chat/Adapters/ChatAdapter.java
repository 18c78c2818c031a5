/*
 * Renders a chat conversation in a ListView with one row per ChatObject. Each row is set to either
 * the own-message layout or the opponent layout, chosen by comparing its sender id with the
 * activity's myId. setData must run before any row is drawn, because getItem and getView read both
 * the items list and the activity reference that it stores. Avatars are loaded with Glide as
 * circular crops from the image strings held on the activity.
 */
package com.cyvidex.ui.activity.chat.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvidex.R;
import com.cyvidex.ui.activity.chat.ChatActivity;
import com.cyvidex.ui.activity.chat.GlobalChatObject;
import com.cyvidex.ui.activity.chat.Objects.ChatObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<ChatObject> {

    private final LayoutInflater mInflater;
    Context contextGlobal;
    /**
     * ArrayAdapter gets the row layout id, but the rows are actually inflated in getView through
     * the inflater taken from this context.
     */
    public ChatAdapter(Context context) {
        super(context, R.layout.chat_list_layout);
        this.contextGlobal = context;
        mInflater = (LayoutInflater)this.contextGlobal.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Set by setData; getView reads myId, myImage and opponentImage from it, so it must be set
     * before any row renders.
     */
    ChatActivity activity;
    /**
     * Holds the caller's list itself rather than a copy, so items that ChatActivity appends to
     * that list are seen here.
     */
    List<ChatObject> items;

    /**
     * ArrayAdapter's own copy, which drives the row count, is refilled through clear and addAll,
     * while getItem and getView index into items; with null data the adapter becomes empty and
     * items becomes null.
     */
    public void setData(List<ChatObject> data,ChatActivity activity) {
        clear();
        if (data != null) {
            addAll(data);
            notifyDataSetChanged();
        }
        items = data;
        this.activity = activity;
    }

    @Override
    public ChatObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // Recycled rows keep their old visibility, so every branch below sets both layouts and the
        // avatar explicitly.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.chat_list_layout, container, false);

        ChatObject item = items.get(position);

        LinearLayout opponentMessageLayout = convertView.findViewById(R.id.opponentMessageLayout);
        RelativeLayout myMessageLayout = convertView.findViewById(R.id.myMessageLayout);
 
        RelativeLayout myImageLayout = convertView.findViewById(R.id.myImageLayout);

        ImageView opponentUserImage = convertView.findViewById(R.id.opponentUserImage);
        ImageView myMessageImage = convertView.findViewById(R.id.myMessageImage);
        TextView opponentMessageText = convertView.findViewById(R.id.opponentMessageText);
        TextView myMessageText = convertView.findViewById(R.id.myMessageText);


        // the avatar is shown only on the last message of a run from the same sender
        if(item.getSent_by_user_id()==activity.myId){
            opponentMessageLayout.setVisibility(View.GONE);
            myMessageLayout.setVisibility(View.VISIBLE);

            // The final row has no following message, so it always shows the avatar; testing this
            // first also keeps position + 1 within range.
            if(position==items.size()-1){
                Glide.with(activity)
                        .load(activity.myImage)
                        .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.user_placeholder))
                        .into(myMessageImage);
                myMessageImage.setVisibility(View.VISIBLE);
            }else {
                // Example: with senders me, me, other, row 0 hides my avatar because row 1 is also
                // mine, and row 1 shows it because row 2 is from the other user.
                if(items.get(position + 1).getSent_by_user_id()!=activity.myId) {
                    Glide.with(activity)
                            .load(activity.myImage)
                            .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.user_placeholder))
                            .into(myMessageImage);
                    myMessageImage.setVisibility(View.VISIBLE);
                }else {
                    myMessageImage.setVisibility(View.GONE);
                }
            }
            myMessageText.setText(item.getText_message());
        }else {
            myMessageLayout.setVisibility(View.GONE);
            opponentMessageLayout.setVisibility(View.VISIBLE);
            if(position==items.size()-1) {
                Glide.with(activity)
                        .load(activity.opponentImage)
                        .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.user_placeholder))
                        .into(opponentUserImage);
                opponentUserImage.setVisibility(View.VISIBLE);
            }else{
                // This branch compares against GlobalChatObject.selectedUserId instead of myId, so
                // the run ends when the next row comes from any user other than the selected one.
                if(items.get(position + 1).getSent_by_user_id()!=GlobalChatObject.selectedUserId) {
                    Glide.with(activity)
                            .load(activity.opponentImage)
                            .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.user_placeholder))
                            .into(opponentUserImage);
                    opponentUserImage.setVisibility(View.VISIBLE);
                }else{
                    opponentUserImage.setVisibility(View.GONE);
                }
            }
            opponentMessageText.setText(item.getText_message());
        }

        return convertView;
    }

}
