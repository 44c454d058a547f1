/*
 * Opens the article list screen as type 0 and type 1 against a stub server and checks the toolbar
 * title, the row order, the closing "No more" row and that a tapped row opens its article. A
 * second test stops the server before opening, waits for the reload row, then starts a new server
 * and taps reload to see the rows arrive.
 */
package com.beltebex.two.view.article_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.view.ScreenText;
import com.beltebex.two.view.article.ArticleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleListActivityTest {

    private StubServer server;

    @Before
    public void start() {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private ArticleListActivity open(int type) {
        // The "type" extra selects the list: 0 for latest, 1 for hot.
        return Robolectric.buildActivity(ArticleListActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void latestAndHotListsInTheirOrderOpenAnArticle() {
        // type 0: newest first; type 1: most viewed first; a short page ends with "No more".
        String[][] expected = {{"Latest articles", "New this month | Five harbor stories to read this winter | Interview with K. Obi | No more"},
                {"Hot articles", "Interview with K. Obi | Five harbor stories to read this winter | New this month | No more"}};
        for (int type = 0; type < 2; type++) {
            ArticleListActivity activity = open(type);
            View list = activity.findViewById(R.id.article_list);
            String rows = expected[type][1];
            // "Ad | " entries are removed first, so ad rows placed between articles don't break
            // the match on the row sequence.
            TestSupport.waitUntil(() -> ScreenText.of(list).replace("Ad | ", "").contains(rows));
            assertEquals(expected[type][0], ((Toolbar) activity.findViewById(R.id.custom_toolbar)).getTitle());

            ((View) ScreenText.find(list, "New this month").getParent()).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("3", intent.getStringExtra("article_id"));
        }
    }

    @Test
    public void aFailedLoadShowsReloadWhichLoadsAgain() {
        // The server is stopped before the screen opens, so the first load fails and the reload
        // row is shown.
        server.stop();
        ArticleListActivity activity = open(1);
        View list = activity.findViewById(R.id.article_list);
        String retry = activity.getString(R.string.no_network_place_holder_button);
        TestSupport.waitUntil(() -> ScreenText.find(list, retry) != null);

        // A new server replaces the stopped one, and the field now holds it so tearDown stops this
        // one.
        server = TestSupport.startServer();
        ScreenText.find(list, retry).performClick();
        TestSupport.waitUntil(() -> ScreenText.of(list).contains("Interview with K. Obi"));
        // Once rows arrive, the reload row is gone.
        assertTrue(ScreenText.find(list, retry) == null);
    }
}
