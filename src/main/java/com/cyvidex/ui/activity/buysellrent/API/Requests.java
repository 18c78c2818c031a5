/*
 * Builds and sends the HTTP calls behind the buy, sell and rent screens, using the loopj async
 * HTTP client. Each method makes a fresh RequestParams, fills it with form fields (most include
 * the caller's token), and issues a GET or POST on the caller's AsyncHttpClient. The URL is the
 * endpoint name appended to Constants.BASE_URL, and the reply arrives later on the caller's
 * JsonHttpResponseHandler. No per-request state is kept between calls; the only shared state is
 * the lazily created single instance.
 */
package com.cyvidex.ui.activity.buysellrent.API;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import com.cyvidex.utils.Constants;

public class Requests {

    /**
     * Holds the one shared Requests object; stays null until the first getInstance call.
     */
    private static Requests instance;

    /**
     * Creates the instance on first use and returns that same object on every later call; the
     * methods keep no fields, so any caller can share it.
     */
    public static Requests getInstance() {
        if (instance == null) {
            instance = new Requests();
        }
        return instance;
    }

    private static final String BASE_URL = Constants.BASE_URL;

    /**
     * Plain string concatenation with no separator added, so the endpoint name is appended exactly
     * as given, e.g. BASE_URL followed directly by "getMySports".
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    //General
    public void getMySports(String token, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        // With client.get, loopj encodes these params into the URL query string rather than a
        // body, so the token travels in the URL.
        RequestParams params = new RequestParams();

        params.put("token", token);

        // Returns at once; the result or failure is delivered asynchronously to handler, not to
        // this method's caller.
        client.get(getAbsoluteUrl("getMySports"), params, handler);
    }

    public void getAllSports(AsyncHttpClient client, JsonHttpResponseHandler handler) {
        // Empty params: the request URL carries no query and no token is sent.
        RequestParams params = new RequestParams();

        client.get(getAbsoluteUrl("getAllSports"), params, handler);
    }

    /**
     * Declares FileNotFoundException because loopj's put with a File throws it when a file in
     * imagesList cannot be found. If that happens partway through the loop, no request is sent.
     * imagesList must be non-null, since its size() is read directly.
     */
    public void createNewAccessory(String token, String accessory_name, int sport_category, String description,
                                   String country, String city, String address, String mobile_number, String email,
                                   double price, int offer, int accessory_count, int delivery_type, String delivery_location, List<File> imagesList, int accessory_category, AsyncHttpClient client, JsonHttpResponseHandler handler) throws FileNotFoundException {

        RequestParams params = new RequestParams();

        params.put("token", token);
        params.put("accessory_name", accessory_name);
        params.put("sport_category", sport_category);
        params.put("description", description);
        params.put("country", country);
        params.put("city", city);
        params.put("address", address);
        params.put("mobile_number", mobile_number);
        params.put("email", email);
        // Numeric values are handed to RequestParams, which sends them as text form fields.
        params.put("price", price);
        params.put("offer", offer);
        params.put("accessory_count", accessory_count);
        params.put("delivery_type", delivery_type);
        params.put("delivery_location", delivery_location);
        params.put("accessory_category", accessory_category);

        // Files are numbered by list index, so three images go out as Image0, Image1 and Image2;
        // an empty list adds no file fields.
        for (int i = 0; i < imagesList.size(); i++) {
            params.put("Image" + String.valueOf(i), imagesList.get(i), "multipart/form-data");
        }
        // Forces a multipart body even when imagesList is empty, so the server always receives the
        // same encoding for this endpoint.
        params.setForceMultipartEntityContentType(true);
        client.post(getAbsoluteUrl("createNewAccessory"), params, handler);
    }

