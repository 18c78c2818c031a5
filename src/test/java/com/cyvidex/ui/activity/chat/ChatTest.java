/*
 * Tests the chat flow against the backend: the profile's chat button starts ChatActivity for that
 * member, the activity loads the shared history, and a sent message shows up once it comes back
 * over the socket. A stopped server must surface an error dialog instead.
 * GlobalChatObject.selectedUserId is static state that picks the chat partner, so each test sets
 * it before building ChatActivity. Messages are seeded with send, which posts straight to the
 * backend without going through the app.
 */
package com.cyvidex.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvidex.AppTest;
import com.cyvidex.R;
import com.cyvidex.model.User;
import com.cyvidex.ui.activity.chat.Objects.ChatObject;
import com.cyvidex.ui.activity.profile.ProfileActivity;
import com.cyvidex.utils.UserPreferences;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.ChatCalls;
import stubs.backend.Member;
import stubs.backend.Request;

public class ChatTest extends AppTest {

    private Member me;
    private Member ann;

    /**
     * Runs before each test: registers the user and a second member with names and a place, then
     * stores the user's login token in UserPreferences so screens start signed in.
     */
    @Before
    public void logIn() {
        me = backend.addMember("me@example.com", "secret1");
        ann = backend.addMember("ann@example.com", "x").names("Ann", "Lee", "annie").place("Moldova", "Chisinau");
        new UserPreferences(RuntimeEnvironment.getApplication()).setToken(backend.login(me));
    }

    @Test
    public void profileShowsTheMemberAndOpensAChatWithThem() {
        // The profile screen takes a User, built here by running the member's JSON through Gson.
        User user = new Gson().fromJson(ann.toJson(), User.class);
        // A plain activity, used only as the Context the profile intent is created from.
        AppCompatActivity members = Robolectric.setupActivity(AppCompatActivity.class);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.createIntentForUser(members, user)).setup().get();

        assertEquals("Ann Lee", text(profile, R.id.fullname_txv));
        assertEquals("Chisinau, Moldova", text(profile, R.id.full_address_txv));
        profile.findViewById(R.id.chatButton).performClick();

        assertEquals(ChatActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ann.id, GlobalChatObject.selectedUserId);
    }

    @Test
    public void historyShowsAndASentMessageComesBackThroughTheSocket() {
        Member bob = backend.addMember("bob@example.com", "x");
        // Seeds one message from the partner to the user, so the history holds exactly one entry
        // before the activity opens.
        send(ann, me, "hi");
        GlobalChatObject.selectedUserId = ann.id;
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
        ListAdapter messages = ((ListView) chat.get().findViewById(R.id.messageList)).getAdapter();
        // Both conditions matter: the history must have loaded and the socket must have connected,
        // or the sent message could not come back.
        waitFor(() -> messages.getCount() == 1 && ChatCalls.connectedClients() > 0);
        assertEquals("Ann", text(chat.get(), R.id.userName));
        assertEquals("hi", ((ChatObject) messages.getItem(0)).getText_message());

        // A message between two other members; the list must still end with two items, so it must
        // not be appended to this chat.
        send(bob, ann, "not between us");
        EditText edit = chat.get().findViewById(R.id.messageEdit);
        edit.setText("hello Ann");
        chat.get().findViewById(R.id.sendButton).performClick();

        // Two items means only the echoed message was added, and the empty field shows the input
        // was cleared after sending.
        waitFor(() -> messages.getCount() == 2 && edit.getText().length() == 0);
        assertEquals("hello Ann", ((ChatObject) messages.getItem(1)).getText_message());
        assertEquals(me.id, ((ChatObject) messages.getItem(1)).getSent_by_user_id());
        chat.destroy();
    }

    @Test
    public void withTheServerUnreachableLoadingAndSendingShowAnError() {
        // With the backend stopped the history request fails and a dialog appears; it is dismissed
        // before sending.
        backend.stop();
        GlobalChatObject.selectedUserId = ann.id;
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();

        chat.messageEdit.setText("hello Ann");
        chat.sendButton.performClick();
        // The dismissed dialog stays the latest until another is shown, so this waits for the
        // dialog raised by the failed send.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Connection error with the server", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    /**
     * Builds a sendNewMessage POST with the sender's fresh login token, the recipient id and the
     * text, and hands it directly to the backend.
     */
    private void send(Member from, Member to, String text) {
        backend.handle(new Request("POST", "sendNewMessage", null, null).param("token", backend.login(from))
                .param("send_to_id", to.id).param("sent_message", text));
    }
}
