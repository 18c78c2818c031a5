/*
 * Drives the app's sign-in screens under Robolectric, going from the welcome screen to login,
 * sign-up, automatic social registration, the onboarding wizard and settings. Each test checks
 * what reaches the backend held by AppTest and what is stored in UserPreferences. The helpers
 * build the first screen and click a view, then idle the main looper so that posted work runs
 * before next picks up the activity it started. All tests share one prefs object bound to the
 * application, so a token or logged-in flag written in one step is what the next screen reads.
 * Rounds that must start signed out call prefs.logout first.
 */
package com.cyvidex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvidex.AppTest;
import com.cyvidex.R;
import com.cyvidex.model.SocialProvider;
import com.cyvidex.ui.activity.add_user_info.AddUserInfoActivity;
import com.cyvidex.ui.activity.login.LoginActivity;
import com.cyvidex.ui.activity.members.MembersActivity;
import com.cyvidex.ui.activity.settings.SettingsActivity;
import com.cyvidex.ui.activity.signup.SignUpActivity;
import com.cyvidex.ui.activity.terms.TermAndConditionsActivity;
import com.cyvidex.utils.UserPreferences;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.linkedin.platform.LISessionManager;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.backend.Member;
import stubs.backend.SocialCalls;

public class SignInJobsTest extends AppTest {

