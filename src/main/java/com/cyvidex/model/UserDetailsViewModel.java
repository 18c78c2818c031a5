/*
 * Lifecycle-aware view model that creates a UserPreferences instance from the application when
 * constructed. It has no other members.
 */
package com.cyvidex.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.cyvidex.utils.UserPreferences;

public class UserDetailsViewModel extends AndroidViewModel {

    private UserPreferences userPreferences;

    public UserDetailsViewModel(@NonNull Application application) {
        super(application);
        userPreferences = new UserPreferences(application);
    }

}
