package com.beltebex.two;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.beltebex.two.http.APIConstants;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.facebook.ads.StandInAdActivity;
import com.galtalin.base.ads.internal.network2.DefaultNetworkManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Shared by the tests: the replacement server as the app's server, and waiting for the app's work. */
public final class TestSupport {

    /** The application of the test that last started a server: each test gets a fresh one. */
    private static Application application;

    private TestSupport() {
    }

    /** Starts the replacement server on a free port and points the app's and the ad SDK's server settings at it. */
    public static StubServer startServer() {
        if (RuntimeEnvironment.getApplication() != application) {
            application = RuntimeEnvironment.getApplication();
            freshEventBus();
        }
        StubServer server = StubServer.start(0);
        CustomSharedPreferences prefs = CustomSharedPreferences.getInstance();
        prefs.putStringValue(APIConstants.KEY_OF_SERVER_URL, server.baseUrl());
        prefs.putStringValue(APIConstants.KEY_OF_BACKUP_SERVER_URL, server.baseUrl());
        DefaultNetworkManager.serverBase = server.baseUrl();
        return server;
    }

    /** Runs the main looper until condition holds (HTTP answers arrive on other threads); fails after 30 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the Audience Network stand-in to start its full-screen ad screen, and opens it as Android would. */
    public static ActivityController<StandInAdActivity> adScreen() {
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && StandInAdActivity.class.getName().equals(started.getComponent().getClassName());
        });
        ActivityController<StandInAdActivity> ad = Robolectric.buildActivity(StandInAdActivity.class, shadowOf(app).getNextStartedActivity());
        ad.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    /** Closes that ad screen with the back key. */
    public static void closeAd(ActivityController<StandInAdActivity> ad) {
        ad.get().onBackPressed();
        ad.pause().stop().destroy();
    }

    /**
     * Drops EventBus's default instance, which outlives each test's application in the shared test
     * process: screens that earlier tests left open would otherwise still receive this test's events.
     * Done once a test, before its screens open.
     */
    private static void freshEventBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