    /**
     * Bound to the Robolectric application, the same store the activities read, so a token or flag
     * set here applies to any screen built after it.
     */
    private final UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());

    /**
     * The looper is idled after the click so that a handler which posts its startActivity has run
     * before next looks for the started screen of the expected type.
     */
    private static <T extends Activity> T click(Activity screen, int id, Class<T> expected) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(screen, expected);
    }

    /** The program's first screen, as the launcher opens it. */
    private static Activity start() {
        // Location is granted before the welcome screen is built so that setup does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setup runs the whole create, start and resume sequence, so the returned screen is laid
        // out and ready for clicks.
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** The snackbar's text, then lets it time out. */
    private static String snackbar(Activity screen) {
        // The first idle lets the snackbar appear. Idling for ten seconds then runs its timeout,
        // so a later snackbar on the same screen is not queued behind this one.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = text(screen, android.support.design.R.id.snackbar_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return shown;
    }

    /**
     * Items are matched by their toString. The loop does not stop at a match, so if several items
     * match, the last one stays selected; if none match, the selection is left unchanged.
     */
    private static void select(Activity screen, int id, String item) {
        Spinner spinner = screen.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
        }
    }

    /**
     * Reaches login through the welcome yes button, fills the form, and blocks until login
     * finishes itself after a successful answer; callers use next on the result to see where login
     * went.
     */
    private static LoginActivity logIn(String email, String password, boolean rememberMe) {
        LoginActivity login = click(start(), R.id.yes_button, LoginActivity.class);
        type(login, R.id.username_edt, email);
        type(login, R.id.password_edt, password);
        ((CheckBox) login.findViewById(R.id.remember_me)).setChecked(rememberMe);
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        return login;
    }

    @Test
    public void startRoutesByLoginState() {
        // On a first run the welcome screen stays open. The same welcome instance is clicked for
        // both buttons, and each click checks which screen was started.
        Activity welcome = start();
        assertFalse(welcome.isFinishing());
        click(welcome, R.id.yes_button, LoginActivity.class);
        Activity welcome2 = click(welcome, R.id.no_button, WelcomeActivity2.class);
        click(welcome2, R.id.yes_button, SignUpActivity.class);
        click(welcome2, R.id.no_button, RegisterAutomaticallyActivity.class);

        // Remember me is off here, yet a fresh launch after login routes straight to
        // MembersActivity and finishes the welcome screen, so the stored session decides the
        // route, not the checkbox.
        backend.addMember("me@example.com", "secret1");
        logIn("me@example.com", "secret1", false);
        Activity loggedIn = start();
        next(loggedIn, MembersActivity.class);
        assertTrue(loggedIn.isFinishing());
    }

    @Test
    public void logInWithEmailRemembersTheAccountAfterLogOut() {
        // This member has a gender set and login lands on MembersActivity, while the member in the
        // onboarding test has none and is sent to AddUserInfoActivity.
        Member me = backend.addMember("me@example.com", "secret1").gender(1);
        MembersActivity members = next(logIn("me@example.com", "secret1", true), MembersActivity.class);
        // The token login stored must resolve in the backend to this same member.
        assertEquals(me.id, backend.memberForToken(prefs.getToken()).id);

        // Because remember me was checked, the login screen shown after logout comes back with
        // email and password filled in.
        members.findViewById(R.id.log_out).performClick();
        LoginActivity again = next(members, LoginActivity.class);
        assertEquals("me@example.com", text(again, R.id.username_edt));
        assertEquals("secret1", text(again, R.id.password_edt));
    }

    @Test
    public void logOutFromTheDrawerEndsTheSession() {
        Member me = backend.addMember("me@example.com", "secret1").gender(2);
        // The session is seeded directly, a backend token plus the logged-in flag, so start skips
        // the login screen.
        prefs.setToken(backend.login(me));
        prefs.setLoggedIn(true);
        MembersActivity members = next(start(), MembersActivity.class);

        members.findViewById(R.id.log_out).performClick();
        LoginActivity login = next(members, LoginActivity.class);
        // Logout must finish the members screen, clear the token and leave the username empty
        // because remember me was never set; a later launch then stays on welcome.
        assertTrue(members.isFinishing());
        assertNull(prefs.getToken());
        assertEquals("", text(login, R.id.username_edt));
        assertFalse(start().isFinishing());
    }

    /**
     * Primes the provider's sign-in class with the account it should return and clicks the button.
     * Instagram signs in through a WebView inside a dialog, so its client is handed the redirect
     * that SocialCalls.authorise builds from the last loaded URL. For every other provider the
     * activity started for result gets RESULT_OK with an empty intent. The method then waits until
     * the screen finishes itself.
     */
    private static void signIn(AppCompatActivity screen, SocialProvider provider, int button) throws Exception {
        switch (provider) {
            case FACEBOOK: LoginManager.signInAs("fb7", "Fay", "Book", "fay@example.com"); break;
            case GOOGLE: GoogleSignIn.signInAs("g7", "Gus", "Gle", "gus@example.com"); break;
            case LINKEDIN: LISessionManager.signInAs("li7", "Lin", "Ked"); break;
            case TWITTER: TwitterAuthClient.signInAs(7L, "tweety"); break;
            case INSTAGRAM: SocialCalls.instagramSignInAs("ig7", "insta", "Ina Gram"); break;
        }
        screen.findViewById(button).performClick();
        if (provider == SocialProvider.INSTAGRAM) {
            WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SocialCalls.authorise(shadowOf(web).getLastLoadedUrl()));
        } else {
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        }
        waitFor(screen::isFinishing);
    }

    /**
     * Welcome no, then the second welcome screen's no, which opens RegisterAutomaticallyActivity.
     */
    private AppCompatActivity registerScreen() {
        return click(click(start(), R.id.no_button, WelcomeActivity2.class), R.id.no_button, RegisterAutomaticallyActivity.class);
    }

    @Test
    public void eachProviderRegistersAutomaticallyThenLogsIn() throws Exception {
        // A cancelled Facebook result must show the canceled snackbar instead of signing in.
        AppCompatActivity cancelled = registerScreen();
        cancelled.findViewById(R.id.facebook_btn).performClick();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Login canceled", snackbar(cancelled));

        // Each row holds the register-screen button id, then the login-screen button id. Rows are
        // indexed by provider ordinal, so they must follow SocialProvider's declaration order with
        // one row per value.
        int[][] buttons = {{R.id.facebook_btn, R.id.facebook_button}, {R.id.google_btn, R.id.google_button},
                {R.id.linkedin_btn, R.id.linkedin_button}, {R.id.twitter_btn, R.id.twitter_button},
                {R.id.instagram_btn, R.id.instagram_button}};
        for (SocialProvider provider : SocialProvider.values()) {
            AppCompatActivity register = registerScreen();
            signIn(register, provider, buttons[provider.ordinal()][0]);
            // A new social account goes to AddUserInfoActivity and records the provider's code.
            // Setting a gender, then logging out, lets the second round through the login screen
            // reach MembersActivity, where the token must resolve to the same member id.
            next(register, AddUserInfoActivity.class);
            Member m = backend.memberForToken(prefs.getToken());
            assertEquals(provider.getCode(), (int) m.socialMedia);
            m.gender(1);
            prefs.logout();

            AppCompatActivity login = click(start(), R.id.yes_button, LoginActivity.class);
            signIn(login, provider, buttons[provider.ordinal()][1]);
            next(login, MembersActivity.class);
            assertEquals(m.id, backend.memberForToken(prefs.getToken()).id);
            prefs.logout();
        }
        // Five members for five rounds: each login found the account that registration had made
        // instead of creating another one.
        assertEquals(5, backend.members().size());
        assertEquals("Fay", backend.memberByEmail("fay@example.com").firstName);
        assertEquals("Gus", backend.memberByEmail("gus@example.com").firstName);
    }

    @Test
    public void signUpConfirmsThePhoneAndTheTerms() {
        // SMS sending is granted so that the verification code goes out through SmsManager, whose
        // shadow keeps the last message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        SignUpActivity signUp = click(click(start(), R.id.no_button, WelcomeActivity2.class), R.id.yes_button, SignUpActivity.class);
        type(signUp, R.id.first_name_edt, "Ann");
        type(signUp, R.id.last_name_edt, "Lee");
        type(signUp, R.id.nick_name_edt, "annie");
        type(signUp, R.id.email_edt, "ann@example.com");
        type(signUp, R.id.city_edt, "Boston");
        type(signUp, R.id.password_edt, "secret1");
        type(signUp, R.id.password_confirm_edt, "secret1");
        type(signUp, R.id.mobile_number, "6175550123");

        signUp.findViewById(R.id.btn_confirm_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, signUp.findViewById(R.id.progressBar).getVisibility());
        // The test types the last four characters of the sent text as the code.
        String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        DialogFragment dialog = (DialogFragment) signUp.getSupportFragmentManager().findFragmentByTag("PhoneVerificationDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.sms_code_edt)).setText(sms.substring(sms.length() - 4));
        dialog.getDialog().findViewById(R.id.confirm_code_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Phone number confirmed", text(signUp, R.id.btn_confirm_phone));

        signUp.findViewById(R.id.terms_conditions_section).performClick();
        // The terms screen is built from the intent sign-up started for result. Its result code
        // after the next tap is handed back, and that result ticks the agree checkbox.
        Intent termsIntent = shadowOf(signUp).getNextStartedActivityForResult().intent;
        TermAndConditionsActivity terms = Robolectric.buildActivity(TermAndConditionsActivity.class, termsIntent).setup().get();
        terms.findViewById(R.id.next_btn).performClick();
        shadowOf(signUp).receiveResult(termsIntent, shadowOf(terms).getResultCode(), null);
        assertTrue(((CheckBox) signUp.findViewById(R.id.agree_terms_conditions_chbx)).isChecked());

        // Idled so that work posted while the terms result was handled runs before sign-up is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        signUp.findViewById(R.id.sign_up_btn).performClick();
        waitFor(signUp::isFinishing);
        next(signUp, AddUserInfoActivity.class);
        Member ann = backend.memberByEmail("ann@example.com");
        assertEquals("annie", ann.nickName);
        assertEquals("Boston", ann.city);
        // No country was typed, yet the stored country is United States and the ten typed digits
        // are stored with a +1 prefix.
        assertEquals("United States", ann.country);
        assertEquals("+16175550123", ann.phoneNumber);
    }

    @Test
    public void onboardingWizardThenProfileSettingsSaveIt() {
        Member me = backend.addMember("ann@example.com", "secret1").names("Ann", "Lee", "annie");
        me.phoneNumber = "6175550123";
        // This member has no gender, so login opens the wizard rather than the members screen.
        AddUserInfoActivity wizard = next(logIn("ann@example.com", "secret1", false), AddUserInfoActivity.class);

        // Next without a gender must be refused with the required-fields snackbar.
        wizard.findViewById(R.id.nextBtn).performClick();
        assertEquals(wizard.getString(R.string.check_required_fields), snackbar(wizard));
        wizard.findViewById(R.id.ic_female_gender).performClick();
        wizard.findViewById(R.id.nextBtn).performClick();
        // The wizard is rebuilt from its saved state after the gender page; later steps use the
        // new instance, so the gender and page must survive recreation.
        wizard = turned(wizard);
        select(wizard, R.id.country_list_spinner, "France");
        type(wizard, R.id.city_edt, "Lyon");
        wizard.findViewById(R.id.nextBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sports = wizard.findViewById(R.id.recycler_view);
        // The first four sport rows are tapped, one more than the limit allows.
        for (int i = 0; i < 4; i++) sports.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        wizard.findViewById(R.id.nextBtn).performClick();
        // Over the limit, next shows the upgrade snackbar and saves no categories.
        assertEquals("The limit is 3 categories. Upgrade to Premium to select more.", snackbar(wizard));
        assertTrue(prefs.getSportCategories().isEmpty());
        // Tapping the fourth row again deselects it, leaving three, which next then saves.
        sports.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        wizard.findViewById(R.id.nextBtn).performClick();
        assertEquals(3, prefs.getSportCategories().size());

        MembersActivity members = next(wizard, MembersActivity.class);
        SettingsActivity settings = next(members, SettingsActivity.class);
        // Settings must show the wizard's choices. Saving then writes city, gender 2 (female) and
        // country to the member.
        assertEquals("Female", ((Spinner) settings.findViewById(R.id.gender_spinner)).getSelectedItem());
        assertEquals("France", ((Spinner) settings.findViewById(R.id.country_list_spinner)).getSelectedItem().toString());
        settings.findViewById(R.id.save_settings_btn).performClick();
        waitFor(settings::isFinishing);
        assertEquals("Lyon", me.city);
        assertEquals(2, me.gender);
        assertEquals("France", me.country);
    }

    /** The same screen after the device turned: saved, then built again from its saved state. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T turned(T screen) {
        // The bundle is filled by the instrumentation's save call. A new activity of the same
        // class and intent is set up from it, while the old instance is left as it was. The cast
        // is unchecked because getClass returns a wildcard class.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, state);
        return Robolectric.buildActivity((Class<T>) screen.getClass(), screen.getIntent()).setup(state).get();
    }
}
