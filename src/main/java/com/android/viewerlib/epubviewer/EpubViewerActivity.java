/*
 * Opens an EPUB volume in a WebView and keeps the page script and the native controls in step. The
 * volume is found among the last-read entries, or its metadata is fetched through ApiClient and
 * parsed in VolumeFetchTask. BookPrepareTask then downloads and unpacks the archive off the UI
 * thread, filling the static chapters list and filePath. On the first full page load it injects
 * jQuery, a chapter and bookmark JSON payload and navigation.js, then starts pollRunnable, which
 * every 100 ms reads the reading position from JsInterface to drive the seek bar and bookmark
 * marker. Navigation sets window.location to a chapter file and updates the 1-based currentPage;
 * bookmarks persist through BookmarkStore, and shelf state is read and changed by background HTTP
 * tasks.
 */
package com.android.viewerlib.epubviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.android.viewerlib.ResourceIds;
import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.data.VolumeData;
import com.android.viewerlib.data.VolumeFetcher;
import com.android.viewerlib.download.HttpUtil;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.network.ApiCallback;
import com.android.viewerlib.network.ApiClient;
import com.android.viewerlib.utility.Logger;
import com.android.viewerlib.utility.Volume;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives gesture callbacks from its own GestureDetectorCompat, which is fed by the WebView's
 * touch listener. It also receives the ApiCallback results of the volume metadata request. Most
 * reader state is held in static fields, so it outlives a single instance of the activity.
 */
public class EpubViewerActivity extends Activity implements GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, ApiCallback {
    static private String TAG = "com.booknest.app.v3.epubviewer.EpubViewerActivity";
    public static String filePath;

    /**
     * Where a volume's files are kept: the downloaded archive sits in the cache directory under
     * hash(volume id), and it is unpacked into the folder prefix(context) + volume id.
     */
    public static class CacheKeys {
        /**
         * The volume's unpacked folder is this prefix followed by the numeric id, for example
         * files/epub/42, and reportPreviewEnd deletes that folder.
         */
        public static String prefix(Context context) {
            return context.getFilesDir().getAbsolutePath() + "/epub/";
        }

        /**
         * The "epub:" prefix keeps these keys apart from other entries in the same cache. The same
         * id always maps to the same key, which lets reportPreviewEnd find the cached archive
         * again.
         */
        public static String hash(String key) {
            return Helper2.md5Base36("epub:" + key);
        }
    }

    /**
     * Filled by prepareBook from the parser. Every lookup in this class indexes it with
     * currentPage - 1.
     */
    public static List<Chapter> chapters;
    /**
     * Parsed in onCreate from the "volume_id" extra. It is the id used in request URLs, cache
     * paths and the bookmark store.
     */
    public static int volumeId;
    public static String documentType = "book";
    /**
     * Null when no user key is stored. A null key skips the shelf check and leaves the session
     * segment off the volume request URL.
     */
    public static String sessionKey;
    public static String documentTitle;
    /**
     * 1-based chapter number. onCreate resets it to 1, and applyDocument replaces it with the
     * saved page only while it still equals 1.
     */
    public static int currentPage;
    /**
     * Index into bookmarks of the bookmark covering the current scroll position, or -1 when none
     * does; pollRunnable keeps it current and the remove dialog relies on it.
     */
    public static int currentBookmarkIndex = -1;
    /**
     * Only one of these three check marks is visible at a time, chosen from colorMode each time
     * the preferences dialog is built.
     */
    private ImageView normalFlag;

    private ImageView nightFlag;
    private ImageView sepiaFlag;
    private GestureDetectorCompat gestureDetector;
    private WebView webView;
    private JsInterface jsInterface;
    /**
     * Gives anonymous inner classes direct access to the activity as a Context without writing
     * EpubViewerActivity.this.
     */
    public EpubViewerActivity context = this;
    public LinearLayout loaderLayout;
    private LinearLayout headerBar;
    private RelativeLayout headerBarParent;
    private LinearLayout navBar;
    private ProgressBar loadingBar;

    private View preferencesView;
    private RelativeLayout addToShelfView, shareView;
    private TextView loaderText;
    private TextView previewLabel;
    public Dialog preferencesDialog;
    private SeekBar seekBar;
    private Handler handler;
    private ImageButton bookmarkButton;
    private VolumeData volumeData;
    private Volume document;
    private boolean loaded = false;
    private BookPrepareTask bookPrepareTask;
    private Toast toast;
    private ShelfCheckTask shelfCheckTask;
    public BookmarkStore bookmarkStore;
    /**
     * Null until first loaded. It is replaced by bookmarkStore.load() after each save, so it
     * always reflects what was persisted.
     */
    public ArrayList<Bookmark> bookmarks = null;
    /**
     * Zoom is a percentage changed in steps of 25. The guards allow only 75, 100 and 125: zooming
     * out is allowed while above 75, and zooming in while below 125.
     */
    public int zoomLevel = 100;
    public int maxZoom = 125;
    public int minZoom = 75;
    /**
     * Shown when preparation fails; a null or empty value is replaced by a generic message at that
     * point.
     */
    public String errorMessage = null;
    /**
     * One of "normal", "night" or "sepia". These are sent to the page as changemode(0), (1) and
     * (2).
     */
    public String colorMode = "normal";
    public String readingMode;
    /**
     * Set by onPrepareOptionsMenu and cleared by onOptionsMenuClosed, so the header's menu button
     * can act as a toggle.
     */
    private boolean optionsMenuOpen = false;
    /**
     * Passed to EpubDownloader and fixed for the life of the activity.
     */
    private boolean previewMode = false;
    /**
     * WebChromeClient reports progress 100 again after each chapter load. This flag limits the
     * one-time page setup to the first time.
     */
    private boolean chromeReady = false;

    // Polls the position reported by the page script and syncs the seek bar and bookmark marker.
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // The marker is hidden and the index cleared before the scan, so the marker disappears
            // once the position leaves every bookmark's range.
            bookmarkButton.setVisibility(View.INVISIBLE);
            currentBookmarkIndex = -1;
            // A value of -1 means the page has not reported a chapter, so the last known
            // currentPage is kept.
            int currLocation = jsInterface.get_current_page();
            if (currLocation != -1) {
                currentPage = currLocation;
            }
            SeekBar site = (SeekBar) findViewById(ResourceIds.ViewIds.sb_readingstatus);
            // Progress is the chapter's share of the book: chapter 3 of 12 gives round(0.25 * 100)
            // = 25.
            if (chapters != null)
                site.setProgress(Math.round((currentPage / (float) chapters.size()) * 100));
            double pc = jsInterface.get_scroll_percent();

            // A bookmark covers percent - length to percent + length; the two tests are the upper
            // and lower halves of that range. For percent 40 and length 2, any pc from 38 to 42
            // matches. If several ranges match, the last index wins.
            for (int i = 0; i < bookmarks.size(); i++) {
                if ((pc <= (bookmarks.get(i).getPercent() + bookmarks.get(i).getLength()) &&
                        pc >= (bookmarks.get(i).getPercent())) ||
                        (pc >= (bookmarks.get(i).getPercent() - bookmarks.get(i).getLength()) &&
                                pc <= (bookmarks.get(i).getPercent()))) {
                    bookmarkButton.setVisibility(View.VISIBLE);
                    currentBookmarkIndex = i;
                }
            }

