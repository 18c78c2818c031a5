// Stand-in for the Facebook SDK's ProfileTracker (com.facebook): tracks from construction until stopTracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> tracking = new ArrayList<>();

    protected ProfileTracker() {
        tracking.add(this);
    }

    public void stopTracking() {
        tracking.remove(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    /**
     * Calls trackers synchronously, whereas the SDK delivers changes later through a local
     * broadcast.
     */
    static void notifyAll(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : new ArrayList<>(tracking)) tracker.onCurrentProfileChanged(oldProfile, currentProfile);
    }
}
