/*
 * Covers clip making in the full viewer. A reader signs up through the shelf's Login screen, opens
 * the first issue, marks and names a clip, and the test checks the toast, the clip list and the
 * gallery that the list opens. A second test saves a clip without logging in and expects the
 * server's refusal as a toast, with the create screen left open. The helpers signUp, saveClip and
 * find carry the shared steps, and find looks a view up by type under an activity's decor view.
 */
package com.android.viewerlib.clips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.viewerlib.PdfViewerTest;
import com.android.viewerlib.ResourceIds;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.activity.RWGalleryActivity;
import com.loksatta.epaper.R;
import com.android.viewerlib.ViewerProcess;
import com.ralvotor.whitelabel.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Clips made in the full viewer by a logged-in reader. */
@RunWith(RobolectricTestRunner.class)
public class ClipsTest {
    static {
        // This loads AppRun before the Application is built, so the server is already running for
        // the first test.
        AppRun.init();
    }

    @Before
    public void freshProcess() throws Exception {
        // Drops the singletons and database an earlier test left behind, so one test's rows and
        // current volume do not carry into the next.
        ViewerProcess.fresh();
    }

    /** Registers through the shelf's Login button and confirms with the code the stand-in sent. */
    static void signUp(Activity home, String email) throws Exception {
        home.findViewById(R.id.login_logoutBT).performClick();
        Activity login = AppRun.follow(home, 5000);
        // tv_register switches the login screen to its registration form before the fields are
        // filled in.
        login.findViewById(R.id.tv_register).performClick();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret123");
        ((EditText) login.findViewById(R.id.et_repassword)).setText("secret123");
        login.findViewById(R.id.btn_register).performClick();
        // Registration goes through the network, and the confirmation container becomes visible
        // only after the server has answered.
        AppRun.idleUntil(() -> login.findViewById(R.id.ll_confirm_container).getVisibility() == View.VISIBLE, 5000);
        ((EditText) login.findViewById(R.id.et_confirmation_code)).setText(stubserver.AccountRoutes.codeFor(email));
        login.findViewById(R.id.btn_submit_confirm_code).performClick();
        // A login screen that has not finished within 5 s fails the test at this point.
        if (!AppRun.idleUntil(login::isFinishing, 5000)) throw new AssertionError("not logged in");
    }

    @Test
    public void aClipOfThePageIsSavedListedAndOpensInTheGallery() throws Exception {
        Activity home = PdfViewerTest.startEpaper();
        signUp(home, "clipper@example.com");
        PdfViewerActivity viewer = PdfViewerTest.openFirstIssue(home);
        CreateClipActivity create = saveClip(viewer, "Front page photo");
        // Saving goes through the server, and the create screen finishes only once the save is
        // done.
        assertTrue(AppRun.idleUntil(create::isFinishing, 5000));
        assertEquals("Clip saved.", ShadowToast.getTextOfLatestToast());

        viewer.findViewById(ResourceIds.ViewIds.view_clip).performClick();
        ClipsActivity clips = AppRun.follow(viewer, 5000);
        ListView list = (ListView) find(clips, ListView.class);
        // The test waits for more than one entry because the issue's data already holds a clip, so
        // a single entry would mean the new clip is not listed yet.
        assertTrue(AppRun.idleUntil(() -> list.getCount() > 1, 5000));
        // the issue's clip from the data, then the new one
        assertEquals("Page 1: Front page photo", list.getItemAtPosition(list.getCount() - 1));
        // performItemClick with a null view and an id of 0 is enough to fire the list's item
        // listener at that position.
        list.performItemClick(null, list.getCount() - 1, 0);
        RWGalleryActivity gallery = AppRun.follow(clips, 5000);
        // A gallery opened from one clip holds just that clip.
        assertEquals(1, ((ViewPager) gallery.findViewById(ResourceIds.ViewIds.clipPager)).getAdapter().getCount());
    }

    /** Marks a clip on the page shown (the crop rectangle as it opens), names it and taps Save. */
    static CreateClipActivity saveClip(PdfViewerActivity viewer, String caption) throws Exception {
        PdfViewerTest.allOffline(viewer);
        viewer.findViewById(ResourceIds.ViewIds.intitiate_clip).performClick();
        // The crop view is shown only after intitiate_clip is tapped, and its rectangle is saved
        // as it first opens.
        assertEquals(View.VISIBLE, viewer.findViewById(ResourceIds.ViewIds.CropImageView).getVisibility());
        viewer.findViewById(ResourceIds.ViewIds.create_clip).performClick();
        // The Create screen is started by the viewer, so it is followed from there.
        CreateClipActivity create = AppRun.follow(viewer, 5000);
        ((EditText) find(create, EditText.class)).setText(caption);
        ((Button) find(create, Button.class)).performClick();
        return create;
    }

    @Test
    public void aClipWithoutLoginIsRefusedWithTheServersReason() throws Exception {
        PdfViewerActivity viewer = PdfViewerTest.openFirstIssue(PdfViewerTest.startEpaper());
        CreateClipActivity create = saveClip(viewer, "Not kept");
        // The refusal comes back from the server, so the test waits for its toast text rather than
        // reading it at once.
        assertTrue(AppRun.idleUntil(() -> "Please log in to save clips.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The create screen stays open after the refusal.
        assertFalse(create.isFinishing());
    }

    static View find(Activity a, Class<?> type) {
        // The search covers the whole window from its decor view, because the create screen's
        // caption field and Save button are found by type, not by id.
        return PdfViewerTest.findType(a.getWindow().getDecorView(), type);
    }
}
