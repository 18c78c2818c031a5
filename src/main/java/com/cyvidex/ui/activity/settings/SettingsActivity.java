/*
 * Profile settings screen. On create it fills the form from userPreferences, loads the profile
 * photo with Glide, selects the stored gender and member type, and builds the country and phone
 * code spinners from one country list read by JSONUtils. Saving first checks that every text field
 * is non-empty, then writes all values into userPreferences, then merges three backend calls for
 * profile, city and country; once all of them complete it shows a toast and closes, and on an
 * error it shows the error message. Two other buttons open the sport category and subscription
 * screens.
 */
package com.cyvidex.ui.activity.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.model.Country;
import com.cyvidex.model.Gender;
import com.cyvidex.network.AktiveAPI;
import com.cyvidex.network.ApiRetrofit;
import com.cyvidex.network.webservice.ServiceCallResult;
import com.cyvidex.ui.activity.sportcategory.SportCategoryActivity;
import com.cyvidex.ui.activity.subscription.SubscriptionActivity;
import com.cyvidex.ui.base.DrawerActivity;
import com.cyvidex.utils.JSONUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SettingsActivity extends DrawerActivity
{
    @BindView(R.id.city_edt)
    EditText cityEdt;
    @BindView(R.id.country_image)
    ImageView countryNameImage;
    @BindView(R.id.country_list_spinner)
    Spinner countryList;
    @BindView(R.id.country_codes)
    Spinner countryPhoneCodes;
    @BindView(R.id.country_number_code_image)
    ImageView countryPhoneNumberCodeImage;
    @BindView(R.id.first_name_edt)
    EditText firstNameEdt;
    @BindView(R.id.last_name_edt)
    EditText lastNameEdt;
    @BindView(R.id.gender_spinner)
    Spinner genderSpinner;
    @BindView(R.id.member_type_spinner)
    Spinner memberTypeSpinner;
    @BindView(R.id.mobile_number)
    EditText phoneNumberEdt;
    @BindView(R.id.email_edt)
    EditText emailEdt;
    @BindView(R.id.nick_name_edt)
    EditText nickNameEdt;
    @BindView(R.id.user_photo)
    ImageView userPhoto;

    /**
     * Created in onCreate; the three save methods build their requests with it.
     */
    AktiveAPI aktiveAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        aktiveAPI = ApiRetrofit.createActiveAPIClient();

        setupUi();
    }

    private void setupUi()
    {
        nickNameEdt.setText(userPreferences.getNickName());
        firstNameEdt.setText(userPreferences.getFirstName());
        lastNameEdt.setText(userPreferences.getLastName());
        emailEdt.setText(userPreferences.getEmail());
        cityEdt.setText(userPreferences.getCity());

        // If the stored photo URL fails to load, error() shows the default user drawable instead.
        Glide.with(this)
                .load(userPreferences.getProfilePhotoUrl())
                .apply(
                        new RequestOptions().error(R.drawable.ic_common_user_photo)
                )
                .into(userPhoto);

        // One list feeds the adapters of both country spinners.
        ArrayList<Country> countries = JSONUtils.getCountries(this);

        // Gender and membership reuse adapters their spinners already hold, whereas the country
        // spinners get new adapters built from the list above.
        setupGender();
        setupMemberShip();
        setupCountry(countries);

        phoneNumberEdt.setText(userPreferences.getPhoneNumber());
        setupPhoneNumber(countries);
    }

    private void setupMemberShip()
    {
        ArrayAdapter adapter = ((ArrayAdapter) memberTypeSpinner.getAdapter());
        // getPosition returns -1 when the stored member type is not among the adapter's items.
        int position = adapter.getPosition(userPreferences.getMemberType());
        memberTypeSpinner.setSelection(position);
    }

    private void setupPhoneNumber(ArrayList<Country> countries)
    {
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, countries);
        countryPhoneCodes.setAdapter(adapter);

        countryPhoneCodes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Country country = adapter.getItem(position);

                // The dial code goes into the phone field's tag, not its text, so the number saved
                // later is only what the user typed.
                phoneNumberEdt.setTag(country.getDialCode());

                loadCountryFlag(country.getResId(), countryPhoneNumberCodeImage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }

    private void setupCountry(ArrayList<Country> countries)
    {
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, countries);
        countryList.setAdapter(adapter);

        countryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Country country = adapter.getItem(position);
                loadCountryFlag(country.getResId(), countryNameImage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // getPosition matches by equals, giving -1 if the stored country is not in the list; the
        // flag is then loaded directly so it does not wait for the selection callback.
        int position = adapter.getPosition(userPreferences.getCountry());
        countryList.setSelection(position);
        loadCountryFlag(userPreferences.getCountry().getResId(), countryNameImage);
    }

    private void setupGender()
    {
        ArrayAdapter adapter = ((ArrayAdapter) genderSpinner.getAdapter());
        int position = adapter.getPosition(userPreferences.getGender());
        genderSpinner.setSelection(position);
    }

    /**
     * Opens the resource as a raw stream, decodes it to a bitmap and hands that bitmap to Glide;
     * try-with-resources closes the stream on both paths.
     */
    private void loadCountryFlag(int resId, ImageView imageView)
    {
        // The flag is decoded from a raw resource; a missing flag leaves the image unchanged.
        try (InputStream ims = getResources().openRawResource(resId))
        {
            Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(ims));
            Glide.with(this).load(bitmap).into(imageView);
        } catch (Resources.NotFoundException | IOException e)
        {
            e.printStackTrace();
        }
    }


