/*
 * Null means no number is confirmed yet, so confirmation is just whether a value is present.
 */
package com.cyvidex.ui.activity.signup;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

/**
 * Holds the phone number that the SMS code confirmed.
 */
public class SignUpViewModel extends ViewModel {

    private final MutableLiveData<String> smsConfirmedPhone = new MutableLiveData<>();

    public LiveData<String> smsConfirmedPhoneLiveData() {
        return smsConfirmedPhone;
    }

    public boolean isPhoneNumberConfirmed() {
        return smsConfirmedPhone.getValue() != null;
    }

    /**
     * Uses setValue, so it must run on the main thread; passing null returns the model to
     * unconfirmed.
     */
    public void setSmsConfirmedPhone(String phoneNumber) {
        smsConfirmedPhone.setValue(phoneNumber);
    }
}
