/*
 * Tests the bookshelf page of Tab 1 against a stub server, signed in as the seed reader. setUp
 * empties the Realm shelf and book tables, so the list comes only from the sync with this test's
 * server, and it resets the sort, ads and alert preferences. open hosts the fragment and waits
 * until the sync has filled the list. The helpers read one text per laid-out row, drive the
 * long-press list dialog, and read the server's own follow list as "book_id:set_top" strings. With
 * these, each test can check the screen and the server side by side.
 */
package com.beltebex.two.view.tab1.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.bookshelf.BookshelfEntity;
import com.beltebex.two.entity.common.BookInfo;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.book.BookInfoActivity;
import com.beltebex.two.view.tab1.Tab1Fragment;
import com.beltebex.two.view.tab1.Tab1TestSupport;
import com.google.gson.JsonElement;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The bookshelf page of Tab 1, signed in as the seed reader (Blue Harbor pinned, Iron Lantern). */
@RunWith(RobolectricTestRunner.class)
public class BookshelfFragmentTest {

    private StubServer server;
    private String auth;
    private ActivityController<AppCompatActivity> host;
    private Tab1Fragment tab1;
    private RecyclerView shelf;

    @Before
    public void setUp() {
        // Leftover rows from an earlier test would otherwise show up next to the synced ones.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(BookshelfEntity.class).findAll().deleteAllFromRealm();
        realm.where(BookInfo.class).findAll().deleteAllFromRealm();
        // Deletes must be committed before close, or they are not kept.
        realm.commitTransaction();
        realm.close();
        // Sort 0 is the sort that shows letter tags and the quick index.
        CustomSharedPreferences.getInstance().putIntValue("key_of_bookshelf_sort", 0);
        CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_SHOW_ADS, 0);
        CustomSharedPreferences.getInstance().setBooleanValue("key_of_show_random_alert", false);
        server = TestSupport.startServer();
        // auth holds the "user_id" and "token" fields for the direct server calls below.
        auth = Tab1TestSupport.login(server);
    }

    @After
    public void tearDown() {
        // Every test assigns host, through open or directly.
        host.pause().stop().destroy();
        server.stop();
    }

    /** Opens Tab 1 and waits for the synced shelf to list books books. */
    private void open(int books) {
        tab1 = Tab1Fragment.newInstance();
        host = Tab1TestSupport.host(tab1);
        shelf = (RecyclerView) tab1.getView().findViewById(R.id.bookshelf_list);
        // Waiting for the count and for refreshing to end together makes sure the sync finished
        // and the list was re-bound.
        TestSupport.waitUntil(() -> shelf.getAdapter().getItemCount() == books
                && !((SwipeRefreshLayout) tab1.getView().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    private List<String> shown(int id) {
        List<String> texts = new ArrayList<>();
        // Each row is laid out before being read; a hidden text is recorded as null, which is how
        // missing tags show in the asserts.
        for (int i = 0; i < shelf.getAdapter().getItemCount(); i++) {
            TextView text = (TextView) Tab1TestSupport.row(shelf, i).findViewById(id);
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : null);
        }
        return texts;
    }

    private View row(String name) {
        // A name that is not shown gives index -1, and the row lookup then throws.
        return Tab1TestSupport.row(shelf, shown(R.id.bookshelf_name).indexOf(name));
    }

    /** Picks item of the list dialog that is showing. */
    private static void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // Runs the work the item click posted, so the list and server calls are under way on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(String name, int item) {
        // A long press opens the row's list dialog, whose items choose then picks by position.
        row(name).findViewById(R.id.bookshelf_row).performLongClick();
        choose(item);
    }

    private List<String> serverShelf() {
        List<String> books = new ArrayList<>();
        // Each entry becomes, for example, "1:1" for book 1 with set_top 1, which means pinned.
        for (JsonElement e : Tab1TestSupport.post(server, "follow/show/", "{" + auth + ",\"check_time\":\"0\"}").getAsJsonArray("list")) {
            books.add(e.getAsJsonObject().get("book_id").getAsString() + ":" + e.getAsJsonObject().get("set_top").getAsString());
        }
        return books;
    }

    @Test
    public void syncShowsTheShelfInEachSortChosenInTheSortDialog() {
        // Following book 3 on the server beforehand makes the sync return three books.
        Tab1TestSupport.post(server, "follow/create/", "{" + auth + ",\"book_ids\":\"3\"}");
        open(3);
        assertEquals(Arrays.asList("Blue Harbor", "Iron Lantern", "Night Garden"), shown(R.id.bookshelf_name));
        // Sort 0 tags the pinned book with a star and the others with their first letter.
        assertEquals(Arrays.asList("\u2605", "I", "N"), shown(R.id.bookshelf_tag));
        ViewGroup index = (ViewGroup) tab1.getView().findViewById(R.id.quick_box);
        // The quick index fills in after layout, so the looper is advanced on each poll.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return index.getChildCount() == 3;
        });
        assertEquals("N", ((TextView) index.getChildAt(2)).getText().toString());

        TabLayout tabs = (TabLayout) tab1.getView().findViewById(R.id.tab_layout);
        // Selecting the first tab opens the sort dialog, and its second item stores sort 2.
        tabs.getTabAt(0).select();
        choose(1);
        assertEquals(2, CustomSharedPreferences.getInstance().getIntValue("key_of_bookshelf_sort"));
        // pinned first, then the latest change: Night Garden was followed just now
        assertEquals(Arrays.asList("Blue Harbor", "Night Garden", "Iron Lantern"), shown(R.id.bookshelf_name));
        // The other sorts show no tags and hide the quick search.
        assertEquals(Arrays.asList(null, null, null), shown(R.id.bookshelf_tag));
        assertEquals(View.GONE, tab1.getView().findViewById(R.id.quick_search_root).getVisibility());

        // Selecting the same tab again reopens the sort dialog.
        tabs.getTabAt(0).select();
        choose(2);
        // pinned first, then the most read: Iron Lantern 3400 views, Night Garden 880
        assertEquals(Arrays.asList("Blue Harbor", "Iron Lantern", "Night Garden"), shown(R.id.bookshelf_name));
        assertEquals(Arrays.asList(null, null, null), shown(R.id.bookshelf_tag));
    }

    @Test
    public void pinningMovesTheBookIntoThePinnedSectionOnBothSides() {
        open(2);
        assertEquals(View.GONE, row("Iron Lantern").findViewById(R.id.bookshelf_top).getVisibility());
        // The first menu item toggles the pin, here pinning Iron Lantern.
        menu("Iron Lantern", 0);
        // With two pinned books, only the first row of the section keeps the star, so row 1's tag
        // turns null.
        TestSupport.waitUntil(() -> serverShelf().contains("2:1") && shown(R.id.bookshelf_tag).get(1) == null);
        assertEquals(Arrays.asList("\u2605", null), shown(R.id.bookshelf_tag));
        assertEquals(View.VISIBLE, row("Iron Lantern").findViewById(R.id.bookshelf_top).getVisibility());

        // The same item on pinned Blue Harbor unpins it: the server shows "1:0", it moves below
        // Iron Lantern and gets the tag "B".
        menu("Blue Harbor", 0);
        TestSupport.waitUntil(() -> serverShelf().contains("1:0") && "B".equals(shown(R.id.bookshelf_tag).get(1)));
        assertEquals(Arrays.asList("Iron Lantern", "Blue Harbor"), shown(R.id.bookshelf_name));
    }

    @Test
    public void deleteRemovesOneBookAndBatchDeleteTheCheckedOnes() {
        Tab1TestSupport.post(server, "follow/create/", "{" + auth + ",\"book_ids\":\"3\"}");
        open(3);
        // The second item deletes a single book.
        menu("Night Garden", 1);
        TestSupport.waitUntil(() -> shelf.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("1:1", "2:0"), serverShelf());

        // The third item enters batch mode, in which a row click toggles its checkbox.
        menu("Blue Harbor", 2);
        View fragment = tab1.getView();
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.batch_root).getVisibility());
        row("Iron Lantern").findViewById(R.id.bookshelf_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) row("Iron Lantern").findViewById(R.id.bookshelf_check)).isChecked());
        assertFalse(((CheckBox) row("Blue Harbor").findViewById(R.id.bookshelf_check)).isChecked());
        fragment.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the checked book is removed after confirming, and batch mode ends.
        TestSupport.waitUntil(() -> shelf.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Blue Harbor"), shown(R.id.bookshelf_name));
        assertEquals(View.GONE, fragment.findViewById(R.id.batch_root).getVisibility());
        assertEquals(Arrays.asList("1:1"), serverShelf());
    }

    @Test
    public void theSearchBoxShowsOnlyMatchingBooksUntilCleared() {
        open(2);
        ((EditText) tab1.getView().findViewById(R.id.search_edit_text)).setText("lant");
        // Running the text-change work applies the filter; "lant" matches Iron Lantern regardless
        // of case.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Iron Lantern"), shown(R.id.bookshelf_name));
        // The filtered list shows no tags.
        assertEquals(Arrays.asList((String) null), shown(R.id.bookshelf_tag));

        // Cancel clears the filter and brings back the full shelf.
        tab1.getView().findViewById(R.id.cancel_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Blue Harbor", "Iron Lantern"), shown(R.id.bookshelf_name));
    }

    /** The gift without an ad network (show_ads 0) opens a random book and takes its waiting dialog down. */
    @Test
    public void theGiftOpensARandomBookWhenNoAdNetworkIsSet() {
        openTheGift();
        View fragment = tab1.getView();
        // Finding the random book goes through the server, so the test waits until a screen has
        // started.
        TestSupport.waitUntil(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        Intent book = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), book.getComponent().getClassName());
        // Any of the three seeded books is accepted, since the choice is random.
        assertTrue(Arrays.asList("1", "2", "3").contains(book.getStringExtra("book_id")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.gift_small).getVisibility());
    }

    /**
     * The small gift icon must be clicked first, with its click handled, before the gift_click
     * view is clicked.
     */
    private void openTheGift() {
        CustomSharedPreferences.getInstance().putIntValue("key_of_random_total", 1);
        open(2);
        tab1.getView().findViewById(R.id.gift_small).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tab1.getView().findViewById(R.id.gift_click).performClick();
    }

    @Test
    public void theGiftShowsTheBundledSdksInterstitialWithShowAds5() {
        Tab1TestSupport.adsOn();
        openTheGift();
        // With show_ads 5, the interstitial appears on a screen of its own, whose window must
        // contain the "Ad" view.
        assertNotNull(Tab1TestSupport.findAd(TestSupport.adScreen().get().getWindow().getDecorView()));
        assertEquals(View.VISIBLE, tab1.getView().findViewById(R.id.gift_small).getVisibility());
    }

    /** The other networks' gift interstitials: AdMob (1), Smaato (2, its own screen) and MoPub (3). */
    @Test
    public void theGiftShowsEachNetworksInterstitial() {
        // Each round sets the mode and opens a fresh host, replacing host and tab1.
        for (int mode : new int[] {1, 2, 3}) {
            CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_SHOW_ADS, mode);
            openTheGift();
            // Waits until the waiting ProgressDialog is gone or replaced by the ad's dialog.
            TestSupport.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                    || !ShadowDialog.getLatestDialog().isShowing());
            // Mode 2 starts its own interstitial activity, while the others show the ad in a
            // dialog.
            if (mode == 2) {
                assertEquals("com.smaato.soma.interstitial.InterstitialActivity",
                        shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
            } else {
                assertNotNull(Tab1TestSupport.findAd(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
                // Dismissing it means the next round's getLatestDialog only reflects new dialogs.
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
    }

    /** A bundled-SDK gift ad that fails to load brings the gift icon back and says so. */
    @Test
    public void aGiftAdThatFailsToLoadBringsTheGiftBackAndSaysSo() {
        Tab1TestSupport.adsOn();
        // The server's ad settings are told to return no ad, so loading fails.
        server.settings().getAsJsonObject("ads").addProperty("no_fill", true);
        openTheGift();
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Besides the error toast, the gift icon must come back.
        assertEquals(host.get().getString(R.string.bookshelf_gift_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, tab1.getView().findViewById(R.id.gift_small).getVisibility());
    }

    @Test
    public void aRefusedSyncShowsTheServersMessageAndNoBooks() {
        // The server refuses this token. open() is not used here because it waits for a book count
        // that never arrives.
        CustomSharedPreferences.getInstance().putStringValue("key_token", "expired");
        tab1 = Tab1Fragment.newInstance();
        host = Tab1TestSupport.host(tab1);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        // Nothing is listed, since setUp emptied the local shelf and the refused sync adds
        // nothing.
        assertEquals(0, ((RecyclerView) tab1.getView().findViewById(R.id.bookshelf_list)).getAdapter().getItemCount());
    }
}
