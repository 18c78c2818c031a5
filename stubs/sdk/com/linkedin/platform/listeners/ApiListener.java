// Stand-in for the LinkedIn Mobile SDK's ApiListener (com.linkedin.platform.listeners).
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIApiError;

public interface ApiListener {
    void onApiSuccess(ApiResponse apiResponse);

    void onApiError(LIApiError liApiError);
}
