/*
 * Tests the remove-ads purchase screen against a StubServer and an in-process billing service.
 * setUp routes the billing bind intent to InAppBillingStandInService, so RemoveAdActivity can list
 * its three products. Each test taps the first product's buy button and feeds a purchase result
 * back to the activity. It then checks that the buy-failed toast is shown and that none of the
 * three paid markers in CustomSharedPreferences changed.
 */
package com.beltebex.two.view.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingStandInService;
import com.android.vending.billing.StandInPurchaseActivity;
import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.utils.CustomSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdActivityTest {

    private StubServer server;

    /** Binds the billing stand-in as the Play Store's billing service, as a device would. */
    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The action and package must match the intent the app binds with, because Robolectric
        // only answers a bind whose intent matches this one.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Binding then yields the binder of a set-up InAppBillingStandInService under the Play
        // Store's component name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingStandInService.class.getName()),
                Robolectric.setupService(InAppBillingStandInService.class).onBind(bind));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ListView products(RemoveAdActivity activity) {
        // The product list fills asynchronously after the bind, so this waits for all three
        // products.
        TestSupport.waitUntil(() -> ((ListView) activity.findViewById(R.id.product_list)).getAdapter().getCount() == 3);
        return (ListView) activity.findViewById(R.id.product_list);
    }

    /**
     * All three paid markers must keep their defaults: false for in-app and subscription, and 0
     * for VIP.
     */
    private static void assertUnpaid() {
        assertFalse(CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS));
        assertFalse(CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS));
        assertEquals(0, CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_IS_VIP));
    }

    @Test
    public void theProductsAreListedAndABuyDoesNotComplete() {
        // try-with-resources closes the controller when the test ends.
        try (ActivityController<RemoveAdActivity> controller = Robolectric.buildActivity(RemoveAdActivity.class).setup()) {
            RemoveAdActivity activity = controller.get();
            ListView list = products(activity);
            // getView builds a fresh row for position 0 outside the list, and its buy button still
            // starts the purchase flow.
            list.getAdapter().getView(0, null, list).findViewById(R.id.buy_button).performClick();
            Intent purchase = shadowOf(activity).getNextStartedActivity();
            assertEquals(StandInPurchaseActivity.class.getName(), purchase.getComponent().getClassName());

            // The purchase screen is built from the started intent. Whatever result code and data
            // it set during setup are passed back to the activity unchanged.
            ActivityController<StandInPurchaseActivity> store = Robolectric.buildActivity(StandInPurchaseActivity.class, purchase).setup();
            shadowOf(activity).receiveResult(purchase, shadowOf(store.get()).getResultCode(), shadowOf(store.get()).getResultIntent());
            assertEquals(activity.getString(R.string.remove_ad_buy_failed), ShadowToast.getTextOfLatestToast());
            assertUnpaid();
        }
    }

    @Test
    public void aPurchaseWithoutAGoogleOrderIdIsNotTaken() {
        try (ActivityController<RemoveAdActivity> controller = Robolectric.buildActivity(RemoveAdActivity.class).setup()) {
            RemoveAdActivity activity = controller.get();
            ListView list = products(activity);
            list.getAdapter().getView(0, null, list).findViewById(R.id.buy_button).performClick();
            Intent purchase = shadowOf(activity).getNextStartedActivity();
            // Purchase data for the forever product with orderId "X-1" and purchaseState 0,
            // returned with RESULT_OK and RESPONSE_CODE 0. The activity must still report failure
            // and leave the markers untouched.
            String forged = "{\"orderId\":\"X-1\",\"productId\":\"" + Constants.REMOVE_AD_FOREVER + "\",\"purchaseState\":0,\"purchaseToken\":\"t\"}";
            shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK,
                    new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", forged));
            assertEquals(activity.getString(R.string.remove_ad_buy_failed), ShadowToast.getTextOfLatestToast());
            assertUnpaid();
        }
    }
}
