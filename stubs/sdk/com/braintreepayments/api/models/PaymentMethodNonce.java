// Stand-in for Braintree 2.x PaymentMethodNonce (billing client, not served): the nonce a payment hands the server.
package com.braintreepayments.api.models;

public class PaymentMethodNonce {
    private final String nonce;

    public PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}
