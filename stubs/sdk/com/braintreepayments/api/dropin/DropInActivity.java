// Stand-in for Braintree Drop-in 3.x DropInActivity (billing UI, not served): answers unpaid unless a test set a nonce.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DropInActivity extends Activity {
    static final String EXTRA_CLIENT_TOKEN = "com.braintreepayments.api.dropin.EXTRA_CLIENT_TOKEN";
    private static String testNonce;

    /** Tests only: the next drop-in pays with this nonce. */
    public static void payNextWith(String nonce) {
        testNonce = nonce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes at once without showing a screen, unlike the real drop-in, which shows one.
        if (testNonce == null || getIntent().getStringExtra(EXTRA_CLIENT_TOKEN) == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, new DropInResult(testNonce)));
        }
        testNonce = null;
        finish();
    }
}
