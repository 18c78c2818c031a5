/*
 * Declares register and login actions plus success and failure hooks for a social identity flow.
 */
package com.cyvidex.model.idp_manager;

public interface SocialIDManager {
    void register();
    void login();
    void onSuccess();
    void onFail();
}
