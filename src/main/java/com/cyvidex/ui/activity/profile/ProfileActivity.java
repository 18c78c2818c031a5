/*
 * Shows one user's profile: photo, full name, nickname and address. The user arrives as a
 * Serializable extra built by createIntentForUser. The chat button hands the user's id to
 * ChatActivity through the static GlobalChatObject.selectedUserId, then starts that activity.
 */
package com.cyvidex.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvidex.R;
import com.cyvidex.model.User;
import com.cyvidex.ui.activity.chat.ChatActivity;
import com.cyvidex.ui.activity.chat.GlobalChatObject;

public class ProfileActivity extends AppCompatActivity {

    private static final String EXTRA_USER = "user";

    @BindView(R.id.user_photo)
    ImageView userPhoto;
    @BindView(R.id.fullname_txv)
    TextView fullName;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.full_address_txv)
    TextView fullAddress;

    User user;

    public static Intent createIntentForUser(AppCompatActivity activity, User user) {
        return new Intent(activity, ProfileActivity.class).putExtra(EXTRA_USER, user);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        // Read back under the same EXTRA_USER key that createIntentForUser writes, so the activity
        // expects to be started with that method's intent.
        user = (User) getIntent().getSerializableExtra(EXTRA_USER);

        Glide.with(this)
                .load(user.getProfilePicture())
                .apply(RequestOptions.placeholderOf(R.drawable.profile_photo))
                .into(userPhoto);
        fullName.setText(user.getFullName());
        nickName.setText(user.getNickName());
        fullAddress.setText(user.getFullAddress());
    }

    @OnClick(R.id.chatButton)
    void openChat() {
        // ChatActivity receives the user through this shared static field rather than through an
        // extra, so the field is set before the activity starts. The id is narrowed to int for it.
        GlobalChatObject.selectedUserId = (int) user.getId();
        startActivity(new Intent(this, ChatActivity.class));
    }
}
