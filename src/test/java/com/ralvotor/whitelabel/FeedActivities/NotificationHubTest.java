/*
 * Tests the notification hub, reached through the home's menu item 8. hubAt sets the default time
 * zone so that local time reads a chosen time of day, which lets the list's 12-hour times be
 * checked exactly. The tests cover the six pushed stories and opening one into StoryDetailActivity
 * with its post passed through PendingPosts. They also cover the empty state for the "epaper" site
 * and a notification sound switch whose choice is kept in SharedPreferences across reopening.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationHubTest {
    static {
        AppRun.init();
    }

    /**
     * Waits up to 10 s for the adapter to have items and for rows to be laid out. It returns the
     * list either way, so failures surface in the callers' assertions.
     */
    static RecyclerView loaded(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, 10000);
        return list;
    }

    /** Sets this process's clock to the given time of day, then opens the hub from the home screen's menu. */
    static Activity hubAt(long timeOfDay) throws Exception {
        long day = 86400000L;
        // The offset is chosen so that local time equals timeOfDay: (timeOfDay - now) mod one day,
        // shifted into [-12 h, +12 h) so it fits an int. For example, at 10:00 UTC with timeOfDay
        // 19:30, the difference of 9.5 h plus 12 h is 21.5 h, which floorMod keeps; subtracting 12
        // h gives an offset of +9.5 h, so local time is 19:30.
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (Math.floorMod(timeOfDay - System.currentTimeMillis() + day / 2, day) - day / 2), "here"));
        Activity home = AppRun.startApp();
        shadowOf(home).clickMenuItem(8);
        return AppRun.follow(home, 2000);
    }

    @Test
    public void hubListsPushedStoriesAndOpensOne() throws Exception {
        // a clock at 19:30 here: the stand-in sent the first story 15 minutes ago, in the evening
        Activity hub = hubAt(19 * 3600000L + 1800000L);
        RecyclerView list = loaded(hub, R.id.rv_notification_hub);
        assertEquals(6, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("India win the series opener by six wickets",
                ((TextView) row.itemView.findViewById(R.id.tv_hub_title)).getText().toString());
        String time = ((TextView) row.itemView.findViewById(R.id.tv_hub_time)).getText().toString();
        // The minute digit is left open (07:10 to 07:19 pm), so the check still holds if the clock
        // moves on while the test runs.
        assertTrue(time, time.matches(".*, 07:1\\d pm"));
        row.itemView.performClick();
        AppRun.idleUntil(() -> shadowOf(hub).peekNextStartedActivity() != null, 10000);
        assertEquals(StoryDetailActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // The opened story's post is handed to the detail screen through PendingPosts.
        assertEquals("108", PendingPosts.takePosts().get(0).id);
    }

    @Test
    public void storySentAtNoonIsPm() throws Exception {
        // a clock at 12:15:30: the first story was sent at 12:00:30, the second at 11:50:30
        RecyclerView list = loaded(hubAt(12 * 3600000L + 930000L), R.id.rv_notification_hub);
        String noon = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_hub_time)).getText().toString();
        String before = ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_hub_time)).getText().toString();
        // A time of 12:00 formats as pm, and 11:50 as am.
        assertTrue(noon + " / " + before, noon.endsWith(", 12:00 pm") && before.endsWith(", 11:50 am"));
    }

    @Test
    public void siteWithoutFeedShowsTheEmptyState() throws Exception {
        Activity home = AppRun.startApp();
        // The site is switched after the home starts but before the hub opens, so the hub reads
        // "epaper".
        Helper.saveStringPreference(home, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "epaper");
        shadowOf(home).clickMenuItem(8);
        Activity hub = AppRun.follow(home, 2000);
        TextView empty = hub.findViewById(R.id.ll_no_internetTV);
        AppRun.idleUntil(() -> "No notification to show.".equals(empty.getText().toString()), 10000);
        assertEquals("No notification to show.", empty.getText().toString());
        assertEquals(0, ((RecyclerView) hub.findViewById(R.id.rv_notification_hub)).getAdapter().getItemCount());
    }

    @Test
    public void notificationSettingsKeepTheChoice() throws Exception {
        Activity home = AppRun.startApp();
        shadowOf(home).clickMenuItem(8);
        Activity hub = AppRun.follow(home, 2000);
        // The hub's menu item 1 opens the notification settings.
        shadowOf(hub).clickMenuItem(1);
        Activity control = AppRun.follow(hub, 2000);
        RecyclerView list = loaded(control, R.id.settingRV);
        Switch sound = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_iconIV);
        sound.performClick();
        // The read defaults to true, so false shows that the click stored false under this key.
        assertFalse(control.getSharedPreferences("notification_enable_database", Context.MODE_PRIVATE)
                .getBoolean("IsPushNotoficationSoundEnabled", true));
        control.finish();
        shadowOf(hub).clickMenuItem(1);
        // A new settings screen must show the saved choice, not a default.
        Activity again = AppRun.follow(hub, 2000);
        Switch soundAgain = loaded(again, R.id.settingRV).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_iconIV);
        assertFalse(soundAgain.isChecked());
    }
}
