package com.dralatec.traceback;

import com.dralatec.traceback.core.AdAction;

import java.util.ArrayList;

/** The app's callback for the ad actions fetched from the server. */
public interface UserAdActionsCallback {
    void onAdActionsReceived(ArrayList<AdAction> actions);

    void onAdActionsFailed(String message);
}
