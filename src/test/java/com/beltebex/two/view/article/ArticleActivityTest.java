/*
 * Opens the article screen against a stub server that each test starts and stops, and checks the
 * related list, the tap on a related row, the share text, and the reload row shown for an id the
 * server lacks. The h2000dp qualifier gives a tall screen, so more list rows are laid out at once.
 */
package com.beltebex.two.view.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.ScreenText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ArticleActivityTest {

    private StubServer server;

    @Before
    public void start() {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private ArticleActivity open(String id) {
        // setup takes the activity through create, start and resume, so loading has begun when
        // open returns.
        return Robolectric.buildActivity(ArticleActivity.class, new Intent().putExtra("article_id", id)).setup().get();
    }

    @Test
    public void showsTheArticleWithItsRelatedListAndShares() {
        // The share title preference is written before opening, so it is in place when the screen
        // reads it.
        CustomSharedPreferences.getInstance().putStringValue("app_share_title", "Manga Talk");
        final ArticleActivity activity = open("3");
        final View list = activity.findViewById(R.id.recycler_view);
        // The related list holds the elite articles, most viewed first.
        TestSupport.waitUntil(() -> ScreenText.of(list).contains("Interview with K. Obi | Five harbor stories"));
        String shown = ScreenText.of(list);
        assertTrue(shown, shown.contains("New this month"));
        // Once the list has loaded, the pull-to-refresh spinner has to be stopped.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).isRefreshing());

        ((View) ScreenText.find(list, "Interview with K. Obi").getParent()).performClick();
        // The click goes to the title's parent, the row view, which opens article 2 in another
        // article screen.
        Intent related = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), related.getComponent().getClassName());
        assertEquals("2", related.getStringExtra("article_id"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // The share action starts a chooser, and the share intent itself travels inside it under
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the text is checked: it has to end with the article's URL on the stub
        // server, "article/3/".
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.baseUrl() + "article/3/"));
    }

    @Test
    public void aMissingArticleShowsTheReloadRowAndStopsTheSpinner() {
        // Id 999 is absent from the seed, so the load fails.
        ArticleActivity activity = open("999");
        View list = activity.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> ScreenText.find(list, activity.getString(R.string.no_network_place_holder_button)) != null);
        // The spinner must stop even when the load fails.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }
}
