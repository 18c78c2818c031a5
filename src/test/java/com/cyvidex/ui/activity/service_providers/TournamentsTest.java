/*
 * Robolectric tests of the tournament screens, covering the public calendar, details, invites,
 * booking and offers, and the organiser's own calendar with its create, edit, delete and offer
 * actions. Each test logs in as me, seeds tournaments, tickets and offers through TournamentCalls,
 * and starts an activity. It drives the activity by typing into fields and clicking views, and
 * follows each screen the app opens with next. Assertions read the activities' fields and the
 * records TournamentCalls keeps, such as charges, tickets, event invitations and offers. The
 * helpers at the end wrap Robolectric's activity builder, its latest dialog and adapter rows.
 */
package com.cyvidex.ui.activity.service_providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvidex.AppTest;
import com.cyvidex.R;
import com.cyvidex.ui.activity.service_providers.Objects.GlobalObject;
import com.cyvidex.ui.activity.service_providers.Objects.TournamentCreationInfo;
import com.cyvidex.utils.UserPreferences;
import com.stripe.android.CustomerSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Member;
import stubs.backend.TournamentCalls;
import stubs.backend.TournamentCalls.Tournament;

public class TournamentsTest extends AppTest {

    private Member me;
    private Member organiser;
    private TournamentCalls calls;

    @Before
    public void logIn() {
        me = backend.addMember("me@example.com", "secret1");
        organiser = backend.addMember("org@example.com", "secret1");
        new UserPreferences(RuntimeEnvironment.getApplication()).setToken(backend.login(me));
        calls = TournamentCalls.of(backend);
    }

    // ---- calendar ----

    @Test
    public void calendarListsAllTournamentsWithTheirSports() {
        // The numbers after the name are sport id, day, month and year. The tests show sport 1 as
        // Tennis and 4 as Cricket, and 20, 6, 2025 as Friday, Jun 20, the weekday of that date.
        calls.add(organiser, "Cup", 1, 20, 6, 2025);
        calls.add(me, "Open", 4, 1, 7, 2025);
        EventCalendar calendar = start(EventCalendar.class);
        waitFor(() -> calendar.eventList.getCount() == 2);

        // Row 0 is expected to be the Cup and row 1 the Open.
        assertEquals("Tennis", text(row(calendar.eventList, 0), R.id.tournamentSports));
        assertEquals("Open", text(row(calendar.eventList, 1), R.id.tournamentName));
        assertEquals("Cricket", text(row(calendar.eventList, 1), R.id.tournamentSports));
    }

    @Test
    public void detailsShowTheTournamentAndToggleGoingAndInterested() {
        Tournament t = calls.add(organiser, "Cup", 1, 20, 6, 2025);
        // The organiser is interested from the start, so the list shows one member before my taps
        // and still holds that one after both of my toggles are undone.
        t.interested.add(organiser.id);
        TournamentDetails details = details();

        waitFor(() -> details.tournamentSports.getText().toString().equals("Tennis"));
        assertEquals("Friday, Jun 20", details.tournamentDate.getText().toString());
        assertEquals(1, details.interestedMembers.getAdapter().getItemCount());

        // Each button toggles. The first pair of taps turns going and interested on, the second
        // pair turns them off again, and the tournament's sets are checked after each pair.
        details.iGoButton.performClick();
        waitFor(() -> details.going);
        details.interestedButton.performClick();
        waitFor(() -> details.interested);
        assertTrue(t.going.contains(me.id) && t.interested.contains(me.id));

        details.iGoButton.performClick();
        waitFor(() -> !details.going);
        details.interestedButton.performClick();
        waitFor(() -> !details.interested);
        assertTrue(t.going.isEmpty());
        assertEquals(1, t.interested.size());
    }

    @Test
    public void inviteGoesToAConnection() {
        Tournament t = calls.add(organiser, "Cup", 1, 20, 6, 2025);
        Member friend = backend.addMember("ann@example.com", "x").names("Ann", "Lee", "ann");
        // connect leaves an accepted connection between me and Ann, so she is expected as the
        // invite screen's only row.
        backend.connect(me, friend);
        TournamentDetails details = details();
        details.inviteFriendButton.performClick();
        InviteAFriendActivity invite = next(details, InviteAFriendActivity.class);
        waitFor(() -> invite.userList.getCount() == 1);

        View row = row(invite.userList, 0);
        assertEquals("Ann Lee", text(row, R.id.fullname_txv));
        row.findViewById(R.id.inviteButton).performClick();
        waitFor(() -> calls.eventInvitations.size() == 1);
        assertEquals(t.id, calls.eventInvitations.get(0).eventId);
        assertEquals(friend.id, calls.eventInvitations.get(0).toId);
    }

