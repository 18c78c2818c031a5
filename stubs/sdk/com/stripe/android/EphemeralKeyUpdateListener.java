// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): EphemeralKeyUpdateListener.
package com.stripe.android;

import android.support.annotation.NonNull;

public interface EphemeralKeyUpdateListener {
    void onKeyUpdate(@NonNull String stringEphemeralKey);
}
