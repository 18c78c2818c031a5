/*
 * Builds failed result objects of a requested ServiceCallResult subclass and fills in the error
 * text from an HTTP error body or from an exception.
 */
package com.cyvidex.network.webservice;

import retrofit2.Response;

public class ServiceCallResultUtils {
    /**
     * Calls the public no-argument constructor by reflection. A class without one yields null
     * after the stack trace is printed, and both builders below then return null too.
     */
    public static <T extends ServiceCallResult> T createServiceCallResult(Class<T> resultClass) {
        try {
            return resultClass.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T extends ServiceCallResult> T createServiceCallResultWithErrorFromResponse(Response response, Class<T> resultClass) throws Exception {
        T res = createServiceCallResult(resultClass);
        if (res != null) {
            // Reads the whole error body as text; an I/O failure here is thrown to the caller.
            String err = response.errorBody().string();
            res.success = false;
            res.errorReason = err;
            return res;
        }
        return null;
    }

    public static <T extends ServiceCallResult> T createServiceCallResultWithErrorFromException(Exception exception, Class<T> resultClass) {
        T res = createServiceCallResult(resultClass);
        if (res != null) {
            res.success = false;
            // A null exception gives the fixed text "Unknown error", while an exception without a
            // message gives null.
            res.errorReason = exception != null ? exception.getMessage() : "Unknown error";
            return res;
        }
        return null;
    }
}
