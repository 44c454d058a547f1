/*
 * Checks the history fragment in both of its sources: a stub server when a token is stored, and
 * local Realm records when it is not. setUp empties the Realm history and blanks the token, so
 * each test starts signed out until it calls login. The helpers wrap the common steps: open()
 * hosts the fragment and waits for a row count, menu() long-presses a row and picks a dialog item,
 * and serverHistory() asks the server directly so a deletion can be confirmed apart from the
 * screen. The last test swaps in a hand-built HTTP server to script a failed page and a short
 * page.
 */
package com.beltebex.two.view.tab1.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.entity.history.HistoryEntity;
import com.beltebex.two.http.APIConstants;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.content.ContentViewActivity;
import com.beltebex.two.view.tab1.Tab1TestSupport;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** The history page of Tab 1: the server's history when signed in, the device's when not. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /**
     * Restarted for every test in setUp and stopped in tearDown.
     */
    private StubServer server;
    private ActivityController<AppCompatActivity> host;
    private RecyclerView list;
    /**
     * Kept so a test can call onRefresh on it directly.
     */
    private HistoryFragment fragment;

    @Before
    public void setUp() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Removes every stored history record, so the signed-out test sees only the three records
        // it adds.
        realm.where(HistoryEntity.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
        // An empty token makes the fragment treat the user as signed out.
        CustomSharedPreferences.getInstance().putStringValue("key_token", "");
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        server.stop();
    }

    /**
     * Waits until the adapter holds the given number of items; a state row such as "no data" or
     * "no network" counts as one item, so open(1) also covers the unreachable-server case.
     */
    private void open(int rows) {
        fragment = HistoryFragment.getInstance();
        host = Tab1TestSupport.host(fragment);
        list = (RecyclerView) fragment.getView().findViewById(R.id.history_list);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == rows);
    }

    private String text(int position, int id) {
        return ((TextView) Tab1TestSupport.row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * The long press opens an AlertDialog list; item 0 deletes the pressed row and item 1 starts a
     * clear-all that still needs its positive button pressed.
     */
    private void menu(int position, int item) {
        Tab1TestSupport.row(list, position).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asks the server for page 1 of up to 20 entries and returns the list length; auth must be
     * JSON member text that can sit inside the braces, as returned by login.
     */
    private int serverHistory(String auth) {
        return Tab1TestSupport.post(server, "history/show/", "{" + auth + ",\"page\":1,\"page_size\":20}").getAsJsonArray("list").size();
    }

    @Test
    public void signedInHistoryOpensTheReaderAndDeletesOnTheServer() {
        String auth = Tab1TestSupport.login(server);
        open(1);
        assertEquals("Blue Harbor", text(0, R.id.history_name));
        assertEquals("Blue Harbor 1 The Tide", text(0, R.id.history_chapter));

        Tab1TestSupport.row(list, 0).performClick();
        Intent reader = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(ContentViewActivity.class.getName(), reader.getComponent().getClassName());
        // The reader receives both the book id and the id of the chapter last read.
        assertEquals("1", reader.getStringExtra("book_id"));
        assertEquals("101", reader.getStringExtra("chapter_id"));
        assertEquals("Blue Harbor", reader.getStringExtra("book_name"));
        assertEquals("Mira Tan", reader.getStringExtra("author"));
        // The book URL is built from whichever server base URL is in use, followed by book/1/.
        assertEquals(server.baseUrl() + "book/1/", reader.getStringExtra("bookUrl"));
        // The -1 default makes the assertion fail if the extra is missing rather than pass
        // silently.
        assertEquals(5, reader.getIntExtra("show_ads", -1));

        menu(0, 0);
        // Both must hold: the server list is empty, and row 0 is no longer view type 0 (a history
        // row) but the empty-state row.
        TestSupport.waitUntil(() -> serverHistory(auth) == 0 && list.getAdapter().getItemViewType(0) != 0);
        assertEquals(host.get().getString(R.string.history_no_data), text(0, R.id.history_state_text));
    }

    @Test
    public void signedInClearAllEmptiesTheServersHistory() {
        String auth = Tab1TestSupport.login(server);
        open(1);
        menu(0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> serverHistory(auth) == 0 && list.getAdapter().getItemViewType(0) != 0);
    }

    @Test
    public void signedOutHistoryComesFromTheDeviceAndIsDeletedThere() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Add times 100, 200 and 300; the third record is "pt" and so is not listed, which is why
        // open expects 2 rows.
        for (String[] h : new String[][]{{"1", "Blue Harbor", "100"}, {"2", "Iron Lantern", "200"}, {"3", "Vento Norte", "300"}}) {
            HistoryEntity entity = new HistoryEntity();
            entity.setId(h[0]);
            entity.setName(h[1]);
            entity.setAdd_time(h[2]);
            entity.setLang("3".equals(h[0]) ? "pt" : "en");
            realm.copyToRealm(entity);
        }
        realm.commitTransaction();
        realm.close();
        open(2);
        // The larger add time comes first, so Iron Lantern (200) sits above Blue Harbor (100).
        assertEquals("Iron Lantern", text(0, R.id.history_name));
        menu(0, 0);
        // Deleting row 0 removes it at once from the list, with no server round trip.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Blue Harbor", text(0, R.id.history_name));
        menu(0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.get().getString(R.string.history_no_data), text(0, R.id.history_state_text));
        // The one record left is the "pt" one that was never listed, so a clear-all removes only
        // the listed records.
        assertEquals(1, Realm.getDefaultInstance().where(HistoryEntity.class).findAll().size());
    }

    @Test
    public void anUnreachableServerShowsTheNoNetworkRowWhoseRetryLoadsAgain() {
        String auth = Tab1TestSupport.login(server);
        CustomSharedPreferences prefs = CustomSharedPreferences.getInstance();
        // Primary and backup both point at the same local address, so neither request reaches the
        // stub server.
        prefs.putStringValue(APIConstants.KEY_OF_SERVER_URL, "http://127.0.0.1:9/");
        prefs.putStringValue(APIConstants.KEY_OF_BACKUP_SERVER_URL, "http://127.0.0.1:9/");
        open(1);
        // View type 2 is the no-network row that replaces the list.
        assertEquals(2, list.getAdapter().getItemViewType(0));
        // Only the primary URL is restored, so the retry succeeds through it.
        prefs.putStringValue(APIConstants.KEY_OF_SERVER_URL, server.baseUrl());
        Tab1TestSupport.row(list, 0).findViewById(R.id.history_state_retry).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getItemViewType(0) == 0);
        assertEquals("Blue Harbor", text(0, R.id.history_name));
    }

    /** Paging asks again for a page that failed, and asks for no page after a short one. */
    @Test
    public void pagingAsksAgainForAFailedPageAndStopsAfterAShortOne() throws Exception {
        // Synchronized because the server handler adds to it on its own thread while the test
        // thread reads it.
        List<Integer> pages = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system choose a free port, read back later through getAddress.
        HttpServer history = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        history.createContext("/", exchange -> {
            int page = new JsonParser().parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("page").getAsInt();
            pages.add(page);
            // Only the second request is answered with error code 500, so the order is page 1
            // succeeds, page 2 fails, page 2 retried succeeds.
            StringBuilder reply = new StringBuilder("{\"error_code\":\"" + (pages.size() == 2 ? "500" : "success") + "\",\"error_msg\":\"busy\",\"list\":[");
            // There are 25 items in all: page 1 gives ids 0 to 19 (20 rows) and page 2 gives 20 to
            // 24 (5 rows, a short page).
            int from = (page - 1) * 20;
            for (int i = from; i < Math.min(25, from + 20); i++) {
                reply.append(i == from ? "" : ",").append("{\"id\":\"").append(i).append("\",\"name\":\"Book ").append(i).append("\"}");
            }
            byte[] bytes = reply.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        history.start();
        try {
            CustomSharedPreferences prefs = CustomSharedPreferences.getInstance();
            // Any non-empty token makes the fragment load from the server.
            prefs.putStringValue("key_token", "t");
            prefs.putStringValue(APIConstants.KEY_OF_SERVER_URL, "http://127.0.0.1:" + history.getAddress().getPort() + "/");
            // Page 1 is full, so 20 rows are expected.
            open(20);
            // Request counts after each scroll to the end: 2 (page 2 fails), 3 (page 2 asked
            // again), still 3 (no page 3 after the short page).
            for (int expected : new int[]{2, 3, 3}) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                // The private setScrollState is driven through dragging and back to idle so
                // scroll-state listeners see a finished drag, which scrollToPosition alone does
                // not report.
                Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
                state.setAccessible(true);
                state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
                state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
                // Waiting for the refresh spinner to stop as well makes each round start only
                // after the previous load has finished.
                TestSupport.waitUntil(() -> pages.size() == expected && !((SwipeRefreshLayout) list.getParent()).isRefreshing());
            }
            assertEquals(Arrays.asList(1, 2, 2), pages);
            HashSet<String> names = new HashSet<>();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                names.add(text(i, R.id.history_name));
            }
            // 25 distinct names means the retried page added no duplicate rows and no row is
            // missing.
            assertEquals(25, names.size());

            // A pull after the pages have come reloads the first page.
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
            // The spinner is turned on by hand because calling onRefresh directly does not do it,
            // and the wait below needs it to turn off.
            swipe.setRefreshing(true);
            fragment.onRefresh();
            TestSupport.waitUntil(() -> pages.size() == 4 && !swipe.isRefreshing());
            assertEquals(1, (int) pages.get(3));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            history.stop(0);
        }
    }
}
