/*
 * Builds the e-paper home screen: a drawer shelf and a tab pager filled from the collection the
 * server returns. onCreate sets up the toolbar, drawer and shelf, then calls loadCollection, whose
 * answer is parsed into sections and handed to showSections to build one fragment and tab title
 * per section, led by a Home tab when the twin-app category is enabled. The shelf hands taps to
 * onItemClick, which dispatches by row title, and its login goes through AppController, whose
 * callback reloads the user detail and refreshes the shelf. The search entry passes whatever
 * sections the last load stored.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.rwconnectlib.AppController;
import com.android.rwconnectlib.activity.LogoutActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.joanzapata.android.iconify.Iconify;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.EpaperSearchActivity;
import com.ralvotor.whitelabel.EPaper.LastReadActivity;
import com.ralvotor.whitelabel.EPaper.adapter.ShelfAdapter;
import com.ralvotor.whitelabel.EPaper.coreClasses.EpaperCollectionResponse;
import com.ralvotor.whitelabel.EPaper.coreClasses.EpaperSection;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config2.CategoryInfo;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The e-paper home: loads the e-paper collection from the server and shows one tab per section
 * (HomeEpaperFragment), led by the subscribed editions with the news (EpaperHomeFragment) when the
 * config's category feed is on. The drawer holds the shelf: sign in or out, last reads, search,
 * the edition choice, news and settings.
 */
