package com.android.viewerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.activity.RWGalleryActivity;
import com.android.viewerlib.cache.PageFiles;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.serviceManager.DownloadServiceActivity;
import com.android.viewerlib.utility.Volume;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The e-paper reader, from the e-paper home: the full viewer, the last reads and the light viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastWithView.class)
public class PdfViewerTest {
    static {
        AppRun.init();
    }

    @Before
    public void freshProcess() throws Exception {
        ViewerProcess.fresh();
    }

    /** Starts the e-paper site (as the language chooser sets it) with storage allowed, as the user accepts the prompt. */
    public static Activity startEpaper() throws Exception {
        Helper.saveStringPreference(RuntimeEnvironment.getApplication(), ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "epaper");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppRun.startApp();
    }

    /** Taps the first issue's cover on the home, then the cover on its title screen: the viewer opens. */
    public static PdfViewerActivity openFirstIssue(Activity home) throws Exception {
        AppRun.idleUntil(() -> find(home, "iv_latest_vol_image") != null, 5000);
        return openIssue(home, find(home, "iv_latest_vol_image"));
    }

    static PdfViewerActivity openIssue(Activity home, View cover) throws Exception {
        click(cover);
        Activity title = AppRun.follow(home, 5000);
        click(find(title, "iv_latest_vol_image"));
        return AppRun.follow(title, 5000);
    }

