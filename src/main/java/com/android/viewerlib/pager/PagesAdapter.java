/*
 * Builds each pager page as a FrameLayout holding an ImageView over a centred ProgressBar, with
 * the page count read live from CurrentVolume. BitmapCache supplies rendered pages and
 * GeneratorQueue renders missing ones. Tap handling is split in two: a touch listener only records
 * coordinates, and a click listener maps them to a plugin through PerPdfPluginLoader and
 * MuPDFCore. Plugins open through PdfViewerActivity, so the adapter's context must be that
 * activity.
 */
package com.android.viewerlib.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.broadcast.VIEWERBroadcastConstant;
import com.android.viewerlib.cache.BitmapCache;
import com.android.viewerlib.cache.GeneratorQueue;
import com.android.viewerlib.cache.PageFiles;
import com.android.viewerlib.cache.PerPdfPluginLoader;
import com.android.viewerlib.model.CurrentVolume;
import com.android.viewerlib.model.PageLink;
import com.android.viewerlib.settings.AppSettings;
import com.android.viewerlib.utility.Logger;
import com.artifex.mupdfdemo.MuPDFCore;

import java.util.ArrayList;

/**
 * The open volume's rendered pages, one per pager position (position 0 is page 1). A page not
 * rendered yet shows a spinner, is queued for rendering and is looked for again every second
 * while on screen. A tap inside one of the page's plugin areas opens that plugin; any other tap
 * toggles the viewer's controls.
 */
public class PagesAdapter extends PagerAdapter {
    private static final long RETRY_MS = 1000;
    private final Context context;

    public PagesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return CurrentVolume.getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The one-based number that every cache, queue and plugin lookup below uses.
        final int pageNum = position + 1;
        FrameLayout frame = new FrameLayout(context);
        final ImageView pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.addView(pageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar progress = new ProgressBar(context);
        frame.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Shared by the two listeners: a click carries no coordinates, so the touch listener
        // stores the latest touch point here for onClick to read.
        final float[] tap = new float[2];
        frame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tap[0] = event.getX();
                tap[1] = event.getY();
                // Returning false leaves the event unconsumed, so the frame's own click handling
                // still runs and fires onClick.
                return false;
            }
        });
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates are relative to the frame; the page view fills the frame, so
                // they are also view coordinates for linkAt.
                PageLink link = linkAt(pageView, pageNum, tap[0], tap[1]);
                if (link == null) {
                    context.sendBroadcast(new Intent(VIEWERBroadcastConstant.TOGGLE_CONTROLS));
                } else {
                    openLink(link);
                }
            }
        });
        container.addView(frame);
        // A page already in the cache needs no polling. Otherwise the page is queued once and the
        // first check waits RETRY_MS.
        if (!showPage(pageView, progress, pageNum)) {
            GeneratorQueue.enqueue(context.getApplicationContext(), pageNum);
            frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view's parent is the frame and the frame's parent is the pager. Once
                    // destroyItem removes the frame, the second check fails and polling stops for
                    // pages that scrolled away.
                    if (pageView.getParent() != null && pageView.getParent().getParent() != null
                            && !showPage(pageView, progress, pageNum)) {
                        pageView.postDelayed(this, RETRY_MS);
                    }
                }
            }, RETRY_MS);
        }
        return frame;
    }

    private boolean showPage(ImageView pageView, ProgressBar progress, int pageNum) {
        if (!BitmapCache.hasPage(context, pageNum)) {
            return false;
        }
        try {
            Bitmap bitmap = BitmapCache.loadBitmap(context, pageNum);
            // A page reported present can still load as null; like a missing page, it keeps the
            // spinner and the polling.
            if (bitmap == null) {
                return false;
            }
            pageView.setImageBitmap(bitmap);
            progress.setVisibility(View.GONE);
            return true;
        } catch (OutOfMemoryError e) {
            context.sendBroadcast(new Intent(VIEWERBroadcastConstant.LOW_MEMORY));
            return false;
        }
    }

    /**
     * The plugin area under a tap at (x, y) on the page view, or null. The page's stored plugin
     * file gives the areas in points; the page's PDF gives its width in points, to which the shown
     * bitmap's width was scaled.
     */
    private PageLink linkAt(ImageView pageView, int pageNum, float x, float y) {
        // A new loader reads the page's plugin file on every click; nothing is kept between taps.
        ArrayList<PageLink> links = new PerPdfPluginLoader(context,
                PageFiles.getPluginFilePath(AppSettings.getVolumeId(), pageNum)).getLinks();
        Drawable page = pageView.getDrawable();
        if (links.isEmpty() || page == null) {
            return null;
        }
        float[] point = {x, y};
        // The inverted image matrix maps the view point back into bitmap pixels, undoing
        // FIT_CENTER's scale and offset. Example: a 1000-pixel-wide bitmap drawn 500 pixels wide
        // with no offset maps a tap at x = 100 to x = 200.
        Matrix toImage = new Matrix();
        pageView.getImageMatrix().invert(toImage);
        toImage.mapPoints(point);
        MuPDFCore core = null;
        try {
            core = MuPDFCore.init(PageFiles.getPagePath(context, AppSettings.getVolumeId(), pageNum));
            core.authenticatePassword(AppSettings.getPageKey(pageNum).getKey());
            // Points per bitmap pixel. A page 600 points wide shown from a 1200-pixel bitmap gives
            // 0.5, so bitmap x = 200 becomes 100 points, which is then compared with the area's
            // corners; edges count as inside and the first match wins.
            float scale = core.getPageSize(-2).x / page.getIntrinsicWidth();
            for (PageLink link : links) {
                if (point[0] * scale >= Float.parseFloat(link.getX0()) && point[0] * scale <= Float.parseFloat(link.getX1())
                        && point[1] * scale >= Float.parseFloat(link.getY0()) && point[1] * scale <= Float.parseFloat(link.getY1())) {
                    return link;
                }
            }
        } catch (Exception e) {
            // A missing file, a page without a key or a corner that does not parse is logged and
            // gives null, so the tap toggles the controls.
            Logger.log("com.android.viewerlib.pager.PagesAdapter linkAt " + e.getMessage());
        } finally {
            if (core != null) {
                // Once a core is opened it is released through its secureKey, whether or not an
                // area matched.
                MuPDFCore.destroy(core.secureKey);
            }
        }
        return null;
    }

    /**
     * A gallery opens its images, a video plays, a link to a page turns to it, any other link
     * opens its address.
     */
    private void openLink(PageLink link) {
        // A context other than PdfViewerActivity throws ClassCastException on the first plugin
        // tap.
        PdfViewerActivity viewer = (PdfViewerActivity) context;
        if ("gallery".equals(link.getType())) {
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < link.getImages().length(); i++) {
                images.add(link.getImages().optString(i));
            }
            viewer.openGallery(images);
        } else if ("youtube-link".equals(link.getType()) || "upload_video".equals(link.getType())) {
            viewer.playVideo(link.getValue());
        } else if ("page".equals(link.getType())) {
            // The link's value must be a page number; it is sent as pvloadPageValue, and a
            // non-numeric value throws NumberFormatException inside the click handler.
            context.sendBroadcast(new Intent(VIEWERBroadcastConstant.PLUGIN_CLICK).putExtra("click_type", "link")
                    .putExtra("pvloadPageValue", Integer.parseInt(link.getValue())));
        } else {
            viewer.openTabUrl(link.getValue());
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is built again on notifyDataSetChanged, so refreshed pages show.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
