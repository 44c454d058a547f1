/*
 * Tests the comments tab of book 1 against a StubServer that is started before each test and
 * stopped after it, with the fragment hosted alone in a bare AppCompatActivity. Each test signs a
 * seed user in through login, opens the tab with show, which waits for the expected row count, and
 * then acts on rows. Results are checked on screen and also in the server's own list through
 * serverComment. The tests cover writing, liking, deleting and reporting, a like on a removed
 * comment, the input checks of CommentActivity, retrying after the server was down, and the
 * ad-wrapping adapter.
 */
package com.beltebex.two.view.book.comments;

import static com.beltebex.two.TestSupport.waitUntil;
import static com.beltebex.two.view.book.BookTestSupport.count;
import static com.beltebex.two.view.book.BookTestSupport.login;
import static com.beltebex.two.view.book.BookTestSupport.post;
import static com.beltebex.two.view.book.BookTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.comment.EventBusCreateComment;
import com.beltebex.two.entity.common.BookInfo;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.book.BookTestSupport;
import com.beltebex.two.view.book.chapters.ChapterListFragment;
import com.beltebex.two.view.comment.CommentActivity;
import com.beltebex.two.view.feedback.FeedbackActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.mopub.nativeads.MoPubRecyclerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The comments tab of seed book 1: comment 2 by the reader (no likes), then comment 1 by ana (liked by the reader). */
@RunWith(RobolectricTestRunner.class)
public class CommentListFragmentTest {