@Override
    public String getToolbarTitle()
    {
        return getString(R.string.setting_my_profile);
    }
    @OnClick(R.id.save_settings_btn)
    public void onSaveButtonClick()
    {
        if(validateFields())
        {
            userPreferences.setNickName(nickNameEdt.getText().toString());
            userPreferences.setFirstName(firstNameEdt.getText().toString());
            userPreferences.setLastName(lastNameEdt.getText().toString());
            userPreferences.setEmail(emailEdt.getText().toString());
            userPreferences.setCity(cityEdt.getText().toString());
            userPreferences.setPhoneNumber(phoneNumberEdt.getText().toString());

            // Preferences must be written before the observables below are built, because
            // saveOnBackend and saveCountryOnBackend read their values back from userPreferences.
            userPreferences.setCountry((Country) countryList.getSelectedItem());
            userPreferences.setGender((String) genderSpinner.getSelectedItem());
            userPreferences.setMemberType((String)memberTypeSpinner.getSelectedItem());

            // merge runs the three calls together and ignoreElements drops every
            // ServiceCallResult, so success means only that all three completed without an error,
            // whatever the results contain; the first error ends the whole stream.
            SettingsActivity activity = this;

            // errors are already reported in doOnError; the empty handler keeps them from crashing the app
            Observable.merge(
                    saveOnBackend(),
                    saveCityOnBackend(),
                    saveCountryOnBackend())
                    .ignoreElements()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnComplete(() ->
                    {
                        // observeOn puts this on the main thread, and it runs only after all three
                        // calls complete.
                        activity.showToast("The changes has been saved");
                        activity.finish();
                    }).doOnError(throwable -> activity.showError(throwable.getMessage()))
                    .subscribe(() -> {}, throwable -> {});
        }
        else
            showToast("Some fields are missing");
    }

    private Observable<ServiceCallResult> saveCountryOnBackend()
    {
        // This is the country the spinner selection just stored in userPreferences.
        String countryName = userPreferences.getCountryName();
        String token = userPreferences.getToken();
        return aktiveAPI.changeUserCountry(token, countryName);
    }

    private Observable<ServiceCallResult> saveCityOnBackend()
    {
        // Read from the field itself, which holds the same text that was just saved as the city.
        String cityName = cityEdt.getText().toString();
        String token = userPreferences.getToken();
        return aktiveAPI.changeUserCity(token, cityName);
    }

    private Observable<ServiceCallResult> saveOnBackend()
    {
        String nickName = userPreferences.getNickName();
        String firstName = userPreferences.getFirstName();
        String lastName = userPreferences.getLastName();
        String phoneNumber = userPreferences.getPhoneNumber();
        String email = userPreferences.getEmail();
        String token = userPreferences.getToken();
        // The gender string taken from the spinner is converted to the int that the profile call
        // sends.
        int gender = Gender.toInt(userPreferences.getGender());

        return aktiveAPI.setProfile(token, nickName, firstName, lastName, phoneNumber, email, gender);
    }

    private boolean validateFields()
    {
        // Checks run in order and stop at the first empty field; only emptiness is tested, so a
        // value of spaces only, such as "  ", passes.
        if (nickNameEdt.getText().toString().isEmpty())
            return false;
        else if (firstNameEdt.getText().toString().isEmpty())
            return false;
        else if (lastNameEdt.getText().toString().isEmpty())
            return false;
        else if (emailEdt.getText().toString().isEmpty())
            return false;
        else if (cityEdt.getText().toString().isEmpty())
            return false;
        else if (phoneNumberEdt.getText().toString().isEmpty())
            return false;
        else
            return true;
    }

    @OnClick(R.id.expand_sports_layout)
    public void onSportProficiencyLevelClick()
    {
        startActivity(new Intent(this, SportCategoryActivity.class));
    }

    @OnClick(R.id.subscription_btn)
    void onSubscriptionClick()
    {
        screenManager.changeActivity(SubscriptionActivity.class);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_settings;
    }
}
