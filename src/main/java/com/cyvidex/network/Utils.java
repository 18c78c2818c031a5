package com.cyvidex.network;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

class Utils {

    /**
     * The same key for a call when it is adapted and when it is intercepted: its method and path.
     */
    static String identifierForRequest(Request request) {
        // The query string is left out, so calls that differ only in their query share a key.
        return request.method() + " " + request.url().encodedPath();
    }

    /**
     * A null body gives an empty string, so it reads the same as an empty one.
     */
    static String bodyToString(RequestBody body) throws IOException {
        if (body == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }
}
