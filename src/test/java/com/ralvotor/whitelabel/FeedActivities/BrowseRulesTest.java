/*
 * Checks the search and popular-stories screens when the query matches nothing, is blank, or there
 * is no active network. The first two tests open search with a query through BrowseTest.search.
 * The last starts the app, clears the active network through the ConnectivityManager shadow and
 * opens both screens from the home's menu.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.BrowseTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search and popular stories with no match, an empty query or no network. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {
    static {
        AppRun.init();
    }

    @Test
    public void aWordThatMatchesNothingShowsNoResults() throws Exception {
        SearchActivityNew search = search("zebra");
        View none = search.findViewById(R.id.noArticleFound);
        // The no-results view appears once the answer arrives; up to 15 s is allowed.
        AppRun.idleUntil(() -> none.getVisibility() == View.VISIBLE, 15000);
        // An empty list with the progress bar hidden shows the search finished rather than
        // stalled.
        assertEquals(0, ((ListView) search.findViewById(R.id.searchResult)).getCount());
        assertEquals(View.GONE, search.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void anEmptyQueryAsksForAWordAndSearchesNothing() throws Exception {
        // A query of only spaces counts as empty: a toast asks for a word and no progress bar is
        // shown.
        SearchActivityNew search = search("   ");
        assertEquals("Enter a word to search", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void withoutNetworkSearchAndPopularSayTheNetworkIsMissing() throws Exception {
        Activity home = AppRun.startApp();
        // A null active network makes connectivity checks report no network for the rest of the
        // test.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Menu item 1 opens search; item 5, used below, opens popular stories.
        shadowOf(home).clickMenuItem(1);
        SearchActivityNew search = AppRun.follow(home, 5000);
        ((android.widget.EditText) search.findViewById(R.id.search_src_text)).setText("weather");
        search.findViewById(R.id.search_go_btn).performClick();
        // With no network the search is not sent, and only this toast appears.
        assertEquals("Network unavailable!", ShadowToast.getTextOfLatestToast());

        shadowOf(home).clickMenuItem(5);
        Activity popular = AppRun.follow(home, 5000);
        // Popular shows its offline view with the saved-articles link, and its pager gets no
        // adapter.
        assertEquals(View.VISIBLE, popular.findViewById(R.id.no_internet_goto_saved_article).getVisibility());
        assertNull(((com.ralvotor.whitelabel.other.utilities.InfiniteViewPager) popular.findViewById(R.id.popularNewsViewPager)).getAdapter());
    }
}
