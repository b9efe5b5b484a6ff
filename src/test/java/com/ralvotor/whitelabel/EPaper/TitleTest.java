/*
 * Opens title screens from the e-paper home and checks what they show and where their buttons
 * lead. Covered are the issue and clip lists, the share chooser, the push-topic button and the
 * issue detail and reader. Also covered are checkout for a signed-up user, the login prompt for a
 * paid title, and GoToTitleActivity launched as a push would. The title helper taps a home row and
 * waits for a given text, so tests that use it begin with the title's data loaded. Intents are
 * checked through Robolectric shadows and the extras the screens pass on.
 */
package com.ralvotor.whitelabel.EPaper;

import static com.ralvotor.whitelabel.EPaper.Epapers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.android.rwconnectlib.activity.LoginActivity;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;

/** A title and its issues: details, lists, clips, push topic, share, go to title. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {
    static {
        AppRun.init();
    }

    @Test
    public void titleShowsItsIssuesAndClipsAndShares() throws Exception {
        // The third argument is the text the helper waits for, here an issue date, so the lists
        // have loaded before the checks.
        TitleDescriptionActivity title = title(home(), "Daily Herald, 18 Dec 2026", "Dec 16, 2026");
        // Clip labels join date and page with a newline, as in "Dec 18, 2026\nPage : 1".
        assertTrue(texts(title).containsAll(List.of("Daily Herald", "Dec 17, 2026", "Dec 18, 2026\nPage : 1")));
        shadowOf(title).clickMenuItem(R.id.action_share);
        // The share action starts a chooser; its EXTRA_INTENT holds the actual share intent
        // carrying the text.
        Intent share = shadowOf(title).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Daily Herald"));
    }

    @Test
    public void subscribingTheTitlesTopicTogglesTheButton() throws Exception {
        TitleDescriptionActivity title = title(home(), "Herald Evening, 17 Dec 2026", "Dec 16, 2026");
        // The button label follows the topic's state: SUBSCRIBE before, UNSUBSCRIBE after the
        // first tap, SUBSCRIBE again after the second.
        assertTrue(texts(title).contains("SUBSCRIBE"));
        title.findViewById(R.id.btn_subscribe).performClick();
        // The label changes only after the subscription call is answered, so it is waited for.
        assertTrue(texts(title).toString(), waitFor(title, "UNSUBSCRIBE"));
        title.findViewById(R.id.btn_subscribe).performClick();
        assertTrue(waitFor(title, "SUBSCRIBE"));
    }

    @Test
    public void anIssueShowsItsDetailsAndOpensTheReader() throws Exception {
        TitleDescriptionActivity title = title(home(), "Daily Herald, 18 Dec 2026", "Dec 16, 2026");
        AdapterView<?> grid = title.findViewById(R.id.prevIssueGridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity issue = AppRun.follow(title, 5000);
        // The first cell of the previous-issues grid opens the Dec 17 issue, as its Published line
        // shows.
        assertTrue(texts(issue).toString(), texts(issue).contains("Published: Dec 17, 2026"));
        Activity reader = tap(issue, R.id.iv_read);
        // String.valueOf lets the extra be compared whatever type the screen stored it as.
        assertEquals("10102", String.valueOf(reader.getIntent().getExtras().get("volume_id")));
    }

    @Test
    public void issueAndClipListsOpenFromTheTitle() throws Exception {
        TitleDescriptionActivity title = title(home(), "Daily Herald, 18 Dec 2026", "Dec 16, 2026");
        // Both list buttons are tapped on the same title screen, which stays open behind the list
        // each one opens.
        Activity issues = tap(title, R.id.btn_loadmore);
        assertTrue(waitFor(issues, "Dec 16, 2026"));
        assertTrue(texts(issues).containsAll(List.of("Dec 18, 2026", "Dec 17, 2026")));
        Activity clips = tap(title, R.id.btn_loadmoreclips);
        assertTrue(waitFor(clips, "Dec 17, 2026\nPage : 3"));
        AdapterView<?> grid = clips.findViewById(R.id.gv_items);
        // Position 1 is the second clip; the gallery labels it with two spaces between date and
        // page instead of a newline.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity gallery = AppRun.follow(clips, 5000);
        assertTrue(texts(gallery).toString(), texts(gallery).contains("Dec 17, 2026  Page : 3"));
    }

    @Test
    public void buyingAnIssueGoesToCheckoutAndLeavesItUnpaid() throws Exception {
        Activity home = home();
        // signUp registers and confirms an account from the home and returns the session key used
        // below to read the server's cart.
        String session = signUp(home, "buyer@example.com");
        TitleDescriptionActivity title = title(home, "Weekend Living, December 2026", "Single issue");
        title.findViewById(R.id.single_issue).performClick();
        Activity checkout = tap(title, R.id.addtocart);
        // Checkout opens but takes no payment, so it reports the order unpaid and sets
        // RESULT_CANCELED.
        assertTrue(texts(checkout).contains("Payment is not available. Your order has not been paid."));
        // cartOf reads the cart held for this session on the server side, which must hold exactly
        // "10202/1".
        assertEquals(Set.of("10202/1"), stubserver.EpaperRoutes.cartOf(session));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).getResultCode());
        // the same issue again: the server answers "already in the cart", checkout opens again, still unpaid
        assertTrue(tap(title, R.id.addtocart) instanceof CheckoutActivity);
        // Adding the same issue again leaves one entry, not two.
        assertEquals(Set.of("10202/1"), stubserver.EpaperRoutes.cartOf(session));
    }

    @Test
    public void aPaidTitleHidesItsClipsAndAsksForALoginBeforeTheCart() throws Exception {
        TitleDescriptionActivity title = title(home(), "Weekend Living, December 2026", "Weekend Living");
        // The never-true condition lets loading run for two seconds, so a missing clips heading is
        // not merely still loading.
        AppRun.idleUntil(() -> false, 2000);
        assertFalse(texts(title).contains("Recent Clips"));
        title.findViewById(R.id.single_issue).performClick();
        // With no one signed in, add-to-cart leads to LoginActivity instead of checkout.
        assertTrue(tap(title, R.id.addtocart) instanceof LoginActivity);
    }

    @Test
    public void goToTitleFromAPushOpensThatTitle() throws Exception {
        Activity home = home();
        // The intent carries only title_id, as a push would; follow waits up to 8000 ms for the
        // screen GoToTitleActivity forwards to.
        Intent push = new Intent(home, GoToTitleActivity.class).putExtra("title_id", "102");
        Activity title = AppRun.follow(AppRun.launch(push), 8000);
        assertTrue(title instanceof TitleDescriptionActivity);
        assertTrue(waitFor(title, "Weekend Living"));
    }

    @Test
    public void goToAnUnknownTitleOpensTheHome() throws Exception {
        Activity home = home();
        // An id with no matching title sends the user to the home instead.
        Intent push = new Intent(home, GoToTitleActivity.class).putExtra("title_id", "999");
        assertTrue(AppRun.follow(AppRun.launch(push), 8000) instanceof HomeActivity);
    }
}
