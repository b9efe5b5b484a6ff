/*
 * Shows the Category2 passed in the intent under custom_cat_object as swipeable tabs. If its posts
 * list is non-empty, each post is a page; otherwise the category itself is the single page and the
 * tab strip is hidden. onCreate must call initToolbar first, because clearCurrentActivity styles
 * categoryHeaderText, which initToolbar finds. clearCurrentActivity then attaches the adapter to
 * viewPager before setupTabs hands that pager to the tab strip. Pages are FeedSubcategoryFragment
 * instances made on demand through a three-entry LRU cache keyed by position.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.other.Textviews.MenuTextView;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class CustomCategoryActivity extends BaseActivity {

    /**
     * The page list the adapter reads for count, titles and fragments; setupTabs replaces it.
     */
    ArrayList<Category2> categories;
    CategoryPagerAdapter pagerAdapter;
    PagerSlidingTabStrip tabStrip;


    Toolbar toolbar;
    ImageView toolbarIcon;
    private Category2 category;
    private ArrayList<Category2> initialCategories;
    private CustomCategoryActivity activity;
    MenuTextView titleText;
    MenuTextView categoryHeaderText;
    RelativeLayout noInternetLayout;
    ProgressBar progressBar;
    ViewPager viewPager;
    String headerColor;
    long startTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_category);
        categories = new ArrayList<>();
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        initialCategories = new ArrayList<>();

        activity = this;
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            if (intent.containsKey("custom_cat_object")) {
                category = (Category2) intent.get("custom_cat_object");
            }
        }
        // Without a category the screen shows an error message and finishes at once, skipping
        // every view setup step.
        if (category != null) {

            initialCategories.clear();
            initialCategories.add(category);
            initToolbar();
            clearCurrentActivity();
            setupTabs();
        } else {
            try {

                Snackbar.make(activity.findViewById(android.R.id.content), "Some thing went wrong", Snackbar.LENGTH_SHORT).show();

            } catch (Exception e) {
                Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    private void setupTabs() {


        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/menutext.ttf"), Typeface.NORMAL);

        // The strip is bound while categories is still empty; the notify calls at the end of
        // setupTabs make the strip and pager pick up the real page count.
        tabStrip.setViewPager(viewPager);

        // A white header takes its tab colors from the tabs config; any other header color becomes
        // the strip background with white text and indicator.
        if (AppConfig.initialize(this).design.header.backgroundColor.equalsIgnoreCase("#ffffff")) {

            tabStrip.setBackgroundColor(Color.parseColor(AppConfig.initialize(activity).design.tabs.backgroundColor));
            tabStrip.setTextColor(Color.parseColor(AppConfig.initialize(this).design.tabs.textColor));
            tabStrip.setIndicatorColor(Color.parseColor(AppConfig.initialize(this).design.tabs.indicatorColor));
        } else {

            tabStrip.setBackgroundColor(Color.parseColor(AppConfig.initialize(this).design.header.backgroundColor));
            tabStrip.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColor(Color.WHITE);
        }
        if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {

            tabStrip.setBackgroundColor(Color.parseColor(headerColor));
        }

        // The configured tab text size is in sp and is converted to pixels before setTextSize.
        int tabHeightPx = Helper.spToPixels((float) AppConfig.initialize(this).design.tabs.textSize, activity);
        tabStrip.setTextSize(tabHeightPx);

        if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabStrip.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColor(Color.WHITE);
        }


        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1,
                          int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {

                try {
                    // Analytics failures are caught so they cannot interrupt page selection.
                    AnalyticsHelper.logScreenView("Category List category name = " + categories.get(arg0).name, CustomCategoryActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
                    headerColor = initialCategories.get(arg0).color;
                    tabStrip.setBackgroundColor(Color.parseColor(headerColor));
                    invalidateOptionsMenu();
                }
            }
        });

        // Subcategories win when present; for example, a category with four posts gives four tabs,
        // and one with none gives a single tab of itself.
        ArrayList<Category2> subCats = initialCategories.get(0).posts;
        if (subCats != null && subCats.size() > 0) {
            categories = subCats;
        } else {

            categories = initialCategories;
        }

        tabStrip.setVisibility(View.VISIBLE);


        // A single page needs no tabs, so the strip is hidden.
        if (categories.size() == 1) {
            tabStrip.setVisibility(View.GONE);
        }
        pagerAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();


    }


    /**
     * Finds the pager, attaches the shared adapter and sets the header font. categoryHeaderText
     * must already be assigned by initToolbar, or this throws.
     */
    public void clearCurrentActivity() {

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        categoryHeaderText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/menutext.ttf"));
    }


    private void initToolbar() {


        RelativeLayout appBackGround = (RelativeLayout) findViewById(R.id.appBackground);
        appBackGround.setBackgroundColor(Color.parseColor(AppConfig.getInstance().design.appBackgroundColor));
        toolbarIcon = (ImageView) findViewById(R.id.toolbar_icon);

        titleText = (MenuTextView) findViewById(R.id.titleText);
        categoryHeaderText = (MenuTextView) findViewById(R.id.categoryHeaderIfLogoUsed);
        categoryHeaderText.setBackgroundColor(Color.parseColor(AppConfig.initialize(activity).design.header.backgroundColor));

        titleText.setTextColor(Color.parseColor(AppConfig.initialize(this).design.header.textColor));
        categoryHeaderText.setTextColor(Color.parseColor(AppConfig.initialize(this).design.header.textColor));

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        Helper.applyActionBarBackground(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Concatenating with "" gives the text "null" rather than throwing when name is null.
        getSupportActionBar().setTitle("" + category.name);

        titleText.setText("" + category.name);


        noInternetLayout = (RelativeLayout) findViewById(R.id.no_internet_goto_saved_article);

        // INVISIBLE hides the layout but keeps its space in the layout.
        noInternetLayout.setVisibility(View.INVISIBLE);


        progressBar = (ProgressBar) findViewById(R.id.pw_spinner);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {

            onBackPressed();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    public void onSavedArticleTapped(View v) {
        openBookmarks();

    }

    /**
     * Opens the bookmarked-posts screen as a new activity on top of this one.
     */
    public void openBookmarks() {
        Intent viewBookmarkedIntent = new Intent(getBaseContext(), BookmarkedPostsActivity.class);
        startActivity(viewBookmarkedIntent);

    }


    /**
     * Supplies pages from the categories field, building each fragment through the cache instead
     * of directly.
     */
    private class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds at most three fragments; the least recently used one is evicted when a fourth is
         * created.
         */
        private FragmentCache fragments = new FragmentCache(3);

        public CategoryPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // On a cache miss, LruCache calls create, which builds the fragment for this position
            // and stores it.
            return (Fragment) fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Dropping the entry when a page is destroyed means a revisited page gets a new
            // fragment, whose saved state FragmentStatePagerAdapter restores.
            fragments.remove(position);
            super.destroyItem(container, position, object);

        }

        @Override
        public int getCount() {

            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles are shown in upper case; a null name would throw here.
            return categories.get(position).name.toUpperCase();
        }

        private class FragmentCache extends LruCache {

            public FragmentCache(int numberOfFragmentsToCache) {

                super(numberOfFragmentsToCache);
            }

            @Override
            protected Object create(Object key) {

                return createFragment((Integer) key);
            }

            protected Fragment createFragment(Integer key) {

                // Each fragment gets its own category plus the full page list.
                return FeedSubcategoryFragment
                        .newInstance(categories.get(key), categories);
            }

        }
    }


}