    @Test
    public void bookingPaysOnlyWithACardAndMarksTheTicketsSold() {
        Tournament t = calls.add(organiser, "Cup", 1, 20, 6, 2025);
        // Three tickets at 10.0 EUR each; selecting positions 0 and 2 gives the expected total of
        // 20.00 EUR.
        calls.addTickets(t, 3, 10.0, "EUR", "http://tickets");
        TournamentDetails details = details();
        details.bookButton.performClick();
        BookActivity book = next(details, BookActivity.class);
        waitFor(() -> book.ticketGrid.getCount() == 3);
        click(book.ticketGrid, 0);
        click(book.ticketGrid, 2);
        assertEquals("Total: 20.00 EUR", book.totalText.getText().toString());

        // Without a card, the first tap only shows the dialog and records no charge.
        book.payButton.performClick();
        assertEquals("Please add a card to your payment account first", message(dialog()));
        assertTrue(calls.charges.isEmpty());

        CustomerSession.addCardForTest("card_visa");
        book.payButton.performClick();
        waitFor(() -> calls.ticketsOf(t.id).get(2).buyerId != null);
        TournamentCalls.Charge charge = calls.charges.get(0);
        // 2000 is the 20.00 EUR total in cents.
        assertEquals(2000, charge.amount);
        assertEquals("EUR", charge.currency);
        assertEquals(organiser.id, charge.sellerId);
        assertEquals("card_visa", charge.source);
        // The unselected middle ticket must stay unsold.
        assertEquals(null, calls.ticketsOf(t.id).get(1).buyerId);
    }

    @Test
    public void anOfferOfTheTournamentIsShownAndUsedForBooking() {
        Tournament t = calls.add(organiser, "Cup", 1, 20, 6, 2025);
        calls.addTickets(t, 2, 10.0, "EUR", "http://tickets");
        calls.addOffer(t, "Summer", "SUM3", 0, 3.0, 5);
        TournamentDetails details = details();
        details.offerButton.performClick();
        OfferList list = next(details, OfferList.class);
        waitFor(() -> list.offerList.getCount() == 1);
        assertEquals("Summer", text(row(list.offerList, 0), R.id.offerTitle));

        click(list.offerList, 0);
        EventOfferDetails offer = next(list, EventOfferDetails.class);
        waitFor(() -> offer.offerTitle.getText().toString().equals("Summer"));
        assertEquals("SUM3", offer.offerCode.getText().toString());
        assertEquals("Chisinau", offer.cityText.getText().toString());

        offer.useOffer.performClick();
        BookActivity book = next(offer, BookActivity.class);
        waitFor(() -> book.ticketGrid.getCount() == 2);
        click(book.ticketGrid, 1);
        CustomerSession.addCardForTest("card_visa");
        book.payButton.performClick();
        waitFor(() -> calls.charges.size() == 1);
        // 700 matches one 10.00 EUR ticket less the offer's 3.0, in cents.
        assertEquals(700, calls.charges.get(0).amount);
    }

    // ---- organiser ----

    @Test
    public void myCalendarListsOnlyMyTournaments() {
        calls.add(organiser, "Cup", 1, 20, 6, 2025);
        // Only the Open was added by me, so it is the single row, and its sport 3 shows as
        // Badminton.
        calls.add(me, "Open", 3, 1, 7, 2025);
        MyEventCalendar calendar = start(MyEventCalendar.class);
        waitFor(() -> calendar.eventList.getCount() == 1);
        assertEquals("Open", text(row(calendar.eventList, 0), R.id.tournamentName));
        assertEquals("Badminton", text(row(calendar.eventList, 0), R.id.tournamentSports));
    }

