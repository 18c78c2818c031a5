/*
 * Supplies the token that TokenInterceptor adds. DefaultTokenProvider asks UserPreferences on
 * every call, so a newly stored token is used without rebuilding the client.
 */
package com.cyvidex.network;

import android.content.Context;

import com.cyvidex.utils.UserPreferences;

public interface TokenProvider {
    String getToken();

    class DefaultTokenProvider implements TokenProvider {

        UserPreferences mUserPreferences;

        public DefaultTokenProvider(Context context) {
            mUserPreferences = new UserPreferences(context);
        }

        @Override
        public String getToken() {
            return mUserPreferences.getToken();
        }
    }

}
