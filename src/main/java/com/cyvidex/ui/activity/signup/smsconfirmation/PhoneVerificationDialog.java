/*
 * Generates a random four-digit code when the dialog is created, texts it to the given number once
 * SMS permission is held, and compares what the user types against it. A match writes the number
 * into the activity-scoped SignUpViewModel and closes the dialog. Any dismissal also hides the
 * hosting activity's progress indicator when that activity is a BaseView.
 */
package com.cyvidex.ui.activity.signup.smsconfirmation;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.ui.activity.signup.SignUpViewModel;
import com.cyvidex.ui.base.BaseView;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Sends a code by SMS to the number and marks the number confirmed once the user types that code.
 */
public class PhoneVerificationDialog extends DialogFragment {

    /**
     * Argument keys; the number and the code live in the fragment arguments, so both survive the
     * dialog being recreated.
     */
    private static final String PHONE_NUMBER = "phone_number";
    private static final String CODE = "code";
    private static final int SMS_PERMISSION_REQUEST = 709;

    @BindView(R.id.sms_code_edt)
    EditText smsCodeEdt;

    public static PhoneVerificationDialog newInstance(String phoneNumber) {
        Bundle args = new Bundle();
        args.putString(PHONE_NUMBER, phoneNumber);
        // Pads to four digits, so a random 42 becomes "0042"; codes range from "0000" to "9999".
        args.putString(CODE, String.format(Locale.US, "%04d", new SecureRandom().nextInt(10000)));
        PhoneVerificationDialog dialog = new PhoneVerificationDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the dialog is being recreated and the code was already sent
        // or requested the first time, so nothing is sent again.
        if (savedInstanceState != null)
            return;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)
            sendCode();
        else
            requestPermissions(new String[]{Manifest.permission.SEND_SMS}, SMS_PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as when the request is interrupted, counts as a refusal and
        // closes the dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendCode();
        } else {
            Toast.makeText(getActivity(), "Permission not granted", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    private void sendCode() {
        // The sent and delivery intents are null, so the dialog gets no report of whether the
        // message went out.
        SmsManager.getDefault().sendTextMessage(getArguments().getString(PHONE_NUMBER), null,
                "Your Aktive code: " + getArguments().getString(CODE), null, null);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_phone_verification, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.confirm_code_btn)
    public void onConfirmClick() {
        // Exact text comparison, so "42" does not match the code "0042", and extra spaces also
        // fail.
        if (smsCodeEdt.getText().toString().equals(getArguments().getString(CODE))) {
            ViewModelProviders.of(getActivity()).get(SignUpViewModel.class).setSmsConfirmedPhone(getArguments().getString(PHONE_NUMBER));
            dismiss();
        } else {
            smsCodeEdt.setError("Wrong code");
        }
    }

    /**
     * Runs on every dismissal, whether after a match or after a refused permission.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof BaseView)
            ((BaseView) getActivity()).hideProgress();
    }
}
