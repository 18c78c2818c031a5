// Stand-in for the LinkedIn Mobile SDK's LISession (com.linkedin.platform).
package com.linkedin.platform;

public class LISession {
    final String[] member;

    LISession(String[] member) {
        this.member = member;
    }

    public AccessToken getAccessToken() {
        return new AccessToken("li-token-" + member[0]);
    }
}
