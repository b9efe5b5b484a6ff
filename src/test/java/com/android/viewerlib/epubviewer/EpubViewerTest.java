/*
 * Checks the epub viewer from opening through to bookmarks. Each book is opened by id through
 * ViewerSettings.openViewer, fetched from the stub server and shown in a WebView. The WebView's
 * last loaded URL tells the tests which file, chapter anchor or display mode is shown. Books that
 * the server refuses or does not know must show a toast and close. The chapter list hands its pick
 * back as an activity result, which the test delivers to the book by hand. A bookmark is checked
 * by opening the book a second time.
 */
package com.android.viewerlib.epubviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.viewerlib.PdfViewerTest;
import com.android.viewerlib.ResourceIds;
import com.android.viewerlib.TextToastWithView;
import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.ViewerProcess;
import com.ralvotor.whitelabel.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Books open through the viewer's own entry, ViewerSettings.openViewer with type "epub". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastWithView.class)
public class EpubViewerTest {
    static {
        // This starts the server before Robolectric creates the Application.
        AppRun.init();
    }

    @Before
    public void freshProcess() throws Exception {
        // Each book test begins with no database or current volume left from an earlier test.
        ViewerProcess.fresh();
    }

    static EpubViewerActivity openBook(String id) throws Exception {
        Activity home = PdfViewerTest.startEpaper();
        ViewerSettings.getInstance().openViewer(home, "epub", id, false);
        // follow returns the book screen once it is resumed, which is usually before its download
        // has finished.
        return AppRun.follow(home, 5000);
    }

