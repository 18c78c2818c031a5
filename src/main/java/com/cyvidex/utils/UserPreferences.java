/*
 * Stores the signed-in user's profile, login details, flags and sport categories in one private
 * SharedPreferences file, reading each value by a key from Constants. Plain values are stored
 * directly, while country, sport categories and arbitrary objects are stored as Gson JSON strings.
 * Every write uses apply, so reads see the value at once while the disk write happens in the
 * background. setInternalUser fills most fields from a User at login, and logout wipes the file
 * except for remembered credentials.
 */
package com.cyvidex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvidex.model.Country;
import com.cyvidex.model.Gender;
import com.cyvidex.model.SportCategory;
import com.cyvidex.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import static com.cyvidex.utils.Constants.*;

public class UserPreferences {

    private SharedPreferences sharedPreferences;

    public UserPreferences(Context context) {
        // ACTIVE names the file here, so every instance, opened on any Context, shares the same
        // stored data.
        sharedPreferences = context.getSharedPreferences(ACTIVE, Context.MODE_PRIVATE);
    }

    public void setRememberMe(boolean rememberMe) {
        sharedPreferences.edit().putBoolean(REMEMBER_ME, rememberMe).apply();
    }

    public boolean isRememberMe() {
        return sharedPreferences.getBoolean(REMEMBER_ME, false);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        sharedPreferences.edit().putBoolean(LOGGED_IN, isLoggedIn).apply();
    }

    public boolean isLoggedIn() {
        return sharedPreferences.getBoolean(LOGGED_IN, false);
    }

    public boolean isSettingsFragmentShown() {
        return sharedPreferences.getBoolean(SETTINGS_FTAGMENT_SHOWN, false);
    }

    public void setSettingsFragmentShown(boolean isSettingsShown) {
        sharedPreferences.edit().putBoolean(SETTINGS_FTAGMENT_SHOWN, isSettingsShown).apply();
    }

    public void setSportCategories(ArrayList<SportCategory> categories) {
        Gson gson = new Gson();
        sharedPreferences.edit().putString(SPORT_CATEGORIES, gson.toJson(categories)).apply();
    }

    /**
     * Reads the stored list, clears each selection flag and writes the whole list back; with
     * nothing stored, it works on an empty list.
     */
    public void deselectSportCategories() {
        Gson gson = new Gson();
        ArrayList<SportCategory> categories = getSportCategories();
        for (int i = 0, size = categories.size(); i < size; i++) {
            categories.get(i).setSelected(false);
        }
        sharedPreferences.edit().putString(SPORT_CATEGORIES, gson.toJson(categories)).apply();
    }

    public void setGender(String gender) {
        sharedPreferences.edit().putString(USER_GENDER, gender).apply();
    }

    public void setCity(String city) {
        sharedPreferences.edit().putString(USER_CITY, city).apply();
    }

    public void setProfilePhotoUrl(String url) {
        sharedPreferences.edit().putString(USER_PHOTO_URL, url).apply();
    }

    /**
     * Getters differ in their default: photo URL, login username, password and city return an
     * empty string when unset, while nick, first and last name, email, phone, gender, member type
     * and token return null.
     */
    public String getProfilePhotoUrl() {
        return sharedPreferences.getString(USER_PHOTO_URL, "");
    }

    public void setLoginUsername(String username) {
        sharedPreferences.edit().putString(LOGIN_USERNAME, username).apply();
    }

    public String getLoginUsername() {
        return sharedPreferences.getString(LOGIN_USERNAME, "");
    }

    public String getNickName() {
        return sharedPreferences.getString(USER_NICK, null);
    }

    public String getFirstName() {
        return sharedPreferences.getString(USER_FIRST_NAME, null);
    }

    public String getLastName() {
        return sharedPreferences.getString(USER_LAST_NAME, null);
    }

    public void setNickName(String nickName) {
        sharedPreferences.edit().putString(USER_NICK, nickName).apply();
    }

    public void setFirstName(String firstName) {
        sharedPreferences.edit().putString(USER_FIRST_NAME, firstName).apply();
    }

    public void setLastName(String lastName) {
        sharedPreferences.edit().putString(USER_LAST_NAME, lastName).apply();
    }

    /**
     * Stores the whole Country as JSON; setCountryName and the private setCountry(String) write a
     * plain name under the same key, which getCountry must then handle.
     */
    public void setCountry(Country country) {
        Gson gson = new Gson();
        String countryJson = gson.toJson(country, Country.class);
        sharedPreferences.edit().putString(USER_COUNTRY, countryJson).apply();
    }

    private void setCountry(String countryName) {
        sharedPreferences.edit().putString(USER_COUNTRY, countryName).apply();
    }

