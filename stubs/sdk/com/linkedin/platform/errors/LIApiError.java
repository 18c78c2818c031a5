// Stand-in for the LinkedIn Mobile SDK's LIApiError (com.linkedin.platform.errors).
package com.linkedin.platform.errors;

public class LIApiError extends Exception {
    public LIApiError(String message) {
        super(message);
    }
}
