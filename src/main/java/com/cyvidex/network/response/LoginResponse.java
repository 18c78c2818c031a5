/*
 * A login reply: the session token, plus isSuccess, which just returns the inherited
 * isSuccessStatus.
 */
package com.cyvidex.network.response;

import com.cyvidex.network.webservice.ServiceCallResult;

public class LoginResponse extends ServiceCallResult {

    private String token;

    public String getToken() {
        return token;
    }

    public boolean isSuccess() {
        return isSuccessStatus();
    }
}
