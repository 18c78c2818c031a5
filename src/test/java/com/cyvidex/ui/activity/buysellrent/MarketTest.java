/*
 * Exercises the market's buy, rent, sell, shopping cart and bargain flows under Robolectric
 * against MarketCalls, whose accessories, bags, payments and bargains are seeded and then
 * inspected by each test. Each test starts with the buyer logged in by storing a backend token in
 * preferences. market() opens MainBuySellRentActivity and returns only after the payment token is
 * set. Rows are reached through row, which waits until the list holds and lays out the expected
 * number of items. Payments run by building the DropInActivity the screen started for result and
 * passing its result back, with DropInActivity.payNextWith choosing the nonce. Most outcomes are
 * read from the latest dialog's message through dialogText.
 */
package com.cyvidex.ui.activity.buysellrent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.cyvidex.AppTest;
import com.cyvidex.R;
import com.cyvidex.utils.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

import stubs.backend.MarketCalls;
import stubs.backend.MarketCalls.Accessory;
import stubs.backend.MarketCalls.Bargain;
import stubs.backend.Member;

/**
 * A tall screen lets every list row be laid out as a child, which row needs because it compares
 * the child count to the item count.
 */
@Config(qualifiers = "h2000dp")
public class MarketTest extends AppTest {

    private Member seller;
    private Member buyer;

    /**
     * Runs before each test; tests that act as the seller call logIn(seller), which replaces the
     * buyer's token.
     */
    @Before
    public void members() {
        seller = backend.addMember("seller@example.com", "secret1");
        buyer = backend.addMember("buyer@example.com", "secret1");
        logIn(buyer);
    }

    @Test
    public void buySearchAddToBagAndPay() {
        MarketCalls.addAccessory(seller, "Ball", 0, 12.5, 3);
        Accessory net = MarketCalls.addAccessory(seller, "Net", 0, 30, 1);
        MarketCalls.addAccessory(seller, "Skates", 1, 4, 1);
        MarketCalls.addAccessory(buyer, "Mine", 0, 1, 1);
        MainBuySellRentActivity market = market();
        // The buy grid waits for two items: the seller's Ball and Net. The category 1 Skates and
        // the buyer's own accessory are left out.
        waitFor(() -> list(market, R.id.accessoryGrid).getCount() == 2);

        ((EditText) market.findViewById(R.id.searchField)).setText("Ne");
        market.findViewById(R.id.searchButton).performClick();
        row(list(market, R.id.gridSearchView), 0, 1).findViewById(R.id.mainButton).performClick();
        AccessoryBuyDetails details = next(market, AccessoryBuyDetails.class);
        assertEquals("Net", text(details, R.id.accessoryName));
        assertEquals("30.0", text(details, R.id.priceEdit));

        details.findViewById(R.id.addToCartButton).performClick();
        waitFor(() -> "Accessory successfully added to the cart".equals(dialogText()));
        // Adding to the cart puts only Net's id in the buyer's bag.
        assertEquals(Collections.singleton(net.id), MarketCalls.bags.get(buyer.id));

        DropInActivity.payNextWith("fake-valid-nonce");
        details.findViewById(R.id.paymentButton).performClick();
        pay(details);
        waitFor(() -> "You have successfully purchased this accessory".equals(dialogText()));
        // The payment records the price as text and the nonce that was used.
        assertArrayEquals(new String[]{"30.0", "fake-valid-nonce"}, MarketCalls.payments.get(0));
        assertEquals(Collections.singletonList(buyer.id), net.buyers);

        // Net was listed with a count of one, so a second purchase must report it as sold out.
        ShadowDialog.getLatestDialog().dismiss();
        DropInActivity.payNextWith("fake-valid-nonce");
        details.findViewById(R.id.paymentButton).performClick();
        pay(details);
        waitFor(() -> "Accessory is sold out".equals(dialogText()));
        market.onBackPressed();
        assertTrue(market.isFinishing());
    }

