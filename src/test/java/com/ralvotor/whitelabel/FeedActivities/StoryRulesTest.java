/*
 * Checks the edge cases of the story screens, each driven from the app's start with AppRun and the
 * StoryTest helpers. It covers taps with the network gone, reading one story twice, a tag with no
 * stories and the bookmarks screen with nothing saved. The read-stories helper singleton is
 * cleared before each test, so recent reads from one test never reach the next.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.StoryTest.openStory;
import static com.ralvotor.whitelabel.FeedActivities.StoryTest.tap;
import static com.ralvotor.whitelabel.FeedActivities.StoryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the story, tag and bookmark screens do with no network, an unknown tag or nothing saved. */
@RunWith(RobolectricTestRunner.class)
public class StoryRulesTest {
    static {
        AppRun.init();
    }

    @org.junit.Before
    public void setUp() throws Exception {
        StoryTest.newProcess();
    }

    @Test
    public void withoutNetworkATagOrRelatedStoryOpensNothing() throws Exception {
        StoryDetailActivity story = openStory();
        View tag = waitFor(story, "#Monsoon");
        View related = waitFor(story, "New coastal bridge opens");
        // The network is cleared only after both views are on screen, so the story itself loads
        // online and only the two taps below run offline.
        shadowOf((ConnectivityManager) story.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(tag);
        tap(related);
        // The condition never holds, so this waits out the whole 300 ms allowance and gives a late
        // launch time to show up.
        AppRun.idleUntil(() -> false, 300);
        // Null means neither the tag tap nor the related-story tap started an activity.
        assertNull(shadowOf(story).getNextStartedActivity());
    }

    @Test
    public void aStoryReadAgainMovesToTheTopOfRecentReadsOnce() throws Exception {
        StoryDetailActivity first = openStory();
        tap(waitFor(first, "New coastal bridge opens"));
        // Reads go 101 (the monsoon story), then 102 (the bridge story), then 101 again; the list
        // must hold 101 first and only once.
        StoryDetailActivity second = AppRun.follow(first, 5000);
        tap(waitFor(second, "Monsoon reaches Mumbai"));
        waitFor(AppRun.follow(second, 5000), "Local trains ran late");
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.ralvotor.whitelabel.config.Article read : com.ralvotor.whitelabel.other.helper.WhitelabelDbHelper.getInstance(first).getRecentReads(first))
            ids.add(read.id);
        assertEquals("[101, 102]", ids.toString());
    }

    @Test
    public void aTagWithNoStoriesShowsTheErrorText() throws Exception {
        Activity home = AppRun.startApp();
        // As StoryTagsAdapter builds it, for a tag no story carries.
        Activity tagged = AppRun.launch(new Intent(home, StoryListFromTagsActivity.class).putExtra("tag", "no such tag").putExtra("from", "tags"));
        // waitFor matches by substring, so the shown message only needs to contain these words.
        waitFor(tagged, "Some thing went wrong");
        assertEquals(View.VISIBLE, tagged.findViewById(R.id.no_internet_goto_saved_article).getVisibility());
    }

    @Test
    public void theBookmarksScreenWithNothingSavedSaysSo() throws Exception {
        Activity home = AppRun.startApp();
        shadowOf(home).clickMenuItem(9);
        Activity bookmarks = AppRun.follow(home, 5000);
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.RL_no_data).getVisibility());
        // The text is compared with the app's no_data string, not a literal, so it holds in any
        // language build.
        assertEquals(bookmarks.getString(R.string.no_data), ((TextView) bookmarks.findViewById(R.id.notext)).getText().toString());
    }
}
