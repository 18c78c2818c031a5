/*
 * Handles the location step: it fills a country spinner from JSONUtils.getCountries and shows the
 * chosen country's flag. It restores the stored city and member type into the form. When the step
 * is checked, it writes the country and member type straight into userPreferences, stores the city
 * only if one was typed, and returns a numeric code that the activity matches against
 * UserPreferencesResultCode.
 */
package com.cyvidex.ui.activity.add_user_info.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.BindView;

import com.cyvidex.R;
import com.cyvidex.model.Country;
import com.cyvidex.ui.base.BaseAddUserInfoFragment;
import com.cyvidex.utils.JSONUtils;
import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SelectCountryAndCityFragment extends BaseAddUserInfoFragment {

    @BindView(R.id.country_image)
    ImageView countryNameImage;
    @BindView(R.id.country_list_spinner)
    Spinner countrySpinner;
    @BindView(R.id.city_edt)
    EditText cityEdt;
    @BindView(R.id.member_type_spinner)
    Spinner memberTypeSpinner;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_country_and_city;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinners must have their adapters before loadPreferences looks up positions in them.
        setUpCountryNameSpinner(JSONUtils.getCountries(getActivity()));
        loadPreferences();
    }

    private void loadPreferences() {
        if (userPreferences.getCity() != null) {
            cityEdt.setText(userPreferences.getCity());
        }
        if (userPreferences.getMemberType() != null) {
            // Assumes the member-type spinner's adapter is an ArrayAdapter of strings;
            // ArrayAdapter.getPosition returns -1 when the stored value is not among its entries.
            int selectedPosition = ((ArrayAdapter<String>) memberTypeSpinner.getAdapter()).getPosition(userPreferences.getMemberType());
            memberTypeSpinner.setSelection(selectedPosition);
        }
    }

    //init country name spinner
    private void setUpCountryNameSpinner(ArrayList<Country> countries) {

        // Each entry's spinner text comes from Country.toString, since ArrayAdapter displays it by
        // default.
        ArrayAdapter adapter = new ArrayAdapter<Country>(getActivity(), android.R.layout.simple_spinner_dropdown_item, countries);
        countrySpinner.setAdapter(adapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner reports its initial selection too, so the first country's flag appears
                // without a tap.
                Country country = (Country) adapter.getItem(position);
                loadCountryFlag(country.getResId(), countryNameImage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //load country flag image
    private void loadCountryFlag(int resId, ImageView imageView) {
        // Try-with-resources closes the raw stream; a missing resource is caught and logged, and
        // the image keeps whatever it showed before.
        try (InputStream inputStream = getResources().openRawResource(resId)) {
            Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
            Glide.with(getContext()).load(bitmap).into(imageView);
        } catch (Resources.NotFoundException | IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int isUserEnteredRequiredData() {
        //save entered data in to preferences
        userPreferences.setCountry(((Country) countrySpinner.getSelectedItem()));
        userPreferences.setMemberType(memberTypeSpinner.getSelectedItem().toString());

        String city = cityEdt.getText().toString();
        // Example: an empty city returns 2 and stores no city; "Oslo" with member type "Premium"
        // returns 3; "Oslo" with any other type returns 1.
        if (!TextUtils.isEmpty(city)) {
            userPreferences.setCity(city);
            // This is an exact, case-sensitive match against the spinner's text.
            if (userPreferences.getMemberType().equals("Premium")) {
                return 3;
            }
            return 1;
        }
        return 2;
    }
}
