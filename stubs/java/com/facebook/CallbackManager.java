// Stand-in for the Facebook SDK's com.facebook.CallbackManager: routes the activity results that the
// host activity hands on to the callbacks registered for their request codes.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public class CallbackManager {
    private final SparseArray<Callback> callbacks = new SparseArray<>();

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
