/*
 * Renders a horizontal carousel of articles for a feed card, with a row of dot indicators, a
 * temporary fresh-content banner and an empty-state message. bindPosts is the entry point: it adds
 * a spinner and stores the card style and list. It then either calls render to build the pager or
 * calls showEmpty to replace everything with a notice. The pager uses an InfiniteAdapter wrapping
 * a FeaturedPagerAdapter2, so page positions can run past the post count and are folded back with
 * a modulo for the dots. Read ids given through setAllReadIds are kept here and handed to each
 * adapter that render creates.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config2.CardConfig;
import com.ralvotor.whitelabel.config2.CardTheme;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.InfiniteAdapter;

import java.util.ArrayList;

public class SectionCarouselPostsLayout extends LinearLayout {
    public Context context;
    ViewPager pager;
    FeaturedPagerAdapter2 adapter;
    ArrayList<Article> posts = new ArrayList<Article>();
    CardTheme section;
    LinearLayout navigation;
    Activity activity;
    Handler handler = new Handler();
    /**
     * These ids are kept so that ids given before render runs reach the adapter when it is
     * created. setAllReadIds replaces the list rather than merging into it.
     */
    private ArrayList<String> readIds = new ArrayList<>();
    private LinearLayout freshLoader;
    private boolean loading;

    public SectionCarouselPostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SectionCarouselPostsLayout(Context context) {
        super(context);
        this.context = context;
    }

    private void attachAdapters() {
        // The plain adapter is set first and then replaced at once by the wrapping
        // InfiniteAdapter, which is the one the pager ends up using.
        pager.setAdapter(adapter);
        InfiniteAdapter infiniteAdp = new InfiniteAdapter(adapter);
        pager.setAdapter(infiniteAdp);
    }

    private void setNavigation(int counts) {
        // Each dot is 15 by 15 pixels with a 5 pixel right margin, and only the first one starts
        // selected.
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(15, 15);
        lllp.setMargins(0, 0, 5, 0);
        for (int i = 0; i < counts; i++) {
            ImageView icon = new ImageView(context);
            icon.setImageResource((i == 0 ? R.drawable.dot_selected : R.drawable.dot_unselected));
            icon.setLayoutParams(lllp);
            this.navigation.addView(icon);
        }
    }

    /**
     * The spinner sits in a screen-wide layout added after the current children. Both render and
     * showEmpty remove it through clearViews.
     */
    public void showLoader() {
        RelativeLayout rLayout = new RelativeLayout(context);
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        rLayout.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        progressBar.setLayoutParams(rlp);
        rLayout.addView(progressBar);
        this.addView(rLayout);

    }

    /**
     * card.otherCardStyle supplies the content type, image ratio and height that render uses.
     * isLoading decides whether render shows the fresh-content banner.
     */
    public void bindPosts(ArrayList<Article> posts, CardConfig card, Activity activity, boolean isLoading) {
        this.activity = activity;
        this.loading=isLoading;
        showLoader();
        this.section = card.otherCardStyle;
        this.posts = posts;

        // posts must not be null; an empty list shows the "No posts found." notice instead of a
        // pager.
        if (this.posts.size() > 0) render();
        else showEmpty();
    }

    public void showEmpty() {
        // Clearing first removes the spinner that bindPosts just added.
        clearViews();

        RelativeLayout rLayout = new RelativeLayout(context);
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        rLayout.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        //Text view
        TextView emptyText = new TextView(context);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setText("No posts found.");
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        emptyText.setLayoutParams(rlp);
        rLayout.addView(emptyText);
        this.addView(rLayout);

    }
    public void clearViews() {
        removeAllViews();
    }

    public void render() {
        clearViews();
        pager = this.pager;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.theme4_top_story_crousal_layout, this, false);
        Helper.getDarkenedColor(context, AppConfig.getInstance().design);

        freshLoader = (LinearLayout) view.findViewById(R.id.ll_load_fresh);
        freshLoader.setVisibility(GONE);

        // The pager field is replaced on every render with the pager from the newly inflated
        // layout.
        this.pager = (ViewPager) view.findViewById(R.id.topStoryPager);
        adapter = new FeaturedPagerAdapter2(
                context, posts, this, section, Helper.getPostLayoutResId(section.contentType));
        adapter.activity = activity;
        adapter.setIds(readIds);
        attachAdapters();

        int height = 0;
        // Cards with an image ratio let the pager wrap its content, unless the content type is one
        // of the three banner types. Banner cards and cards without a ratio get a fixed height
        // instead.
        if (Helper.isNonEmpty(section.imageRatio) && !section.contentType.equalsIgnoreCase("banner") && !section.contentType.equalsIgnoreCase("leftImageBanner") && !section.contentType.equalsIgnoreCase("rightImageBanner")) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (Build.VERSION.SDK_INT > 15) {
            // From API 16 the height is the larger of the pager's minimum height and the
            // configured height; for example, a minimum of 200 and a configured 180 give 200.
            // Older devices get a height of 0.
            height = pager.getMinimumHeight();
            if ((int) section.height > height) height = (int) section.height;
        } else {
            height = 0;
        }
        pager.getLayoutParams().height = height;
        pager.requestLayout();

        navigation = (LinearLayout) view.findViewById(R.id.ll_slider_icons);
        setNavigation(posts.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions from the infinite adapter can exceed the post count, so they are
                // reduced modulo that count; for example, with 4 posts, position 9 selects dot 1.
                // Any exception while updating the dots is ignored.
                int newPosition = position % posts.size();
                try {
                    for (int i = 0; i < posts.size(); i++) {
                        ImageView icon = (ImageView) navigation.getChildAt(i);
                        icon.setImageResource((i == newPosition ? R.drawable.dot_selected : R.drawable.dot_unselected));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.pager.setCurrentItem(0);


        try {
            // While loading, the fresh-content banner is shown and the adapters are attached
            // again. This gives the pager a new InfiniteAdapter over the same
            // FeaturedPagerAdapter2.
            if(loading){
                freshLoader.setVisibility(VISIBLE);
                attachAdapters();
            }else {
                freshLoader.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The banner is hidden after 3000 ms whatever the loading flag was. This uses a new
            // Handler, not the handler field.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    freshLoader.setVisibility(GONE);
                }
            }, 3000);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The inflated view is added only after all setup, so it appears already configured.
        this.addView(view);

    }

    public void setAllReadIds(ArrayList<String> readIds) {
        // The list is forwarded to the current adapter only if render has already created one;
        // otherwise the next render picks it up.
        this.readIds = readIds;
        if (adapter != null)
            adapter.setIds(readIds);
    }
}
