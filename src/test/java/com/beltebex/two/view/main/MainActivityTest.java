/*
 * Opens MainActivity the way LauncherActivity does, then checks the update prompt, notification
 * routing, the exit overlay and each ad mode's launch interstitial. launch builds
 * LauncherActivity, waits until it has started an activity after loading the config from the
 * StubServer, and builds MainActivity from that same intent, so extras given to the launcher reach
 * the main screen. setUp points the ad SDK's DefaultNetworkManager at the same server, grants
 * location and storage permissions and sets key_of_set_site. Tests change the server's config JSON
 * through server.settings() before launching.
 */
package com.beltebex.two.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.book.BookInfoActivity;
import com.beltebex.two.view.launcher.LauncherActivity;
import com.beltebex.two.view.tab1.Tab1TestSupport;
import com.facebook.ads.StandInAdActivity;
import com.galtalin.base.ads.internal.network2.DefaultNetworkManager;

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
public class MainActivityTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer();
        DefaultNetworkManager.serverBase = server.baseUrl(); // the ad SDK's server
        // Granting these before any activity is built means every screen starts with the
        // permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CustomSharedPreferences.getInstance().setBooleanValue("key_of_set_site", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The main screen as the launcher opens it after loading public/config/. */
    private MainActivity launch(Intent launcherIntent) {
        Robolectric.buildActivity(LauncherActivity.class, launcherIntent).setup();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still consume it.
        TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String message(Dialog dialog) {
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // A dialog without a standard message view yields "", so the search loop can compare every
        // shown dialog without a null check.
        return message == null ? "" : String.valueOf(message.getText());
    }

    @Test
    public void newerServerVersionOffersTheDownload() {
        // The server now reports version 1.1 with an apk link; the update dialog is then found by
        // its exact message formatted with app_name and "1.1".
        server.settings().getAsJsonObject("config").addProperty("android_version", "1.1");
        server.settings().getAsJsonObject("config").addProperty("android_version_apk", "https://manga-talk.example/app.apk");

        launch(new Intent());

        AlertDialog update = null;
        // Every shown dialog is checked because other dialogs, such as ads, may be up too; if
        // several match, the last one is kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (message(dialog).equals(app.getString(R.string.new_version_download_alert_message, app.getString(R.string.app_name), "1.1"))) {
                update = (AlertDialog) dialog;
            }
        }
        // The positive button is expected to start an ACTION_VIEW intent carrying the apk URL,
        // which the wait then picks up from the application's queue.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://manga-talk.example/app.apk", browser.getDataString());
    }

    @Test
    public void notificationDataOpensTheBookOverTheFirstTab() {
        MainActivity main = launch(new Intent().putExtra("type", "book").putExtra("book_id", "7"));

        Intent book = shadowOf(app).getNextStartedActivity();
        // Any ad screens started before the book screen are consumed and skipped, so the loop
        // stops at the first other intent.
        while (StandInAdActivity.class.getName().equals(book.getComponent().getClassName())) {
            book = shadowOf(app).getNextStartedActivity(); // a launch interstitial's screen
        }
        assertEquals(BookInfoActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("7", book.getStringExtra("book_id"));
        // The book opens on top of the main screen, with the first tab selected underneath.
        assertTrue(main.findViewById(R.id.tab0).isSelected());
    }

    /** With ads on (show_ads 5: the bundled SDK), back shows the exit overlay with the stand-in network's banner. */
    @Test
    public void exitOverlayShowsTheBannerAd() {
        MainActivity main = launch(new Intent());
        // The banner must have loaded into xm_banner_ad_view before back is pressed, since the
        // overlay is expected to show it.
        TestSupport.waitUntil(() -> Tab1TestSupport.findAd(main.findViewById(R.id.xm_banner_ad_view)) != null);

        main.onBackPressed();
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.exit_view).getVisibility());
    }

    /** Each ad mode loads its network's launch interstitial and shows it: AdMob, Smaato, MoPub, the bundled SDK. */
    @Test
    public void eachAdModeShowsItsLaunchInterstitial() {
        // The modes run one after another on the same server; shown counts ad dialogs before each
        // launch, so a mode is only credited with dialogs that appear after its own launch.
        for (int mode : new int[] {1, 2, 3, 5}) {
            server.settings().getAsJsonObject("config").addProperty("show_ads", mode);
            int shown = adDialogs();
            launch(new Intent());
            if (mode == 5) {
                TestSupport.adScreen(); // the stand-in Audience Network's own screen
            } else if (mode == 2) {
                TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
                assertEquals("com.smaato.soma.interstitial.InterstitialActivity",
                        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            } else {
                // Modes 1 and 3 pass once one more showing dialog holds an ad view than before the
                // launch.
                TestSupport.waitUntil(() -> adDialogs() > shown);
            }
        }
    }

    /** The full-screen placeholder ads shown so far. */
    private static int adDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, so a dismissed interstitial from an earlier mode
            // does not inflate the total.
            if (dialog.isShowing() && Tab1TestSupport.findAd(dialog.getWindow().getDecorView()) != null) {
                count++;
            }
        }
        return count;
    }
}