    @Test
    public void rentChargesSevenTimesThePriceOnlyWhenPaid() {
        Accessory skates = MarketCalls.addAccessory(seller, "Skates", 1, 4, 2);
        MarketCalls.addAccessory(seller, "Ball", 0, 12.5, 3);
        MainBuySellRentActivity market = market();
        market.findViewById(R.id.rentTabButton).performClick();
        waitFor(() -> list(market, R.id.accessoryGrid) != null);
        View cell = row(list(market, R.id.accessoryGrid), 0, 1);
        assertEquals("Skates", ((TextView) cell.findViewById(R.id.accessoryName)).getText().toString());
        cell.findViewById(R.id.mainButton).performClick();
        AccessoryBuyDetails details = next(market, AccessoryBuyDetails.class);
        assertEquals("4.0", text(details, R.id.priceEditRent));

        // No nonce is primed for this run, and nothing may be bought: the buyers list stays empty.
        details.findViewById(R.id.paymentButton).performClick();
        pay(details);
        assertTrue(skates.buyers.isEmpty());

        DropInActivity.payNextWith("fake-valid-nonce");
        details.findViewById(R.id.paymentButton).performClick();
        pay(details);
        waitFor(() -> "You have successfully purchased this accessory".equals(dialogText()));
        assertEquals(1, MarketCalls.payments.size());
        // The second run is the only payment, and it charges seven times the price: 7 × 4.0 =
        // 28.0.
        assertEquals("28.0", MarketCalls.payments.get(0)[0]);
        assertEquals(Collections.singletonList(buyer.id), skates.buyers);
    }

