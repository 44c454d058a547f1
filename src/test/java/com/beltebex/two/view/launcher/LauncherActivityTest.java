/*
 * Tests the launcher's start-up: loading public config from the StubServer, choosing the next
 * screen and syncing purchase state from the billing service. launch builds the activity and waits
 * until it either starts another screen or shows a dialog. store makes the billing bind intent
 * connect to a given binder. Each test seeds preferences, then checks the started intent, whether
 * the launcher finished and which preferences it wrote. setUp grants the location and storage
 * permissions, so the launcher's request is answered yes.
 */
package com.beltebex.two.view.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;

import com.android.vending.billing.InAppBillingStandInService;
import com.android.vending.billing.PaidBillingForTests;
import com.beltebex.two.TestSupport;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.main.MainActivity;
import com.beltebex.two.view.source.SourceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private final CustomSharedPreferences prefs = CustomSharedPreferences.getInstance();
    private Application app;
    private StubServer server;
    /**
     * Set by launch, so the tests can check whether the launcher finished.
     */
    private LauncherActivity launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer();
        // the user allows the launcher's permission request
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the launcher until it starts the next screen (returned) or shows a dialog (null). */
    private Intent launch(Intent intent) {
        launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // Either outcome ends the wait. peek does not consume the intent, so
        // getNextStartedActivity returns it, or null when only a dialog appeared.
        TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return shadowOf(app).getNextStartedActivity();
    }

    /** Has the Play store's billing service (the stand-in) answer the launcher's bind with binder. */
    private void store(IBinder binder) {
        // The action and package must match the launcher's bind intent, or the given binder is
        // never handed over.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingStandInService.class.getName()), binder);
    }

    @Test
    public void firstRunStoresTheConfigAndOpensTheSourceChoice() {
        // An empty intent with no stored preferences is the first-run case.
        Intent next = launch(new Intent());

        assertEquals(SourceActivity.class.getName(), next.getComponent().getClassName());
        // On first run, the source screen is opened with its menu hidden.
        assertFalse(next.getBooleanExtra("showMenu", true));
        assertFalse(launcher.isFinishing());
        assertEquals("1.0", prefs.getStringValue("android_version"));
        assertEquals(5, prefs.getIntValue(Constants.KEY_OF_SHOW_ADS));
        assertTrue(prefs.getStringValue(Constants.KEY_OF_MANGA_FROM_LIST).contains("PaperMoon"));
        assertTrue(prefs.getBooleanValue("keyOfIsFirstLauncher"));
    }

    @Test
    public void laterRunOpensTheMainScreenWithTheNotificationData() {
        // This flag set is what sends the launcher to the main screen instead of the source
        // choice.
        prefs.setBooleanValue("key_of_set_site", true);

        // The notification extras come back wrapped in a "data" bundle on the main-screen intent.
        Intent next = launch(new Intent().putExtra("type", "book").putExtra("book_id", "7"));

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getBundleExtra("data").getString("book_id"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void configFailureBlocksOnlyTheFirstRun() {
        // With the server down, the config request fails.
        server.stop();

        assertNull(launch(new Intent()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog cannot be cancelled, so its positive button is the only way out, and pressing
        // it closes the launcher.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(launcher::isFinishing);

        // with a config from an earlier run the app starts on it
        ShadowDialog.reset();
        // These three stored values count as config from an earlier run, so the launcher goes on
        // without the server.
        prefs.putStringValue("android_version", "1.0");
        prefs.putStringValue(Constants.KEY_OF_LANG_ARR, "[]");
        prefs.putStringValue(Constants.KEY_OF_MANGA_FROM_LIST, "[]");
        assertEquals(SourceActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
    }

    @Test
    public void unpaidAccountClearsALapsedSubscription() {
        store(Robolectric.setupService(InAppBillingStandInService.class).onBind(new Intent()));
        prefs.setBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS, true);
        prefs.putIntValue(Constants.KEY_OF_IS_VIP, 1);

        assertEquals(SourceActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
        assertFalse(prefs.getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS));
        assertFalse(prefs.getBooleanValue(Constants.KEY_OF_IN_APP_STATUS));
        // The VIP flag drops from the seeded 1 to 0.
        assertEquals(0, prefs.getIntValue(Constants.KEY_OF_IS_VIP));
    }

    @Test
    public void ownedRemoveAdsPurchaseMakesTheUserVip() {
        // The binder reports one owned in-app purchase of the remove-ads product, with
        // purchaseState 0.
        store(PaidBillingForTests.binderOwning(Constants.INAPP, "{\"productId\":\"" + Constants.REMOVE_AD_FOREVER
                + "\",\"purchaseState\":0,\"orderId\":\"GPA.1234\",\"purchaseToken\":\"token-1\"}"));

        assertEquals(SourceActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
        assertTrue(prefs.getBooleanValue(Constants.KEY_OF_IN_APP_STATUS));
        assertEquals(1, prefs.getIntValue(Constants.KEY_OF_IS_VIP));
        // The order id and purchase token are copied from the purchase JSON into preferences.
        assertEquals("GPA.1234", prefs.getStringValue(Constants.KEY_OF_ORDER_ID));
        assertEquals("token-1", prefs.getStringValue(Constants.KEY_OF_PURCHASE_TOKEN));
    }
}
