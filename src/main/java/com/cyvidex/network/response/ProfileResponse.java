/*
 * A server reply carrying one member in the field profile, which getUser returns.
 */
package com.cyvidex.network.response;

import com.cyvidex.model.User;
import com.cyvidex.network.webservice.ServiceCallResult;

public class ProfileResponse extends ServiceCallResult {

    private User profile;

    public User getUser() {
        return profile;
    }
}
