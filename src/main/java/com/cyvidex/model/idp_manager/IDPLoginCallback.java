/*
 * Receives the outcome of a provider login: the provider and user on success, or a message on
 * failure.
 */
package com.cyvidex.model.idp_manager;

import com.cyvidex.model.SocialProvider;

public interface IDPLoginCallback {
    void onSocialLoginSuccess(SocialProvider provider, SocialUser user);
    void onSocialLoginError(String message);
}
