// Stand-in for the LinkedIn Mobile SDK's LIAuthError (com.linkedin.platform.errors).
package com.linkedin.platform.errors;

public class LIAuthError {
    private final String errorCode;
    private final String errorMessage;

    public LIAuthError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