    @Test
    public void createdTournamentGetsItsTicketsAndLeadsBackToMyCalendar() {
        MyEventCalendar calendar = start(MyEventCalendar.class);
        calendar.createTournamentButton.performClick();
        CreateTournament form = next(calendar, CreateTournament.class);
        // Waits until the sport spinner has its adapter before setSelection(3), which is expected
        // to be saved as sports_category 3.
        waitFor(() -> form.sportsCategorySpinner.getAdapter() != null);
        type(form.tournamentNameEdit, "Open");
        type(form.clubNameEdit, "Club");
        type(form.clubAddressEdit, "Street 2");
        type(form.fromHour, "9");
        type(form.fromMinutes, "0");
        type(form.toHour, "18");
        type(form.toMinutes, "30");
        type(form.numberOfTeams, "8");
        type(form.numberOfAvailableTickets, "50");
        form.sportsCategorySpinner.setSelection(3);
        form.submitButton.performClick();

        CreateTournamentTickets tickets = next(form, CreateTournamentTickets.class);
        type(tickets.priceEdit, "12.5");
        type(tickets.linkEdit, "http://tickets");
        select(tickets.currencySpinner, "EUR");
        // Position 4 is expected to create five tickets, each at 12.5 EUR.
        tickets.numberOfTicketsSpinner.setSelection(4);
        tickets.submitButton.performClick();
        waitFor(() -> calls.tickets.size() == 5);

        // Only one tournament exists here, so the first value is the new one.
        Tournament t = calls.tournaments.values().iterator().next();
        assertEquals(me.id, t.createdBy);
        assertEquals("Open", t.details.get("tournament_name").getAsString());
        assertEquals(3, t.getInt("sports_category"));
        assertEquals("EUR", calls.tickets.get(4).currency);
        assertEquals(12.5, calls.tickets.get(4).price, 0);

        // After the tickets are saved, a dialog appears. Its positive button must finish the form
        // and open MyEventCalendar with FLAG_ACTIVITY_CLEAR_TOP.
        waitFor(() -> dialog() != null && dialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(tickets::isFinishing);
        Intent back = shadowOf(tickets).getNextStartedActivity();
        assertEquals(MyEventCalendar.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void ticketFormRefusesAPriceThatIsNoNumberAndReportsAFailedRequest() {
        // The ticket form is started directly here rather than from CreateTournament, so the
        // static creation info is given a fresh object first.
        GlobalObject.tournamentCreationInfo = new TournamentCreationInfo();
        CreateTournamentTickets tickets = start(CreateTournamentTickets.class);
        // "." is not a number, and the form is expected to answer with the required-fields dialog.
        type(tickets.priceEdit, ".");
        type(tickets.linkEdit, "http://tickets");
        tickets.submitButton.performClick();
        assertEquals("All fields are required", message(dialog()));

        // Stopping the backend makes the next submit's request fail. That failure must show the
        // error dialog and leave tickets.dialog null.
        backend.stop();
        type(tickets.priceEdit, "12");
        tickets.submitButton.performClick();
        waitFor(() -> dialog() != null && "Something went wrong".equals(message(dialog())));
        assertNull(tickets.dialog);
    }

    @Test
    public void editKeepsTheSportAndYearAndSavesTheChanges() {
        Tournament t = calls.add(me, "Open", 2, 1, 7, 2027);
        MyEventCalendar calendar = myCalendarWithOne();
        action(calendar, 0);
        EditTournamentDetails edit = next(calendar, EditTournamentDetails.class);
        // Waits until the form shows sport 2, then changes only the name; sport, month and year
        // must be kept as added.
        waitFor(() -> edit.sportsCategorySpinner.getSelectedItemPosition() == 2);
        type(edit.tournamentNameEdit, "Open 2");
        edit.submitButton.performClick();
        waitFor(() -> t.details.get("tournament_name").getAsString().equals("Open 2"));
        assertEquals(2, t.getInt("sports_category"));
        assertEquals(7, t.getInt("month"));
        assertEquals(2027, t.getInt("year"));
    }

    @Test
    public void deleteRemovesMyTournament() {
        calls.add(me, "Open", 2, 1, 7, 2025);
        MyEventCalendar calendar = myCalendarWithOne();
        // Action 1 of the tournament's dialog is delete. These tests use 0 for edit, 2 for a new
        // offer and 3 for the offer list.
        action(calendar, 1);
        waitFor(() -> calendar.eventList.getCount() == 0);
        assertTrue(calls.tournaments.isEmpty());
    }

    @Test
    public void createdOfferIsAmongMyOffers() {
        Tournament t = calls.add(me, "Open", 2, 1, 7, 2025);
        MyEventCalendar calendar = myCalendarWithOne();
        action(calendar, 2);
        CreateOffer form = next(calendar, CreateOffer.class);
        type(form.tournamentName, "Open");
        type(form.offerTitle, "Early bird");
        type(form.offerCode, "EARLY");
        type(form.offerCity, "Balti");
        // 5000000000 is a whole number but above Java's int maximum of 2147483647, yet the form is
        // expected to reject it with "Enter a whole number"; 5 is then accepted.
        type(form.savingAmountEdit, "5000000000");
        type(form.minimumBookingEdit, "20");
        type(form.totalNumberOfRedemptions, "100");
        type(form.numberOfRedemptionsPerUser, "1");
        // Validity position 5 is expected to read back as 6 in offerValidMonths.
        form.fromValiditySpinner.setSelection(5);
        form.submitButton.performClick();
        assertEquals("Enter a whole number", form.savingAmountEdit.getError().toString());
        type(form.savingAmountEdit, "5");
        form.submitButton.performClick();
        waitFor(() -> calls.offers.size() == 1);
        assertEquals("Balti", calls.offers.get(0).json.get("offer_city").getAsString());
        assertEquals(t.id, calls.offers.get(0).eventId);

        action(calendar, 3);
        // Action 3 shows a dialog listing my offers; the wait needs the dialog, its ListView and
        // exactly one offer.
        waitFor(() -> dialog() != null && dialog().getListView() != null && dialog().getListView().getCount() == 1);
        click(dialog().getListView(), 0);
        OfferDetailsActivity offer = next(calendar, OfferDetailsActivity.class);
        waitFor(() -> offer.offerTitle.getText().toString().equals("Early bird"));
        assertEquals("EARLY", offer.offerCode.getText().toString());
        assertEquals("Balti", offer.cityText.getText().toString());
        assertEquals("6", offer.offerValidMonths.getText().toString());
    }

    // ---- helpers ----

    /** EventCalendar, once its list and the Stripe key are in, opens the first tournament. */
    private TournamentDetails details() {
        EventCalendar calendar = start(EventCalendar.class);
        waitFor(() -> calendar.eventList.getCount() > 0 && calendar.getSharedPreferences("AktiveSharedPreferences",
                Context.MODE_PRIVATE).contains("ephemeral_key"));
        click(calendar.eventList, 0);
        TournamentDetails details = next(calendar, TournamentDetails.class);
        // Waits for a non-empty name so callers start on filled-in details.
        waitFor(() -> details.tournamentName.getText().length() > 0);
        return details;
    }

    private MyEventCalendar myCalendarWithOne() {
        MyEventCalendar calendar = start(MyEventCalendar.class);
        waitFor(() -> calendar.eventList.getCount() == 1);
        return calendar;
    }

    /** Taps the first tournament, then the action of that index in the dialog. */
    private static void action(MyEventCalendar calendar, int index) {
        click(calendar.eventList, 0);
        // The first click opens the tournament's action dialog, and the second click picks from
        // that dialog's list through dialog().
        click(dialog().getListView(), index);
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() runs the activity through create, start, resume and becoming visible, so its
        // views exist when it returns.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static AlertDialog dialog() {
        // Only an AlertDialog is returned; any other latest dialog, or none at all, gives null,
        // which is why the waits check dialog() != null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    private static String message(AlertDialog dialog) {
        // Fails if dialog is null, so callers either wait for a dialog first or expect one to be
        // shown at once.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a fresh row on every call.
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(AdapterView<?> list, int position) {
        // The detached row is passed as the clicked view, and the position also serves as the item
        // id.
        list.performItemClick(row(list, position), position, position);
    }

    private static void type(EditText field, String value) {
        field.setText(value);
    }

    private static void select(Spinner spinner, String item) {
        // Each item is compared with equals, so only an item equal to the given string matches.
        // With no match the selection stays as it was, and with several matches the last one wins.
        for (int i = 0; i < spinner.getCount(); i++) if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
    }
}
