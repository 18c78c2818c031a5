package com.cyvidex.model.idp_manager;

import com.cyvidex.model.User;

/**
 * Thread safe singleton, don't get confused
 * with the name, this is just a trivial user identity.
 */
public class AuthIdentity {

    /**
     * Lazily created under the class lock in getInstance, so concurrent first calls share one
     * instance.
     */
    private static AuthIdentity instance;
    private User mUser;

    private AuthIdentity(){
    }

    /**
     * Social and internal users share the same field, so whichever setter runs last wins.
     */
    public void setSocialUser(User user) {
        this.mUser = user;
    }

    public void setInternalUser(User user) {
        this.mUser = user;
    }

    private void updateUser(User user) {
    }

    /**
     * Returns null until one of the setters has run.
     */
    public User getInternalUser(){
        return mUser;
    }

    public static synchronized AuthIdentity getInstance() {
        if (instance == null) {
            instance = new AuthIdentity();
        }
        return instance;
    }

}