public class HomeActivity extends AppCompatActivity implements ShelfAdapter.ItemClickListener,
        ShelfAdapter.ActionListener, AppController.LoginCallback {

    /**
     * Set while a fragment asks the server to subscribe the first free title, so that only one such
     * request runs.
     */
    public static boolean subscriptionPromptShown = false;

    /**
     * These strings are both the shelf labels and the keys onItemClick compares row titles
     * against, and HOME is also the leading tab's title; renaming one changes all of these uses.
     */
    private static final String HOME = "Home", LAST_READS = "Last Reads", SEARCH = "Search",
            EDITIONS = "My Editions", NEWS = "News", SETTINGS = "Settings";

    private DrawerLayout drawerLayout;
    private RecyclerView shelfView;
    private ShelfAdapter shelfAdapter;
    /**
     * Rows in shelf order; the shelf adapter is given this list after buildShelf fills it.
     */
    private ArrayList<ShelfItem> shelfItems = new ArrayList<>();
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private ProgressBar progressBar;
    private TextView errorView;
    /**
     * Replaced by each successful load and empty until then, so a search opened before the
     * collection arrives gets an empty list.
     */
    private ArrayList<EpaperSection> sections = new ArrayList<>();
    /**
     * fragments and tabTitles are parallel: index i is pager position i and that page's tab title.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> tabTitles = new ArrayList<>();

    /**
     * One row of the shelf: view type 2 is the sign-in header, 1 a bold group title, 0 an entry.
     */
    public static class ShelfItem {
        private String title;
        private Iconify.IconValue iconType;
        private int viewType;

        public ShelfItem(String title, Iconify.IconValue iconType, int viewType) {
            this.title = title;
            this.iconType = iconType;
            this.viewType = viewType;
        }

        public String getTitle() {
            return title;
        }

        public Iconify.IconValue getIconType() {
            return iconType;
        }

        public int getViewType() {
            return viewType;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epaper_home);
        // Comes before the AppConfig.getInstance() reads on the next lines and in buildShelf and
        // loadCollection.
        AppConfig.initialize(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(AppConfig.getInstance().appName);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        errorView = (TextView) findViewById(R.id.errorTV);

        shelfView = (RecyclerView) findViewById(R.id.shelfRV);
        shelfView.setLayoutManager(new LinearLayoutManager(this));
        // The shelf is filled before the adapter is created over it, and loadCollection runs last
        // because its callbacks touch the progress bar and error view found above.
        buildShelf();
        shelfAdapter = new ShelfAdapter(this, shelfItems);
        shelfAdapter.setItemClickListener(this);
        shelfAdapter.setActionListener(this);
        shelfView.setAdapter(shelfAdapter);

        loadCollection();
    }

    private void buildShelf() {
        shelfItems.clear();
        // Row 0 is the sign-in header and row 1 the group title; onItemClick ignores both by their
        // view type.
        shelfItems.add(new ShelfItem("", null, 2));
        shelfItems.add(new ShelfItem("E-Paper", null, 1));
        shelfItems.add(new ShelfItem(HOME, Iconify.IconValue.fa_home, 0));
        shelfItems.add(new ShelfItem(LAST_READS, Iconify.IconValue.fa_history, 0));
        shelfItems.add(new ShelfItem(SEARCH, Iconify.IconValue.fa_search, 0));
        shelfItems.add(new ShelfItem(EDITIONS, Iconify.IconValue.fa_edit, 0));
        // NEWS is optional, so Settings sits at row 6 or 7; dispatch goes by title, not row, so
        // the shift changes nothing there.
        if (AppConfig.getInstance().feedEnabled) {
            shelfItems.add(new ShelfItem(NEWS, Iconify.IconValue.fa_newspaper_o, 0));
        }
        shelfItems.add(new ShelfItem(SETTINGS, Iconify.IconValue.fa_cog, 0));
    }

    /**
     * Fetches the collection (collection url + e-paper key); a failed or unreadable answer shows the
     * error line.
     */
    private void loadCollection() {
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // The e-paper key is appended straight onto the collection url.
        String url = AppConfig.getInstance().collectionUrl + AppConfig.getInstance().epaperKey;
        ApiClient.getInstance(this).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // The JSON is turned back into text for EpaperCollectionResponse, which throws
                    // on a false status or a missing sections array; the catch then shows the
                    // error line instead of tabs.
                    sections = new EpaperCollectionResponse(response.toString()).getSections();
                    showSections();
                } catch (Exception e) {
                    e.printStackTrace();
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showSections() {
        // Cleared first so that a second load rebuilds the tabs instead of appending to them.
        fragments.clear();
        tabTitles.clear();
        CategoryInfo categoryInfo = null;
        // Any exception while reading the twin-app entry, such as a null appExtras, leaves
        // categoryInfo null and the Home tab out.
        try {
            categoryInfo = AppConfig.getInstance().appExtras.twinApp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the subscribed editions with the news feed need the configured feed category
        if (categoryInfo != null && categoryInfo.getEnabled()) {
            // With three sections this gives four tabs, Home first and then each section; with the
            // twin app off, three.
            fragments.add(EpaperHomeFragment.newInstance(sections, true));
            tabTitles.add(HOME);
        }
        for (EpaperSection section : sections) {
            fragments.add(HomeEpaperFragment.newInstance(section));
            tabTitles.add(section.getTitle());
        }
        // No tabs at all, from an empty sections array without a Home tab, shows the error line
        // and leaves the pager without an adapter.
        if (fragments.isEmpty()) {
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });
        // Follows setAdapter because the tab strip reads its titles from the pager's adapter.
        tabs.setViewPager(pager);
    }

    @Override
    public void onItemClick(View view, int position, ArrayList<ShelfItem> items) {
        // the shelf header's button reads "Logout" when it hands its click here
        if (view.getId() == R.id.login_logoutBT) {
            startActivity(new Intent(this, LogoutActivity.class));
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // Past the header button, only entry rows (view type 0) inside the list act; taps on the
        // header or group-title rows do nothing.
        if (position < 0 || position >= items.size() || items.get(position).getViewType() != 0) {
            return;
        }
        String title = items.get(position).getTitle();
        drawerLayout.closeDrawer(GravityCompat.START);
        if (title.equals(HOME)) {
            // Before the collection loads the pager has no adapter, so Home does nothing;
            // afterwards it goes to tab 0, which is the Home tab or the first section.
            if (pager.getAdapter() != null) {
                pager.setCurrentItem(0);
            }
        } else if (title.equals(LAST_READS)) {
            startActivity(new Intent(this, LastReadActivity.class));
        } else if (title.equals(SEARCH)) {
            Intent intent = new Intent(this, EpaperSearchActivity.class);
            // Sends the sections from the last load; the extra needs them serializable, which
            // EpaperSection is.
            intent.putExtra("sectionAL", sections);
            startActivity(intent);
        } else if (title.equals(EDITIONS)) {
            Intent intent = new Intent(this, SubscribeEpaperCollection.class);
            intent.putExtra("screen_name", "HomeActivity");
            startActivity(intent);
        } else if (title.equals(NEWS)) {
            startActivity(new Intent(this, MainActivityNewDesign.class));
        } else if (title.equals(SETTINGS)) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    @Override
    public void onLoginClick(View view, int position, ArrayList<ShelfItem> items) {
        drawerLayout.closeDrawer(GravityCompat.START);
        // This activity is passed as the LoginCallback, so the outcome comes back through
        // ensureUserDetailLoaded.
        AppController.getInstance().login(this, this);
    }

    @Override
    public void ensureUserDetailLoaded(Boolean success) {
        Helper.loadUserDetail(this, success, new AppConfig.StatusListener() {
            @Override
            public void onResult(boolean saved) {
                // Rebinds every shelf row once the user-detail step reports back, whatever it
                // returned.
                shelfAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSessionChecked(Boolean active) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the sign-in header follows the session, which the login and logout screens change
        if (shelfAdapter != null) {
            shelfAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press and closes; only when the drawer is closed does the
        // activity go back.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
