/*
 * Tests the home tab, hosted in a plain activity, against a stub HTTP server that each test starts
 * and stops. Because loading runs asynchronously, each test first polls with TestSupport.waitUntil
 * until an expected text appears through ScreenText. It then checks the order of both article
 * lists, or clicks rows, links and like labels and reads the intents the shadow activity recorded.
 * A like is checked twice: on screen right away, and on the server by querying it directly with
 * the signed-in reader's credentials. The last test opens the tab with the server down and brings
 * the content back through the retry button.
 */
package com.beltebex.two.view.tab0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.entity.common.ImageClickEntity;
import com.beltebex.two.view.ScreenText;
import com.beltebex.two.view.article.ArticleActivity;
import com.beltebex.two.view.article_list.ArticleListActivity;
import com.beltebex.two.view.book.BookInfoActivity;
import com.beltebex.two.view.hot_comment_list.HotCommentListActivity;
import com.beltebex.two.view.image.ImageDetailActivity;
import com.beltebex.two.view.login.LoginActivity;
import com.beltebex.two.view.tab1.Tab1TestSupport;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * A tall 1000 by 2000 dp screen gives the lists room to lay out the rows whose texts the tests
 * search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h2000dp")
public class Tab0FragmentTest {

    /**
     * Reassigned by the retry test, so stop() always stops whichever server is current.
     */
    private StubServer server;
    private AppCompatActivity activity;

    @Before
    public void start() {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private View openHome() {
        // host sets the language to "en" and lays the fragment out. The content root is returned
        // so that searches cover the whole tab.
        activity = Tab1TestSupport.host(Tab0Fragment.newInstance()).get();
        return activity.findViewById(android.R.id.content);
    }

    /** The like label of the comment row showing content. */
    private static TextView likeOf(View list, String content) {
        // find returns the view showing content, and its parent is the comment row holding that
        // row's like label; a missing text makes this throw.
        return (TextView) ((View) ScreenText.find(list, content).getParent()).findViewById(R.id.like);
    }

    @Test
    public void homeShowsArticlesAndCommentsAndALikeReachesTheServer() {
        View home = openHome();
        // Data loads asynchronously, so nothing is read until the comment text has been bound.
        TestSupport.waitUntil(() -> ScreenText.of(home).contains("Best ending this year."));
        String shown = ScreenText.of(home.findViewById(R.id.latest_article_recycler_view));
        // ScreenText joins a list's texts with " | ", so this checks the first item, the ad row
        // after it, and then the next article. The shown text serves as the failure message.
        assertTrue(shown, shown.startsWith("New this month | Ad | Five harbor stories"));
        shown = ScreenText.of(home.findViewById(R.id.hot_article_recycler_view));
        assertTrue(shown, shown.startsWith("Interview with K. Obi | Ad | Five harbor stories"));
        View comments = home.findViewById(R.id.comment_recycler_view);
        assertEquals("♥ 0", likeOf(comments, "Waiting for the next map!").getText().toString());

        // Stores the reader's user id and token in preferences, where the like request picks them
        // up. It returns the two JSON fields, which are wrapped in braces below to form a request
        // body.
        String auth = Tab1TestSupport.login(server);
        likeOf(comments, "Waiting for the next map!").performClick();
        // Runs the click's posted work; the label already shows one like before the server is
        // asked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("♥ 1", likeOf(comments, "Waiting for the next map!").getText().toString());
        // The server counts the like of reader (user 1) on comment 2.
        TestSupport.waitUntil(() -> {
            // Polls the hot comment list as the reader. A missing comment 2 returns false, so the
            // wait goes on until timeout.
            for (JsonElement comment : Tab1TestSupport.post(server, "comments/hot/", "{" + auth + "}").getAsJsonArray("list")) {
                if ("2".equals(comment.getAsJsonObject().get("cmt_id").getAsString())) {
                    return comment.getAsJsonObject().get("is_liked").getAsBoolean();
                }
            }
            return false;
        });
    }

    @Test
    public void rowsAndLinksOpenTheirScreens() {
        View home = openHome();
        TestSupport.waitUntil(() -> ScreenText.of(home).contains("Waiting for the next map!"));
        // Records every started intent in order. getNextStartedActivity consumes one per call, so
        // each check sees the intent from the click just before it.
        ShadowActivity shadow = shadowOf(activity);

        ((View) ScreenText.find(home, "Interview with K. Obi").getParent()).performClick();
        Intent article = shadow.getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("article_id"));

        View row = (View) ScreenText.find(home, "Waiting for the next map!").getParent();
        ScreenText.find(row, "Blue Harbor").performClick();
        Intent book = shadow.getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1", book.getStringExtra("book_id"));
        // The "from" extra tells the book screen that it was opened from this tab.
        assertEquals("tab0", book.getStringExtra("from"));

        ((LinearLayout) row.findViewById(R.id.pic_list)).getChildAt(0).performClick();
        Intent image = shadow.getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
        ImageClickEntity imageInfo = (ImageClickEntity) image.getSerializableExtra("imageInfo");
        // The intent carries the clicked picture's file info; only its URL fragment is checked.
        assertTrue(imageInfo.getFileInfoArrayList().get(0).getUrl().contains("cmt-2-1_0097a7"));

        // This test never signs in, so a like opens the login screen and the count stays at zero.
        likeOf(home, "Waiting for the next map!").performClick();
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals("♥ 0", likeOf(home, "Waiting for the next map!").getText().toString());

        // Each pair holds a "more" link's view id and the list type extra it must send.
        int[][] links = {{R.id.more_new_article, 0}, {R.id.more_hot_article, 1}};
        for (int[] link : links) {
            // ButterKnife takes one click a frame.
            shadowOf(Looper.getMainLooper()).idle();
            home.findViewById(link[0]).performClick();
            Intent list = shadow.getNextStartedActivity();
            assertEquals(ArticleListActivity.class.getName(), list.getComponent().getClassName());
            // The default of -1 makes a missing extra fail instead of passing as 0.
            assertEquals(link[1], list.getIntExtra("type", -1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.more_comment).performClick();
        assertEquals(HotCommentListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Lets ButterKnife take clicks again (its one-click-a-frame flag is shared by every test).
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFailedHomeLoadOffersARetry() {
        // With the server down before the tab opens, the first home load fails and the
        // placeholder's retry button shows.
        server.stop();
        View home = openHome();
        String retry = activity.getString(R.string.no_network_place_holder_button);
        TestSupport.waitUntil(() -> ScreenText.find(home, retry) != null);

        // Stored in the field, so the @After method stops this new server.
        server = TestSupport.startServer();
        ScreenText.find(home, retry).performClick();
        TestSupport.waitUntil(() -> ScreenText.of(home).contains("Best ending this year."));
        assertNotNull(ScreenText.find(home, "Interview with K. Obi"));
    }
}
