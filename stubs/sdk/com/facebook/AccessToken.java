// Stand-in for the Facebook SDK's AccessToken (com.facebook): the token and the Graph "me" of the signed-in user.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessToken {
    private final String token;
    final JSONObject me = new JSONObject();

    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        try {
            me.put("id", userId).put("name", name).put("email", email);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getToken() {
        return token;
    }
}
