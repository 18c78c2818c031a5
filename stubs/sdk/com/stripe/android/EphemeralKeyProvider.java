// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): EphemeralKeyProvider.
package com.stripe.android;

import android.support.annotation.NonNull;

public interface EphemeralKeyProvider {
    void createEphemeralKey(@NonNull String apiVersion, @NonNull EphemeralKeyUpdateListener keyUpdateListener);
}
