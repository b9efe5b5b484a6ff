/*
 * Exercises the e-paper search screen, opened from the home's Search shelf entry. Each test takes
 * the SearchView from the toolbar menu, sets a query and checks the results layout, the title that
 * opens or the stories found. Setting a query without submitting filters the editions as the user
 * types. Submitting opens the first match on the plain home, and in the twin app it searches
 * stories instead.
 */
package com.ralvotor.whitelabel.EPaper;

import static com.ralvotor.whitelabel.EPaper.Epapers.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E-paper search over the home's editions. */
@RunWith(RobolectricTestRunner.class)
public class EpaperSearchTest {
    static {
        AppRun.init();
    }

    @Test
    public void aWordListsTheMatchingEditionsAndNoneForAWordThatMatchesNothing() throws Exception {
        Activity search = shelf(home(), "Search");
        // The search field is the action view of the toolbar's search menu item, not a view in the
        // layout.
        SearchView query = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        query.setQuery("evening", false);
        // The condition is never true, so this only lets queued work run for 300 ms before the
        // checks.
        AppRun.idleUntil(() -> false, 300);
        assertTrue(shown(search, R.id.rl_searchResult));
        assertTrue(texts(search).contains("Herald Evening"));
        assertFalse(texts(search).contains("Daily Herald"));
        // A word that matches no edition hides the results layout instead of showing it empty.
        query.setQuery("crossword", false);
        AppRun.idleUntil(() -> false, 300);
        assertFalse(shown(search, R.id.rl_searchResult));
    }

    @Test
    public void submittingOpensTheFirstMatch() throws Exception {
        Activity search = shelf(home(), "Search");
        SearchView query = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // The text is set first and then submitted, as a user types and then presses search.
        query.setQuery("weekend", false);
        query.setQuery("weekend", true);
        Activity title = AppRun.follow(search, 5000);
        // Title 102 is the title that opens as Weekend Living.
        assertEquals("102", ((EPaperEdition) title.getIntent().getSerializableExtra("title_object")).getTitleId());
    }

    @Test
    public void inTheTwinAppSubmittingTwoWordsListsTheStoriesHoldingBoth() throws Exception {
        Activity home = twinHome();
        assertTrue(waitFor(home, "Your Editions"));
        Activity search = shelf(home, "Search");
        SearchView query = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        query.setQuery("monsoon reaches", false);
        // Typing first shows the edition matches; the submit below replaces them with story
        // results.
        assertTrue(AppRun.idleUntil(() -> shown(search, R.id.rl_searchResult), 5000));
        query.setQuery("monsoon reaches", true);
        // The search is done once both the match list and the progress bar are hidden.
        assertTrue(AppRun.idleUntil(() -> !shown(search, R.id.rl_searchResult) && !shown(search, R.id.progress_bar), 5000));
        assertFalse(shown(search, R.id.noArticleFound));
        // The headline found contains both words of the query.
        assertTrue(texts(search).toString(), texts(search).contains("Monsoon reaches Mumbai two days early"));
    }
}