    static View find(Activity a, String idName) {
        return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    public static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static View findType(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findType(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static boolean anyPageDrawn(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ImageView image = (ImageView) (page instanceof ImageView ? page : ((ViewGroup) page).getChildAt(0));
            if (image.getDrawable() != null) return true;
        }
        return false;
    }

    @Test
    public void anIssueOpensInTheFullViewerWithItsPagesAndThumbnailsAndTheSwitchGoesToTheLightViewer() throws Exception {
        PdfViewerActivity viewer = openFirstIssue(startEpaper());
        TextView position = (TextView) find(viewer, "navigation_bar_value");
        assertTrue(allOffline(viewer));
        ViewPager pages = (ViewPager) find(viewer, "ViewPages");
        assertTrue(AppRun.idleUntil(() -> anyPageDrawn(pages), 5000));
        assertEquals(4, pages.getAdapter().getCount());
        // dragging the seek bar shows the page's thumbnail (page-shaped, unlike the blank square)
        // once the thumbnails, downloaded apart from the pages, are there
        SeekBar bar = (SeekBar) find(viewer, "navigation_bar");
        ImageView thumb = (ImageView) find(viewer, "iv_navigation_bar_thumb");
        assertTrue(AppRun.idleUntil(() -> {
            bar.setProgress(0);
            bar.setProgress(3);
            Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
            return shown.getHeight() > shown.getWidth();
        }, 15000));

        pages.setCurrentItem(2);
        AppRun.idleUntil(() -> position.getText().toString().equals("[ 3/4 ]"), 2000);
        assertEquals("[ 3/4 ]", position.getText().toString());
        assertEquals(3, Viewerlib.getInstance().getVolumes(viewer).get(0).getLastReadPage());

        // the switch hands the issue to the light viewer at the page read, which keeps the page read too
        click(find(viewer, "ll_switch_viewer"));
        ImageViewerActivity light = AppRun.follow(viewer, 5000);
        assertTrue(viewer.isFinishing());
        assertEquals("Daily Herald", light.getSupportActionBar().getTitle());
        ViewPager pager = light.findViewById(android.R.id.list);
        assertTrue(AppRun.idleUntil(() -> pager.getAdapter() != null && anyPageDrawn(pager), 10000));
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        Volume kept = Viewerlib.getInstance().getVolumes(light).get(0);
        assertEquals("Daily Herald", kept.getTitleName());
        assertEquals(4, kept.getLastReadPage());
    }

    /** The title of the first volume that Last Reads showed. */
    static String lastTitle;

    /** Opens Last Reads from the home's drawer and taps the first volume: the full viewer opens. */
    static PdfViewerActivity fromLastReads(Activity home) throws Exception {
        click(findText(home.getWindow().getDecorView(), "Last Reads"));
        Activity lastReads = AppRun.follow(home, 5000);
        GridView grid = (GridView) find(lastReads, "lv_productcontentList");
        if (!AppRun.idleUntil(() -> grid.getChildCount() > 0, 5000)) throw new AssertionError("no last reads");
        lastTitle = ((TextView) grid.getChildAt(0).findViewById(
                lastReads.getResources().getIdentifier("tv_lastread_title", "id", lastReads.getPackageName()))).getText().toString();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return AppRun.follow(lastReads, 5000);
    }

    /**
     * Waits until every page is kept for offline reading. A page whose PDF arrives while the
     * renderer is finishing another one is left out of the render queue until it is shown, so the
     * pages are turned through (as a reader would) when the wait runs long.
     */
    public static boolean allOffline(PdfViewerActivity viewer) {
        TextView status = (TextView) find(viewer, "tvDownloadStatus");
        ViewPager pages = (ViewPager) find(viewer, "ViewPages");
        BooleanSupplier done = () -> status.getText().toString().equals("All pages available for offline reading");
        for (int round = 0; round < 5 && !AppRun.idleUntil(done, 5000) && pages.getAdapter() != null; round++) {
            int shown = pages.getCurrentItem();
            for (int i = 0; i < pages.getAdapter().getCount(); i++) pages.setCurrentItem(i, false);
            pages.setCurrentItem(shown, false);
        }
        return done.getAsBoolean();
    }

    /** Opens the home's first issue, turns to the page, waits until every page is stored, then leaves it with Back. */
    static PdfViewerActivity leaveFirstIssueAt(Activity home, int page) throws Exception {
        PdfViewerActivity viewer = openFirstIssue(home);
        ViewPager pages = (ViewPager) find(viewer, "ViewPages");
        assertTrue(AppRun.idleUntil(() -> pages.getAdapter() != null, 10000));
        pages.setCurrentItem(page - 1);
        assertTrue(allOffline(viewer));
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        return viewer;
    }

    @Test
    public void lastReadsOpenTheIssueAgainAtThePageReadAndWithoutNetwork() throws Exception {
        Activity home = startEpaper();
        leaveFirstIssueAt(home, 2);

        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        // the queue's row is made anew while the pages stay stored: they count as downloaded all the same
        new DBDownloadService().deleteByVid("10103");
        PdfViewerActivity offline = fromLastReads(home);
        assertEquals("Daily Herald", lastTitle);
        assertTrue(allOffline(offline));
        assertEquals("[ 2/4 ]", ((TextView) find(offline, "navigation_bar_value")).getText().toString());
        assertTrue(AppRun.idleUntil(() -> anyPageDrawn((ViewPager) find(offline, "ViewPages")), 5000));
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void aPaidIssueNotOnTheShelfReadsAsAPreviewOfItsFirstPages() throws Exception {
        Activity home = startEpaper();
        // an issue left at its third page, a page the 2-page preview doesn't have
        PdfViewerActivity free = leaveFirstIssueAt(home, 3);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(free);
        PdfViewerActivity viewer = openInFullViewer(home, "Weekend Living, December 2026");
        TextView mode = (TextView) find(viewer, "tv_pdfreadingmode");
        assertTrue(AppRun.idleUntil(() -> mode.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Preview", mode.getText().toString());
        assertEquals(View.GONE, find(viewer, "tv_pdftoggle").getVisibility());
        ViewPager pages = (ViewPager) find(viewer, "ViewPages");
        assertTrue(AppRun.idleUntil(() -> pages.getAdapter() != null && anyPageDrawn(pages), 10000));
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("[ 1/2 ]", ((TextView) find(viewer, "navigation_bar_value")).getText().toString());

        // opened as a preview, the viewer hands the issue to the light viewer
        ViewerSettings.getInstance().openViewer(home, "pdf", "10202", true);
        ImageViewerActivity light = AppRun.follow(AppRun.follow(home, 5000), 10000);
        ViewPager pager = light.findViewById(android.R.id.list);
        assertTrue(AppRun.idleUntil(() -> pager.getAdapter() != null, 10000));
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void anIssueTheServerDoesNotKnowClosesTheViewer() throws Exception {
        Activity home = startEpaper();
        ViewerSettings.getInstance().openViewer(home, "pdf", "99999", false);
        PdfViewerActivity viewer = AppRun.follow(home, 5000);
        assertTrue(AppRun.idleUntil(viewer::isFinishing, 10000));
        assertEquals(null, Shadows.shadowOf(viewer).peekNextStartedActivity());
    }

    /** Opens the evening paper, whose page 2 the server has no file of, from its card. */
    public static PdfViewerActivity openEveningPaper(Activity home) throws Exception {
        return openInFullViewer(home, "Herald Evening, 17 Dec 2026");
    }

    /** Opens the issue of the card from the card: the full viewer opens. */
    static PdfViewerActivity openInFullViewer(Activity home, String cardText) throws Exception {
        AppRun.idleUntil(() -> findText(home.getWindow().getDecorView(), cardText) != null, 5000);
        View card = (View) findText(home.getWindow().getDecorView(), cardText).getParent();
        return openIssue(home, card.findViewById(
                home.getResources().getIdentifier("iv_latest_vol_image", "id", home.getPackageName())));
    }

    /** The image of the page that the pager shows, once drawn. */
    static ImageView shownImage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ImageView image = (ImageView) (page instanceof ImageView ? page : ((ViewGroup) page).getChildAt(0));
            if (page.getLeft() == pager.getScrollX() && image.getDrawable() != null) return image;
        }
        return null;
    }

    /** Taps the shown page at the point given in page points (of a 595 points wide page). */
    static void tapAt(ViewPager pages, float x, float y) {
        ImageView page = shownImage(pages);
        float perPoint = page.getDrawable().getIntrinsicWidth() / 595f;
        float[] tap = {x * perPoint, y * perPoint};
        page.getImageMatrix().mapPoints(tap);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, tap[0], tap[1], 0));
        }
    }

    @Test
    public void aTapOnAPagesGalleryOpensTheGalleryWhichPagesThroughItsImages() throws Exception {
        PdfViewerActivity viewer = openInFullViewer(startEpaper(), "Weekend Living, December 2026");
        ViewPager pages = (ViewPager) find(viewer, "ViewPages");
        assertTrue(AppRun.idleUntil(() -> pages.getAdapter() != null, 5000));
        pages.setCurrentItem(1, false);
        // the page is looked for again each second until it is rendered: let the looper's clock run
        assertTrue(AppRun.idleUntil(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shownImage(pages) != null && PageFiles.getFile(viewer, PageFiles.getPluginFilePath("10202", 2)) != null;
        }, 15000));
        // the server puts page 2's gallery at (50,50)-(500,400) in points of its 595 points wide page
        tapAt(pages, 300, 700);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(Shadows.shadowOf(viewer).peekNextStartedActivity());
        tapAt(pages, 300, 200);
        Activity gallery = AppRun.follow(viewer, 5000);
        assertTrue(gallery instanceof RWGalleryActivity);
        ViewPager images = (ViewPager) find(gallery, "clipPager");
        assertEquals(2, images.getAdapter().getCount());
        images.setCurrentItem(1, false);
        assertTrue(AppRun.idleUntil(() -> images.getScrollX() > 0 && shownImage(images) != null, 5000));
    }

