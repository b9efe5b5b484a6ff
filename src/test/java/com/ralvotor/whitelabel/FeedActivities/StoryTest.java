/*
 * Drives the story features end to end from the app's start, and holds the helpers that the other
 * feed, radio and rules tests reuse. find walks the shown view tree for text, waitFor idles the
 * app through AppRun until that text appears, and tap clicks the nearest view with a click
 * listener. openStory, openDrawerEntry and openLink build on these to reach a screen. Each test
 * clears the read-stories helper singleton first, then follows each screen that the one before it
 * starts.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/** The story jobs, each from the program's start: read, share, bookmark, listen, gallery, deep links, recent reads. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {
    static {
        AppRun.init();
    }

    /** Each test is a new process: the read-stories store is opened again in this test's files. */
    @org.junit.Before
    public void setUp() throws Exception {
        newProcess();
    }

    static void newProcess() throws Exception {
        // The private static field named instance is cleared by reflection; if that field is
        // renamed, getDeclaredField throws NoSuchFieldException and every test here fails in
        // setup.
        java.lang.reflect.Field instance = com.ralvotor.whitelabel.other.helper.WhitelabelDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The first shown view under root whose text holds the words, or null. */
    static View find(View root, String words) {
        // A hidden or gone view stops the search for its whole subtree, so nothing under it can
        // match.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Matching is by substring, so "Monsoon reaches Mumbai" finds the full headline; children
        // are searched depth first, so the first match in child order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(words)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), words);
                if (found != null) return found;
            }
        return null;
    }

    static View waitFor(Activity activity, String words) {
        // Polls for up to 15 s, then searches once more to get the view itself; if the text never
        // appears, the assert message names both the words and the screen.
        AppRun.idleUntil(() -> find(activity.getWindow().getDecorView(), words) != null, 15000);
        View view = find(activity.getWindow().getDecorView(), words);
        assertNotNull("'" + words + "' on " + activity.getClass().getSimpleName(), view);
        return view;
    }

    /** Taps the view, or the nearest parent that takes taps. */
    static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The loop has climbed from the given view to the first ancestor with a click listener, so
        // tapping a headline's text clicks the view around it that handles taps.
        view.performClick();
    }

    /** Taps the home's drawer entry with the title. */
    public static void openDrawerEntry(Activity home, String title) {
        ((android.support.v4.widget.DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false);
        android.widget.ExpandableListView drawer = home.findViewById(R.id.left_drawer_list);
        // Groups are scanned from index 0 and compared to the Category2 name exactly, so the title
        // must match the served entry letter for letter.
        int group = 0;
        while (!((com.ralvotor.whitelabel.config.Category2) drawer.getExpandableListAdapter().getGroup(group)).name.equals(title)) group++;
        clickGroup(drawer, group);
    }

    static void clickGroup(android.widget.ExpandableListView list, int group) {
        // The flat position counts the children of expanded groups above; with group 0 expanded to
        // three children, group 1 sits at flat position 4.
        int flat = list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(group));
        list.setSelection(flat);
        // Selecting and then idling lets the list lay out, so the row for flat is attached and
        // getChildAt finds it at its offset from the first visible row.
        AppRun.idleUntil(() -> true, 0);
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
    }

    /** Starts the app and opens the breaking story "Monsoon reaches Mumbai" from the feed home. */
    static StoryDetailActivity openStory() throws Exception {
        Activity home = AppRun.startApp();
        tap(waitFor(home, "Monsoon reaches Mumbai"));
        return AppRun.follow(home, 15000);
    }

    @Test
    public void storyFromTheFeedShowsTheFullStoryItsRelatedStoriesAndTags() throws Exception {
        StoryDetailActivity story = openStory();
        TextView body = (TextView) waitFor(story, "Local trains ran late");
        assertNotNull(find(story.getWindow().getDecorView(), "Asha Rao"));
        // a tap on the body's link opens it in the app's web page
        android.text.Spanned text = (android.text.Spanned) body.getText();
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        assertEquals("rain map", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        android.text.Layout layout = body.getLayout();
        int line = layout.getLineForOffset(text.getSpanStart(links[0]));
        // One character past the link's start puts the point inside the span and not on its edge;
        // y is the middle of that line, and both are offset by the padding.
        float x = body.getTotalPaddingLeft() + layout.getPrimaryHorizontal(text.getSpanStart(links[0]) + 1);
        float y = body.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point make a tap on the span.
        body.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent web = shadowOf(story).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.publisher.example/rain-map", web.getStringExtra("url"));
        tap(waitFor(story, "New coastal bridge opens"));
        StoryDetailActivity related = AppRun.follow(story, 15000);
        waitFor(related, "Tolls will be waived");

        tap(waitFor(related, "#Infrastructure"));
        Activity tagged = AppRun.follow(related, 5000);
        // The tag screen gets where it was opened from and the tag in lower case: the chip shows
        // #Infrastructure, the extra holds infrastructure.
        assertEquals("tags", tagged.getIntent().getStringExtra("from"));
        assertEquals("infrastructure", tagged.getIntent().getStringExtra("tag"));
        tap(waitFor(tagged, "New coastal bridge opens"));
        waitFor(AppRun.follow(tagged, 5000), "Tolls will be waived");
    }

    @Test
    public void shareAndBookmarkAStoryThenOpenItFromTheBookmarks() throws Exception {
        StoryDetailActivity story = openStory();
        waitFor(story, "Local trains ran late");
        shadowOf(story).clickMenuItem(R.id.share);
        // Share starts a chooser, which carries the SEND intent in its EXTRA_INTENT extra.
        Intent send = shadowOf(story).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, a newline and the story's web URL.
        assertEquals("Monsoon reaches Mumbai two days early\nhttps://www.publisher.example/monsoon-reaches-mumbai-two-days-early-9101",
                send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(story).clickMenuItem(R.id.save);
        assertTrue(new BookmarkDbHelper(story).isBookmarked("101"));
        Activity home = AppRun.startApp();
        shadowOf(home).clickMenuItem(9);
        Activity bookmarks = AppRun.follow(home, 5000);
        tap(waitFor(bookmarks, "Monsoon reaches Mumbai"));
        StoryDetailActivity saved = AppRun.follow(bookmarks, 5000);
        waitFor(saved, "Local trains ran late");
        // Save toggles the bookmark: on a story that is already bookmarked, opened here from the
        // bookmarks, it removes the bookmark.
        shadowOf(saved).clickMenuItem(R.id.save);
        assertFalse(new BookmarkDbHelper(saved).isBookmarked("101"));
    }

    @Test
    public void listenReadsTheStoryAloud() throws Exception {
        StoryDetailActivity story = openStory();
        waitFor(story, "Local trains ran late");
        // Marks the default locale as available to the shadow speech engine before the speak
        // action uses it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        shadowOf(story).clickMenuItem(R.id.action_speak);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The init callback is delivered by hand with SUCCESS, and the speech checked below
        // follows from it.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken text is the title, three dots and then the body; if the check fails, the
        // message shows the actual text.
        assertTrue(tts.getLastSpokenText(), tts.getLastSpokenText().startsWith("Monsoon reaches Mumbai two days early...Heavy showers"));
        shadowOf(story).clickMenuItem(R.id.action_speak);
        assertTrue(tts.isStopped());
    }

    @Test
    public void aGalleryPagesThroughCaptionedPhotosZoomsAndPans() throws Exception {
        SearchActivityNew search = BrowseTest.search("first rains");
        android.widget.ListView results = search.findViewById(R.id.searchResult);
        AppRun.idleUntil(() -> results.getCount() > 0, 15000);
        // Clicks position 0 with no row view; the first result for "first rains" is expected to
        // open the gallery.
        results.performItemClick(null, 0, 0);
        Activity gallery = AppRun.follow(search, 5000);
        waitFor(gallery, "Commuters wade through water at Dadar");
        // The counter reads position over total, here the first of three photos.
        waitFor(gallery, "1/3");
        ViewPager photos = gallery.findViewById(R.id.pager);
        photos.setCurrentItem(1);
        waitFor(gallery, "Children play in the rain");
        waitFor(gallery, "2/3");

        ZoomView zoom = findZoom(photos);
        long t = android.os.SystemClock.uptimeMillis();
        // Finger 0 goes down at x = 300; finger 1 joins at x = 500 as pointer index 1, packed into
        // the action's index bits.
        zoom.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, 1, 100));
        zoom.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100));
        // The fingers spread from 200 to 680 pixels apart in steps of 80, which is 3.4 times the
        // start, while their midpoint stays at 400, so the photo scales up without moving
        // sideways.
        for (int d = 140; d <= 340; d += 40) zoom.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 2, d));
        assertTrue(zoom.getChildAt(0).getScaleX() > 1.5f);
        assertEquals(0f, zoom.getChildAt(0).getTranslationX(), 0.01f);

        // the second finger lifts; the first moves on by 10 pixels, and so does the photo
        zoom.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 340));
        // Finger 0 goes from x = 60, where the pinch left it, to x = 70, a move of 10 pixels that
        // the photo's translation follows.
        zoom.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 1, 330));
        assertEquals(10f, zoom.getChildAt(0).getTranslationX(), 0.01f);
    }

    static ZoomView findZoom(View v) {
        if (v instanceof ZoomView) return (ZoomView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ZoomView found = findZoom(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** A touch of one or two fingers, d pixels either side of (400, 150). */
    static MotionEvent pinch(long t, int action, int fingers, float d) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits d to the left of x = 400 and finger 1 d to the right, so d = 100
            // places them at 300 and 500.
            at[i].x = 400 + (i == 0 ? -d : d);
            at[i].y = 150;
        }
        // The event time is t + d, so each later step of a pinch carries a later time.
        return MotionEvent.obtain(t, t + (long) d, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Opens the URL as Android does: the activity whose intent filter takes it gets the VIEW intent. */
    static Activity openLink(Activity from, String url) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolves the browsable VIEW intent against the manifest's intent filters, then launches
        // the match by explicit class name and returns the screen that launch leads to.
        android.content.pm.ActivityInfo target = from.getPackageManager().resolveActivity(view, 0).activityInfo;
        return AppRun.follow(AppRun.launch(view.setClassName(target.packageName, target.name)), 15000);
    }

    @Test
    public void deepLinksOpenAStoryAGalleryOrTheWebPage() throws Exception {
        Activity home = AppRun.startApp();
        // The three links differ only in their path, and they lead to a story, a gallery and the
        // web view in turn.
        waitFor(openLink(home, "https://www.publisher.example/new-coastal-bridge-opens-to-traffic-9102"), "Tolls will be waived");
        Activity gallery = openLink(home, "https://www.publisher.example/in-pictures-first-rains-across-the-city-9104");
        assertTrue(gallery instanceof PhotoGalleryActivity);
        waitFor(gallery, "1/3");
        Activity web = openLink(home, "http://www.publisher.example/about-us-77");
        assertTrue(web instanceof WebViewActivity);
        assertEquals("http://www.publisher.example/about-us-77", shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aReadStoryIsListedInRecentReadsAndOpens() throws Exception {
        StoryDetailActivity story = openStory();
        waitFor(story, "Local trains ran late");
        Activity home = AppRun.startApp();
        // Recent Stories has to be a served drawer title, since openDrawerEntry compares names
        // exactly.
        openDrawerEntry(home, "Recent Stories");
        Activity recent = AppRun.follow(home, 5000);
        tap(waitFor(recent, "Monsoon reaches Mumbai"));
        waitFor(AppRun.follow(recent, 5000), "Local trains ran late");
    }
}
