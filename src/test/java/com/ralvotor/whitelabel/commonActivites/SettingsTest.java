/*
 * Drives the settings screen end to end. settings() starts the app, clicks menu item 10 on the
 * home screen and follows the activity that starts. tap() finds a settings row by its visible
 * label and clicks it. The tests then check what each row leads to: a page whose web view shows
 * the about text, a confirm dialog that clears bookmarks only on its positive button, and the
 * intents for sharing, feedback mail and store rating.
 */
package com.ralvotor.whitelabel.commonActivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.FeedActivities.BookmarkDbHelper;
import com.ralvotor.whitelabel.config.Article;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static {
        AppRun.init();
    }

    static Activity settings() throws Exception {
        Activity home = AppRun.startApp();
        // Clicking menu item 10 on the home screen is how the tests reach settings; follow then
        // hands back the activity the home screen started, given 2000 ms.
        shadowOf(home).clickMenuItem(10);
        return AppRun.follow(home, 2000);
    }

    /** Scrolls the settings list to the row with the label and taps it. */
    static void tap(Activity screen, String label) {
        RecyclerView list = screen.findViewById(R.id.settingRV);
        // Rows are checked one adapter position at a time because RecyclerView only binds view
        // holders near the visible area; findViewHolderForAdapterPosition returns null for a row
        // that is not bound.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // An always-true condition with a zero timeout is used only to let queued main-thread
            // work run, so the scroll's layout takes effect before the holder is looked up.
            AppRun.idleUntil(() -> true, 0);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && label.equals(((TextView) row.itemView.findViewById(R.id.item)).getText().toString())) {
                // The label is read from the item child, but the click goes to the itemLL child,
                // not to the row root.
                row.itemView.findViewById(R.id.itemLL).performClick();
                return;
            }
        }
        // Reached only when no position's label matched, which includes an empty list.
        throw new AssertionError("no row " + label);
    }

    @Test
    public void aboutRowOpensTheSitesDescription() throws Exception {
        Activity settings = settings();
        tap(settings, "About Us");
        Activity page = AppRun.follow(settings, 2000);
        // The row passes its label as the content extra, and the page it opens loads the site
        // description as HTML data into its web view.
        assertEquals("About Us", page.getIntent().getStringExtra("content"));
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("News and e-paper from the publisher", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void clearBookmarksAsksAndOnlyYesClears() throws Exception {
        Activity settings = settings();
        // The helper is built on the settings activity's context so it works on the same bookmark
        // store that the screen clears.
        BookmarkDbHelper store = new BookmarkDbHelper(settings);
        // A minimal article: an id, a title and an empty image object are enough to bookmark it
        // under id 101.
        Article post = new Article(settings, new JSONObject("{\"id\":\"101\",\"t\":\"Monsoon\",\"image\":{}}"));
        store.addBookmark(post);
        tap(settings, "Clear Bookmarks");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dialog's click handling run; after the negative button the bookmark must still
        // be there.
        AppRun.idleUntil(() -> true, 0);
        assertTrue(store.isBookmarked("101"));
        store.getWritableDatabase().close();
        tap(settings, "Clear Bookmarks");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> true, 0);
        // After the positive button the store holds no bookmarks at all, read back through the
        // same helper.
        assertEquals(0, store.loadBookmarks().size());
    }

    @Test
    public void shareFeedbackAndRateRowsBuildTheirIntents() throws Exception {
        Activity settings = settings();
        tap(settings, "Share App");
        // Share App starts a chooser, and the actual ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
        tap(settings, "Send Feedback");
        // The feedback and rating rows start intents whose data is a URI rather than choosers, so
        // the data string is checked directly; each getNextStartedActivity call consumes one
        // started intent in turn.
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().startsWith("mailto:help@publisher.example?subject=Feedback"));
        tap(settings, "Rate Us & Review");
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().startsWith("market://details?id="));
    }
}