    public void setCountryName(String countryName) {
        sharedPreferences.edit().putString(USER_COUNTRY, countryName).apply();
    }

    public String getCountryName() {
        Country country = getCountry();
        // Returns null only when no country is stored; otherwise the name comes from whatever
        // getCountry rebuilt.
        return country == null ? null : country.getName();
    }

    public void setMemberType(String memberType) {
        sharedPreferences.edit().putString(USER_MEMBER_TYPE, memberType).apply();
    }

    public boolean isPremiumUser() {
        // The match ignores case, so "premium" also counts; a null member type returns false.
        return "Premium".equalsIgnoreCase(getMemberType());
    }

    public String getEmail() {
        return sharedPreferences.getString(USER_EMAIL, null);
    }

    public void setEmail(String email) {
        sharedPreferences.edit().putString(USER_EMAIL, email).apply();
    }

    public void setPassword(String password) {
        sharedPreferences.edit().putString(PASSWORD, password).apply();
    }

    public String getPassword() {
        return sharedPreferences.getString(PASSWORD, "");


    }

    public void setPhoneNumber(String phone) {

        sharedPreferences.edit().putString(USER_PHONE_NUMBER, phone).apply();
    }

    public String getPhoneNumber() {
        return sharedPreferences.getString(USER_PHONE_NUMBER, null);
    }

    public String getGender() {
        return sharedPreferences.getString(USER_GENDER, null);
    }

    public String getMemberType() {
        return sharedPreferences.getString(USER_MEMBER_TYPE, null);
    }

    public Country getCountry() {
        Gson gson = new Gson();
        String countryJson = sharedPreferences.getString(USER_COUNTRY, null);
        if (countryJson == null) {
            return null;
        } else {
            Country country;
            try {
                country = gson.fromJson(countryJson, Country.class);
            } catch (Exception e) {
                // If parsing throws, as it can for a plain name stored by setCountryName, the raw
                // stored text is passed to Country's constructor instead.
                country = new Country(countryJson);
            }
            return country;
        }
    }

    public String getCity() {
        return sharedPreferences.getString(USER_CITY, "");
    }

    public void setToken(String token) {
        sharedPreferences.edit().putString(USER_TOKEN, token).apply();
    }

    public String getToken() {
        return sharedPreferences.getString(USER_TOKEN, null);
    }

    public ArrayList<SportCategory> getSportCategories() {
        Gson gson = new Gson();
        String categoriesJson = sharedPreferences.getString(SPORT_CATEGORIES, null);
        ArrayList<SportCategory> categories;
        // With nothing stored, an empty list is written back as JSON so later reads find a value,
        // and a new empty list is returned.
        if (categoriesJson == null) {
            categories = new ArrayList<>();
            setSportCategories(categories);
        } else {
            categories = gson.fromJson(categoriesJson, new TypeToken<ArrayList<SportCategory>>() {
            }.getType());
        }
        return categories;
    }

    public void setInternalUser(User user) {
        setLoggedIn(true);
        setGender(Gender.toString(user.getGender()));
        // The login username is set to the user's email address.
        setLoginUsername(user.getEmail());
        setNickName(user.getNickName());
        setEmail(user.getEmail());
        setFirstName(user.getFirstName());
        setLastName(user.getLastName());
        setCity(user.getCity());
        setCountry(user.getCountry());
        setPhoneNumber(user.getPhoneNumber());
        // An empty or null picture leaves any stored URL in place.
        if (!TextUtils.isEmpty(user.getProfilePicture())) {
            setProfilePhotoUrl(user.getProfilePicture());
        }
    }

    public void logout() {
        // clear is applied before the puts in the same editor no matter the call order, and
        // nothing changes until apply, so the reads below still see the old username and password.
        // With remember-me on, those three values survive.
        SharedPreferences.Editor editor = sharedPreferences.edit().clear();
        if (isRememberMe())
            editor.putBoolean(REMEMBER_ME, true).putString(LOGIN_USERNAME, getLoginUsername()).putString(PASSWORD, getPassword());
        editor.apply();
    }

    public <T> boolean saveObject(String key, T objectToSave) {
        // A null object writes nothing and returns false; otherwise the object is stored as JSON
        // under the given key.
        if (objectToSave != null) {
            sharedPreferences.edit().putString(key, JSONUtils.encodeToJson(objectToSave)).apply();
            return true;
        }
        return false;
    }

    public <T> T loadObject(String key, Class<T> classOfT) {
        String json = sharedPreferences.getString(key, null);
        // A missing key and JSON that cannot be decoded into classOfT both return null.
        return JSONUtils.decodeJsonObject(json, classOfT);

    }


}
