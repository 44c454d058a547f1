package com.android.vending.billing;

import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;

import org.robolectric.Robolectric;

/**
 * Test code only: the one way to make the billing stand-in answer as a paid account. A test hands
 * the binder to the app's bind call, e.g. through ShadowApplication's
 * setComponentNameAndServiceForBindServiceForIntent.
 */
public final class PaidBillingForTests {

    private PaidBillingForTests() {
    }

    /** The stand-in's binder for an account owning one purchase of the type ("inapp" or "subs"). */
    public static IBinder binderOwning(String type, String purchaseDataJson) {
        InAppBillingStandInService service = Robolectric.setupService(InAppBillingStandInService.class);
        service.ownedPurchases.put(type, new ArrayList<>(Collections.singletonList(purchaseDataJson)));
        return service.onBind(new Intent());
    }
}
