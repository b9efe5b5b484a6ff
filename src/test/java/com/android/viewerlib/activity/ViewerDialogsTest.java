/*
 * Runs the viewer library's dialogs end to end under Robolectric. Each test starts the e-paper app
 * and raises a dialog in one of three ways: by broadcast, by a viewer request that fails its pin
 * check, or by leaving a viewer while a page is missing. It then presses a button and checks which
 * activity, intent, notification or database row follows. Before each test the process-wide viewer
 * singletons are dropped and the stub server's pin flag is cleared, so one test's state cannot
 * reach the next. AppRun.follow starts each screen by hand once the screen before it asks for it.
 */
package com.android.viewerlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.viewerlib.PdfViewerTest;
import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.ViewerProcess;
import com.ralvotor.whitelabel.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The viewer's message box (opened by the OPEN_MSGBOX broadcast that the library's receiver takes),
 * the update prompt and the Skip screen of the background download's notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerDialogsTest {
    static {
        // Runs while the class loads, ahead of Robolectric creating the Application, so requests
        // made at startup already find the server up.
        AppRun.init();
    }

    @Before
    public void freshProcess() throws Exception {
        ViewerProcess.fresh();
        // The update-prompt test sets this static flag to true, so without this reset the viewer
        // requests in every later test would fail the same way.
        stubserver.StubServer.viewerPinsWithdrawn = false;
    }

    /** Sends the broadcast and returns the message box screen, its dialog checked. */
    static Activity openMessageBox(Activity home) throws Exception {
        // setPackage keeps the broadcast within this app's receivers. The volume id goes with it
        // and is what the HD button later hands to the viewer.
        home.sendBroadcast(new Intent(BroadcastActions.OPEN_MSGBOX).setPackage(home.getPackageName())
                .putExtra("volume_id", "10103"));
        // The receiver answers by starting the message-box screen, which the test takes from
        // home's started-activity queue.
        Activity box = AppRun.follow(home, 5000);
        // The latest dialog is taken as the box's dialog, so no other dialog may open between the
        // broadcast and this line.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("HD support enabled", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return box;
    }

    @Test
    public void switchToHdOpensTheFullViewerForTheVolumeAndClosesTheBox() throws Exception {
        Activity home = PdfViewerTest.startEpaper();
        Activity box = openMessageBox(home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The viewer opened by the positive button is taken from the queue as seen through home.
        // Its intent must carry the box's volume id and the HD type.
        PdfViewerActivity viewer = AppRun.follow(home, 5000);
        assertEquals("10103", viewer.getIntent().getStringExtra("volume_id"));
        assertEquals("HD", viewer.getIntent().getStringExtra("viewer_type"));
        assertTrue(box.isFinishing());
    }

    @Test
    public void cancelClosesTheBoxAndOpensNothing() throws Exception {
        Activity home = PdfViewerTest.startEpaper();
        Activity box = openMessageBox(home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The condition is never true, so this simply runs the main looper for about 300 ms,
        // letting any finish or start that the click posted happen before the checks.
        AppRun.idleUntil(() -> false, 300);
        assertTrue(box.isFinishing());
        // Null means nothing was started after follow took the box itself off the queue.
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void backOnTheBoxClosesItAndOpensNothing() throws Exception {
        Activity home = PdfViewerTest.startEpaper();
        Activity box = openMessageBox(home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).onBackPressed();
        // This gives the back press the same 300 ms of looper time as the cancel test before the
        // box is checked.
        AppRun.idleUntil(() -> false, 300);
        assertTrue(box.isFinishing());
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void aServerKeyThatThePinsDoNotHoldAsksToUpdateTheAppFromTheStore() throws Exception {
        Activity home = PdfViewerTest.startEpaper();
        // neither the app's pins nor the server's pins file hold the server's key: the viewer's request fails
        stubserver.StubServer.viewerPinsWithdrawn = true;
        // The viewer is opened directly through ViewerSettings rather than from the shelf.
        ViewerSettings.getInstance().openViewer(home, "pdf", "10302", false);
        PdfViewerActivity viewer = AppRun.follow(home, 5000);
        // The failed request makes the viewer start the update prompt and finish. The longer wait
        // covers the failing network round trip.
        UpdateAppPopUpActivity popup = AppRun.follow(viewer, 10000);
        assertTrue(viewer.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please update app", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The store intent is started only once the click has been handled on the looper, so the
        // test waits for it rather than reading the queue at once.
        AppRun.idleUntil(() -> shadowOf(popup).peekNextStartedActivity() != null, 2000);
        Intent store = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market URI is built from the app's own package name, read here from home.
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void skipOnTheBackgroundDownloadsNoticeStopsThatDownload() throws Exception {
        Activity home = PdfViewerTest.startEpaper();
        PdfViewerActivity viewer = PdfViewerTest.openEveningPaper(home);
        // errorCount above zero shows that a page failed to load, which is what makes the back
        // press ask about downloading in the background.
        AppRun.idleUntil(() -> viewer.errorCount > 0, 15000);
        // a page is missing, so leaving asks to go on downloading in the background
        viewer.onBackPressed();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NotificationManager notices = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is where the background download's notice is looked for. It exists
        // only after the service has posted it.
        AppRun.idleUntil(() -> shadowOf(notices).getNotification(1) != null, 5000);
        Notification.Action skip = shadowOf(notices).getNotification(1).actions[0];
        assertEquals("Skip", skip.title.toString());
        // Sending Skip's PendingIntent starts MyDialogActivity through the application, so it is
        // read from the application's queue and launched by hand.
        skip.actionIntent.send();
        MyDialogActivity skipped = AppRun.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(skipped.isFinishing());
        assertEquals(null, shadowOf(notices).getNotification(1));
        // getInt is called without moving the cursor, so getByVid must return it already on the
        // volume's row.
        Cursor row = new DBDownloadService().getByVid("10302");
        // These are the values that Skip leaves in the row for volume 10302, with its notice gone.
        assertEquals(2, row.getInt(row.getColumnIndex("is_processed")));
        assertEquals(0, row.getInt(row.getColumnIndex("show_notification")));
        row.close();
    }
}
