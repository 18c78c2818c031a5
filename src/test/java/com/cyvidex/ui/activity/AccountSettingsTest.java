/*
 * Drives the account screens as a user would against the test backend: changing and resetting a
 * password, accepting the terms, and saving profile visibility and sport levels. After saving,
 * screens are reopened to check that the saved values load back. Screens are built with
 * Robolectric, fields are filled with type, and backend or screen state is awaited with waitFor
 * while the main looper runs.
 */
package com.cyvidex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvidex.AppTest;
import com.cyvidex.R;
import com.cyvidex.model.Term;
import com.cyvidex.network.ApiRetrofit;
import com.cyvidex.ui.activity.forgetpassword.ForgetPasswordActivity;
import com.cyvidex.ui.activity.settingsv2.GlobalSettingsObject;
import com.cyvidex.ui.activity.settingsv2.ProfileVisibilityActivity;
import com.cyvidex.ui.activity.settingsv2.SettingsV2Activity;
import com.cyvidex.ui.activity.sportcategory.SportCategoryActivity;
import com.cyvidex.ui.activity.terms.TermAndConditionsActivity;
import com.cyvidex.utils.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubs.backend.Member;

public class AccountSettingsTest extends AppTest {

    /**
     * Registers a member and stores its token in preferences, so screens built afterwards call the
     * backend as that member.
     */
    private Member logIn() {
        Member me = backend.addMember("me@example.com", "secret1");
        new UserPreferences(RuntimeEnvironment.getApplication()).setToken(backend.login(me));
        return me;
    }

