/*
 * OkHttp interceptor that adds the stored token to each request whose identifier ApiRetrofit's
 * call adapter has put in the shared set. All other requests pass through unchanged.
 */
package com.cyvidex.network;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.IOException;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {
    final static String T = TokenInterceptor.class.getCanonicalName();
    static final String TOKEN_PARAM_NAME = "token";

    private TokenProvider tokenProvider;
    private Set<String> tokenizedMethods;

    public TokenInterceptor(TokenProvider tokenProvider, Set<String> tokenizedMethods) {
        this.tokenProvider = tokenProvider;
        this.tokenizedMethods = tokenizedMethods;
    }

    @Override
    public Response intercept(@NonNull final Chain chain) throws IOException {

        Request original = chain.request();
        String methodIdentifier = Utils.identifierForRequest(original);

        if (tokenizedMethods.contains(methodIdentifier)) {

            String token = tokenProvider.getToken();
            // A missing token still produces a token parameter, with an empty value, rather than
            // skipping the rewrite.
            if (token == null) {
                token = "";
            }

            String methodName = original.method();

            Log.d(T, "add token to method <" + methodIdentifier + ">");

            // For example, GET getMyPhotos becomes getMyPhotos?token=abc. A POST body reading
            // folder_id=3 becomes folder_id=3&token=abc, and an empty body becomes just token=abc.
            // Other HTTP methods go out unchanged.
            switch (methodName.toUpperCase()) {
                case "GET" :
                case "DELETE": {
                    final HttpUrl tokenizedUrl = original.url().newBuilder()
                            .addQueryParameter(TOKEN_PARAM_NAME, token).build();
                    original = original.newBuilder().url(tokenizedUrl)
                            .build();
                    break;
                }
                case "POST" :
                case "PUT": {
                    // FormBody serves only to form-encode the token, so special characters in it
                    // are escaped like the other form fields.
                    FormBody newBody = new FormBody.Builder().add(TOKEN_PARAM_NAME, token).build();
                    String existingBody = Utils.bodyToString(original.body());
                    String tokenizedBody = existingBody +
                            (existingBody.length() > 0 ? "&" : "") + Utils.bodyToString(newBody); // original body AND token
                    // The rebuilt body always gets the form-urlencoded content type, whatever the
                    // original body's type was.
                    original = original.newBuilder()
                            .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), tokenizedBody))
                            .build();

                    break;
                }

                default: break;
            }

        }

        return chain.proceed(original);
    }

}
