// Stand-in for the Facebook SDK's CallbackManager (com.facebook): hands an activity result to the callback registered for its request code.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    private int requestCode;
    private ResultCallback callback;

    public interface ResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    /**
     * Holds one callback; a later registration replaces it, whatever its request code.
     */
    public void registerCallback(int requestCode, ResultCallback callback) {
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null || requestCode != this.requestCode) return false;
        callback.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