    /**
     * Replaced when a test restarts the server, so tearDown always stops the instance that is
     * running.
     */
    private StubServer server;
    private AppCompatActivity host;
    private RecyclerView comments;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The tab as the book screen shows it, in a plain activity, once it lists rows. */
    private void show(int rows) {
        BookInfo book = new BookInfo();
        // Only the id is set, and the fragment loads the comments of book "1".
        book.setId("1");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list can be found right after.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CommentListFragment.getInstance(book)).commitNow();
        comments = host.findViewById(R.id.comment_list);
        // Waits until the adapter holds exactly rows items, so each test starts from a loaded
        // list.
        waitUntil(() -> count(comments) == rows);
    }

    private String content(int position) {
        return ((TextView) row(comments, position).findViewById(R.id.content)).getText().toString();
    }

    private JsonObject serverComment(String auth, int index) {
        // Asks the server directly as the signed-in user and takes the index-th entry of "list",
        // so the checks see what was stored and not only what the screen shows.
        return post(server, "comments/show/", "{" + auth + ",\"book_id\":\"1\"}").getAsJsonArray("list").get(index).getAsJsonObject();
    }

    /** The long-press menu of a row, as the popup lists it. */
    private ListView longPress(int position) {
        row(comments, position).performLongClick();
        // Idling the main looper lets the long-click handler show its popup before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The most recent popup the app showed; its content view is the ListView of menu entries.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void aWrittenCommentAppearsAtTheTop() {
        String auth = login(server, BookTestSupport.READER);
        show(2);

        // The tab answers this event by starting CommentActivity for a result, and that intent is
        // picked up next.
        EventBus.getDefault().post(new EventBusCreateComment());
        Intent write = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("1", write.getStringExtra("book_id"));
        // The compose screen is built from that same intent, so it receives book_id "1".
        CommentActivity commentActivity = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
        ((EditText) commentActivity.findViewById(R.id.comment_edit)).setText("A quiet, lovely book.");
        commentActivity.findViewById(R.id.comment_send).performClick();
        // Sending is asynchronous, and the activity finishes only after the server has accepted
        // the comment.
        waitUntil(commentActivity::isFinishing);
        // Returns CommentActivity's result to the host as the system would, and the tab then adds
        // the new comment.
        shadowOf(host).receiveResult(write, Activity.RESULT_OK, shadowOf(commentActivity).getResultIntent());

        // The two seed comments plus the new one make 3. The new comment is first both on screen
        // and in the server's list.
        assertEquals(3, count(comments));
        assertEquals("A quiet, lovely book.", content(0));
        assertEquals("A quiet, lovely book.", serverComment(auth, 0).get("content").getAsString());
    }

    @Test
    public void likeAndDeleteOfTheReadersComment() {
        String auth = login(server, BookTestSupport.READER);
        show(2);

        // The reader's own comment starts with no likes. The row shows "♥ 1" right after the
        // click, and the wait then confirms the server recorded the like.
        row(comments, 0).findViewById(R.id.like).performClick();
        assertEquals("♥ 1", ((TextView) row(comments, 0).findViewById(R.id.like)).getText().toString());
        waitUntil(() -> serverComment(auth, 0).get("is_liked").getAsBoolean());

        ListView menu = longPress(0);
        // The reader's own comment offers two menu entries. The first one opens a confirmation
        // dialog, and its positive button deletes the comment.
        assertEquals(2, menu.getCount());
        menu.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the delete result reach the list before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(comments));
        // The server's list must also drop from 2 comments to 1.
        waitUntil(() -> post(server, "comments/show/", "{" + auth + ",\"book_id\":\"1\"}").getAsJsonArray("list").size() == 1);
    }

    @Test
    public void othersCommentsCanOnlyBeReportedAndARefusedLikeReloadsTheList() {
        login(server, BookTestSupport.READER);
        show(2);

        // Row 1 is ana's comment, and its menu has one entry, which opens FeedbackActivity with
        // cmt_id "1".
        ListView menu = longPress(1);
        assertEquals(1, menu.getCount());
        menu.performItemClick(null, 0, 0);
        Intent report = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1", report.getStringExtra("cmt_id"));

        // Ana deletes her comment 1 directly on the server. The reader then signs back in, so the
        // stored id and token are the reader's again for the like that follows.
        String ana = login(server, BookTestSupport.ANA);
        post(server, "comments/destroy/", "{" + ana + ",\"book_id\":\"1\",\"cmt_id\":\"1\"}");
        login(server, BookTestSupport.READER);
        // A like on the deleted comment is refused: the server's message appears as a toast and
        // the tab reloads, leaving only the reader's comment.
        row(comments, 1).findViewById(R.id.like).performClick();
        waitUntil(() -> count(comments) == 1);
        assertEquals("No such comment", ShadowToast.getTextOfLatestToast());
        assertEquals("Waiting for the next map!", content(0));
    }

    @Test
    public void nothingIsPostedWithoutTextOrForAnUnknownBook() {
        login(server, BookTestSupport.READER);
        // Book "999" is unknown to the server, and the compose screen is opened directly without
        // the tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("book_id", "999");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        EditText edit = activity.findViewById(R.id.comment_edit);

        // With an empty field, send sets the comment_null error on the field.
        activity.findViewById(R.id.comment_send).performClick();
        assertEquals(activity.getString(R.string.comment_null), edit.getError().toString());

        edit.setText("Hello");
        activity.findViewById(R.id.comment_send).performClick();
        // With text, the request goes out and the server refuses it. Its message appears as a
        // toast, the activity stays open and the send button is enabled again.
        waitUntil(() -> "No such book".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.comment_send).isEnabled());
    }

    @Test
    public void withoutTheServerTheCommentsAndChaptersOfferARetryThatLoadsThem() {
        // The server is stopped before the fragments load, so each of them lists a single
        // no-network row.
        server.stop();
        BookInfo book = new BookInfo();
        book.setId("1");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CommentListFragment.getInstance(book))
                .add(android.R.id.content, ChapterListFragment.getInstance(book)).commitNow();
        comments = host.findViewById(R.id.comment_list);
        RecyclerView chapters = host.findViewById(R.id.chapter_list_recycler_view);
        waitUntil(() -> count(comments) == 1 && count(chapters) == 1);
        assertEquals(host.getString(R.string.chapter_list_no_network),
                ((TextView) row(chapters, 0).findViewById(R.id.chapter_title)).getText().toString());

        // Assigning the new server also keeps tearDown stopping the instance that is running.
        server = TestSupport.startServer();
        // One tap on the comments tab's retry button, and then the wait expects both lists to
        // fill: comments to 2 rows and chapters to 3.
        row(comments, 0).findViewById(R.id.no_data_button).performClick();
        waitUntil(() -> count(comments) == 2 && count(chapters) == 3);
    }

    @Test
    public void withAdsOnTheCommentsAreWrappedInTheAdAdapter() {
        // The ads value is stored before the screen opens. The wrapped adapter then reports one
        // item more than the two seed comments, and position 0 still holds the first comment.
        CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_SHOW_ADS, 3);
        show(3);

        assertTrue(comments.getAdapter() instanceof MoPubRecyclerAdapter);
        assertEquals("Waiting for the next map!", content(0));
    }
}
