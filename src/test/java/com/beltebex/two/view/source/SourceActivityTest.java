/*
 * Tests the source picker screen under Robolectric. setUp writes the language list, the
 * per-language site lists and a previous choice into the same shared preferences the activity
 * reads, and only then builds the activity. Each test clicks either a site row or the auto button.
 * It then checks the checked rows, the source and language written back, and the main screen being
 * started. That start comes after a delay, which nextScreen drives by advancing the main looper.
 */
package com.beltebex.two.view.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckedTextView;

import com.beltebex.two.R;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.main.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SourceActivityTest {
    /**
     * The singleton the activity also uses, so values put here are what the screen reads, and
     * values it saves are what the asserts read.
     */
    private final CustomSharedPreferences prefs = CustomSharedPreferences.getInstance();
    private ActivityController<SourceActivity> controller;
    private SourceActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // as the launcher stores public/config/'s lists; a Portuguese source was chosen before
        prefs.putStringValue(Constants.KEY_OF_LANG_ARR,
                "[{\"code\":\"en\",\"language\":\"English\"},{\"code\":\"br\",\"language\":\"Portugues\"}]");
        prefs.putStringValue(Constants.KEY_OF_MANGA_FROM_LIST,
                "[{\"lang\":\"en\",\"site\":[\"Ink River\",\"PaperMoon\"]},{\"lang\":\"br\",\"site\":[\"InkRiver\",\"PaperMoon\"]}]");
        prefs.putStringValue("language", "pt");
        prefs.putStringValue("key_of_source", "PaperMoon");
        // setup() runs the lifecycle up to resume, so the preferences must already be written or
        // the list would be built without them.
        controller = Robolectric.buildActivity(SourceActivity.class).setup();
        activity = controller.get();
        list = (RecyclerView) activity.findViewById(R.id.source_list);
    }

    @After
    public void tearDown() {
        controller.pause(); // leaves EventBus, which outlives the test
    }

    /** Rows: 0 English, 1 InkRiver, 2 PaperMoon, 3 Portugues, 4 InkRiver, 5 PaperMoon. */
    private CheckedTextView row(int position) {
        // Queued main-thread work, including the RecyclerView layout, must run first, because
        // findViewHolderForAdapterPosition returns null for a row not yet laid out and the cast
        // below would then throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (CheckedTextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper through the two seconds' wait until the next screen is started. */
    private Intent nextScreen() throws InterruptedException {
        // Allows at most 100 rounds of 100 ms looper time, which is 10 s in all; a 2 s delay is
        // reached after about 20 rounds. peek leaves the recorded intent in place, while getNext
        // below consumes it, and it yields null if nothing started.
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void choosingASourceSelectsOnlyItAndOpensTheMainScreen() throws Exception {
        // The saved PaperMoon choice shows as checked under the Portuguese section, at row 5
        // rather than row 2.
        assertTrue(row(5).isChecked());

        row(1).performClick();

        assertTrue(row(1).isChecked());
        // The list allows a single choice, so checking row 1 clears row 5.
        assertFalse(row(5).isChecked());
        assertEquals("InkRiver", prefs.getStringValue("key_of_source"));
        // Picking a site also stores the language of the section it sits under, here switching
        // from the Portuguese choice to "en".
        assertEquals("en", prefs.getStringValue("language"));
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The set-site flag and finishing are only checked once the main screen has started, since
        // both come with the delayed start.
        assertTrue(prefs.getBooleanValue("key_of_set_site"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoTakesTheFirstSourceOfTheSystemLanguageAsListed() throws Exception {
        // Under Robolectric's default English locale, auto takes the first site listed under "en".
        activity.findViewById(R.id.auto).performClick();

        assertEquals("InkRiver", prefs.getStringValue("key_of_source"));
        assertEquals("en", prefs.getStringValue("language"));
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
