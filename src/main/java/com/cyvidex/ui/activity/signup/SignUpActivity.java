/*
 * Registration screen that collects the form fields, a country and a phone number built from a
 * dial-code spinner, and hands them to a SignUpPresenterImpl created with this activity as its
 * SignUpView. The presenter reports back through the set*Error, onError and onSuccess callbacks,
 * and each error callback hides the progress shown by onButtonClick and scrolls to the field
 * concerned. A SignUpViewModel holds the SMS confirmation state: an observer updates the phone
 * field and button from it, and attemptRegister won't call the presenter until it reports the
 * number confirmed. Activity results tick the terms checkbox when they come from the terms screen
 * and are always forwarded to the presenter.
 */
package com.cyvidex.ui.activity.signup;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.model.Country;
import com.cyvidex.model.SocialProvider;
import com.cyvidex.ui.activity.add_user_info.AddUserInfoActivity;
import com.cyvidex.ui.activity.signup.smsconfirmation.PhoneVerificationDialog;
import com.cyvidex.ui.activity.terms.TermAndConditionsActivity;
import com.cyvidex.ui.base.BaseActivity;
import com.cyvidex.utils.JSONUtils;
import com.cyvidex.utils.Utils;
import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SignUpActivity extends BaseActivity implements SignUpView {

    @BindView(R.id.first_name_edt)
    EditText firstNameEdt;

    @BindView(R.id.first_name_section)
    View firstNameSection;

    @BindView(R.id.last_name_edt)
    EditText lastNameEdt;

    @BindView(R.id.last_name_section)
    View lastNameSection;

    @BindView(R.id.nick_name_edt)
    EditText nickNameEdt;

    @BindView(R.id.nick_name_section)
    View nickNameSection;

    @BindView(R.id.email_edt)
    EditText emailEdt;

    @BindView(R.id.email_section)
    View emailSection;

    @BindView(R.id.city_edt)
    EditText cityEdt;

    @BindView(R.id.city_section)
    View citySection;

    @BindView(R.id.country_codes)
    Spinner countryPhoneCodes;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.password_edt)
    EditText passwordEdt;

    @BindView(R.id.password_section)
    View passwordSection;

    @BindView(R.id.password_confirm_edt)
    EditText passwordConfirmEdt;

    @BindView(R.id.confirm_password_section)
    View confirmPassordSection;

    @BindView(R.id.mobile_number)
    EditText phoneNumberEdt;

    @BindView(R.id.phone_number_section)
    View phoneNumberSection;

    @BindView(R.id.country_image)
    ImageView countryNameImage;

    @BindView(R.id.country_number_code_image)
    ImageView countryPhoneNumberCodeImage;

    @BindView(R.id.country_list_spinner)
    Spinner countryList;

    @BindView(R.id.agree_terms_conditions_chbx)
    CheckBox termsCheckBox;

    @BindView(R.id.terms_conditions_section)
    View termsSection;

    @BindView(R.id.btn_confirm_phone)
    Button confirmPhoneNumberBtn;

    SignUpViewModel viewModel;

    private SignUpPresenter presenter;
    /**
     * Request code for the terms screen; onActivityResult needs both this code and RESULT_OK
     * before it ticks the terms box.
     */
    private int REQUEST_CODE = 708;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SignUpPresenterImpl(this);

        // Both spinners are built over this same list, and each preselects the device's country.
        ArrayList<Country> countries = JSONUtils.getCountries(this);
        setUpCountryNameSpinner(countries);
        setUpCountryCodeSpinner(countries);

        // The ViewModel is scoped to this activity, so the confirmation state survives
        // configuration changes such as rotation.
        viewModel = ViewModelProviders.of(this).get(SignUpViewModel.class);
        registerObservers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterObservers();
    }

    private void registerObservers() {
        // The emitted value is ignored; each emission re-reads isPhoneNumberConfirmed and sets the
        // icon, button state and label from it.
        viewModel.smsConfirmedPhoneLiveData().observe(this, value -> {
            boolean phoneNumberConfirmed = viewModel.isPhoneNumberConfirmed();

            // A resource id of 0 clears the end drawable, so an unconfirmed number shows no
            // verified icon.
            int drawableResId = phoneNumberConfirmed ? R.drawable.ic_mobile_verified : 0;
            phoneNumberEdt.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);

            // Once the number is confirmed, the button is disabled so the number cannot be sent
            // for verification again.
            confirmPhoneNumberBtn.setEnabled(!phoneNumberConfirmed);
            confirmPhoneNumberBtn.setText(phoneNumberConfirmed ? "Phone number confirmed" : "Confirm phone number");
        });
    }

    private void unregisterObservers() {
        // Removes every observer this activity registered on the confirmation LiveData.
        viewModel.smsConfirmedPhoneLiveData().removeObservers(this);
    }

    private void setUpCountryCodeSpinner(ArrayList<Country> countries) {
        final ArrayAdapter<Country> adapter = new ArrayAdapter<Country>(this, android.R.layout.simple_spinner_dropdown_item, countries);
        countryPhoneCodes.setAdapter(adapter);
        countryPhoneCodes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Country country = adapter.getItem(i);
                // The selected dial code is stored as the phone field's tag, and getPhoneNumber
                // reads it back as the prefix.
                phoneNumberEdt.setTag(country.getDialCode());
                loadCountryFlag(country.getResId(), countryPhoneNumberCodeImage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Preselects the device's country; when none matches, getDeviceCountry returns null and
        // getPosition gives -1.
        int position = adapter.getPosition(getDeviceCountry(countries));
        countryPhoneCodes.setSelection(position);
    }

    private void setUpCountryNameSpinner(ArrayList<Country> countries) {
        final ArrayAdapter<Country> adapter = new ArrayAdapter<Country>(this, android.R.layout.simple_spinner_dropdown_item, countries);
        countryList.setAdapter(adapter);
        countryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Country country = adapter.getItem(i);
                loadCountryFlag(country.getResId(), countryNameImage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        int position = adapter.getPosition(getDeviceCountry(countries));
        countryList.setSelection(position);
    }

    /**
     * Linear search that compares each country's code with the locale's country code, ignoring
     * case, so "us" matches "US"; it returns the first match or null.
     */
    private Country getDeviceCountry(ArrayList<Country> countries) {
        String country_code = getResources().getConfiguration().locale.getCountry();
        for (Country country : countries) {
            if (country.getCode().equalsIgnoreCase(country_code))
                return country;
        }

        return null;
    }

    private void loadCountryFlag(int resourceId, ImageView image) {
        // Decodes the raw flag resource into a bitmap and has Glide display it; try-with-resources
        // closes the stream, and a missing resource or I/O failure is only printed, leaving the
        // image unchanged.
        try (InputStream in = getResources().openRawResource(resourceId)) {
            Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in));
            Glide.with(getActivity()).load(bitmap).into(image);
        } catch (Resources.NotFoundException | IOException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.login_btn)
    public void onLoginClick() {
        // Clears any progress indicator before returning to the previous screen.
        hideProgress();
        onBackPressed();
    }

    @OnClick(R.id.terms_conditions_section)
    public void onTermsClick() {
        startActivityForResult(new Intent(this, TermAndConditionsActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful return from the terms screen ticks the box; other results leave it
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            termsCheckBox.setChecked(true);
        }

        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is also passed to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    String getPhoneNumber() {
        // Uses the dial-code tag as a prefix, or "" when no String tag is set; e.g. tag "+1" and
        // text "5550100" give "+15550100".
        String code = phoneNumberEdt.getTag() instanceof String ? (String) phoneNumberEdt.getTag() : "";
        return code + phoneNumberEdt.getText().toString();
    }

    private void handleValidatePhoneNumber() {
        // onButtonClick has already shown progress, so it is hidden here before either the valid
        // or the invalid path runs.
        hideProgress();
        String phoneNumber = getPhoneNumber();
        // Validation runs on the combined dial code and digits, not on the typed text alone.
        if (Utils.isValidPhoneNumber(phoneNumber)) {
            // Show the phone code verification fragment:
            PhoneVerificationDialog.newInstance(phoneNumber).show(getSupportFragmentManager(), "PhoneVerificationDialog");
        } else {
            phoneNumberEdt.setError("Provide correct phone number");
        }
    }

    @OnClick({R.id.facebook_button, R.id.linkedin_button, R.id.instagram_button, R.id.google_button, R.id.twitter_button, R.id.sign_up_btn, R.id.btn_confirm_phone})
    public void onButtonClick(View view) {
        // Progress is shown for every button, so each branch depends on a later hideProgress, from
        // handleValidatePhoneNumber, an error callback, or whatever the presenter triggers.
        showProgress();

        switch (view.getId()) {
            case R.id.btn_confirm_phone:
                handleValidatePhoneNumber();
                break;

            case R.id.facebook_button:
                presenter.registerWithIdp(SocialProvider.FACEBOOK);
                break;

            case R.id.linkedin_button:
                presenter.registerWithIdp(SocialProvider.LINKEDIN);
                break;

            case R.id.instagram_button:
                presenter.registerWithIdp(SocialProvider.INSTAGRAM);
                break;

            case R.id.google_button:
                presenter.registerWithIdp(SocialProvider.GOOGLE);
                break;

            case R.id.twitter_button:
                presenter.registerWithIdp(SocialProvider.TWITTER);
                break;

            case R.id.sign_up_btn:
                attemptRegister();
                break;
        }
    }

    private void attemptRegister() {
        String firstName = firstNameEdt.getText().toString();
        String lastName = lastNameEdt.getText().toString();
        String nickName = nickNameEdt.getText().toString();
        String email = emailEdt.getText().toString();
        String password = passwordEdt.getText().toString();
        String passwordConfirm = passwordConfirmEdt.getText().toString();
        String city = cityEdt.getText().toString();
        String phoneNumber = getPhoneNumber();
        // The country comes from the country-name spinner, not the dial-code spinner, so the two
        // selections can differ.
        Country country = (Country) countryList.getSelectedItem();
        boolean termsAccepted = termsCheckBox.isChecked();
        // Registration is blocked until the view model reports the number confirmed;
        // setPhoneNumberError then hides the progress and scrolls to the phone section.
        if (!this.viewModel.isPhoneNumberConfirmed()) {
            setPhoneNumberError("Phone number is not confirmed");
        } else {
            // Field checks are left to the presenter, which answers through the set*Error
            // callbacks, onError or onSuccess.
            presenter.register(firstName, lastName, nickName, email, password, passwordConfirm, country, city, phoneNumber, termsAccepted);
        }
    }

    @Override
    public String getToolbarTitle() {
        return "Sign Up";
    }

    @Override
    public void onError(String error) {
        hideProgress();
        showError(error);
    }

    @Override
    public void onSuccess() {
        screenManager.changeActivityAndExit(AddUserInfoActivity.class);
    }

    @Override
    public void setFirstNameError(String error) {
        // Every error setter follows this pattern: hide the progress, mark the field, scroll to
        // its section; if several errors arrive, the view ends at the last one's section.
        hideProgress();
        firstNameEdt.setError(error);
        scrollToView(firstNameSection);
    }

    @Override
    public void setLastNameError(String error) {
        hideProgress();
        lastNameEdt.setError(error);
        scrollToView(lastNameSection);
    }

    @Override
    public void setNickNameError(String error) {
        hideProgress();
        nickNameEdt.setError(error);
        scrollToView(nickNameSection);
    }

    @Override
    public void setEmailError(String error) {
        hideProgress();
        emailEdt.setError(error);
        scrollToView(emailSection);
    }

    @Override
    public void setCityError(String error) {
        hideProgress();
        cityEdt.setError(error);
        scrollToView(citySection);
    }

    @Override
    public void setConfirmPasswordError(String error) {
        hideProgress();
        passwordConfirmEdt.setError(error);
        scrollToView(confirmPassordSection);
    }

    @Override
    public void setPhoneNumberError(String error) {
        hideProgress();
        phoneNumberEdt.setError(error);
        scrollToView(phoneNumberSection);
    }

    @Override
    public void setPasswordError(String error) {
        hideProgress();
        passwordEdt.setError(error);
        scrollToView(passwordSection);
    }

    @Override
    public void setTermsError(String error) {
        hideProgress();
        // CheckBox inherits setError from TextView, so the error indicator appears on the checkbox
        // itself.
        termsCheckBox.setError(error);
        scrollToView(termsSection);
    }

    private void scrollToView(View view) {
        screenManager.hideSoftKeyboard();
        // Posting runs the scroll from the UI queue after the current work has finished; the
        // target y is the section's bottom edge, e.g. a section ending at 1200 px scrolls to 1200.
        scrollView.post(() -> scrollView.scrollTo(0, view.getBottom()));
    }

    @Override
    public AppCompatActivity getActivity() {
        // Supplies this activity to the view contract; loadCountryFlag also uses it as the Glide
        // context.
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up;
    }
}
