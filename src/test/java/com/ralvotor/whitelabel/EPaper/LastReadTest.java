/*
 * Checks the Last Reads shelf. Opening an issue in the reader and moving to another page is
 * followed by the shelf listing it. Delete removes only a selection: long-press to enter selection
 * mode, select all, press delete, then confirm in the alert dialog. ViewerSettings is read
 * directly so the stored list is checked as well as the screen.
 */
package com.ralvotor.whitelabel.EPaper;

import static com.ralvotor.whitelabel.EPaper.Epapers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.android.viewerlib.ViewerProcess;
import com.android.viewerlib.ViewerSettings;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Last reads: the issues opened in the reader, listed, selected and deleted. */
@RunWith(RobolectricTestRunner.class)
public class LastReadTest {
    static {
        AppRun.init();
    }

    @Before
    public void freshProcess() throws Exception {
        // Runs before each test, so the viewer process is made fresh for every test and not once
        // for the class.
        ViewerProcess.fresh();
    }

    @Test
    public void issuesReadAreListedAndOnlySelectedOnesDeleted() throws Exception {
        Activity home = home();
        TitleDescriptionActivity title = title(home, "Daily Herald, 18 Dec 2026", "Dec 16, 2026");
        // btn_pdf starts the reader; tap follows it for up to 5000 ms.
        Activity viewer = tap(title, R.id.btn_pdf);
        ViewPager pages = viewer.findViewById(R.id.ViewPages);
        // The pager has an adapter only once the issue's pages are loaded, so the page change
        // below waits for it.
        AppRun.idleUntil(() -> pages.getAdapter() != null, 10000);
        pages.setCurrentItem(1);

        Activity reads = shelf(home, "Last Reads");
        GridView grid = reads.findViewById(R.id.lv_productcontentList);
        // One grid cell means exactly one issue is listed.
        assertTrue(AppRun.idleUntil(() -> grid.getChildCount() == 1, 5000));
        assertTrue(texts(reads).toString(), texts(reads).contains("Daily Herald"));

        // Delete with nothing selected only shows a toast, and the stored list still holds its one
        // read.
        reads.findViewById(R.id.btn_lastreaddelete).performClick();
        assertEquals("No item to Delete", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ViewerSettings.getInstance().getLastReads(reads).size());

        // The long-click listener is called directly, putting the grid into selection mode.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        reads.findViewById(R.id.ll_lastreadtext).performClick();
        reads.findViewById(R.id.tv_selectall).performClick();
        reads.findViewById(R.id.btn_lastreaddelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppRun.idleUntil(() -> shown(reads, R.id.ll_nocontent), 3000));
        assertTrue(ViewerSettings.getInstance().getLastReads(reads).isEmpty());
    }
}
