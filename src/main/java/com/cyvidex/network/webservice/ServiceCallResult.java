/*
 * Base result of a service call: a success flag that Gson fills from the JSON key status, and an
 * error text that the utilities set when a call fails.
 */
package com.cyvidex.network.webservice;

import com.google.gson.annotations.SerializedName;

public class ServiceCallResult {

    @SerializedName("status")
    protected boolean success;
    /**
     * It has no annotation, so Gson would match it by its field name.
     */
    protected String errorReason;

    public ServiceCallResult(boolean success) {
        this.success = success;
    }

    /**
     * ServiceCallResultUtils needs this no-argument constructor to create instances by reflection.
     */
    public ServiceCallResult() {

    }

    public boolean isSuccessStatus() {
        return success;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