    @Test
    public void aTapOnAPagesLinkOpensItsAddressAndOnItsVideoPlaysIt() throws Exception {
        PdfViewerActivity viewer = openInFullViewer(startEpaper(), "Daily Herald, 18 Dec 2026");
        ViewPager pages = (ViewPager) find(viewer, "ViewPages");
        assertTrue(AppRun.idleUntil(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shownImage(pages) != null && PageFiles.getFile(viewer, PageFiles.getPluginFilePath("10103", 1)) != null;
        }, 15000));
        // the server puts page 1's link at (40,80)-(420,360) and its video at (60,420)-(300,560)
        tapAt(pages, 200, 200);
        Intent link = AppRun.idleUntil(() -> Shadows.shadowOf(viewer).peekNextStartedActivity() != null, 2000)
                ? Shadows.shadowOf(viewer).getNextStartedActivity() : null;
        assertEquals("https://www.publisher.example/bridge", link.getDataString());
        tapAt(pages, 100, 500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent video = Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        assertEquals("https://www.youtube.com/watch?v=bridge2026", video.getDataString());
    }

    @Test
    public void aPageRenderedOnAnEarlierVisitGetsItsLinksAgainWhenTheIssueIsReopened() throws Exception {
        Activity home = startEpaper();
        PdfViewerActivity first = openInFullViewer(home, "Daily Herald, 18 Dec 2026");
        ViewPager firstPages = (ViewPager) find(first, "ViewPages");
        String plugin = PageFiles.getPluginFilePath("10103", 1);
        assertTrue(AppRun.idleUntil(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shownImage(firstPages) != null && PageFiles.getFile(first, plugin) != null;
        }, 15000));
        assertTrue(allOffline(first));
        first.onBackPressed();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(first);
        // the page stays rendered while its links file is left empty, as by a download cut short
        new java.io.FileOutputStream(PageFiles.getFile(home, plugin)).close();