    public void getMyAccessories(String token, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);
        client.get(getAbsoluteUrl("getMyAccessories"), params, handler);
    }

    /**
     * Identifies the listing by offer_id, not by its position in any on-screen list.
     */
    public void deleteAccessory(String token, int offer_id, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);
        params.put("offer_id", offer_id);
        client.post(getAbsoluteUrl("deleteAccessory"), params, handler);
    }

    /**
     * Carries the same text fields as createNewAccessory plus offer_id, but no accessory_count,
     * delivery_location or images. With no files and no forced multipart it goes out as an
     * ordinary URL-encoded form.
     */
    public void editAccessory(String token, int offer_id, String accessory_name, int sport_category, String description,
                              String country, String city, String address, String mobile_number, String email,
                              double price, int offer, int delivery_type, int accessory_category, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);
        params.put("offer_id", offer_id);
        params.put("accessory_name", accessory_name);
        params.put("sport_category", sport_category);
        params.put("description", description);
        params.put("country", country);
        params.put("city", city);
        params.put("address", address);
        params.put("mobile_number", mobile_number);
        params.put("email", email);
        params.put("price", price);
        params.put("offer", offer);
        params.put("delivery_type", delivery_type);
        params.put("accessory_category", accessory_category);

        client.post(getAbsoluteUrl("editAccessory"), params, handler);
    }

    public void getSellAccessories(String token, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);

        // The endpoint called is getSaleAccessories, which differs from this method's own name.
        client.get(getAbsoluteUrl("getSaleAccessories"), params, handler);
    }

    public void getRentAccessories(String token, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);

        client.get(getAbsoluteUrl("getRentAccessories"), params, handler);
    }

    /**
     * addToShoppingBag, buyAccessory and removeFromShoppingBag all send the same two fields, token
     * and accessory_id, and differ only in endpoint.
     */
    public void addToShoppingBag(String token, int accessory_id, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);
        params.put("accessory_id", accessory_id);
        client.post(getAbsoluteUrl("addToShoppingBag"), params, handler);
    }

    public void buyAccessory(String token, int accessory_id, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);
        params.put("accessory_id", accessory_id);
        client.post(getAbsoluteUrl("buyAccessory"), params, handler);
    }

    public void getMyShoppingBag(String token, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);
        client.get(getAbsoluteUrl("getMyShoppingBag"), params, handler);
    }

    public void removeFromShoppingBag(String token, int accessory_id, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);
        params.put("accessory_id", accessory_id);
        client.post(getAbsoluteUrl("removeFromShoppingBag"), params, handler);
    }

    /**
     * The proposed price is sent as a double next to the accessory it targets.
     */
    public void createNewBargain(String token, double bargain_price, int accessory_id, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);
        params.put("bargain_price", bargain_price);
        params.put("accessory_id", accessory_id);
        client.post(getAbsoluteUrl("createNewBargain"), params, handler);
    }

    public void getMyBargainProposals(String token, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);
        client.get(getAbsoluteUrl("getMyBargainProposals"), params, handler);
    }

    /**
     * declineBargain and acceptBargain take the server's bargain_id, not a list position, so
     * callers must map a row to its id first.
     */
    public void declineBargain(String token, int bargain_id, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);
        params.put("bargain_id", bargain_id);
        client.post(getAbsoluteUrl("declineBargain"), params, handler);
    }

    public void acceptBargain(String token, int bargain_id, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);
        params.put("bargain_id", bargain_id);
        client.post(getAbsoluteUrl("acceptBargain"), params, handler);
    }

    /**
     * Sent as a POST with an empty body and no user token.
     */
    public void getBraintreeToken(AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        client.post(getAbsoluteUrl("getBraintreeToken"), params, handler);
    }

    /**
     * Sends only amount and nonce, both as strings; no token is included, so the endpoint cannot
     * tie the charge to a user from these fields alone.
     */
    public void checkoutBraintree(String amount, String nonce, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("amount", amount);
        params.put("nonce", nonce);
        client.post(getAbsoluteUrl("checkoutBraintree"), params, handler);
    }

    /**
     * sportList is passed through as one string; its format is whatever the caller builds.
     */
    public void changeSports(String token, String sportList, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);
        params.put("sportList", sportList);

        client.post(getAbsoluteUrl("changeSports"), params, handler);
    }

    public void getMySettings(String token, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);
        client.get(getAbsoluteUrl("getMySettings"), params, handler);
    }

    public void updateSettings(String token, int profile_visibility, int mobile_visibility, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("token", token);
        params.put("profile_visibility", profile_visibility);
        params.put("mobile_visibility", mobile_visibility);
        // Posts to the updateSettingsV2 endpoint, not one named after this method.
        client.post(getAbsoluteUrl("updateSettingsV2"), params, handler);
    }
}
