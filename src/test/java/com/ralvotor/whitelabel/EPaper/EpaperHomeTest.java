/*
 * Drives the e-paper home through the shared Epapers steps under Robolectric. Each test starts the
 * app on a site and waits for the server's sections to appear. It then taps rows, shelf entries or
 * buttons and checks the screens, push subscriptions, Realm records or preferences that follow.
 * Followed editions are EpaperVolume rows in Realm, so tests that count or tick them first empty
 * the store with forgetEditions. Waits poll through AppRun.idleUntil with a time limit rather than
 * expecting the work to finish at once.
 */
package com.ralvotor.whitelabel.EPaper;

import static com.ralvotor.whitelabel.EPaper.Epapers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.awsPush.client.AwsPushClient;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.kotlinFiles.epaper.EpaperVolume;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.other.helper.Helper;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The e-paper home: sections from the server, opening an edition, the editions the user follows. */
@RunWith(RobolectricTestRunner.class)
public class EpaperHomeTest {
    static {
        // Runs once when the class loads, ahead of every test's calls into AppRun and the Epapers
        // steps.
        AppRun.init();
    }

    @Test
    public void startOpensTheHomeWithTheServersSectionsAndTheShelf() throws Exception {
        // home() returns only after "Daily Herald, 18 Dec 2026" is visible, so the sections have
        // already arrived here.
        Activity home = home();
        assertTrue(home instanceof HomeActivity);
        List<String> texts = texts(home);
        // The section headings and one issue label per section must all be among the visible
        // texts; the message prints the whole list when one is missing.
        assertTrue(texts.toString(), texts.containsAll(List.of("Newspapers", "Magazines",
                "Herald Evening, 17 Dec 2026", "Lifestyle", "Weekend Living, December 2026")));
        // find searches only the shelf list's subtree and returns null when no TextView matches
        // the text exactly.
        assertTrue(find(home.findViewById(R.id.shelfRV), "Last Reads") != null);
    }

    @Test
    public void onTheFirstRunTheFirstFreeTitlesPushTopicIsSubscribed() throws Exception {
        Activity home = home();
        AwsPushClient push = AwsPushClient.getInstance(home);
        // The topic for title 101; after the wait, the same topic for title 103 must not be
        // subscribed.
        String topic = "arn:aws:sns:us-east-1:000000000000:ralvotor-titleid-101";
        // The subscription is made after the home is up, so it is polled for up to 5000 ms rather
        // than checked at once.
        assertTrue(AppRun.idleUntil(() -> push.getSubscriptions().containsKey(topic), 5000));
        assertFalse(push.getSubscriptions().containsKey(topic.replace("101", "103")));
    }

    @Test
    public void tappingAnEditionOpensItsTitleWithTheLatestIssue() throws Exception {
        Activity home = home();
        // tapRow clicks the row holding the text and follows the activity it starts, waiting up to
        // 5000 ms.
        TitleDescriptionActivity title = tapRow(home, "Herald Evening, 17 Dec 2026");
        EPaperEdition edition = (EPaperEdition) title.getIntent().getSerializableExtra("title_object");
        // The edition arrives as the serialized "title_object" extra, naming title 103 and volume
        // 10302.
        assertEquals("103", edition.getTitleId());
        assertEquals("10302", edition.getVolumeId());
    }

    @Test
    public void chosenEditionsAreKeptAndShownTickedAgain() throws Exception {
        // Realm rows outlast a test, so the store is emptied before subscribed rows are counted.
        forgetEditions();
        Activity home = home();
        Activity choose = shelf(home, "My Editions");
        assertTrue(waitFor(choose, "Herald Evening"));
        tapItem(choose, "Herald Evening");
        choose.findViewById(R.id.btn_subscribe_done).performClick();
        assertTrue(choose.isFinishing());
        // With the store emptied first, the one subscribed EpaperVolume read back here must be
        // Herald Evening, id 103.
        assertEquals(103, Realm.getDefaultInstance().where(EpaperVolume.class).equalTo("subscribed", true)
                .findAll().get(0).getId());

        Activity again = shelf(home, "My Editions");
        assertTrue(waitFor(again, "Herald Evening"));
        // The checkbox sits in the label's parent row, so the lookup goes up one level from the
        // TextView before finding cb_subscribe.
        CheckBox box = (CheckBox) ((android.view.View) find(again.getWindow().getDecorView(), "Herald Evening").getParent())
                .findViewById(R.id.cb_subscribe);
        assertTrue(box.isChecked());
    }

    @Test
    public void twinAppStartsOnTheSubscribeScreenThenShowsTheChosenEditions() throws Exception {
        forgetEditions();
        // The "epapertwin" site opens on the subscribe screen instead of the home.
        Activity choose = start("epapertwin");
        assertEquals(SubscribeEpaperCollection.class, choose.getClass());
        assertTrue(waitFor(choose, "Daily Herald"));
        tapItem(choose, "Daily Herald");
        // tap follows the activity that Done starts, which in the twin app is the home.
        Activity home = tap(choose, R.id.btn_subscribe_done);
        // The chooser's own preference file must record that the user subscribed; the key is read
        // with the spelling the screen writes.
        assertTrue(Helper.getPreferenceBoolean(home, SubscribeEpaperCollection.class.getName(), "SUBSRIBED_FOR_EPAPPER", false));
        assertTrue(waitFor(home, "Your Editions"));
        assertTrue(texts(home).toString(), texts(home).contains("Daily Herald"));
    }

    @Test
    public void aRecreatedHomeStillShowsTheChosenEditionsAndTheSectionsIssues() throws Exception {
        // twinHome empties the store, picks Daily Herald and returns the home this opens.
        Activity first = twinHome();
        // as on a rotation: the same home, made again from its saved state
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, first.getIntent()).setup();
        assertTrue(waitFor(home.get(), "Your Editions"));
        // recreate destroys the activity and builds a new one from its saved state, so the
        // followed editions and section issues must be restored or fetched again.
        home.recreate();
        assertTrue(waitFor(home.get(), "Your Editions"));
        // Both the followed title and a section's issue label must be back on the new instance.
        assertTrue(texts(home.get()).toString(), texts(home.get()).containsAll(List.of("Daily Herald", "Daily Herald, 18 Dec 2026")));
    }

    @Test
    public void aFailedCollectionAnswerShowsTheError() throws Exception {
        Activity home = home();
        // Set after the home is up, so only the chooser's collection request is made with the
        // unknown key.
        AppConfig.getInstance().epaperKey = "no-such-paper";
        Activity choose = shelf(home, "My Editions");
        // ERROR is the errorTV view; up to 8000 ms is allowed for the failed answer.
        assertTrue(AppRun.idleUntil(() -> shown(choose, ERROR), 8000));
        assertFalse(texts(choose).contains("Daily Herald"));
    }
}
