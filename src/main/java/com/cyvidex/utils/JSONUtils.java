/*
 * Parses the bundled country list from a raw resource into Country objects and links each one to a
 * raw resource named after its code. It also wraps Gson for encoding and decoding arbitrary
 * objects. The shared static Gson serves encode and decode, while getCountries builds its own.
 */
package com.cyvidex.utils;

import android.content.Context;
import android.util.Log;

import com.cyvidex.R;
import com.cyvidex.model.Country;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class JSONUtils {

    static Gson gson = new Gson();

    public static ArrayList<Country> getCountries(Context context) {
        String json = loadJSONFromAsset(context);
        Log.i("!!!", json);
        ArrayList<Country> countries = new Gson().fromJson(json,
                new TypeToken<ArrayList<Country>>() {
                }.getType());
        addImageResId(countries, context);
        return countries;
    }

    private static void addImageResId(ArrayList<Country> countries, Context context) {
        for (int i = 0; i < countries.size(); i++) {
            // Looks up a raw resource whose name is the lowercased country code, so code "FR"
            // looks for "fr"; getIdentifier returns 0 when no such resource exists.
            int imageId = context.getResources().getIdentifier(countries.get(i).getCode().toLowerCase(), "raw", context.getPackageName());
            countries.get(i).setResId(imageId);
        }
    }

    private static String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getResources().openRawResource(R.raw.countries_1);
            int size = is.available();
            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // On an IOException the stack trace is printed and null is returned instead of the
            // text.
            return null;
        }
        return json;
    }


    public static String encodeToJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T decodeJsonObject(String json, Class<T> tClass) {
        if (json != null) {
            try {
                return gson.fromJson(json, tClass);
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }


}
