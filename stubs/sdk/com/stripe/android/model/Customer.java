// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): the Customer model.
package com.stripe.android.model;

import android.support.annotation.Nullable;

public class Customer {
    private final String defaultSource;

    public Customer(@Nullable String defaultSource) {
        this.defaultSource = defaultSource;
    }

    @Nullable
    public String getDefaultSource() {
        return defaultSource;
    }
}