    static String shownFile(WebView web) {
        // String.valueOf turns a WebView that has loaded nothing into the text "null", so callers
        // can use startsWith and contains without a null check.
        return String.valueOf(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aBookDownloadsAndShowsItsFirstChapterThenPagesThroughChapters() throws Exception {
        EpubViewerActivity book = openBook("9001");
        WebView web = book.findViewById(ResourceIds.ViewIds.wb_epubdata);
        assertTrue(AppRun.idleUntil(() -> shownFile(web).startsWith("file://"), 15000));
        // The title bar's text and the toast's full title are each checked as they stand, since
        // they differ.
        assertEquals("The Light", ((TextView) book.findViewById(ResourceIds.ViewIds.tv_title)).getText().toString());
        // the book's chapters joined in one page, each an anchor; the toast names the book's title
        // from the server's details, not its file name
        assertEquals("The Lighthouse Keeper", ShadowToast.getTextOfLatestToast());

        book.findViewById(ResourceIds.ViewIds.iv_next).performClick();
        // Next does not load a new file. It loads a URL that contains the quoted anchor id of the
        // next chapter.
        assertTrue(shownFile(web).contains("\"#epub_chapter_2\""));
        book.findViewById(ResourceIds.ViewIds.iv_back).performClick();
        assertTrue(shownFile(web).contains("\"#epub_chapter_1\""));
        book.findViewById(ResourceIds.ViewIds.iv_back).performClick();
        // On the first chapter, back moves nowhere and only shows this toast.
        assertEquals("On First Page Already", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBookThatCannotBeDownloadedShowsTheServersReasonAndCloses() throws Exception {
        EpubViewerActivity book = openBook("9002");
        // Finishing is the sign that the refusal was handled, and the toast then carries the
        // server's message word for word.
        assertTrue(AppRun.idleUntil(book::isFinishing, 15000));
        assertEquals("Buy this book to read it in full.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBookTheServerDoesNotKnowSaysSoAndCloses() throws Exception {
        EpubViewerActivity book = openBook("9999");
        assertTrue(AppRun.idleUntil(book::isFinishing, 15000));
        // A book id the server does not know gets the viewer's generic failure text rather than a
        // message from the server.
        assertEquals("Failed to load data.Please try later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChapterListOpensAChapterAndTheModesAndTextSizeGoToThePage() throws Exception {
        EpubViewerActivity book = openBook("9001");
        WebView web = book.findViewById(ResourceIds.ViewIds.wb_epubdata);
        assertTrue(AppRun.idleUntil(() -> shownFile(web).startsWith("file://"), 15000));

        shadowOf(book).clickMenuItem(ResourceIds.ViewIds.epubtoc);
        EpubChapterListActivity list = AppRun.follow(book, 5000);
        LinearLayout rows = list.findViewById(ResourceIds.ViewIds.ll_content);
        // There is one row per chapter, so row index 2 is the third chapter.
        assertEquals(3, rows.getChildCount());
        assertEquals("The Morning", ((TextView) rows.getChildAt(2).findViewById(ResourceIds.ViewIds.tv_item_name)).getText().toString());
        rows.getChildAt(2).performClick();
        assertTrue(list.isFinishing());
        // Robolectric does not pass the list's result back to the book by itself, so the test
        // delivers it with the list's result code and intent.
        shadowOf(book).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Row 2 leads to anchor 3 because anchors are numbered from 1.
        assertTrue(shownFile(web).contains("\"#epub_chapter_3\""));

        shadowOf(book).clickMenuItem(ResourceIds.ViewIds.epubpreferences);
        book.preferencesDialog.findViewById(ResourceIds.ViewIds.tv_epubsepiamode).performClick();
        // Sepia is sent to the page as the script call exactly as written here, and the check
        // marks it as the chosen mode.
        assertEquals("javascript:changemode(2)", shownFile(web));
        assertEquals(View.VISIBLE, book.preferencesDialog.findViewById(ResourceIds.ViewIds.iv_epubsepiaflag).getVisibility());
        book.preferencesDialog.findViewById(ResourceIds.ViewIds.tv_epubnightmode).performClick();
        // Night mode is checked through the book's colorMode field, not through the loaded URL.
        assertEquals("night", book.colorMode);
        book.preferencesDialog.findViewById(ResourceIds.ViewIds.iv_epubZoomIn).performClick();
        // One zoom-in from the starting size gives 125.
        assertEquals(125, book.zoomLevel);
        book.preferencesDialog.findViewById(ResourceIds.ViewIds.iv_epubZoomIn).performClick();
        // At 125, a further zoom-in is refused with this toast.
        assertEquals("You can't zoom in any further", ShadowToast.getTextOfLatestToast());
    }

    static EpubViewerActivity shown(EpubViewerActivity book) {
        WebView web = book.findViewById(ResourceIds.ViewIds.wb_epubdata);
        // The book is returned only after its file has been shown, so the menu calls that follow
        // act on a ready page.
        assertTrue(AppRun.idleUntil(() -> shownFile(web).startsWith("file://"), 15000));
        return book;
    }

    /** Opens the book's Bookmarks menu and picks an entry ("Bookmark this" or "View Bookmarks"). */
    static void bookmarksMenu(EpubViewerActivity book, int entry) {
        shadowOf(book).clickMenuItem(ResourceIds.ViewIds.epubbookmarks);
        // The Bookmarks menu item opens a list dialog, and clickOnItem picks its entry by index.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
    }

    @Test
    public void aBookmarkIsKeptAcrossOpeningsAndListed() throws Exception {
        Activity home = PdfViewerTest.startEpaper();
        ViewerSettings.getInstance().openViewer(home, "epub", "9001", false);
        EpubViewerActivity book = shown(AppRun.follow(home, 5000));
        // Entry 0 is "Bookmark this", which opens the naming dialog.
        bookmarksMenu(book, 0);
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(ResourceIds.ViewIds.tv_bookmarkdialogcontent)).setText("Lamp room");
        naming.findViewById(ResourceIds.ViewIds.btn_bookmarktrue).performClick();
        assertEquals("BookMark Saved", ShadowToast.getTextOfLatestToast());
        // Finishing the book and opening it again shows that the bookmark outlives the activity.
        book.finish();

        ViewerSettings.getInstance().openViewer(home, "epub", "9001", false);
        EpubViewerActivity again = shown(AppRun.follow(home, 5000));
        // Entry 1 is "View Bookmarks", which starts the bookmark list screen.
        bookmarksMenu(again, 1);
        EpubBookMarkDisplayActivity list = AppRun.follow(again, 5000);
        LinearLayout rows = list.findViewById(ResourceIds.ViewIds.ll_content);
        assertEquals(1, rows.getChildCount());
        // The row's text starts with the bookmark's name and a line break. What follows the break
        // is not checked.
        assertTrue(((TextView) rows.getChildAt(0).findViewById(ResourceIds.ViewIds.tv_item_name)).getText().toString()
                .startsWith("Lamp room\n"));
    }
}