    @Test
    public void cartRemovesKeepsBagWhenDeclinedAndBuysSelectedRow() {
        Accessory ball = MarketCalls.addAccessory(seller, "Ball", 0, 12.5, 3);
        Accessory skates = MarketCalls.addAccessory(seller, "Skates", 1, 4, 2);
        Accessory net = MarketCalls.addAccessory(seller, "Net", 0, 30, 1);
        // A LinkedHashSet keeps the insertion order ball, skates, net for the seeded bag.
        MarketCalls.bags.put(buyer.id, new LinkedHashSet<>(Arrays.asList(ball.id, skates.id, net.id)));
        MainBuySellRentActivity market = market();
        market.findViewById(R.id.shopping_button).performClick();
        ShoppingCartActivity cart = next(market, ShoppingCartActivity.class);
        AbsListView bag = list(cart, R.id.shoppingList);

        // Row 2 of 3 is removed, leaving two rows.
        row(bag, 2, 3).findViewById(R.id.removeButton).performClick();
        waitFor(() -> bag.getCount() == 2);
        cart.findViewById(R.id.buySelectedButton).performClick();
        // With nothing selected, buy-selected must not start any screen.
        assertNull(shadowOf(cart).getNextStartedActivity());
        row(bag, 0, 2).findViewById(R.id.selectButton).performClick();

        // A declined nonce must show the processor message and keep the selected ball in the bag.
        DropInActivity.payNextWith("fake-processor-declined-visa-nonce");
        cart.findViewById(R.id.buySelectedButton).performClick();
        pay(cart);
        waitFor(() -> "Processor declined".equals(dialogText()));
        assertTrue(MarketCalls.bags.get(buyer.id).contains(ball.id));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        DropInActivity.payNextWith("fake-valid-nonce");
        cart.findViewById(R.id.buySelectedButton).performClick();
        pay(cart);
        waitFor(() -> "You have successfully purchased select accessories from your shopping bag".equals(dialogText()));
        assertEquals(1, MarketCalls.payments.size());
        // Only the selected ball is charged (12.5) and bought. The bag then shrinks to skates, and
        // after the dialog is closed the list shrinks to one row.
        assertEquals("12.5", MarketCalls.payments.get(0)[0]);
        assertEquals(Collections.singletonList(buyer.id), ball.buyers);
        assertTrue(skates.buyers.isEmpty());
        waitFor(() -> MarketCalls.bags.get(buyer.id).equals(Collections.singleton(skates.id)));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> bag.getCount() == 1);
    }

    @Test
    public void sellCreatesAccessoryWithPhoto() throws Exception {
        logIn(seller);
        MainBuySellRentActivity market = saleTab();
        market.findViewById(R.id.plus_button).performClick();
        CreateNewAccessory form = next(market, CreateNewAccessory.class);
        form.findViewById(R.id.addPhotoButton).performClick();
        // A three-byte file in the app's files dir is returned as the picked photo, through the
        // result of the activity the photo button started.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "helmet.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        ((EditText) form.findViewById(R.id.accessoryName)).setText("Helmet");
        ((EditText) form.findViewById(R.id.priceEdit)).setText("20");
        ((EditText) form.findViewById(R.id.quantityEdit)).setText("2");
        ((EditText) form.findViewById(R.id.cityEdit)).setText("Chisinau");
        form.findViewById(R.id.personalPickButton).performClick();
        form.findViewById(R.id.submitButton).performClick();

        waitFor(() -> "Accessory created successfully".equals(dialogText()));
        // The new accessory is looked up under key 1. The expected list shows category 0, count 2,
        // current 2 and delivery type 1, the value stored after the personal pickup button is
        // tapped.
        Accessory helmet = MarketCalls.accessories.get(1);
        assertEquals(Arrays.asList("Helmet", "Chisinau", seller.id, 0, 2, 2, 1), Arrays.asList(helmet.name, helmet.city,
                helmet.sellerId, helmet.category, helmet.count, helmet.current(), helmet.deliveryType));
        assertEquals(20.0, helmet.price, 0);
        assertEquals(1, helmet.photos.size());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(form::isFinishing);
    }

    @Test
    public void sellEditsAndDeletes() {
        logIn(seller);
        Accessory racket = MarketCalls.addAccessory(seller, "Racket", 0, 50, 1);
        // With photos cleared and offer set to 1, the edit screen must show the offer label.
        racket.photos.clear();
        racket.offer = 1;
        Accessory shoes = MarketCalls.addAccessory(seller, "Old shoes", 0, 5, 1);
        MarketCalls.addAccessory(buyer, "Other", 0, 5, 1);
        MainBuySellRentActivity market = saleTab();
        // The seller's list holds only the seller's two items, not the buyer's.
        AbsListView mine = list(market, R.id.accessoryList);

        row(mine, 0, 2).findViewById(R.id.goButton).performClick();
        MyAccessoryDetails details = next(market, MyAccessoryDetails.class);
        assertEquals("Racket", text(details, R.id.accessoryName));
        details.findViewById(R.id.editButton).performClick();
        EditAccessory edit = next(details, EditAccessory.class);
        assertEquals("Offer", text(edit, R.id.offerText));
        ((EditText) edit.findViewById(R.id.accessoryName)).setText("Racket Pro");
        ((EditText) edit.findViewById(R.id.priceEdit)).setText("");
        edit.findViewById(R.id.submitButton).performClick();
        // An empty price is refused with a dialog shown at once, without any wait.
        assertEquals("Please enter the price", dialogText());
        ((EditText) edit.findViewById(R.id.priceEdit)).setText("45");
        edit.findViewById(R.id.submitButton).performClick();
        waitFor(() -> "Accessory updated successfully".equals(dialogText()));
        assertEquals("Racket Pro", racket.name);
        assertEquals(45.0, racket.price, 0);

        // Deleting row 1 (shoes) asks for confirmation. The positive button removes the accessory
        // from MarketCalls and the list shrinks to one row.
        row(mine, 1, 2).findViewById(R.id.deleteButton).performClick();
        assertEquals("Are you sure you want to delete this accessory?", dialogText());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> mine.getCount() == 1);
        assertFalse(MarketCalls.accessories.containsKey(shoes.id));
    }

    @Test
    public void bargainsAcceptedOrDeclinedBySeller() {
        Accessory ball = MarketCalls.addAccessory(seller, "Ball", 0, 12.5, 3);
        MainBuySellRentActivity market = market();
        row(list(market, R.id.accessoryGrid), 0, 1).findViewById(R.id.mainButton).performClick();
        AccessoryBuyDetails details = next(market, AccessoryBuyDetails.class);
        // The first bargain dialog is confirmed with nothing entered. Only the two priced offers
        // that follow are expected in MarketCalls.bargains.
        details.findViewById(R.id.bargainButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        for (String price : new String[]{"10", "11"}) {
            details.findViewById(R.id.bargainButton).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            ((EditText) ((ViewGroup) ask.findViewById(R.id.custom)).getChildAt(0)).setText(price);
            ask.findViewById(android.R.id.button1).performClick();
            waitFor(() -> "Your bargain offer was sent to the seller".equals(dialogText()));
            ShadowDialog.getLatestDialog().dismiss();
        }

        logIn(seller);
        MainBuySellRentActivity sale = saleTab();
        sale.findViewById(R.id.bargainsButton).performClick();
        BargainsActivity bargains = next(sale, BargainsActivity.class);
        AbsListView offers = list(bargains, R.id.bargainsList);
        // The seller sees both offers, the first at $10.0. It is accepted, then the one row left
        // is declined, and the list empties.
        assertEquals("$10.0", ((TextView) row(offers, 0, 2).findViewById(R.id.accessoryPrice)).getText().toString());
        row(offers, 0, 2).findViewById(R.id.acceptButton).performClick();
        waitFor(() -> "You have accepted bargain proposal".equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        row(offers, 0, 1).findViewById(R.id.declineButton).performClick();
        waitFor(() -> "You have declined bargain proposal".equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> offers.getCount() == 0);

        Bargain first = MarketCalls.bargains.get(0);
        Bargain second = MarketCalls.bargains.get(1);
        // Both bargains keep the accessory and buyer, in the order they were sent, with the
        // seller's answers.
        assertEquals(Arrays.asList(ball.id, buyer.id, 10.0, "accepted", 11.0, "declined"),
                Arrays.asList(first.accessoryId, first.buyerId, first.price, first.answer, second.price, second.answer));
    }

    /**
     * Overwrites any stored token, so later screens act as this member.
     */
    private void logIn(Member m) {
        new UserPreferences(RuntimeEnvironment.getApplication()).setToken(backend.login(m));
    }

    private MainBuySellRentActivity market() {
        // Cleared first so the wait passes only once this activity has fetched a token; one left
        // by an earlier test would let it pass early.
        GlobalClass.braintreeToken = null;
        MainBuySellRentActivity market = Robolectric.buildActivity(MainBuySellRentActivity.class).setup().get();
        waitFor(() -> GlobalClass.braintreeToken != null);
        return market;
    }

    private MainBuySellRentActivity saleTab() {
        MainBuySellRentActivity market = market();
        market.findViewById(R.id.saleTabButton).performClick();
        // Waits until the sale tab has put its list in the view tree.
        waitFor(() -> market.findViewById(R.id.accessoryList) != null);
        return market;
    }

    private static void pay(Activity screen) {
        // Only onCreate is run on the drop-in screen; its result code and intent are passed back
        // as the result for the intent the screen started.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity dropIn = Robolectric.buildActivity(DropInActivity.class, started.intent).create().get();
        shadowOf(screen).receiveResult(started.intent, shadowOf(dropIn).getResultCode(), shadowOf(dropIn).getResultIntent());
    }

    private static AbsListView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * Waits until the adapter count and the laid-out children both equal count, so getChildAt
     * returns a bound row. i must be below count.
     */
    private static View row(AbsListView list, int i, int count) {
        waitFor(() -> list.getCount() == count && list.getChildCount() == count);
        return list.getChildAt(i);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown, the latest is hidden, or it has no message view; the
        // waits above compare with a literal first, so a null just keeps them polling.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
