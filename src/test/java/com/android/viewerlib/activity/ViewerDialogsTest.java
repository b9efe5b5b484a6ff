package com.android.viewerlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.viewerlib.PdfViewerTest;
import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.ViewerProcess;
import com.ralvotor.whitelabel.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The viewer's message box, opened by the OPEN_MSGBOX broadcast that the library's receiver takes. */
@RunWith(RobolectricTestRunner.class)
public class ViewerDialogsTest {
    static {
        AppRun.init();
    }

    @Before
    public void freshProcess() throws Exception {
        ViewerProcess.fresh();
    }

    /** Sends the broadcast and returns the message box screen, its dialog checked. */
    static Activity openMessageBox(Activity home) throws Exception {
        home.sendBroadcast(new Intent(BroadcastActions.OPEN_MSGBOX).setPackage(home.getPackageName())
                .putExtra("volume_id", "10103"));
        Activity box = AppRun.follow(home, 5000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("HD support enabled", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return box;
    }

    @Test
    public void switchToHdOpensTheFullViewerForTheVolumeAndClosesTheBox() throws Exception {
        Activity home = PdfViewerTest.startEpaper();
        Activity box = openMessageBox(home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        AppRun.idleUntil(() -> false, 300);
        assertTrue(box.isFinishing());
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
    }
}
