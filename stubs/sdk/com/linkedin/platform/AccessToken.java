// Stand-in for the LinkedIn Mobile SDK's AccessToken (com.linkedin.platform).
package com.linkedin.platform;

public class AccessToken {
    private final String value;

    AccessToken(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
