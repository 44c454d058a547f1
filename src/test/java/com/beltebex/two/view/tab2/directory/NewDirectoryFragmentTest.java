/*
 * Hosts the directory fragment against the stub server and reads its grid as one joined string of
 * cell texts. A click on each kind of cell must start the right screen with the right extras: new
 * books, a status, a letter and a genre. Switching the default locale to Portuguese and refreshing
 * must load a different set of genres, and tearDown puts the saved locale back. A second test
 * starts with the server stopped, so the first load fails, and the Retry row must load the
 * sections once a server is running again.
 */
package com.beltebex.two.view.tab2.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.view.ScreenText;
import com.beltebex.two.view.category.CategoryBookListActivity;
import com.beltebex.two.view.newbook.NewBookActivity;
import com.beltebex.two.view.tab1.Tab1TestSupport;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewDirectoryFragmentTest {

    private StubServer server;
    /**
     * Captured when the test object is built, before any test changes the default locale.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        server.stop();
    }

    /**
     * Finds the view whose text equals the cell label, clicks it and returns the intent the click
     * started.
     */
    private static Intent open(AppCompatActivity activity, View list, String cell) {
        ScreenText.find(list, cell).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachCellOpensItsListAndARefreshShowsTheNewSections() {
        NewDirectoryFragment fragment = NewDirectoryFragment.newInstance();
        AppCompatActivity activity = Tab1TestSupport.host(fragment).get();
        View list = activity.findViewById(R.id.genre_list);
        // Section headers (Status, A to Z, Genres) come before their cells, and each text is
        // followed by " | ", including the last one.
        TestSupport.waitUntil(() -> ScreenText.of(list).equals(
                "Status | New books | Completed | Ongoing | A to Z | B | I | N | Genres | Action | Comedy | Romance | "));

        assertEquals(NewBookActivity.class.getName(), open(activity, list, "New books").getComponent().getClassName());
        Intent ongoing = open(activity, list, "Ongoing");
        assertEquals(CategoryBookListActivity.class.getName(), ongoing.getComponent().getClassName());
        assertEquals("ongoing", ongoing.getStringExtra("status"));
        // A letter cell passes its letter in the "alphabetic" extra.
        assertEquals("B", open(activity, list, "B").getStringExtra("alphabetic"));
        Intent comedy = open(activity, list, "Comedy");
        assertEquals("Comedy", comedy.getStringExtra("category_name"));
        // The genre id is passed as a string next to the genre name.
        assertEquals("2", comedy.getStringExtra("category_id"));

        // A Portuguese device asks for the "br" catalogue.
        Locale.setDefault(new Locale("pt"));
        // The refresh is what picks up the new locale; the list shown before it was loaded with
        // the old one.
        fragment.onRefresh();
        TestSupport.waitUntil(() -> ScreenText.of(list).contains("Genres | Aventura | Drama"));
        assertFalse(ScreenText.of(list).contains("Action"));
    }

    @Test
    public void withoutTheServerTheRetryRowLoadsTheSections() {
        // Stopped before the fragment is hosted so its first load fails and the Retry row appears.
        server.stop();
        AppCompatActivity activity = Tab1TestSupport.host(NewDirectoryFragment.newInstance()).get();
        View list = activity.findViewById(R.id.genre_list);
        TestSupport.waitUntil(() -> ScreenText.find(list, "Retry") != null);

        server = TestSupport.startServer();
        // Retry must load again from scratch and reach the newly started server.
        ScreenText.find(list, "Retry").performClick();
        TestSupport.waitUntil(() -> ScreenText.of(list).contains("Genres | Action"));
    }
}