        PdfViewerActivity viewer = openInFullViewer(home, "Daily Herald, 18 Dec 2026");
        ViewPager pages = (ViewPager) find(viewer, "ViewPages");
        assertTrue(AppRun.idleUntil(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            File stored = PageFiles.getFile(viewer, plugin);
            return shownImage(pages) != null && stored != null && stored.length() > 0;
        }, 15000));
        // the server puts page 1's link at (40,80)-(420,360)
        tapAt(pages, 200, 200);
        assertTrue(AppRun.idleUntil(() -> Shadows.shadowOf(viewer).peekNextStartedActivity() != null, 2000));
        assertEquals("https://www.publisher.example/bridge", Shadows.shadowOf(viewer).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPageThatFailsToDownloadIsCountedAndLeftOutOfTheOfflinePages() throws Exception {
        PdfViewerActivity viewer = openEveningPaper(startEpaper());
        TextView status = (TextView) find(viewer, "tvDownloadStatus");
        assertTrue(AppRun.idleUntil(() -> status.getText().toString().equals("Available pages 50% [ 1/2 ]"), 15000));
        assertTrue(viewer.errorCount > 0);
        assertNull(PageFiles.getFile(viewer, PageFiles.getPagePath("10302", 2)));
    }

    @Test
    public void deletingADownloadFromItsNotificationFreesItsFilesAndItsRow() throws Exception {
        Activity home = startEpaper();
        PdfViewerActivity viewer = openEveningPaper(home);
        AppRun.idleUntil(() -> viewer.errorCount > 0, 15000);
        // a page is missing, so leaving asks to go on downloading in the background
        viewer.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NotificationManager notices = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppRun.idleUntil(() -> Shadows.shadowOf(notices).size() > 0, 5000));
        File files = new File(PageFiles.getVolumePath(home, "10302"));
        assertTrue(files.exists());
        Shadows.shadowOf(notices).getAllNotifications().get(0).contentIntent.send();
        DownloadServiceActivity downloads = AppRun.launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView list = (ListView) findType(downloads.getWindow().getDecorView(), ListView.class);
        assertTrue(AppRun.idleUntil(() -> list.getChildCount() == 1, 5000));
        click(find(downloads, "iv_delete"));
        assertFalse(files.exists());
        assertEquals(0, new DBDownloadService().getByVid("10302").getCount());
        assertEquals(0, list.getAdapter().getCount());
    }
}
