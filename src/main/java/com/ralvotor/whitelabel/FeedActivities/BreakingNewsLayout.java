/*
 * Shows a strip of breaking-news messages that pages through them automatically. populate takes a
 * raw JSON response, and parseItems keeps the unexpired entries of its data array in the items
 * list. buildPager then inflates the strip, gives a ViewPager an adapter over that same list and
 * schedules a looping Runnable on handler. If the response is empty, fails, or has no unexpired
 * entries, the outer container is hidden instead. The window attach and detach callbacks stop the
 * loop when the view leaves the window and restart it on return, if a pager was built.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.PushMessage;
import com.ralvotor.whitelabel.config2.CardBase;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BreakingNewsLayout extends LinearLayout {
    public Context context;
    LinearLayout container;
    /**
     * Items are cleared on each populate call, so only the latest response's messages are kept.
     */
    final ArrayList<PushMessage> items = new ArrayList<>();
    final Handler handler = new Handler();
    /**
     * This is the delay between automatic page changes. It is 5000 ms until buildPager replaces it
     * with the configured animationInterval in seconds times 1000; for example, 3 gives 3000.
     */
    private int refreshIntervalMs = 5000;
    /**
     * This stays null until buildPager has built a loop, and onAttachedToWindow checks that to
     * decide whether there is a loop to resume.
     */
    private Runnable pageAdvancer;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pageAdvancer != null) {
            // Removing the advancer first leaves only one pending post of it, so repeated attaches
            // do not stack extra loops.
            handler.removeCallbacks(pageAdvancer);
            handler.postDelayed(pageAdvancer, refreshIntervalMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This clears every pending callback on this handler, including the page advancer, so no
        // page change runs while the view is detached.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * container is the outer view this strip sits in. It is hidden on every failure path and made
     * visible only when a pager is built.
     */
    public BreakingNewsLayout(Context context, LinearLayout container) {
        super(context);
        this.context = context;
        this.container = container;
    }

    private void parseItems(String response) {

        try {
            JSONObject resObj = new JSONObject(response);
            // getBoolean throws when "status" is missing or not a boolean; that ends in the catch
            // below, which hides the container.
            Boolean status = resObj.getBoolean("status");
            if (status) {
                JSONArray itemsArray = resObj.getJSONArray("data");
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject item = itemsArray.getJSONObject(i);
                    PushMessage pushMessage = new PushMessage(context, item);
                    // Only messages whose expire time is not in the past are kept. For example,
                    // three entries with one expired give two pages.
                    if (!Helper.isPastDate(pushMessage.getExpireTime())) {
                        items.add(pushMessage);
                    }
                }
                removeAllViews();
                if (items != null && items.size() > 0) {
                    buildPager();
                } else {
                    container.setVisibility(GONE);
                }
            } else {
                container.setVisibility(GONE);
            }
        } catch (Exception e) {
            container.setVisibility(GONE);
        }

    }

    public void clearViews() {
        removeAllViews();

    }

    public void populate(String response) {
        clearViews();
        // The list is cleared in place because a pager adapter from an earlier build holds this
        // same list object.
        items.clear();
        // A null or empty response hides the container without any parsing.
        if (response != null && !TextUtils.isEmpty(response)) {
            parseItems(response);
        } else {
            container.setVisibility(GONE);
        }
    }

    public void buildPager() {
        try {
            CardBase breaking = null;
            try {
                // Styling is optional. If the configuration cannot be read, breaking stays null
                // and the strip keeps the layout's own colors, sizes and height, plus the 5000 ms
                // default interval.
                breaking = AppConfig.initialize(context).appExtras.breakingNews;
            } catch (Exception e) {
                e.printStackTrace();
            }
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout topView = (RelativeLayout) layoutInflater.inflate(R.layout.breaking_news_item_layout, this, false);
            final TextView titleTV = (TextView) topView.findViewById(R.id.shimmerTV);
            ShimmerFrameLayout titleFL = (ShimmerFrameLayout) topView.findViewById(R.id.shimmerFL);
            LinearLayout breakingLL = (LinearLayout) topView.findViewById(R.id.breakingLL);
            titleFL.startShimmer();
            final ViewPager pager = (ViewPager) topView.findViewById(R.id.breakingNewsPager);
            // The adapter receives the items list itself and fixes its page count from the list's
            // size at this moment.
            BreakingNewsPagerAdapter adapter = new BreakingNewsPagerAdapter(context, items);
            pager.setAdapter(adapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            pager.setCurrentItem(0);

            BreakingNewsLayout.this.addView(topView);
            container.setVisibility(VISIBLE);
            if (breaking != null) {
                titleTV.setText(breaking.name);
                // parseColor throws on a malformed color string. The outer catch takes that
                // exception, so the advancer is not scheduled even though the strip has already
                // been added.
                titleTV.setTextColor(Color.parseColor(breaking.nameFontColor));
                titleFL.setBackgroundColor(Color.parseColor(breaking.nameBackgroundColor));
                titleTV.setTextSize(breaking.nameFontSize);
                refreshIntervalMs = breaking.animationInterval * 1000;
                RelativeLayout.LayoutParams rl=(RelativeLayout.LayoutParams)breakingLL.getLayoutParams();
                int height1 = 0;
                // getMinimumHeight is only available from API 16, so older devices use 0 as the
                // floor.
                if (Build.VERSION.SDK_INT > 15) {
                    height1 = breakingLL.getMinimumHeight();
                }
                // The strip height is the larger of the configured height and the minimum height.
                // For example, a configured 40 with a minimum of 60 gives 60.
                rl.height = (int) breaking.height > height1 ? (int) breaking.height : height1;
                breakingLL.setLayoutParams(rl);

            }

            // Advances one page per interval and wraps from the last item to the first. The
            // runnable reschedules itself while attached. Each buildPager call replaces the
            // previous loop on the same handler.
            handler.removeCallbacksAndMessages(null);
            pageAdvancer = new Runnable() {
                @Override
                public void run() {
                    // With three items the pages go 0, 1, 2, and then back to 0 on the next tick.
                    if (pager.getCurrentItem() == items.size() - 1) {
                        pager.setCurrentItem(0);
                    } else {
                        pager.setCurrentItem(pager.getCurrentItem() + 1);

                    }
                    // Each run reads refreshIntervalMs again, so the loop uses whatever interval
                    // is current.
                    handler.postDelayed(this, refreshIntervalMs);
                }
            };
            handler.postDelayed(pageAdvancer, refreshIntervalMs);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
