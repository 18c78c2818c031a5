/*
 * Contract each identity provider implements: start login, log out, and receive forwarded activity
 * results.
 */
package com.cyvidex.model.idp_manager;

import android.content.Intent;

public interface SocialProviderInterface {
    void login();
    void logout();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
