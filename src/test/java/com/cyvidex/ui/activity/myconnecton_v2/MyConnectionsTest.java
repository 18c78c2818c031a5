/*
 * Robolectric tests of the connections screen. Each test seeds members, invitations or blocks
 * through backend and logs in as me by saving the token from backend.login in UserPreferences. It
 * then builds MyConnectionActivityV2 and switches tabs with its buttons. Every tab is read through
 * the one userList ListView, and each test checks both the rows shown and the backend state the
 * taps leave.
 */
package com.cyvidex.ui.activity.myconnecton_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidex.AppTest;
import com.cyvidex.R;
import com.cyvidex.utils.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Member;

public class MyConnectionsTest extends AppTest {

    private Member me;
    private Member ann;
    private MyConnectionActivityV2 screen;

    @Before
    public void logIn() {
        me = backend.addMember("me@example.com", "secret1");
        ann = backend.addMember("ann@example.com", "x").names("Ann", "Lee", "annie").place("Moldova", "Chisinau");
        new UserPreferences(RuntimeEnvironment.getApplication()).setToken(backend.login(me));
    }

    @Test
    public void acceptedInviteBecomesAConnectionAndADeclinedOneDoesNot() {
        Member bob = backend.addMember("bob@example.com", "x").names("Bob", "Roe", "bob");
        backend.invite(ann, me);
        backend.invite(bob, me);
        screen = Robolectric.buildActivity(MyConnectionActivityV2.class).setup().get();

        screen.findViewById(R.id.connectInvitesButton).performClick();
        // Ann was invited first and is expected at position 0 of two rows; accepting her leaves
        // Bob alone, and declining him leaves none.
        assertEquals("Ann Lee", name(row(2, 0)));
        row(2, 0).findViewById(R.id.acceptButton).performClick();
        assertEquals("Bob Roe", name(row(1, 0)));
        row(1, 0).findViewById(R.id.declineButton).performClick();
        // Called only to wait for an empty list; the returned view is dropped.
        list(0);

        screen.findViewById(R.id.myConnectionsButton).performClick();
        assertEquals("Ann Lee", name(row(1, 0)));
        assertTrue(backend.connected(me, ann));
        // Null means the declined invitation is removed outright, not kept as unaccepted.
        assertNull(backend.between(me, bob));
    }

    @Test
    public void unblockedMemberLeavesTheBlockedList() {
        backend.block(me, ann, 0);
        screen = Robolectric.buildActivity(MyConnectionActivityV2.class).setup().get();

        screen.findViewById(R.id.blockedUsersButton).performClick();
        assertEquals("Ann Lee", name(row(1, 0)));
        row(1, 0).findViewById(R.id.unblockButton).performClick();
        list(0);
        assertFalse(backend.blockedEitherWay(me, ann));
    }

    private ListView list(int rows) {
        waitFor(() -> {
            ListView list = screen.findViewById(R.id.userList);
            // The count must match rows exactly, and the null check covers a layout that has no
            // userList.
            return list != null && list.getCount() == rows;
        });
        return screen.findViewById(R.id.userList);
    }

    private View row(int rows, int position) {
        ListView list = list(rows);
        // A null convertView makes the adapter build a new row on every call, so a name check and
        // a later click on the same position use separate views.
        return list.getAdapter().getView(position, null, list);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.fullname_txv)).getText().toString();
    }
}