    @Test
    public void changePasswordRefusesAShortOneThenChangesIt() {
        Member me = logIn();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText password = screen.findViewById(R.id.password_edt);
        type(screen, R.id.old_pasword_edt, "secret1");
        // A three-character password is refused locally: the field shows the short-password
        // message and no changePassword request reaches the backend.
        type(screen, R.id.password_edt, "abc");
        type(screen, R.id.confirm_password_edt, "abc");
        screen.findViewById(R.id.next_tv).performClick();
        assertEquals(screen.getString(R.string.short_password), password.getError().toString());
        assertNull(backend.lastRequests.get("changePassword"));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run

        type(screen, R.id.password_edt, "better1");
        type(screen, R.id.confirm_password_edt, "better1");
        screen.findViewById(R.id.next_tv).performClick();
        // The cleared password field signals that the change went through; the backend then holds
        // the new password.
        waitFor(() -> password.getText().length() == 0);
        assertEquals("better1", backend.member(me.id).password);
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCodeAndLogsIn() throws Exception {
        Member me = backend.addMember("me@example.com", "secret1");
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(screen, R.id.email_edt, "me@example.com");
        screen.findViewById(R.id.send_code_btn).performClick();
        // Waits until the backend has created a reset code for the member, then types that same
        // code back, as a user would from the mail.
        waitFor(() -> backend.member(me.id).resetCode != null);

        type(screen, R.id.otp_code_edt, backend.member(me.id).resetCode);
        type(screen, R.id.password_edt, "newpass1");
        screen.findViewById(R.id.reset_password_btn).performClick();
        // Success finishes the screen with a toast, and the last line proves the new password logs
        // in through a fresh API client.
        waitFor(screen::isFinishing);
        assertEquals("Your password has been reset", ShadowToast.getTextOfLatestToast());

        assertNotNull(ApiRetrofit.createActiveAPIClient().loginUser("me@example.com", "newpass1").execute().body().getToken());
    }

    @Test
    public void termsAreShownAndNextAcceptsThem() {
        TermAndConditionsActivity screen = Robolectric.buildActivity(TermAndConditionsActivity.class).setup().get();
        RecyclerView terms = screen.findViewById(R.id.recycler_view);
        // The first row's header matches the first built-in term, and Next returns RESULT_OK and
        // finishes the screen.
        assertEquals(Term.getTermsAndConditions().get(0).getHeader(),
                ((TextView) terms.getChildAt(0).findViewById(R.id.header)).getText().toString());

        screen.findViewById(R.id.next_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    /**
     * Clicks the profile visibility button and builds the activity from the intent that the
     * settings screen started.
     */
    private ProfileVisibilityActivity openProfileVisibility(SettingsV2Activity settings) {
        settings.findViewById(R.id.profileVisibilityButton).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(ProfileVisibilityActivity.class, next).setup().get();
    }

    @Test
    public void visibilitySettingsAreSavedAndReadBack() {
        Member me = logIn();
        me.mobileVisibility = 1;
        // These settings are static fields that outlive a test, so they are zeroed first;
        // mobile_visibility reaching 1 then proves the screen loaded the member's value.
        GlobalSettingsObject.mobile_visibility = 0;
        GlobalSettingsObject.profile_visibility = 0;
        SettingsV2Activity settings = Robolectric.buildActivity(SettingsV2Activity.class).setup().get();
        waitFor(() -> GlobalSettingsObject.mobile_visibility == 1);

        ProfileVisibilityActivity profile = openProfileVisibility(settings);
        // With profile visibility still at its default, the public option is checked.
        assertTrue(((RadioButton) profile.findViewById(R.id.publicyRadioButton)).isChecked());
        // Choose My connections, go back and save; the backend then stores profile visibility 1,
        // and mobile visibility stays 1.
        profile.findViewById(R.id.myConnectionsButton).performClick();
        profile.findViewById(R.id.backButton).performClick();
        settings.findViewById(R.id.saveButton).performClick();
        waitFor(() -> backend.member(me.id).profileVisibility == 1);
        assertEquals(1, backend.member(me.id).mobileVisibility);

        // Zeroed again, so the wait below passes only once the reopened screen has loaded 1 from
        // the backend.
        GlobalSettingsObject.profile_visibility = 0;
        SettingsV2Activity reopened = Robolectric.buildActivity(SettingsV2Activity.class).setup().get();
        waitFor(() -> GlobalSettingsObject.profile_visibility == 1);
        assertTrue(((RadioButton) openProfileVisibility(reopened).findViewById(R.id.myConnectionsButton)).isChecked());

        // With the backend stopped the save fails, and the test waits until the latest dialog is
        // no longer showing.
        backend.stop();
        reopened.findViewById(R.id.saveButton).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds the row view at that position and returns its level text, or "" when the level area
     * is hidden.
     */
    private static String levelShown(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return view.findViewById(R.id.profficientLayout).getVisibility() == View.VISIBLE
                ? ((TextView) view.findViewById(R.id.profficiencyLevel)).getText().toString() : "";
    }

    @Test
    public void sportLevelsAreSavedAndReadBack() {
        // The member starts with sport code 1 at level 2, which the second row shows as
        // "Intermediate" once all five sports have loaded.
        Member me = logIn().sport(1, 2);
        SportCategoryActivity screen = Robolectric.buildActivity(SportCategoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.sportList);
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("Intermediate", levelShown(list, 1));

        // Searching "Tenn" narrows the list, and the first result opens a level dialog with
        // position 2 preselected, matching the stored level 2.
        type(screen, R.id.searchField, "Tenn");
        screen.findViewById(R.id.searchButton).performClick();
        list.performItemClick(null, 0, 0);
        AlertDialog levels = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, levels.getListView().getCheckedItemPosition());
        // Picking position 0 clears the level: the list returns to all five rows, and row 1 shows
        // no level.
        levels.getListView().performItemClick(null, 0, 0);
        waitFor(() -> list.getAdapter().getCount() == 5 && levelShown(list, 1).isEmpty());

        // Row 0 then gets position 3, shown as "Advanced", and saving stores exactly {0: 3}, so
        // the cleared sport is left out of the saved map.
        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        waitFor(() -> levelShown(list, 0).equals("Advanced"));
        screen.findViewById(R.id.saveButton).performClick();
        waitFor(() -> backend.member(me.id).sports.equals(Collections.singletonMap(0, 3)));

        // A fresh screen loads the saved state back: row 0 shows "Advanced" and row 1 shows
        // nothing.
        SportCategoryActivity reopened = Robolectric.buildActivity(SportCategoryActivity.class).setup().get();
        ListView again = reopened.findViewById(R.id.sportList);
        waitFor(() -> again.getAdapter().getCount() == 5);
        assertEquals("Advanced", levelShown(again, 0));
        assertEquals("", levelShown(again, 1));
    }
}
