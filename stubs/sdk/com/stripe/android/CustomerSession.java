// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): CustomerSession.
package com.stripe.android;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.stripe.android.model.Customer;

/**
 * Asks the app's key provider for the ephemeral key as the SDK does, then answers a customer with
 * no card, so nothing can be paid, unless a test has called {@link #addCardForTest(String)}.
 */
public class CustomerSession {
    private static CustomerSession instance;
    private static String testCard;

    private final EphemeralKeyProvider keyProvider;

    private CustomerSession(EphemeralKeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public static void initCustomerSession(@NonNull EphemeralKeyProvider keyProvider) {
        instance = new CustomerSession(keyProvider);
    }

    public static CustomerSession getInstance() {
        if (instance == null)
            throw new IllegalStateException("Attempted to get instance of CustomerSession without initialization.");
        return instance;
    }

    /** Test hook: the next customer retrieved has this card (source id) as its default source. */
    public static void addCardForTest(String sourceId) {
        testCard = sourceId;
    }

    public void retrieveCurrentCustomer(@NonNull final CustomerRetrievalListener listener) {
        keyProvider.createEphemeralKey("2017-06-05", new EphemeralKeyUpdateListener() {
            @Override
            public void onKeyUpdate(@NonNull String stringEphemeralKey) {
                // Only checks for a secret field; the SDK parses the key and fetches the customer
                // from Stripe.
                if (!stringEphemeralKey.contains("\"secret\"")) {
                    listener.onError(401, "No valid ephemeral key");
                    return;
                }
                String card = testCard;
                testCard = null;
                listener.onCustomerRetrieved(new Customer(card));
            }
        });
    }

    public interface CustomerRetrievalListener {
        void onCustomerRetrieved(@NonNull Customer customer);

        void onError(int errorCode, @Nullable String errorMessage);
    }
}
