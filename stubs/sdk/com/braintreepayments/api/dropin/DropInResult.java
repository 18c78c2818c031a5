// Stand-in for Braintree Drop-in 3.x DropInResult (billing client, not served): carries the payment nonce.
package com.braintreepayments.api.dropin;

import android.os.Parcel;
import android.os.Parcelable;

import com.braintreepayments.api.models.PaymentMethodNonce;

/**
 * Carries only a nonce string, while the real DropInResult also carries the payment method type
 * and device data.
 */
public class DropInResult implements Parcelable {
    public static final String EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT";

    private final PaymentMethodNonce nonce;

    DropInResult(String nonce) {
        this.nonce = new PaymentMethodNonce(nonce);
    }

    public PaymentMethodNonce getPaymentMethodNonce() {
        return nonce;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nonce.getNonce());
    }

    public static final Creator<DropInResult> CREATOR = new Creator<DropInResult>() {
        public DropInResult createFromParcel(Parcel in) {
            return new DropInResult(in.readString());
        }

        public DropInResult[] newArray(int size) {
            return new DropInResult[size];
        }
    };
}