            handler.postDelayed(this, 100);
        }
    };

    /**
     * Stores the latest progress in a field because onStopTrackingTouch is not given the position.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekbar, int pos, boolean f_user) {
            TextView tv;
            tv = (TextView) findViewById(ResourceIds.ViewIds.tv_title);
            progress = pos;
            // The label uses currentPage rather than pos, so during a drag it still shows the
            // chapter that was current when the drag began. Titles under 22 characters are shown
            // whole; longer ones become their first 20 characters plus "..".
            String chapterName = chapters.get(currentPage - 1).getTitle().length() < 22 ? chapters.get(currentPage - 1).getTitle() :
                    chapters.get(currentPage - 1).getTitle().substring(0, 20) + "..";
            tv.setText(chapterName);
        }

        @Override
        public void onStartTrackingTouch(SeekBar s) {
            // Both the native poll and the page's own navigate interval are stopped, so neither
            // can overwrite currentPage while the thumb is moving.
            handler.removeCallbacks(pollRunnable);
            webView.loadUrl("javascript:clearInterval(timeout)");
        }

        @Override
        public void onStopTrackingTouch(SeekBar s) {
            // Maps the percent back to a 1-based chapter. With 12 chapters, 50 gives round(6.0) =
            // 6, 100 gives 12, and 0 gives 0, which is raised to 1 so the index below stays at
            // least 0.
            currentPage = Math.max(Math.round((progress / 100F) * (chapters.size())), 1);
            // jsString quotes the file name as a JavaScript string literal, so quotes or
            // backslashes in the name cannot break out of the script.
            String location =
                    "javascript:(function(){window.location.href=" + jsString(chapters.get(currentPage - 1).fileName) + "})();";
            webView.loadUrl(location);
            Logger.debug(TAG, " onStopTrackingTouch() location " + location);
            // The page interval restarts at once, while the native poll waits 2 s so the new
            // chapter can load before the position is read.
            webView.loadUrl("javascript:timeout=setInterval('navigate()',100);");
            handler.postDelayed(pollRunnable, 2000);
        }
    };
    /**
     * The positive button is labelled "Cancel" and does nothing. "Remove" deletes the bookmark
     * under the current position and saves the shortened list.
     */
    private View.OnClickListener bookmarkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(EpubViewerActivity.this);

            alert.setTitle("Remove bookmark");
            alert.setCancelable(true);

            alert.setPositiveButton("Cancel", new DialogInterface
                    .OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert.setNegativeButton("Remove", new DialogInterface
                    .OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Removes the bookmark that pollRunnable last found covering the position.
                    // updateBookmarks(false, …) then saves the list, reloads it and refreshes the
                    // page's markers.
                    bookmarks.remove(currentBookmarkIndex);
                    updateBookmarks(false, "");
                    Helper2.logToFile(context, "ev-bookmark-delete-dialog" , "deleted", "EpubViewerActivity", 0);
                }
            });
            alert.create().show();
            Helper2.logToFile(context, "ev-bookmark-delete-dialog" , "open", "EpubViewerActivity", 0);
        }

    };
    /**
     * The page number is decremented before the lookup, so get(currentPage - 1) is the previous
     * chapter. From chapter 1 only a toast is shown.
     */
    private OnClickListener prevClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (currentPage > 1) {
                webView = (WebView) findViewById(ResourceIds.ViewIds.wb_epubdata);
                currentPage--;
                String location =
                        "javascript:(function(){window.location.href=" + jsString(chapters.get(currentPage - 1).fileName) + "})();";
                webView.loadUrl(location);
            } else {
                Toast.makeText(EpubViewerActivity.this, "On First Page Already", Toast.LENGTH_SHORT).show();
            }

        }
    };
    private OnClickListener nextClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Stops at chapters.size(), the last 1-based chapter. Going forward from 12 of 12 only
            // shows a toast.
            if (currentPage < chapters.size()) {
                webView = (WebView) findViewById(ResourceIds.ViewIds.wb_epubdata);

                currentPage++;
                String location =
                        "javascript:(function(){window.location.href=" + jsString(chapters.get(currentPage - 1).fileName) + "})();";
                webView.loadUrl(location);
            } else {
                Toast.makeText(EpubViewerActivity.this, "On Last Page Already", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Relies on optionsMenuOpen, which the menu lifecycle callbacks keep in step.
            if (optionsMenuOpen) {
                closeOptionsMenu();
            } else {
                openOptionsMenu();
            }
        }
    };
    /**
     * The confirm dialog maps "Yes" to the negative button. That button starts AddToShelfTask with
     * the session key in the URL and the action "addtoshelf", which the task uses to choose how to
     * read the reply.
     */
    OnClickListener addToShelfListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Add to Shelf ");
            builder.setMessage("Do you want to add this content to your Shelf ?");
            builder.setCancelable(true);


            builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    String addToMyshelf = "https://api.booknest.example/v1/user/shelf/addfreeissuetoshelf/"
                            + "session_key/" + sessionKey;
                    AddToShelfTask task = new AddToShelfTask();
                    task.execute(new String[]{addToMyshelf, "addtoshelf"});
                }

            });
            builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            AlertDialog alert = builder.show();
        }
    };


    /**
     * JSONObject.quote wraps the value in double quotes and escapes quotes, backslashes and
     * control characters, giving a valid JavaScript string literal, which jsLiteral then makes fit
     * for a javascript: URL.
     */
    private static String jsString(String value) {
        return jsLiteral(JSONObject.quote(value));
    }

    private static String jsLiteral(String json) {
        return json.replace("%", "\\u0025").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * Reuses a saved Volume when one exists for this id, so its last page and titles come from
     * local data without a network request.
     */
    private void loadDocument() {
        ArrayList<Volume> lastreadArray = ViewerSettings.getInstance().getLastReads(context);
        int loop, arrayLength = lastreadArray.size();
        for (loop = 0; loop < arrayLength; loop++) {
            // Volume ids are held as strings, so the int id is converted before comparing. The
            // first match ends the search.
            if (Integer.toString(volumeId).equals(lastreadArray.get(loop).getVolumeId())) {
                document = lastreadArray.get(loop);
                break;
            }
        }

        // Both branches end in applyDocument; the fetch path reaches it through onSuccess and then
        // VolumeFetchTask.
        if (document == null) {
            fetchVolume();

        } else {
            applyDocument();
        }

    }

    private void fetchVolume() {
        String urlStr = "https://api.booknest.example/v1/content/viewervolume/volume_id/" + volumeId;

        // Anonymous readers get the URL without the session segment.
        if (sessionKey != null) {
            urlStr += "/session_key/" + sessionKey;
        }

        // The reply comes back through this activity's onSuccess or onError.
        new ApiClient(context, this).fetchJson(urlStr, true, "loadvol.volley.tag");
    }

    private void applyDocument() {

        documentTitle = document.getTitle();
        // A saved last page of 0 means no position was stored, so the book opens at chapter 1.
        // Otherwise, for example with lastPage 7 and currentPage still 1 from onCreate, reading
        // resumes at chapter 7.
        int lastPage = document.getLastPage();

        Logger.info(TAG, "Page No Loaded as: " + document.getLastPage());
        if (lastPage != 0) {
            if (currentPage == 1) {
                currentPage = lastPage;
            }
        }

        logOpen();
        // Started only once the document is known, because preparation reads volumeId and
        // previewMode and later uses documentTitle.
        bookPrepareTask = new BookPrepareTask();
        bookPrepareTask.execute();
    }

    private void logOpen() {
        String logStr = "Epubviewer : " + document.getPublisher() + " : " + document.getTitle();
        Helper2.logMessage(context, logStr);
    }

    private void showLoginPrompt() {

        // Connectivity is checked here and again when Login is tapped, because the network can
        // drop while the dialog is open.
        if (!Helper2.isNetworkAvailable(context)) {
            Toast.makeText(this, "Sorry, no internet connectivity.", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("You are not Logged in");
        builder.setMessage("Click to login ").setCancelable(true)
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (!Helper2.isNetworkAvailable(context)) {
                            Toast.makeText(EpubViewerActivity.this, "Sorry, no internet connectivity.",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // This local named context shadows the activity field, which is why the
                        // Intent names EpubViewerActivity.this.context.
                        ViewerSettings context = ViewerSettings.getInstance();
                        Intent loginIntent = new Intent(EpubViewerActivity.this.context, context.getLoginClass());

                        // Request code 3 is handled in onActivityResult, where the new session key
                        // is read and the add-to-shelf action is attached.
                        EpubViewerActivity.this.startActivityForResult(loginIntent, 3);
                        dialog.cancel();
                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Logger.warn(TAG, "Cancel Was Clicked");
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    private void hideHeaderBar() {
        // Slides the whole header container up by the bar's height. setFillAfter keeps it off
        // screen after the animation, and the bar is then made invisible.
        Animation anim = new TranslateAnimation(0, 0, 0, -headerBar.getHeight());
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                headerBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });

        headerBarParent.startAnimation(anim);
    }

    private void hideNavBar() {
        // No setFillAfter here: the bar returns to its place when the animation ends but is made
        // invisible in the same callback, so it does not reappear.
        Animation anim = new TranslateAnimation(0, 0, 0, navBar.getHeight());
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                navBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
        navBar.startAnimation(anim);
    }

    private void showHeaderBar() {
        // Reverses hideHeaderBar. The bar is made visible as soon as the slide starts, so it is
        // seen moving in.
        Animation anim = new TranslateAnimation(0, 0, -headerBar.getHeight(), 0);
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                headerBar.setVisibility(View.VISIBLE);
            }
        });

        headerBarParent.startAnimation(anim);
    }

    private void showNavBar() {
        // Visibility is set both at start and at end, so the bar is shown while it slides in from
        // below.
        Animation anim = new TranslateAnimation(0, 0, navBar.getHeight(), 0);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                navBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                navBar.setVisibility(View.VISIBLE);
            }
        });
        navBar.startAnimation(anim);
    }

    /**
     * Must run before any view field is used. onCreate calls it before wiring listeners and
     * loading the document.
     */
    private void bindViews() {
        loaderLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.ll_progressloader);
        webView = (WebView) findViewById(ResourceIds.ViewIds.wb_epubdata);
        previewLabel = (TextView) findViewById(ResourceIds.ViewIds.tv_previewmode);
        headerBarParent = (RelativeLayout) findViewById(ResourceIds.ViewIds.rl_headerbarparent);
        headerBar = (LinearLayout) findViewById(ResourceIds.ViewIds.ll_headerbar);
        loaderText = (TextView) findViewById(ResourceIds.ViewIds.tv_progressloader_text);
        navBar = (LinearLayout) findViewById(ResourceIds.ViewIds.ll_navbar);
        loadingBar = (ProgressBar) findViewById(ResourceIds.ViewIds.pb_jsloader);
        // The preferences layout is inflated once with no parent and reused by every preferences
        // dialog. The add-to-shelf and share rows live inside it, so they can be wired before the
        // dialog is ever shown.
        preferencesView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                ResourceIds.LayoutIds.epub_preferencesdialog, null);
        addToShelfView = (RelativeLayout) preferencesView.findViewById(ResourceIds.ViewIds.rl_addshelf);
        shareView = (RelativeLayout) preferencesView.findViewById(ResourceIds.ViewIds.rl_share);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) loadingBar.getLayoutParams();
        // Places the spinner at 20 % of the screen height, for example 384 px on a 1920 px
        // display.
        lp.setMargins(0, (int) (getDisplayHeight() * .20), 0, 0);
        loadingBar.requestLayout();
    }

    public void showBookmarkDialog() {

        final Dialog dialog = new Dialog(EpubViewerActivity.this);
        dialog.setContentView(ResourceIds.LayoutIds.epub_bookmarkdialog);
        dialog.setTitle("Enter Bookmark Name.");
        dialog.setCancelable(true);
        TextView headertext = (TextView) dialog.findViewById(ResourceIds.ViewIds.tv_bookmarkdialogtitle);
        // Caption text comes from the page script: the percent through the chapter followed by the
        // chapter name. Over 20 characters it is cut to 17 plus "...", 20 in total.
        String bookmarkCurrentCaption = jsInterface.getchapterscroll() + "% in " + chapters.get(currentPage - 1).name;

        bookmarkCurrentCaption =
                bookmarkCurrentCaption.length() > 20 ? bookmarkCurrentCaption.substring(0, 17) + "..." :
                        bookmarkCurrentCaption;
        headertext.setText("" + bookmarkCurrentCaption);
        final EditText input = (EditText) dialog.findViewById(ResourceIds.ViewIds.tv_bookmarkdialogcontent);


        String title = jsInterface.get_bookmarktitle();
        // The page-supplied title becomes the hint. Over 70 characters it is cut to 67 plus "...".
        title = title.length() > 70 ? title.substring(0, 67) + "..." : title;
        input.setHint("" + title);

        Button bookMarkButton = (Button) dialog.findViewById(ResourceIds.ViewIds.btn_bookmarktrue);
        bookMarkButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = input.getText().toString();

                // An empty entry falls back to the hint, so every bookmark gets a name.
                if (name.equals("")) {
                    name = input.getHint().toString();
                }

                // Cut here to 33 plus "..." (36 characters); updateBookmarks cuts again to 35. A
                // 40-character name therefore ends as 36 and then as 35 characters.
                if (name.length() > 35) {
                    name = name.substring(0, 33) + "...";
                }

                Logger.warn(TAG, "name::" + name);

                updateBookmarks(true, name);

                Helper2.logToFile(context, "ev-bookmark-dialog" , "bookmarked", "EpubViewerActivity", 0);
                dialog.cancel();
            }
        });

        Button notBookMarkButton = (Button) dialog.findViewById(ResourceIds.ViewIds.btn_bookmarkfalse);
        notBookMarkButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Helper2.logToFile(context, "ev-bookmark-dialog" , "cancel", "EpubViewerActivity", 0);
                dialog.cancel();
            }
        });
        Helper2.logToFile(context, "ev-bookmark-dialog" , "open", "EpubViewerActivity", 0);
        dialog.show();

    }


    /**
     * Only a NetworkError, including its Volley subclasses, gets the connectivity message; every
     * other error keeps the generic text. The viewer closes either way, since nothing can be shown
     * without metadata.
     */
    @Override
    public void onError(VolleyError error, String tag) {

        String message = "Failed to load data.Please try later.";
        if (error instanceof com.android.volley.NetworkError) {
            message = "Sorry, no internet connectivity.";
        } else if (error instanceof ServerError) {

        } else if (error instanceof com.android.volley.AuthFailureError) {

        } else if (error instanceof ParseError) {

        } else if (error instanceof NoConnectionError) {

        } else if (error instanceof TimeoutError) {

        }

        showMessage(message);
        finish();

    }

    /**
     * Reuses a single Toast and updates its text. It is shown only when not already on screen, so
     * repeated messages do not queue up.
     */
    public void showMessage(String msg) {
        if (toast == null) {
            toast = Toast.makeText(EpubViewerActivity.this, msg, Toast.LENGTH_SHORT);
        }

        if (toast != null) {
            toast.setText(msg);
        }

        if (!toast.getView().isShown()) {
            toast.show();
        }
    }


    @Override
    public void onSuccess(JSONObject object, String tag) {
        // A null reply is treated like a failed request: message, then finish.
        if (object == null) {
            showMessage("Failed to load data.Please try later.");
            finish();
            return;
        }
        VolumeFetchTask volumeFetchTask = new VolumeFetchTask();
        // Parsing runs off the UI thread; the JSON is passed as text and read back as args[0].
        volumeFetchTask.execute(new String[]{object.toString()});

    }

    private class VolumeFetchTask extends AsyncTask {

        @Override
        protected Boolean doInBackground(Object[] params) {
            // The raw AsyncTask hands over an Object[], which is cast to String[] here.
            return fetchVolumeInfo((String[]) params);
        }

        protected Boolean fetchVolumeInfo(String... args) {

            VolumeFetcher volumeFetcher = new VolumeFetcher(context);
            volumeFetcher.fetch(args[0]);

            // volumeData is written on the worker thread and read in applyVolume on the UI thread
            // after the task completes.
            volumeData = volumeFetcher.getVolume();
            if (volumeData == null) {
                Logger.debug(TAG, "volume null returning false>>>>>>>>>>..");
                return false;
            } else {
                return true;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            applyVolume((Boolean) result);
        }

        protected void applyVolume(Boolean result) {
            // When parsing fails, a message is shown and the viewer closes, as in onError.
            if (result) {
                // The saved last page is converted to a string for createBook, and applyDocument
                // then reads it back through getLastPage.
                document = Volume.createBook(String.valueOf(volumeData.getVolumeId()), volumeData.getName(), volumeData.getAuthor(), volumeData.getPublisher(), volumeData.getTitle(), String.valueOf(volumeData.getLastPage()), volumeData.getFileName(), volumeData.getSubtitle());
                applyDocument();
            } else {
                showMessage("Failed to load data.Please try later.");
                finish();
            }
        }
    }


    /**
     * With f_add true, a bookmark for the current scroll position is added and saved. With false,
     * the list as it stands (after a removal or an edit in the bookmark list) is saved. In both
     * cases the list is reloaded from the store and sent to the page.
     */
    public void updateBookmarks(boolean f_add, String name) {

        if (f_add) {
            if (bookmarks == null) {
                bookmarks = new ArrayList<Bookmark>();
            }

            // Position, caption and length all come from the page script at the moment of saving;
            // length sets the range later used by the coverage tests.
            double bookmarkPercent = jsInterface.get_scroll_percent();

            String bookmarkCurrentCaption = jsInterface.getchapterscroll() + "% in " + chapters.get(currentPage - 1).name;


            // Name and caption are each limited to 35 characters: 32 kept plus "...".
            name = name.length() > 35 ? name.substring(0, 32) + "..." : name;

            bookmarkCurrentCaption =
                    bookmarkCurrentCaption.length() > 35 ? bookmarkCurrentCaption.substring(0, 32) + "..." :
                            bookmarkCurrentCaption;

            Logger.debug(TAG, "addbookmark() :: name " + name + " , locationname " + bookmarkCurrentCaption +
                    " , percent " + bookmarkPercent + " , wb_jsinterface.getbookmarkLength() " +
                    jsInterface.getbookmarkLength());
            bookmarks.add(new Bookmark(name, bookmarkCurrentCaption, bookmarkPercent,
                    jsInterface.getbookmarkLength(), new Date()));
            // The toast reports whether the store accepted the save.
            String toastText = bookmarkStore.save(bookmarks) ? "BookMark Saved" : "Error Saving Bookmark!!";
            Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
        } else if (!bookmarkStore.save(bookmarks)) {
            String toastText = "Error Saving Bookmarks!!";
            Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
        }

        JSONArray array = new JSONArray();

        // The list is reloaded so the page gets exactly what was persisted. If the store returns
        // null, an empty array is sent and the field stays null.
        bookmarks = bookmarkStore.load();

        if (bookmarks != null) {
            if (bookmarks.size() != 0) {
                for (int i = 0; i < bookmarks.size(); i++) {
                    JSONObject obj = new JSONObject();
                    try {
                        // Markers get ids of the form bookmark__0, bookmark__1, in list order,
                        // with the same shape as the payload built at first load.
                        obj.put("id", "bookmark__" + i);
                        obj.put("position", "" + bookmarks.get(i).getPercent());
                        obj.put("length", bookmarks.get(i).getLength());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    array.put(obj);
                }
            }
        }
        webView.loadUrl("javascript:bookmarkchanged(" + array + ")");
    }

    @Override
    public void onStart2() {

    }

    /**
     * Uses the same range test as pollRunnable. It returns false as soon as any bookmark covers
     * the current scroll percent, so a spot cannot be bookmarked twice.
     */
    public boolean canBookmark() {
        boolean bookmarkflag = true;
        if (bookmarks == null) {
            bookmarks = new ArrayList<Bookmark>();
        }
        double bookmarkPercent = jsInterface.get_scroll_percent();

        for (int i = 0; i < bookmarks.size(); i++) {
            if ((bookmarkPercent <= (bookmarks.get(i).getPercent() + bookmarks.get(i).getLength()) &&
                    bookmarkPercent >= (bookmarks.get(i).getPercent()))
                    || (bookmarkPercent >= (bookmarks.get(i).getPercent() - bookmarks.get(i).getLength()) &&
                    bookmarkPercent <= (bookmarks.get(i).getPercent()))) {
                bookmarkflag = false;
            }
        }

        return bookmarkflag;
    }

    /**
     * Reloads from the store first, so the list activity sees saved data. Request code 2 brings
     * the edited list back through onActivityResult.
     */
    public void openBookmarkList() {
        bookmarks = bookmarkStore.load();

        if (bookmarks != null) {
            if (bookmarks.size() != 0) {

                for (int i = 0; i < bookmarks.size(); i++) {
                    Logger.warn(TAG, bookmarks.get(i).getName() + ":::" + bookmarks.get(i).getPercent());
                }

                Intent intent = new Intent(this, EpubBookMarkDisplayActivity.class);
                intent.putExtra("bkmrklist", bookmarks);
                intent.putExtra("document", document);
                startActivityForResult(intent, 2);
                overridePendingTransition(ResourceIds.AnimIds.slide_in_left, ResourceIds.AnimIds.slide_out_left);
                return;
            }
        } else {
            // A null load is replaced with an empty list so later code can add to it.
            bookmarks = new ArrayList<Bookmark>();
        }

        Toast.makeText(this, "No Bookmarks found", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posted with runOnUiThread so this can be called from any thread while the view changes still
     * happen on the UI thread.
     */
    public void showLoader() {
        Logger.debug(TAG, "startLoader() starts");
        runOnUiThread(new Runnable() {

            public void run() {
                webView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
            }
        });
        Logger.debug(TAG, "startLoader() ends");
    }

    /**
     * Mirror of showLoader: shows the WebView and hides the spinner, also posted to the UI thread.
     */
    public void hideLoader() {
        runOnUiThread(new Runnable() {

            public void run() {
                webView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Deletes both the unpacked folder and the cached archive, using the same paths CacheKeys
     * gives for download and unpacking.
     */
    public void reportPreviewEnd() {
        Helper2.deletePath(CacheKeys.prefix(context) + volumeId);
        String cacheKey = CacheKeys.hash(Integer.toString(volumeId));
        Helper2.deleteCachedFile(context, cacheKey);
    }


    /**
     * Height in pixels, used for the spinner margin and the preferences dialog height.
     */
    public int getDisplayHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // The chapter list returns a 0-based index as a string. For "4", chapter file 4 is
            // loaded and currentPage becomes 5.
            case 1:
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("Clicked Topic");
                    String location =
                            "javascript:(function(){window.location.href=" + jsString(chapters.get(Integer.parseInt(result)).fileName)
                                    + "})();";
                    webView.loadUrl(location);
                    currentPage = Integer.parseInt(result) + 1;
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    // The bookmark list activity returns its possibly edited list, which replaces
                    // the local one before saving.
                    bookmarks = (ArrayList<Bookmark>) extras.getSerializable("bkmrklist");


                    // A missing "Changed Flag" counts as true, so the returned list is saved
                    // whenever the flag is absent.
                    boolean flag = data.getBooleanExtra("Changed Flag", true);

                    if (flag == true) {

                        updateBookmarks(false, "");
                    }
                    // Index into the returned list; the page scrolls to that bookmark's stored
                    // percent.
                    int index = Integer.parseInt(data.getStringExtra("Clicked Bookmark"));

                    webView.loadUrl("javascript:jumptopercent(" + bookmarks.get(index).getPercent() + ")");
                } else if (resultCode == RESULT_CANCELED) {
                    Bundle extras = data.getExtras();
                    bookmarks = (ArrayList<Bookmark>) extras.getSerializable("bkmrklist");

                    boolean flag = data.getBooleanExtra("Changed Flag", true);

                    if (flag == true) {

                        updateBookmarks(false, "");
                    }
                }
                break;
            case 3:

                if (resultCode == RESULT_OK) {
                    // After login the key is read again. The shelf action is wired only when a key
                    // is now present.
                    sessionKey = Helper2.getApiKey(context);
                    if (sessionKey != null) {
                        Logger.warn("Booknest",
                                "EpubViewerActivity : onActivityResult :: user found......");
                        addToShelfView.setOnClickListener(addToShelfListener);

                    } else {

                        Logger.warn("Booknest",
                                "EpubViewerActivity : onActivityResult :: user not found......");
                    }
                } else {
                    Logger.warn("Booknest",
                            "EpubViewerActivity : onActivityResult :: incorrect result......");
                }

                break;
        }
    }


    @Override
    public void onBackPressed() {

        if (bookPrepareTask != null) {
            // cancel(false) lets a running download finish but stops onPostExecute from being
            // called, so a closed activity does not load the book.
            bookPrepareTask.cancel(false);
        }

        if (toast != null) {
            toast.cancel();
        }

        super.onBackPressed();

        // In preview mode, leaving removes the downloaded and unpacked preview files.
        if (readingMode != null && readingMode.equals("preview")) {
            reportPreviewEnd();
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);

        setContentView(ResourceIds.LayoutIds.epubviewer_activity_main);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        // Reset to 1 before loadDocument so applyDocument can tell that no page was chosen and
        // apply the saved one.
        currentPage = 1;
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        Intent intentvvv = getIntent();

        // volume_id must be a decimal string; a missing or non-numeric value makes parseInt throw.
        volumeId = Integer.parseInt(extras.getString("volume_id", null));
        readingMode = intentvvv.getStringExtra("readingmode");
        previewMode = readingMode != null && readingMode.equalsIgnoreCase("preview");
        sessionKey = Helper2.getApiKey(context);

        Logger.info("", "ON create called");
        bindViews();
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        if (readingMode != null && readingMode.equals("preview")) {
            previewLabel.setVisibility(View.VISIBLE);
        }

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);

        gestureDetector = new GestureDetectorCompat(this, this);
        gestureDetector.setOnDoubleTapListener(this);

        // Touches go to the gesture detector for tap and scroll handling, but false is returned so
        // the WebView still scrolls normally.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);

                return false;
            }
        });

        // Bookmarks are stored per volume id.
        bookmarkStore = new BookmarkStore(context, volumeId);

        shareView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared text combines the document's author and title with a store address
                // built from the package name. It uses document, which is set once loading has
                // begun.
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                String shareSub =
                        "Reading " + document.getAuthor() + " '" + document.getTitle() + "' on booknest android application \n" + shareBody;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                        "Check this " + document.getAuthor() + " on booknest.example");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareSub);
                sharingIntent.setType("text/plain");
                context.startActivity(Intent.createChooser(sharingIntent, "Share to ..."));

                String logMsg = "Share : " + volumeId + " : " + document.getName();
                Helper2.logToFile(context, logMsg, "clicked", "PdfViewerActivity", 0);
            }
        });

        jsInterface = new JsInterface(this);
        // The interface is registered before the book page loads, so scripts on that page can call
        // it as javascript_jsinterface.
        webView.addJavascriptInterface(jsInterface, "javascript_jsinterface");
        loadDocument();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(ResourceIds.MenuIds.activity_main, menu);
        Helper2.logToFile(context, "ev-options-menu" , "open", "EpubViewerActivity", 0);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Menu actions need the chapters and the page setup, so they are refused until preparation
        // has finished. A null, pending or running task only gets "Please wait".
        if (bookPrepareTask == null || bookPrepareTask.getStatus() == AsyncTask.Status.RUNNING || bookPrepareTask.getStatus() == AsyncTask.Status.PENDING) {
            toast = Toast.makeText(this, "Please wait", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }

        if (item.getItemId() == ResourceIds.ViewIds.epubtoc) {
            headerBar.setVisibility(View.INVISIBLE);
            navBar.setVisibility(View.INVISIBLE);
            // Request code 1 returns the chosen chapter index to onActivityResult.
            Intent intent = new Intent(this, EpubChapterListActivity.class);
            intent.putExtra("current_page", currentPage);
            intent.putExtra("document", document);
            startActivityForResult(intent, 1);
            overridePendingTransition(ResourceIds.AnimIds.slide_in_left, ResourceIds.AnimIds.slide_out_left);
            return false;
        }

        if (item.getItemId() == ResourceIds.ViewIds.epubpreferences) {

            // The reused preferences view may still be attached to an earlier dialog. A view can
            // have only one parent, so it is detached before setContentView.
            if (preferencesView.getParent() != null) {
                ((ViewGroup) preferencesView.getParent()).removeView(preferencesView);
            }

            preferencesDialog = new Dialog(EpubViewerActivity.this);
            preferencesDialog.setContentView(preferencesView);
            preferencesDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            preferencesDialog.getWindow().setBackgroundDrawableResource(ResourceIds.DrawableIds.epub_preferences);
            preferencesDialog.getWindow().setTitleColor(getResources().getColor(ResourceIds.ColorIds.white));
            preferencesDialog.getWindow().setGravity(Gravity.BOTTOM);
            // The dialog spans the full width and 60 % of the screen height, anchored to the
            // bottom.
            preferencesDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (getDisplayHeight() * .6F));

            preferencesDialog.getWindow().getAttributes().windowAnimations = ResourceIds.StyleIds.Animations_Dialog_SlideBottom;
            preferencesDialog.setTitle("Preferences");
            preferencesDialog.setCancelable(true);
            preferencesDialog.setCanceledOnTouchOutside(true);
            // Menu and Back both dismiss the dialog. Returning true for every key also keeps other
            // keys from reaching it.
            preferencesDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
                        preferencesDialog.dismiss();
                    }
                    return true;
                }
            });

            normalFlag = (ImageView) preferencesDialog.findViewById(ResourceIds.ViewIds.iv_epubnormalflag);
            nightFlag = (ImageView) preferencesDialog.findViewById(ResourceIds.ViewIds.iv_epubnightflag);
            sepiaFlag = (ImageView) preferencesDialog.findViewById(ResourceIds.ViewIds.iv_epubsepiaflag);

            // Marks the current mode; any value other than night or sepia shows the normal mark.
            if (colorMode.equals("night")) {
                normalFlag.setVisibility(View.GONE);
                nightFlag.setVisibility(View.VISIBLE);
                sepiaFlag.setVisibility(View.GONE);
            } else if (colorMode.equals("sepia")) {
                normalFlag.setVisibility(View.GONE);
                nightFlag.setVisibility(View.GONE);
                sepiaFlag.setVisibility(View.VISIBLE);
            } else {
                normalFlag.setVisibility(View.VISIBLE);
                nightFlag.setVisibility(View.GONE);
                sepiaFlag.setVisibility(View.GONE);
            }

            ImageView zoomOutButton = (ImageView) preferencesDialog.findViewById(ResourceIds.ViewIds.iv_epubZoomOut);
            zoomOutButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Steps down 25 at a time: 125 to 100 to 75, then a toast. The logged step is
                    // (level - 100) / 25, so 75 logs -1.
                    int newZoomlevel = zoomLevel;
                    if (newZoomlevel > minZoom) {
                        newZoomlevel -= 25;
                        zoomLevel = newZoomlevel;
                        // After the zoom change the page's position interval is cleared, and
                        // setValues is queued to run on document ready.
                        webView.loadUrl("javascript:zoomchange('" + newZoomlevel + "%')");
                        webView.loadUrl("javascript:clearInterval(timeout)");
                        webView.loadUrl("javascript:$(document).ready(setValues);");
                        String logMsg = "ev-zoom : " + (newZoomlevel - 100) / 25;
                        Helper2.logToFile(context, logMsg , "clicked", "EpubViewerActivity", 0);
                    } else {
                        Toast.makeText(EpubViewerActivity.this, "You can't zoom out any further", Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            });


            ImageView zoomInButton = (ImageView) preferencesDialog.findViewById(ResourceIds.ViewIds.iv_epubZoomIn);
            zoomInButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Steps up 25 at a time: 75 to 100 to 125, then a toast. The logged step for
                    // 125 is 1.
                    int newZoomlevel = zoomLevel;
                    if (newZoomlevel < maxZoom) {
                        newZoomlevel += 25;
                        zoomLevel = newZoomlevel;
                        webView.loadUrl("javascript:zoomchange('" + newZoomlevel + "%')");
                        webView.loadUrl("javascript:clearInterval(timeout)");
                        webView.loadUrl("javascript:$(document).ready(setValues);");
                        String logMsg = "ev-zoom : " + (newZoomlevel - 100) / 25;
                        Helper2.logToFile(context, logMsg , "clicked", "EpubViewerActivity", 0);
                    } else {
                        Toast.makeText(EpubViewerActivity.this, "You can't zoom in any further", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });


            TextView normalModeButton = (TextView) preferencesDialog.findViewById(ResourceIds.ViewIds.tv_epubnormalmode);
            TextView nightModeButton = (TextView) preferencesDialog.findViewById(ResourceIds.ViewIds.tv_epubnightmode);
            TextView sepiaModeButton = (TextView) preferencesDialog.findViewById(ResourceIds.ViewIds.tv_epubsepiamode);

            normalModeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each mode button sends its code to the page, records the mode and moves the
                    // check mark; the modes differ only in code and name.
                    webView.loadUrl("javascript:changemode(0)");
                    colorMode = "normal";
                    normalFlag.setVisibility(View.VISIBLE);
                    nightFlag.setVisibility(View.GONE);
                    sepiaFlag.setVisibility(View.GONE);
                    Helper2.logToFile(context, "ev-mode : normal", "clicked", "EpubViewerActivity", 0);
                }
            });

            nightModeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    webView.loadUrl("javascript:changemode(1)");
                    colorMode = "night";
                    normalFlag.setVisibility(View.GONE);
                    nightFlag.setVisibility(View.VISIBLE);
                    sepiaFlag.setVisibility(View.GONE);
                    Helper2.logToFile(context, "ev-mode : night", "clicked", "EpubViewerActivity", 0);
                }
            });

            sepiaModeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    webView.loadUrl("javascript:changemode(2)");
                    colorMode = "sepia";
                    normalFlag.setVisibility(View.GONE);
                    nightFlag.setVisibility(View.GONE);
                    sepiaFlag.setVisibility(View.VISIBLE);
                    Helper2.logToFile(context, "ev-mode : sepia", "clicked", "EpubViewerActivity", 0);
                }
            });

            preferencesDialog.show();
            Helper2.logToFile(context, "ev-preferences-dialog" , "open", "EpubViewerActivity", 0);

            return false;
        }

        if (item.getItemId() == ResourceIds.ViewIds.epubbookmarks) {

            // Bookmarks are unavailable in preview mode, so the chooser is not shown.
            if (readingMode != null && readingMode.equals("preview")) {
                Toast.makeText(this, "Not available in preview", Toast.LENGTH_SHORT).show();
                return false;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final String[] items = new String[]{"Bookmark this", "View Bookmarks"};

            builder.setTitle("Bookmarks");
            builder.setCancelable(true);

            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 adds a bookmark only if no existing one covers the position; item 1
                    // opens the saved list.
                    if (which == 0) {
                        if (canBookmark()) {
                            showBookmarkDialog();
                        } else {
                            Toast.makeText(EpubViewerActivity.this, "This Content is already Bookmarked!!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (which == 1) {
                        openBookmarkList();
                    }
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        optionsMenuOpen = false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true lets the menu show and records it as open for menuClickListener.
        optionsMenuOpen = true;
        return optionsMenuOpen;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolling hides only the navigation bar; the header stays as it is.
        if (navBar.getVisibility() == View.VISIBLE) {
            hideNavBar();
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        // A tap toggles the bars. When hiding, the nav bar is hidden only if visible; when
        // showing, both bars slide in.
        if (headerBar.getVisibility() == View.VISIBLE) {
            hideHeaderBar();
            if (navBar.getVisibility() == View.VISIBLE) {
                hideNavBar();
            }
        } else {
            showHeaderBar();
            showNavBar();

        }
        return false;
    }

    @Override
    public void onStart() {

        // With a session and a connection, the server decides whether the add-to-shelf row
        // appears. Otherwise the row is shown and a tap prompts for login.
        if (sessionKey != null && Helper2.isNetworkAvailable(context)) {

            String shelfRequestUrl = "https://api.booknest.example/v1/user/shelf/isissueexists/"
                    + "session_key/" + sessionKey + "/vol_id/" + volumeId;

            Logger.debug(TAG, "ShelfDataAsync :: onStart :: shelfRequestUrl=" + shelfRequestUrl);
            shelfCheckTask = new ShelfCheckTask();
            shelfCheckTask.execute(new String[]{shelfRequestUrl});
        } else {

            Logger.warn(TAG, "User not found, hence not checking in shelf");
            addToShelfView.setVisibility(View.VISIBLE);
            addToShelfView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoginPrompt();
                }
            });
        }

        // handler is created only when the book page is first set up. On the first start nothing
        // is resumed; after a stop, the page interval and the native poll restart.
        if (handler != null) {
            handler.postDelayed(pollRunnable, 2000);
            webView.loadUrl("javascript:timeout=setInterval('navigate()',100);");
        }

        super.onStart();

    }

    @Override
    public void onStop() {
        // A non-null filePath means a book was prepared. Progress is saved to the document except
        // in preview mode.
        if (filePath != null) {
            if (readingMode != null && readingMode.equals("preview")) {
                Logger.warn("Booknest", "Preview mode:: not saving in sqlite");
            } else {
                if (document != null) {
                    document.setCurrentPage(currentPage);
                    document.saveProgress(currentPage);
                }
            }

        }

        // Stops both the native poll and the page interval while the activity is not visible.
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
            webView.loadUrl("javascript:clearInterval(timeout)");
        }

        Logger.warn(TAG, "onStop()::called");
        super.onStop();
    }

    /**
     * args[0] is the request URL and args[1] the action; the volume id is posted as the form field
     * vol_id.
     */
    private class AddToShelfTask extends AsyncTask<Object, Object, Object> {
        boolean added = false;
        String action;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runShelfRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleShelfResult((Void) result);
        }

        protected Void runShelfRequest(String... args) {
            Logger.debug(TAG, "ShelfDataAsync :: doInBackground :: start");
            action = args[1];
            Logger.debug(TAG, "ShelfDataAsync : doInBackground:: url==" + args[0]);
            String jstring;
            List<NameValuePair> params = new ArrayList<NameValuePair>(1);
            params.add(new BasicNameValuePair("vol_id", "" + volumeId));
            jstring = HttpUtil.postForm(args[0], params);

            Logger.info(TAG, "ShelfDataAsync ::jstring====" + jstring);
            try {
                JSONObject jobj = new JSONObject(jstring);
                // A true status with the "addtoshelf" action counts as added. Any other action
                // reads inShelf from the reply. A JSON error leaves added false.
                boolean succor = jobj.getBoolean("status");
                if (succor) {

                    if (action.equalsIgnoreCase("addtoshelf")) {
                        added = true;
                    } else {
                        boolean inShelf = jobj.getBoolean("inShelf");
                        if (inShelf) {
                            added = true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void handleShelfResult(Void result) {
            Logger.debug(TAG, "ShelfDataAsync : onPostExecute:: if start");
            Logger.debug(TAG, "ShelfDataAsync : onPostExecute:: checkmyshelf==" + added);
            // UI feedback is given only for "addtoshelf". On success the row is hidden so the same
            // item cannot be added again.
            if (action.equalsIgnoreCase("addtoshelf")) {
                if (added) {
                    addToShelfView.setVisibility(View.GONE);
                    Logger.warn(TAG, "Added to shelf :: removing visibility");
                    Toast.makeText(context, "Successfully Added in Shelf.", Toast.LENGTH_SHORT).show();
                    String logMsg =
                            "Add to Shelf : " + volumeId + " : " + document.getName();
                    Helper2.logToFile(context, logMsg, "clicked", "PdfViewerActivity", 0);
                } else {
                    Toast.makeText(context, "Failed to Add in Shelf.", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Reads data.result from a GET reply. inShelf becomes true only when both status and result
     * are true; a parse error leaves it false.
     */
    private class ShelfCheckTask extends AsyncTask<Object, Object, Object> {
        boolean inShelf = false;

        @Override
        protected Object doInBackground(Object[] params) {
            return checkShelfStatus((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleShelfCheck((Void) result);
        }


        protected Void checkShelfStatus(String... args) {

            Logger.debug(TAG, "ShelfDataAsync : doInBackground:: url==" + args[0]);
            String jstring = HttpUtil.getJsonResponse(args[0]);
            Logger.info(TAG, "ShelfDataAsync ::jstring====" + jstring);
            try {
                JSONObject jobj = new JSONObject(jstring);
                boolean succor = jobj.getBoolean("status");
                if (succor) {
                    JSONObject _Jdata = jobj.getJSONObject("data");
                    Logger.info(TAG, "ShelfDataAsync ::_Jdata====" + _Jdata);
                    boolean result = _Jdata.getBoolean("result");
                    if (result) {
                        inShelf = true;

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void handleShelfCheck(Void result) {
            Logger.debug(TAG, "ShelfDataAsync : onPostExecute:: checkmyshelf==" + inShelf);
            boolean found = inShelf;
            // When the item is missing from the shelf, the add row appears unless in preview mode.
            // When found, the row is hidden.
            if (!found) {
                Logger.warn(TAG, "Not Found in shelf");
                if (readingMode != null && (readingMode.equals("preview"))) {
                    Logger.warn(TAG, "Preview mode :: add to shelf not available");
                } else {
                    addToShelfView.setVisibility(View.VISIBLE);
                    addToShelfView.setOnClickListener(addToShelfListener);
                }

            } else {

                Logger.warn(TAG, "Found in shelf");
                Logger.warn(TAG, "Found in shelf removing visibility");
                addToShelfView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The download and parse run in prepareBook on a worker thread; all view work happens in the
     * pre, progress and post callbacks on the UI thread.
     */
    protected class BookPrepareTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // The loader covers the reader until the page reaches full progress in the chrome
            // client below.
            loaderLayout.setVisibility(View.VISIBLE);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        }

        @Override
        protected String doInBackground(String... params) {
            String r = prepareBook(params);
            return r;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            showPrepareProgress(values);
        }


        @Override
        protected void onPostExecute(String result) {
            onBookReady(result);

        }


        protected String prepareBook(String... params) {

            EpubDownloader downloader =
                    new EpubDownloader(EpubViewerActivity.this.context, volumeId, previewMode);
            // A null location means the download failed, and the task returns null so onBookReady
            // takes the error path.
            String archiveLocation = downloader.download();

            // The progress text is posted before the result is checked, so the loader label
            // changes even when the download failed.
            publishProgress("Preparing ");

            if (archiveLocation == null) {
                Logger.info(TAG, "DOWNLOAD FAILED");
                return null;
            }

            EpubArchive archive = new EpubArchive(EpubViewerActivity.this, archiveLocation, null, 1);
            EpubParser parser = new EpubParser(EpubViewerActivity.this, volumeId, archive);

            // A null file path or chapter list also returns null. Each path closes the archive
            // once parsing no longer needs it.
            filePath = parser.getFilePath();
            if (filePath == null) {
                archive.close();
                return null;
            }

            chapters = parser.getChapters();
            if (chapters == null) {
                archive.close();
                return null;
            }

            archive.close();

            return "success";
        }

        protected void showPrepareProgress(String... values) {
            // The first progress update also slides the navigation bar in.
            loaderText.setText(values[0]);
            showNavBar();
        }

        protected void onBookReady(String result) {
            // The comparison is by identity; it holds because prepareBook returns this same string
            // literal and literals are shared by the JVM.
            if (result == "success") {
                toast = Toast.makeText(EpubViewerActivity.this, "" + documentTitle, Toast.LENGTH_SHORT);
                toast.show();

                TextView tv = (TextView) findViewById(ResourceIds.ViewIds.tv_title);
                // Same 22/20 character rule as the seek listener, here applied to the chapter
                // being resumed.
                String chapterName = chapters.get(currentPage - 1).getTitle().length() < 22 ? chapters.get(currentPage - 1).getTitle() :
                        chapters.get(currentPage - 1).getTitle().substring(0, 20) + "..";
                tv.setText(chapterName);

                ImageButton prev = (ImageButton) findViewById(ResourceIds.ViewIds.iv_back);
                prev.setVisibility(View.VISIBLE);
                prev.setOnClickListener(prevClickListener);

                ImageButton next = (ImageButton) findViewById(ResourceIds.ViewIds.iv_next);
                next.setVisibility(View.VISIBLE);
                next.setOnClickListener(nextClickListener);

                ImageButton moreOptions = (ImageButton) findViewById(ResourceIds.ViewIds.iv_moreoption);
                moreOptions.setOnClickListener(menuClickListener);

                // The entry file is loaded first. The rest of the setup waits for the chrome
                // client, which runs once the page reports full progress.
                webView.loadUrl("file://" + filePath);
                webView.getSettings().setJavaScriptEnabled(true);


                webView.setWebChromeClient(new WebChromeClient() {

                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        // This runs only on the first full load; later chapter loads also reach
                        // 100 but skip it because chromeReady stays true.
                        if (progress == 100 && !chromeReady) {
                            chromeReady = true;


                            // Adds jQuery to the loaded page's head; the zoom handlers later call
                            // $(document).ready, which needs it.
                            webView.loadUrl(
                                    "javascript:(function() { " + "var script=document.createElement('script');" +
                                            "script.setAttribute('type','text/javascript');" +
                                            "script.setAttribute('src', 'file:///android_asset/jquery.js');" +
                                            "document.getElementsByTagName('head')[0].appendChild(script);" + "})()");

                            {
                                // One entry per chapter with name, file and a location of 0, in
                                // chapter order, so the array index matches currentPage - 1.
                                JSONArray array_ = new JSONArray();
                                int loop, length = chapters.size();
                                for (loop = 0; loop < length; loop++) {
                                    JSONObject obj = new JSONObject();
                                    try {
                                        obj.put("name", "" + chapters.get(loop).name);
                                        obj.put("filename", "" + chapters.get(loop).fileName);
                                        obj.put("location", 0);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    array_.put(obj);
                                }

                                JSONArray array__ = new JSONArray();

                                // Markers use the same shape as in updateBookmarks. A null load
                                // leaves an empty array and sets an empty list, so pollRunnable
                                // has a list to scan.
                                bookmarks = bookmarkStore.load();

                                if (bookmarks != null) {
                                    if (bookmarks.size() != 0) {
                                        for (int i = 0; i < bookmarks.size(); i++) {
                                            JSONObject obj = new JSONObject();
                                            try {
                                                obj.put("id", "bookmark__" + i);
                                                obj.put("position", "" + bookmarks.get(i).getPercent());
                                                obj.put("length", bookmarks.get(i).getLength());
                                                Logger.warn(TAG, "::::::" + bookmarks.get(i).getLength());

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            array__.put(obj);
                                        }
                                    }
                                } else {
                                    Logger.warn(TAG, "Bookmarks not found!!");
                                    bookmarks = new ArrayList<Bookmark>();
                                }

                                webView.loadUrl("javascript:(function(){document.body.style.textAlign='justify'})();");
                                // Moves to the resumed chapter, which is the saved page or chapter
                                // 1.
                                String locationcurrent =
                                        "javascript:(function(){window.location.href=" + jsString(chapters.get(currentPage - 1).fileName)
                                                + "})();";

                                webView.loadUrl(locationcurrent);
                                Logger.debug(TAG, "setWebChromeClient:: location >> " + locationcurrent);
                                seekBar = (SeekBar) findViewById(ResourceIds.ViewIds.sb_readingstatus);
                                seekBar.setVisibility(View.VISIBLE);
                                seekBar.setOnSeekBarChangeListener(seekListener);
                                bookmarkButton = (ImageButton) findViewById(ResourceIds.ViewIds.iv_bookmarked);
                                bookmarkButton.setClickable(true);
                                bookmarkButton.setOnClickListener(bookmarkClickListener);
                                Logger.debug(TAG, "setWebChromeClient:: current_page " + currentPage);
                                webView.loadUrl("javascript:setCurrentPage(" + currentPage + ")");
                                // The globals json, current_page and bookmarks are assigned before
                                // navigation.js is appended, so they already exist when that
                                // script runs. Only the chapter array goes through jsLiteral,
                                // since it carries names and file names.
                                webView.loadUrl(
                                        "javascript:json=" + jsLiteral(array_.toString()) + "; current_page=" + currentPage + "; bookmarks=" +
                                                array__);

                                webView.loadUrl(
                                        "javascript:(function() { " + "var script=document.createElement('script');" +
                                                "script.setAttribute('type','text/javascript');" +
                                                "script.setAttribute('src', 'file:///android_asset/navigation.js');" +
                                                "document.getElementsByTagName('head')[0].appendChild" + "(script);" +
                                                "})()");


                                // The handler is created here, so onStart and onStop do nothing
                                // with the poll until the book is set up.
                                handler = new Handler();
                                handler.postDelayed(pollRunnable, 2000);
                            }

                            loaderLayout.setVisibility(View.GONE);
                            // In preview mode the downloaded files are removed as soon as the page
                            // has loaded.
                            if (readingMode != null && readingMode.equals("preview")) {
                                reportPreviewEnd();
                            }
                        }
                    }
                });

            } else {

                // A null or empty errorMessage gets a generic text before the toast, and then the
                // viewer closes.
                if (errorMessage == null || errorMessage.equals("")) {
                    errorMessage = "An Error occurred, Please try Again Later";
                }
                toast = Toast.makeText(EpubViewerActivity.this, "" + errorMessage, Toast.LENGTH_SHORT);
                toast.show();

                if (readingMode != null && readingMode.equals("preview")) {
                    reportPreviewEnd();
                }

                finish();
            }
        }
    }
}
