/*
 * Hosts the discover tab against the stub server and checks that it has three tabs titled Popular,
 * Newest and Directory in that order. It then waits until the pager shows both a book title and a
 * genre name, content that arrives asynchronously from the server. Finally, tapping the search box
 * must start the search screen.
 */
package com.beltebex.two.view.tab2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.view.ScreenText;
import com.beltebex.two.view.search.SearchActivity;
import com.beltebex.two.view.tab1.Tab1TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Tab2FragmentTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void threeDiscoverPagesUnderTabsAndTheSearchBoxOpensSearch() {
        AppCompatActivity activity = Tab1TestSupport.host(Tab2Fragment.newInstance()).get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        // The three titles are joined in tab order so one assertion checks both the names and
        // their order.
        assertEquals("Popular Newest Directory", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        View pager = activity.findViewById(R.id.view_pager);
        // The wait is needed because the pages load from the server after the fragment is shown.
        TestSupport.waitUntil(() -> ScreenText.of(pager).contains("Iron Lantern") && ScreenText.of(pager).contains("Comedy"));

        activity.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
