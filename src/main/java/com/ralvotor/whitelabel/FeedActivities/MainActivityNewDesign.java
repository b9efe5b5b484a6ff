/*
 * Hosts the main feed screen. It turns a category JSON response into a menu, taking the response
 * from the network, from an encrypted cache, or from that cache alone when offline. The menu is
 * shown either in an expandable side drawer or as top tabs, depending on the configured menu type.
 * Drawer clicks, back presses, story taps and resume refreshes all go through showCategory, which
 * replaces the shared tabItems list and re-attaches the pager adapter that builds one page per
 * entry. Toolbar items use fixed ids 1–10 plus category ids from 11 up, which
 * onOptionsItemSelected maps back to actions.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amazonaws.AmazonClientException;
import com.astuetz.PagerSlidingTabStrip;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.audio.RecentReadStoryActivity;
import com.ralvotor.whitelabel.awsPush.AwsConfig;
import com.ralvotor.whitelabel.awsPush.AwsPushManager;
import com.ralvotor.whitelabel.awsPush.client.AwsPushClient;
import com.ralvotor.whitelabel.awsPush.client.TopicSubscription;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.BreakingNewsView;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config.Section;
import com.ralvotor.whitelabel.config2.FeatureSettings;
import com.ralvotor.whitelabel.config2.GradientStyle;
import com.ralvotor.whitelabel.config2.HomeConfig;
import com.ralvotor.whitelabel.config2.MenuConfig;
import com.ralvotor.whitelabel.config2.SectionConfig;
import com.ralvotor.whitelabel.config2.SectionsConfig;
import com.ralvotor.whitelabel.config2.ToolbarConfig;
import com.ralvotor.whitelabel.other.Textviews.MenuTextView;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.EncryptedPreferences;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.WhitelabelDbHelper;
import com.ralvotor.whitelabel.other.globals.Logger;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.utilities.AlarmReceiver;
import com.ralvotor.whitelabel.weather.WeatherDescription;
import com.ralvotor.whitelabel.weather.WeatherFetcher;
import com.ralvotor.whitelabel.weather.WeatherPrefs;
import com.ralvotor.whitelabel.weather.model.WeatherInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weather results come back through onWeatherFetched, which fills the weather toolbar item that
 * onCreateOptionsMenu creates.
 */
public class MainActivityNewDesign extends BaseActivity implements WeatherFetcher.WeatherCallback {
    private static final String TAG = MainActivityNewDesign.class.getSimpleName();
    /**
     * Holds every parsed top-level category, hidden ones included, plus the home entry when it is
     * not nested. It is cleared on each menu load, and openChildCategory searches it by parent id.
     */
    public static ArrayList<Category2> allCategories = new ArrayList<>();
    /**
     * Assigned first thing in onCreate and used as the Context by the static scheduleNewsAlarm and
     * by the asynchronous callbacks.
     */
    static MainActivityNewDesign instance;
    /**
     * Request code matched in onActivityResult. A successful result adds the picked place's text
     * to the current feed page and fetches the weather again for it.
     */
    public static int placePickerRequestCode = 100;
    /**
     * Assigned only in setupDrawer when the menu type is not TopTabsPagerMenu. The code that uses
     * the drawer views checks that same menu type first.
     */
    private static DrawerLayout drawerLayout;
    private static ExpandableListView drawerList;
    /**
     * Replaced with a new receiver each time scheduleNewsAlarm decides to reschedule.
     */
    private static AlarmReceiver alarmReceiver;
    private ToolbarConfig appConfig;
    private MenuItem weatherMenuItem;
    private WeatherInfo weatherData;
    /**
     * Queued by the group click listener and consumed in onDrawerClosed. This makes the category
     * load only after the drawer has finished closing.
     */
    private Category2 pendingDrawerItem;
    /**
     * Child-click counterpart of pendingDrawerItem. It is handled after it in onDrawerClosed and
     * also cleared there.
     */
    private Category2 pendingChildItem;
    /**
     * Makes the nested home entry go into a sub-category list only once, ahead of the first
     * sub-category of top-level entry 0.
     */
    private boolean headerAdded;
    private KProgressHUD progressHud;
    /**
     * Read from preferences with a default of true. The pager adapter clears it, both here and in
     * preferences, the first time a brief page becomes primary.
     */
    private boolean firstTimeBrief;
    private RelativeLayout adLayout;
    /**
     * The last tap target built by showToolTips. Every non-null one is also queued in toolTips.
     */
    private com.getkeepsafe.taptargetview.TapTarget toolTip;
    private WhitelabelDbHelper languageStore;
    private ActionBarDrawerToggle drawerToggle;
    ProgressBar loadingSpinner;
    /**
     * The mode last passed to showCategory. refreshCurrentCategory passes it back when it re-shows
     * the current category.
     */
    int menuMode;
    RelativeLayout drawerContainer;
    /**
     * Two slots: {group, child}. A child slot of -1 means a group row was chosen. The same array
     * is handed to FeedDrawerAdapter, so writes here are visible to the adapter.
     */
    int[] expandedPosition;
    Toolbar toolbar;
    RelativeLayout noInternetLayout;
    // Holder to hold images in the toolbar (if user configuration is logo instead of name)
    ImageView toolbarIcon;
    MenuTextView titleText;
    MenuTextView categoryHeader;
    private Category2 currentItem;
    /**
     * Set to a literal colour in onCreate. For one package it is replaced on each page change and
     * used to tint the tab strip and two toolbar icons.
     */
    String accentColor;
    PagerSlidingTabStrip tabStrip;
    ViewPager pager;
    FeedPagerAdapter pagerAdapter;
    /**
     * Visible top-level categories in menu order, followed in drawer mode by the locally added
     * entries. Index 0 is the default category shown after a load and on back press.
     */
    ArrayList<Category2> menuItems = new ArrayList<>();
    // Maps the titles shown in the language popup to their language entries
    private Map<String, CategoryInfo> languageMap = new HashMap<>();
    /**
     * The toolbar title saved when the drawer opens and put back when it closes, because the title
     * is blanked while the drawer is open.
     */
    String lastTitle = "";
    /**
     * Reset by every showCategory call. isRefreshDue measures elapsed time from this value.
     */
    long lastRefreshTime = System.currentTimeMillis();
    /**
     * The pages the pager currently shows; the adapter reads its size and titles from here. In
     * TopTabsPagerMenu mode it is the same list object as menuItems, not a copy.
     */
    ArrayList<Category2> tabItems = new ArrayList<>();
    /**
     * The ids of the category action items added by the latest onCreateOptionsMenu. The default
     * branch of onOptionsItemSelected looks tapped ids up here.
     */
    ArrayList<Integer> menuIds = new ArrayList<>();
    private List<com.getkeepsafe.taptargetview.TapTarget> toolTips = new ArrayList<>();
    /**
     * Toolbar sections from the design config, loaded in initViews. Their list index determines
     * category item ids (index + 11).
     */
    public ArrayList<Section> menuConfigs = new ArrayList<>();
    /**
     * Toolbar sections keyed by feature name, such as "search" or "livetv". Each fixed toolbar
     * item is added only if its key is present.
     */
    private HashMap<String, Section> menuConfigMap = new HashMap<>();
    /**
     * Set when any section after the first is configured as "never". It adds one extra tap target
     * for the overflow button.
     */
    private boolean hasMoreMenu = false;
    private ArrayList<String> selectedLanguages = new ArrayList<>();
    /**
     * Registered for "breaking_news" in onResume and unregistered in onPause. It reloads the
     * breaking news bar with the flag set to true.
     */
    private final BroadcastReceiver breakingNewsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBreakingNews(true);
        }
    };

    /**
     * Builds a tap target for the toolbar menu item with the given view id.
     */
    private com.getkeepsafe.taptargetview.TapTarget buildToolTip(int gravity, int position, int viewId, String message, int fontSize) {
        // The caller passes the gravity slot and the position slot straight through. showToolTips
        // fills them with a colour resource id and a parsed colour int.
        try {
            return com.getkeepsafe.taptargetview.TapTarget.forToolbarMenuItem(toolbar, viewId, message)
                    .drawShadow(true).titleTextSize(fontSize).dimColor(
                            R.color.black)
                    .outerCircleColorInt(position)
                    .targetCircleColor(R.color.black).tintTarget(true).textColor(gravity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when building throws. showToolTips skips null results, so one failing section
        // does not stop the others.
        return null;
    }

    /**
     * Builds a tap target for the toolbar's overflow menu.
     */
    private com.getkeepsafe.taptargetview.TapTarget buildSimpleToolTip(int gravity, int position, String message, int fontSize) {
        // Same chain as buildToolTip, but anchored to the toolbar without a view id. showToolTips
        // uses it for the overflow button.
        try {
            return com.getkeepsafe.taptargetview.TapTarget.forToolbarOverflow(toolbar, message)
                    .drawShadow(true).titleTextSize(fontSize).dimColor(R.color.black)
                    .outerCircleColorInt(position)
                    .targetCircleColor(R.color.black).tintTarget(true).textColor(gravity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the synthetic home entry with id "0" and type "home". onBackPressed treats type
     * "home" as the point where it asks to exit.
     */
    private Category2 createHomeCategory(HomeConfig config) {
        Category2 category = new Category2("0", config.name, "home", config.icon, new ArrayList<Category2>(), "");
        // Only one hard-coded package gets a fixed colour on the home entry.
        if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) category.color = "#EE6100";
        return category;
    }

    /**
     * Searches top-level entries and then only their direct sub-categories, ignoring case. Deeper
     * levels are not searched, and null is returned when nothing matches. For example, id "40"
     * under parent "4" is found, but a grandchild with that id is not.
     */
    private Category2 findCategoryById(String id) {
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).id.equalsIgnoreCase(id)) {
                return menuItems.get(i);
            } else {
                for (int j = 0; j < menuItems.get(i).posts.size(); j++) {
                    if (menuItems.get(i).posts.get(j).id.equalsIgnoreCase(id)) {
                        return menuItems.get(i).posts.get(j);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Recursively turns the "sub_category" array into a list, dropping hidden items. Under
     * top-level index 0, with home enabled and nested, the home entry is added first. For example,
     * subs [A, B] become [Home, A, B]. The same parentNo is passed down the recursion, and
     * headerAdded stops a second home entry.
     */
    private ArrayList<Category2> parseSubCategories(JSONObject categoryJson, int parentNo, HomeConfig homeConfig) {
        JSONArray subCategory = categoryJson.optJSONArray("sub_category");
        ArrayList<Category2> items = new ArrayList<Category2>();

        for (int j = 0; subCategory != null && j < subCategory.length(); j++) {
            JSONObject item = subCategory.optJSONObject(j);

            // Extract ID from sub-category
            String id = item.optString("id");

            // Now get category name from sub-category
            String title = item.optString("name");
            String imageUrl = item.optString("icon"), type = item.optString("type");
            boolean isVisible = item.optBoolean("is_visible");
            String link = "";

            try {
                link = item.optString("webpage_link");
            } catch (Exception e) {
            }

            // This check runs inside the loop, before the current item is added, so the home entry
            // always lands in front of the first sub-category.
            if (homeConfig != null) {
                if (homeConfig.active) {
                    if (parentNo == 0 && !headerAdded) {
                        if (homeConfig.renderAsSubCategory) {
                            Category2 homeCategory = createHomeCategory(homeConfig);
                            items.add(homeCategory);
                            headerAdded = true;
                        }
                    }
                }
            }

            // By default we don't have anything as sub-category
            ArrayList<Category2> children = null;

            // But we may as well have something as sub-category, so we check for it and add it
            // again.
            JSONArray subCat = item.optJSONArray("sub_category");
            // Items with no nested array keep null children. showCategory treats null
            // sub-categories as a single page.
            if (subCat != null && subCat.length() > 0) {
                children = parseSubCategories(item, parentNo, homeConfig);
            }
            Category2 cat = new Category2(id, title, type, imageUrl, children, link);
            // Hidden items are still parsed, including their children, but they are left out of
            // the returned list.
            if (isVisible) {
                items.add(cat);
            }
        }
        return items;
    }

    /**
     * i is a toolbar section index, derived in onOptionsItemSelected as item id − 11. Web pages
     * open in a browser or web view. Categories with sub-categories open a separate activity that
     * receives the whole object. Anything else replaces the current feed. A null category only
     * shows a short message.
     */
    private void openCategoryAt(int i) {
        Category2 category = appConfig.menuSections.get(i).getImage();
        if (category != null) {
            if (category.type.equalsIgnoreCase("webpage")) {
                openLink(category);
            } else if (category.posts != null && category.posts.size() > 0) {
                Intent sub = new Intent(this, CustomCategoryActivity.class);
                sub.putExtra("custom_cat_object", category);
                startActivity(sub);
            } else {
                showCategory(category, 1, false, false);
            }
        } else {
            // If showing the message through the content view fails, a Toast is shown instead.
            try {
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), "Some thing went wrong", Snackbar.LENGTH_SHORT);
                snackbar.show();
            } catch (Exception e) {
                Toast.makeText(instance, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the first tap target straight away, anchored to the given view, with the queued
     * toolTips handed to the helper first. The two-argument callback and any exception both write
     * the homePageToolTip preference. Once it is non-empty, setupDrawer skips the tour on later
     * launches.
     */
    private void showToolTip(int gravity, int position, View v, String message, int fontSize) {
        final com.getkeepsafe.taptargetview.TapTargetSequence helper = new com.getkeepsafe.taptargetview.TapTargetSequence(this);
        try {
            helper.targets(toolTips);
            final com.getkeepsafe.taptargetview.TapTarget toolTip = com.getkeepsafe.taptargetview.TapTarget.forView(v, message)
                    .drawShadow(true).dimColor(R.color.black).titleTextSize(fontSize)
                    .outerCircleColorInt(position)
                    .targetCircleColor(R.color.black).tintTarget(true).textColor(gravity).cancelable(false);
            com.getkeepsafe.taptargetview.TapTargetView.showFor(this, toolTip, new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
                @Override
                public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView e) {
                    // The one-argument callback calls helper.a() before returning.
                    super.onTargetClick(e);
                    helper.start();
                }

                @Override
                public void onTargetDismissed(com.getkeepsafe.taptargetview.TapTargetView e, boolean b) {
                    Helper.saveStringPreference(instance, MainActivityNewDesign.class.getName(), "homePageToolTip", "toolTip");
                }

                @Override
                public void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView e) {
                    super.onTargetCancel(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            helper.start();
            Helper.saveStringPreference(instance, MainActivityNewDesign.class.getName(), "homePageToolTip", "toolTip");
        }
    }

    /**
     * Falls back to the given drawable when the URL is null, empty or "default". Otherwise the
     * icon is set only when the bitmap arrives, so the caller's icon stays until then. An
     * exception while starting the load also puts the fallback back.
     */
    private void setMenuIconFromUrl(final Drawable drawable, final MenuItem item, String url) {
        if (url != null && !TextUtils.isEmpty(url) && !url.equalsIgnoreCase("default")) {
            try {
                if (url != null && !TextUtils.isEmpty(url)) {
                    com.bumptech.glide.Glide
                            .with(instance)
                            .load(url)
                            .asBitmap()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation anim) {
                                    item.setIcon(new BitmapDrawable(getResources(), bitmap));
                                }
                            });
                }
            } catch (Exception e) {
                item.setIcon(drawable);
                e.printStackTrace();
            }
        } else {
            item.setIcon(drawable);
        }
    }

    /**
     * Adds one action item per section of type "category". The id is the section index + 11, which
     * keeps these ids clear of the fixed ids 1–10. For example, index 2 gives id 13, and
     * onOptionsItemSelected turns it back into openCategoryAt(2). The section's getColor() value
     * picks "always", "ifroom" or never.
     */
    private void addCategoryMenuItems(Menu menu, Drawable categoryIcon) {
        // Cleared first, because the menu is rebuilt on every invalidateOptionsMenu and old ids
        // would otherwise pile up.
        menuIds.clear();
        for (int itemIndex = 0; itemIndex < menuConfigs.size(); itemIndex++) {
            if (menuConfigs.get(itemIndex).getType().equalsIgnoreCase("category")) {
                int id = itemIndex + 11;
                MenuItem category_actionitem = menu.add(
                        Menu.NONE, id, menuConfigs.get(itemIndex).getPosition(),
                        menuConfigs.get(itemIndex).getImage().name);
                menuIds.add(id);
                if (menuConfigs.get(itemIndex).getColor().equalsIgnoreCase("always")) {
                    category_actionitem.setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS
                    );
                } else if (menuConfigs.get(itemIndex).getColor().equalsIgnoreCase("ifroom")) {
                    category_actionitem.setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_IF_ROOM
                    );
                } else {
                    category_actionitem.setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_NEVER
                    );
                }
                // The generic icon is set first, so the item has an icon even while a remote one
                // is loading or fails.
                category_actionitem.setIcon(categoryIcon);
                setMenuIconFromUrl(categoryIcon, category_actionitem, menuConfigs.get(itemIndex).getImage().icon);
            }
        }
    }

    /**
     * Method to set Live tv Icon
     */
    private void setLiveTvActionView(MenuItem livetv_actionitem, final Drawable liveTvIcon) {
        // Replaces the plain icon with an inflated image view sized 80×50 dp, converted to pixels.
        // It gets its own click listener that opens the configured live TV URL.
        livetv_actionitem.setActionView(R.layout.livetv_imageview);
        ImageView iv = (ImageView) livetv_actionitem.getActionView();
        iv.setImageDrawable(liveTvIcon);

        iv.setPadding(10, 0, 20, 0);

        int width = (int) Helper.dipToPixels(instance, 80);
        int height = (int) Helper.dipToPixels(instance, 50);

        iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.openMediaLink(MainActivityNewDesign.this, AppConfig.initialize(instance).appExtras.features.liveTv.url);
            }
        });

    }

    /**
     * Loads the URL as a bitmap. When the bitmap arrives, it becomes the icon and showAsAction is
     * applied again to the captured item. Exceptions while starting the load are only printed.
     */
    private void setActionIconFromUrl(MenuItem item, final Drawable liveTvIcon, String url, final int showAsAction) {
        try {
            final MenuItem iconSetItem = item;
            com.bumptech.glide.Glide.with(instance)
                    .load(url).asBitmap().placeholder(liveTvIcon).
                    error(liveTvIcon).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).
                    into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation anim) {
                            iconSetItem.setIcon(new BitmapDrawable(instance.getResources(), bitmap)).setShowAsAction(showAsAction);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add an item to menu where the id is not any of the category Ids
     */
    private void addConfiguredMenuItem(MenuItem livetv_actionitem, Menu menu,
                                       final Drawable liveTvIcon, Section section, int id, String title) {
        MenuItem item = menu.add(Menu.NONE, id, section.getPosition(), title);
        if (section.getColor().equalsIgnoreCase("always")) {
            if (instance.getPackageName() != null &&
                    instance.getPackageName().equalsIgnoreCase("com.indiatv.livetv")) {
                if (id == 3) {
                    item.setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS
                    );
                    setLiveTvActionView(item, liveTvIcon);
                } else {
                    item.setIcon(liveTvIcon).setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS
                    );

                    if (section.getIcon() != null && !section.getIcon().isEmpty()) {
                        if (!section.getIcon().equalsIgnoreCase("default")) {
                            setActionIconFromUrl(item, liveTvIcon, section.getIcon(), MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                    }
                }
            } else {
                item.setIcon(liveTvIcon).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS
                );

                if (section.getIcon() != null && !section.getIcon().isEmpty()) {
                    if (!section.getIcon().equalsIgnoreCase("default")) {
                        setActionIconFromUrl(item, liveTvIcon, section.getIcon(), MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                }
            }
        } else if (section.getColor().equalsIgnoreCase("ifroom")) {
            if (instance.getPackageName() != null &&
                    instance.getPackageName().equalsIgnoreCase("com.indiatv.livetv")) {
                if (id == 3) {
                    item.setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_IF_ROOM
                    );
                    setLiveTvActionView(item, liveTvIcon);
                } else {
                    item.setIcon(liveTvIcon).setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_IF_ROOM
                    );

                    if (section.getIcon() != null && !section.getIcon().isEmpty()) {
                        if (!section.getIcon().equalsIgnoreCase("default")) {
                            setActionIconFromUrl(item, liveTvIcon, section.getIcon(), MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
                    }
                }
            } else {
                item.setIcon(liveTvIcon).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM
                );

                if (section.getIcon() != null && !section.getIcon().isEmpty()) {
                    if (!section.getIcon().equalsIgnoreCase("default")) {
                        setActionIconFromUrl(item, liveTvIcon, section.getIcon(), MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                }
            }
        } else {
            // Overflow items keep only their title.
            item.setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_NEVER
            );
        }
    }

    /**
     * Copies the client's subscription values into a list and subscribes each one that is not
     * already subscribed, with the "default" argument. A failure on one topic is logged and the
     * loop goes on to the next.
     */
    private void subscribeTopics(AwsPushClient gcmClient) {
        if (gcmClient == null)
            return;

        Collection<TopicSubscription> subscriptions = gcmClient.getSubscriptions()
                .values();

        List<TopicSubscription> list = new ArrayList<TopicSubscription>(subscriptions);

        // Subscribe to every topic that is not subscribed yet
        for (int i = 0; i < list.size(); i++) {
            TopicSubscription subscription = list.get(i);
            if (subscription != null)
                try {
                    if (!subscription.isSubscribed()) {
                        gcmClient.subscribe(subscription, "default");
                    }
                } catch (AmazonClientException ex) {
                    Logger.error(TAG, "Error occurred during subscription", ex);
                }
        }
    }

    /**
     * Rebuilds menuItems and allCategories from scratch. The non-nested home entry goes first,
     * then every parsed category. In drawer mode the local entries follow, each added only if its
     * feature is on, then Saved Articles and Settings. For example, data [News, Sports] with
     * notifications and weather on gives [News, Sports, Notifications, Weather, Saved Articles,
     * Settings].
     */
    private void loadMenuFromJson(JSONObject data) {
        try {
            // The spinner is hidden before parsing, so a JSONException still leaves it hidden.
            loadingSpinner.setVisibility(View.GONE);
            JSONArray categories = data.getJSONArray("data");
            menuItems.clear();
            allCategories.clear();

            HomeConfig homeConfig = null;
            try {
                homeConfig = AppConfig.initialize(instance).design.home;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (homeConfig != null) {
                if (homeConfig.active) {
                    if (!homeConfig.renderAsSubCategory) {
                        Category2 homeCategory = createHomeCategory(homeConfig);
                        menuItems.add(homeCategory);
                        allCategories.add(homeCategory);
                    }
                }
            }
            for (int i = 0; i < categories.length(); i++) {
                JSONObject o = categories.getJSONObject(i);
                parseCategory(o, i);
            }
            // The categories chosen in EditActivity, when any, pick and order the menu.
            ArrayList<Category2> chosen = new BookmarkDbHelper(instance).loadCategories();
            if (chosen.size() > 0) {
                ArrayList<Category2> parsed = new ArrayList<>(menuItems);
                menuItems.clear();
                for (Category2 c : chosen)
                    for (Category2 item : parsed)
                        if (item.id.equals(c.id)) menuItems.add(item);
            }
            // Local entries use fixed ids "1" to "9", and GroupClickListener dispatches on their
            // type. TopTabsPagerMenu gets none of them, because every menu item becomes a pager
            // tab.
            if (!AppConfig.initialize(instance).design.menu.menuType.equalsIgnoreCase("TopTabsPagerMenu")) {
                if (AppConfig.initialize(instance).appExtras.features.showNotifications) {
                    Category2 notiCategory = new Category2("1", "Notifications", "Notifications", "", new ArrayList<Category2>(), "");
                    menuItems.add(notiCategory);
                }

                if (AppConfig.initialize(instance).appExtras.features.showHoroscope) {
                    Category2 horoScopeCategory = new Category2("7", "Today's Horoscope", "Today's Horoscope", "", new ArrayList<Category2>(), "");
                    menuItems.add(horoScopeCategory);
                }

                if (AppConfig.initialize(instance).appExtras.features.showRecentStories) {
                    Category2 recentCategory = new Category2("5", "Recent Stories", "Recent Stories", "", new ArrayList<Category2>(), "");
                    menuItems.add(recentCategory);
                }

                if (AppConfig.initialize(instance).appExtras.features.showWeather) {
                    Category2 weatherCategory = new Category2("6", "Weather", "Weather", "", new ArrayList<Category2>(), "");
                    menuItems.add(weatherCategory);
                    try {
                        String location = Helper.getPreferenceString(MainActivityNewDesign.instance, WeatherPrefs.class.getName(), "CITY");
                        // Starts an asynchronous fetch for the saved city. The result arrives in
                        // onWeatherFetched.
                        new WeatherFetcher(MainActivityNewDesign.instance, MainActivityNewDesign.this, location);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (AppConfig.initialize(instance).epaperEnabled) {
                    Category2 ePaper = new Category2("2", "E-Paper", "epaper", "", new ArrayList<Category2>(), "");
                    menuItems.add(ePaper);
                }

                if (AppConfig.initialize(instance).appExtras.features.chooseLanguage.enabled) {
                    Category2 chooseLanguage = new Category2("8", "Language", "language", "", new ArrayList<Category2>(), "");
                    menuItems.add(chooseLanguage);
                }

                // Saved articles and settings are always added locally.
                Category2 savedCategory = new Category2("3", "Saved Articles", "favorite", "", new ArrayList<Category2>(), "");
                menuItems.add(savedCategory);
                Category2 settingCategory = new Category2("4", "Settings", "settings", "", new ArrayList<Category2>(), "");
                menuItems.add(settingCategory);
                menuItems.add(new Category2("9", "Edit Categories", "edit", "", new ArrayList<Category2>(), ""));
            }
            // In TopTabsPagerMenu mode the drawer views are never looked up, so no adapter is set.
            if (!AppConfig.initialize(instance).design.menu.menuType.equalsIgnoreCase("TopTabsPagerMenu")) {
                FeedDrawerAdapter feedDrawerAdapter = new FeedDrawerAdapter(instance, menuItems, expandedPosition);
                drawerList.setAdapter(feedDrawerAdapter);
            }
            // In drawer mode Saved Articles and Settings are always appended, so the list is empty
            // only in TopTabsPagerMenu mode with no visible categories.
            if (menuItems.size() == 0) {
                // Indicate no categories found
                noInternetLayout.setVisibility(View.VISIBLE);
            } else {
                // Shows a new Category2 with the first entry's fields, so the colour override
                // below applies to the copy and not to the menu entry.
                Category2 cat = new Category2(menuItems.get(0).id, menuItems.get(0).name, menuItems.get(0).type, menuItems.get(0).icon, menuItems.get(0).posts, menuItems.get(0).webpageLink);
                if (getPackageName().equalsIgnoreCase("com.thestatesman.news"))
                    cat.color = "#EE6100";
                showCategory(cat, 1, false, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Visible entries go into menuItems, while every entry goes into allCategories. This lets
     * openChildCategory still find hidden top-level categories. Sub-categories are parsed whether
     * or not the parent is visible.
     */
    private void parseCategory(JSONObject o, int i) {
        HomeConfig homeConfig = null;

        try {
            homeConfig = AppConfig.initialize(instance).design.home;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Extract ID
        String id = o.optString("id");
        String title = o.optString("name");
        String imageUrl = o.optString("icon"), type = o.optString("type");
        boolean isVisible = o.optBoolean("is_visible");
        String link = "";

        try {
            link = o.optString("webpage_link");
        } catch (Exception e) {
        }

        ArrayList<Category2> items = parseSubCategories(o, i, homeConfig);
        Category2 category = new Category2(id, title, type, imageUrl, items, link);
        if (isVisible) {
            menuItems.add(category);
        }
        allCategories.add(category);
    }

    /**
     * Static so it can be called without an activity reference; it relies on instance being set.
     * The alarm is scheduled again only when the configured "HH:MM" time differs from the stored
     * one, or when forced. For example, "07:30" schedules hour 7, minute 30. A parse failure is
     * caught before the new time is saved, so the next call tries again.
     */
    public static void scheduleNewsAlarm(boolean isForce) {
        FeatureSettings settings = null;
        try {
            settings = AppConfig.initialize(instance).appExtras.features;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (settings != null) {
            if (settings.popularNews.isEnabled()) {
                try {
                    String old_time = Helper.getPreferenceString(
                            instance, MainActivityNewDesign.class.getName(), "popularNewsTime");
                    String new_time = AppConfig.initialize(instance).appExtras.features.popularNews.getTime();
                    if (!old_time.equalsIgnoreCase(new_time) || isForce) {
                        String[] dateArr = new_time.split(":");
                        alarmReceiver = new AlarmReceiver();
                        alarmReceiver.scheduleDailyAlarm(instance, Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]));
                        Helper.saveStringPreference(
                                instance, MainActivityNewDesign.class.getName(), "popularNewsTime", new_time);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The flag goes straight to BreakingNewsView. The broadcast receiver passes true and onResume
     * passes false. Nothing is shown when the feature is off, and errors are only printed.
     */
    private void loadBreakingNews(boolean isFromS) {
        try {
            if (AppConfig.initialize(this).appExtras.features.showBreakingNews) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.breakingnewsrelativeLayout)
                        .findViewById(R.id.linearLayout);
                BreakingNewsView newsView = new BreakingNewsView(this, layout, isFromS);
                newsView.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the category analytics event. The screen view is logged separately, so a failure there
     * does not stop the category event.
     */
    private void logCategoryView(Category2 cat) {
        AnalyticsHelper.logCategoryView(instance, cat);
        try {
            AnalyticsHelper.logScreenView(cat.name, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on AwsPushSyncTask's background thread. The manager is initialised before its client is
     * read.
     */
    private void subscribeAwsPush() {
        // Initialize PushManager
        AwsPushManager.init(this);

        AwsPushClient client = AwsPushManager.getInstance().getClient();
        try {
            // Subscribe to default topics
            subscribeTopics(client);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen name is the saved language value, prefixed with a space, followed by "Home
     * Screen". If reading the preference throws, the name is plain "Home Screen".
     */
    private void sendHomeAnalytics() {
        String lang = "";
        try {
            lang = " " + Helper.getPreferenceString(instance, ChooseLanguage.class.getName(), "selected_language_value");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AnalyticsHelper.logScreenView(lang + "Home Screen", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches drawer group taps. Local entries open their screens directly. Link-typed entries
     * open as links only when they are not at position 0. Everything else is queued as
     * pendingDrawerItem and loaded in onDrawerClosed. Returning true marks the tap as handled by
     * this listener.
     */
    private class GroupClickListener implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Recording -1 as the child lets the shared adapter mark the group itself as selected.
            expandedPosition[0] = groupPosition;
            expandedPosition[1] = -1;
            ImageView expandIcon = (ImageView) v.findViewById(R.id.iconExpandCollapse);
            drawerLayout.closeDrawer(drawerContainer);
            // A copy is made so the original menu entry is not the object handed on to the pending
            // slot or to showCategory.
            Category2 cat = new Category2(
                    menuItems.get(groupPosition).id,
                    menuItems.get(groupPosition).name,
                    menuItems.get(groupPosition).type,
                    menuItems.get(groupPosition).icon,
                    menuItems.get(groupPosition).posts,
                    menuItems.get(groupPosition).webpageLink
            );

            menuMode = 1;
            if (cat.type.equalsIgnoreCase("Notifications")) {
                startActivity(new Intent(MainActivityNewDesign.this, NotificationHubActivity.class));
            } else if (cat.type.equalsIgnoreCase("Recent Stories")) {
                startActivity(new Intent(MainActivityNewDesign.this, RecentReadStoryActivity.class));
            } else if (cat.type.equalsIgnoreCase("Today's Horoscope")) {
                startActivity(new Intent(MainActivityNewDesign.this, HoroscopeDetailsActivity.class));
            } else if (cat.type.equalsIgnoreCase("Weather")) {
                openWeather();
            } else if (cat.type.equalsIgnoreCase("epaper")) {
                openEpaper();
            } else if (cat.type.equalsIgnoreCase("edit")) {
                // The result (code 33) reloads the menu from the saved choice.
                ArrayList<Category2> chosen = new BookmarkDbHelper(instance).loadCategories();
                if (chosen.size() == 0) {
                    chosen.addAll(menuItems);
                    chosen.retainAll(allCategories);
                }
                startActivityForResult(new Intent(instance, EditActivity.class).putParcelableArrayListExtra("bookmarketCategories", chosen)
                        .putParcelableArrayListExtra("allCategories", new ArrayList<>(allCategories)), 33);
            } else if (cat.type.equalsIgnoreCase("favorite")) {
                openSavedArticles();
            } else if (cat.type.equalsIgnoreCase("settings")) {
                openSettings();
            } else if (cat.type.equalsIgnoreCase("language")) {
                openLanguageChooser();
            } else if (cat.type.equalsIgnoreCase("popularNews")) {
                openPopularNews();
            } else if (cat.type.equalsIgnoreCase("radio")) {
                startActivity(new Intent(MainActivityNewDesign.this, com.ralvotor.whitelabel.audio.RadioActivity.class).putExtra("url", cat.webpageLink));
            } else if (groupPosition != 0 && (cat.type.equalsIgnoreCase("webpage") ||
                    cat.type.equalsIgnoreCase("weblink") ||
                    cat.type.equalsIgnoreCase("link") ||
                    cat.type.equalsIgnoreCase("url"))) {
                openLink(cat);
            } else {
                // The category is shown once the drawer has closed
                if (progressHud != null)
                    progressHud.show();
                pendingDrawerItem = cat;
                drawerLayout.closeDrawer(Gravity.START);
                drawerList.setItemChecked(groupPosition, true);
            }
            return true;
        }
    }

    /**
     * Builds the title as "Parent › Child", for example "Sports › Cricket". Link types open
     * directly, and all other types are queued for onDrawerClosed. Returning false lets the list
     * apply its default child-click handling.
     */
    private class ChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            menuMode = 1;
            expandedPosition[0] = groupPosition;
            expandedPosition[1] = childPosition;
            drawerLayout.closeDrawer(drawerContainer);
            String upcomingTitle = menuItems.get(groupPosition).name + " \u203A " + menuItems.get(groupPosition).posts.get(childPosition).name;
            Category2 cat = new Category2(
                    menuItems.get(groupPosition).posts.get(childPosition).id,
                    upcomingTitle,
                    menuItems.get(groupPosition).posts.get(childPosition).type,
                    menuItems.get(groupPosition).posts.get(childPosition).icon,
                    menuItems.get(groupPosition).posts.get(childPosition).posts,
                    menuItems.get(groupPosition).posts.get(childPosition).webpageLink);
            if (cat.type.equalsIgnoreCase("webpage") ||
                    cat.type.equalsIgnoreCase("weblink") ||
                    cat.type.equalsIgnoreCase("link") ||
                    cat.type.equalsIgnoreCase("url")) {
                openLink(cat);
            } else {
                // The category is shown once the drawer has closed
                if (progressHud != null)
                    progressHud.show();
                pendingChildItem = cat;
                drawerLayout.closeDrawer(Gravity.START);
            }
            return false;
        }
    }

    private void initViews() {
        // Must run before setupDrawer, which uses the toolbar, title views, spinner and
        // noInternetLayout looked up here.
        appConfig = AppConfig.initialize(this).design.toolbar;
        menuConfigs = appConfig.menuSections;
        menuConfigMap = appConfig.menuSectionMap;

        firstTimeBrief =
                Helper.getPreferenceBoolean(instance, MainActivityNewDesign.class.getName(), "first_time_brief", true);

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.appBackground);

        pagerAdapter = new FeedPagerAdapter(getSupportFragmentManager());
        // Color.parseColor throws on a malformed config colour, and this call is not inside a try.
        mainLayout.setBackgroundColor(Color.parseColor(AppConfig.getInstance().design.backgroundColor));
        toolbarIcon = (ImageView) findViewById(R.id.toolbar_icon);
        String bannerUrl = AppConfig.initialize(this).bannerLogo;
        if (bannerUrl != null && !TextUtils.isEmpty(bannerUrl)) {
            Picasso.with(this)
                    .load(bannerUrl)
                    .placeholder(R.drawable.splash_text)
                    .into(toolbarIcon);
        }
        // Starts hidden, and showCategory decides later whether the logo shows.
        toolbarIcon.setVisibility(View.INVISIBLE);

        titleText = (MenuTextView) findViewById(R.id.titleText);
        categoryHeader = (MenuTextView) findViewById(R.id.categoryHeaderIfLogoUsed);
        categoryHeader.setBackgroundColor(Color.parseColor(appConfig.backgroundColor));
        titleText.setTextColor(Color.parseColor(appConfig.textColor));
        categoryHeader.setTextColor(Color.parseColor(appConfig.textColor));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyActionBarBackground(this);

        getSupportActionBar().setTitle("");

        Drawable backButton = getResources().getDrawable(
                R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        backButton.setColorFilter(Color.parseColor(appConfig.iconColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backButton);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        noInternetLayout = (RelativeLayout) findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.INVISIBLE);
        loadingSpinner = (ProgressBar) findViewById(R.id.pw_spinner);

        menuMode = 1;

        // Only an exact "#FFFFFF" (any letter case) picks the light theme. Any other background,
        // such as "#FAFAFA", picks the dark one.
        if (appConfig.backgroundColor.equalsIgnoreCase("#FFFFFF")) {
            setTheme(R.style.AppThemeLight);
        } else {
            setTheme(R.style.AppThemeDark);
        }
        adLayout = (RelativeLayout) findViewById(R.id.adrelativeLayout);

        progressHud = KProgressHUD.create(instance)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.3f);
        // Passes false, so the alarm is rescheduled only when the configured time has changed
        // since it was last stored.
        scheduleNewsAlarm(false);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Gives the launching intent's extras to the notification handler, so a tap that started
        // this screen is still processed.
        Helper.handleNotificationTap(instance, bundle);
    }

    /**
     * Section 0 gets its tap target immediately, anchored to the view whose id is its getCount()
     * value. Later sections set to "always" that have a title are queued. Any "never" section adds
     * one queued target for the overflow button. A white background gives black text; anything
     * else gives white.
     */
    private void showToolTips() {
        String toolTipColor = appConfig.backgroundColor;
        int textColor = 0;
        if (toolTipColor.equalsIgnoreCase("#ffffff")) {
            textColor = R.color.black;
        } else {
            textColor = R.color.white;
        }
        // Starts at 1 because section 0 is shown directly at the end of this method.
        for (int i = 1; i < menuConfigs.size(); i++) {
            String title = menuConfigs.get(i).getTitle();
            if (menuConfigs.get(i).getColor().equalsIgnoreCase("always") && title != null && !title.isEmpty()) {
                toolTip = buildToolTip(textColor, Color.parseColor(toolTipColor), menuConfigs.get(i).getCount(), menuConfigs.get(i).getTitle(), 25);
                if (toolTip != null)
                    toolTips.add(toolTip);
            } else if (menuConfigs.get(i).getColor().equalsIgnoreCase("never")) {
                hasMoreMenu = true;
            }
        }
        if (hasMoreMenu) {
            toolTip = buildSimpleToolTip(textColor, Color.parseColor(toolTipColor), getResources().getString(R.string.more), 25);
            if (toolTip != null)
                toolTips.add(toolTip);
        }
        if (menuConfigs.size() > 0)
            showToolTip(textColor, Color.parseColor(toolTipColor), findViewById(menuConfigs.get(0).getCount()), menuConfigs.get(0).getTitle(), 25);
    }

    private void openPopularNews() {
        Intent popularNewsIntent = new Intent(instance, PopularNewsActivity.class);
        startActivity(popularNewsIntent);
    }

    private void openLanguageChooser() {
        startActivity(new Intent(getBaseContext(), ChooseLanguage.class));
    }


    /**
     * Sets the tab font from assets and the colours from the menu config, with white text, white
     * indicator and the accent background for one package. Text size is converted from sp to
     * pixels: top-level fontSize in TopTabsPagerMenu mode, otherwise the submenu fontSize. Each
     * page change logs the category of the new tab.
     */
    private void setupTabStrip() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        Typeface face = Typeface.createFromAsset(instance.getAssets(), "fonts/menutext.ttf");
        tabStrip.setTypeface(face, 0);
        // pager must already be bound by clearCurrentActivity, which setupDrawer calls just before
        // this.
        tabStrip.setViewPager(pager);
        tabStrip.setBackgroundColor(Color.parseColor(AppConfig.initialize(instance).design.menu.tabBackgroundColor));
        if (instance.getPackageName().equalsIgnoreCase("com.thestatesman.news") && currentItem != null)
            tabStrip.setBackgroundColor(Color.parseColor(currentItem.color));
        tabStrip.setTextColor(Color.parseColor(AppConfig.initialize(instance).design.menu.tabTextColor));
        tabStrip.setIndicatorColor(Color.parseColor(AppConfig.initialize(this).design.menu.indicatorColor));
        if (instance.getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabStrip.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColor(Color.WHITE);
        }
        if (getPackageName().equalsIgnoreCase("com.thestatesman.news"))
            tabStrip.setBackgroundColor(Color.parseColor(accentColor));
        int size = 0;
        String menuType = AppConfig.initialize(instance).design.menu.menuType;
        if (menuType != null && !TextUtils.isEmpty(menuType)) {
            if (menuType.equalsIgnoreCase("TopTabsPagerMenu")) {
                size = Helper.spToPixels(AppConfig.initialize(this).design.menu.fontSize, instance);
            } else {
                size = Helper.spToPixels(AppConfig.initialize(this).design.menu.submenuConfig.fontSize, instance);
            }
        } else {
            size = Helper.spToPixels(AppConfig.initialize(this).design.menu.submenuConfig.fontSize, instance);
        }

        tabStrip.setTextSize(size);
        if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabStrip.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColor(Color.WHITE);
        }
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                logCategoryView(tabItems.get(position));
                if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
                    // Takes the colour from tabItems, the pages the pager shows. Invalidating
                    // the menu rebuilds the e-paper and search icons, which that package tints
                    // with accentColor.
                    accentColor = tabItems.get(position).color;
                    tabStrip.setBackgroundColor(Color.parseColor(accentColor));
                    invalidateOptionsMenu();
                }
            }
        });

    }

    /**
     * True when more than two minutes have passed since the last showCategory. For example, last
     * shown at t and now t + 150000 ms gives true, while t + 60000 ms gives false.
     */
    private boolean isRefreshDue() {
        boolean result;

        try {
            // Check if time difference is > 2 minutes.
            if (System.currentTimeMillis() - lastRefreshTime > 120000) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            //assume true.
            result = true;
        }
        return result;
    }

    /* Reloads the bottom banner ad */
    private void updateBannerAd() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.adrelativeLayout).findViewById(R.id.linearLayout);
        layout.removeAllViews();
        Helper.setupAd(layout, MainActivityNewDesign.this, false, "Banner - bottom");
    }

    private void showLanguageMenu() {
        // Anchors on the view with id 2, which is the id onCreateOptionsMenu gives the language
        // action item.
        final View anchorView = findViewById(2);

        final ArrayList<CategoryInfo> lstLanguages = Helper.getMenuItems();
        PopupMenu popupMenu = new PopupMenu(instance, anchorView);
        // Titles map to their language entries. A later entry with the same title replaces the
        // earlier one in languageMap.
        for (int i = 0; i < lstLanguages.size(); i++) {
            String title = lstLanguages.get(i).getTitle();
            if (instance.getPackageName() != null && instance.getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.siasat")) {

                // For one package each title is a centred span. Its String.valueOf text is the map
                // key, and the lookup below uses String.valueOf of the item title to match it.
                SpannableString lang_center = new SpannableString(title);
                lang_center.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, lang_center.length(), 0);

                popupMenu.getMenu().add(lang_center);
                languageMap.put(String.valueOf(lang_center), lstLanguages.get(i));

            } else {

                popupMenu.getMenu().add(title);
                languageMap.put(title, lstLanguages.get(i));
            }

        }

        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.getGroupId();
                item.getMenuInfo();

                CategoryInfo lang = null;

                if (instance.getPackageName() != null && instance.getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.siasat")) {

                    lang = languageMap.get(String.valueOf(item.getTitle()));
                } else {
                    lang = languageMap.get(item.getTitle());
                }

                // Saves the language key and name under ChooseLanguage's preference file. The
                // switch itself runs only when a network is available; otherwise a short message
                // is shown and only the preferences change.
                String languageId = lang.getIcon();
                Helper.saveStringPreference(instance, ChooseLanguage.class.getName(),
                        "SELECTED_LANGUAGE_KEY", languageId);
                String languageValue = lang.getTitle();
                Helper.saveStringPreference(instance, ChooseLanguage.class.getName(),
                        "selected_language_value", languageValue);
                if (Helper.isNetworkAvailable(instance)) {
                    Helper.changeLanguage(instance, lang.getCount());
                } else {
                    try {
                        Snackbar snackbar = Snackbar
                                .make(findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    } catch (Exception e) {
                        Toast.makeText(instance, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Request code 111 is handled in onActivityResult by re-reading the saved city. The current
     * data is passed only once a city name is known.
     */
    private void openWeather() {
        Intent weatherIntent = new Intent(instance, WeatherDescription.class);
        if (weatherData != null && weatherData.getCityName() != null) {
            weatherIntent.putExtra("weatherData", weatherData);
        }
        startActivityForResult(weatherIntent, 111);
    }

    private void openSearch() {
        startActivity(new Intent(getBaseContext(), SearchActivityNew.class));
    }

    // Opens the category of the tapped story.
    public void CategoryButtonTapped(View v) {
        // The tapped view's tag must be an Article. In TopTabsPagerMenu mode every matching index
        // is selected in turn, so the last match wins. In drawer mode a copy of the category found
        // by id is shown.
        Article albumObject = (Article) v.getTag();
        if (AppConfig.initialize(this).design.menu.menuType.equalsIgnoreCase("TopTabsPagerMenu")) {
            for (int i = 0; i < menuItems.size(); i++) {
                if (albumObject.categoryId.equalsIgnoreCase(menuItems.get(i).id)) {
                    // We found it.
                    pager.setCurrentItem(i);
                }
            }
        } else {
            Category2 cat = findCategoryById(albumObject.categoryId);
            if (cat != null)
                showCategory(new Category2(cat.id, cat.name, cat.type, cat.icon, cat.posts, cat.webpageLink), 1, false, false);
        }
    }

    /**
     * YouTube links go to a generic ACTION_VIEW intent. Any other link opens in WebViewActivity,
     * with the category title as its header.
     */
    public void openLink(Category2 cat) {
        Intent intent;
        if (Helper.isYoutubeUrl(cat.webpageLink)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cat.webpageLink));
        } else {
            intent = new Intent(getBaseContext(), WebViewActivity.class);
            intent.putExtra("url", cat.webpageLink);
            intent.putExtra("header", cat.name);
        }
        startActivity(intent);
    }

    /**
     * Opens a home feed section tapped through its "view all": links open as links; in drawer
     * mode a section without sub-categories replaces the current feed, as a drawer tap does;
     * anything else opens in a separate activity that receives the whole object.
     */
    public void openSection(Category2 section) {
        if (section.type != null && (section.type.equalsIgnoreCase("webpage") ||
                section.type.equalsIgnoreCase("weblink") ||
                section.type.equalsIgnoreCase("link") ||
                section.type.equalsIgnoreCase("url"))) {
            openLink(section);
        } else if (!AppConfig.initialize(this).design.menu.menuType.equalsIgnoreCase("TopTabsPagerMenu")
                && (section.posts == null || section.posts.size() == 0)) {
            showCategory(new Category2(section.id, section.name, section.type, section.icon, section.posts, section.webpageLink), 1, false, false);
        } else {
            Intent sub = new Intent(this, CustomCategoryActivity.class);
            sub.putExtra("custom_cat_object", section);
            startActivity(sub);
        }
    }

    /**
     * Rebuilds tabItems and reloads the pager. In drawer mode, a category with two or more
     * sub-categories gets one tab each with the strip visible. Anything else, or a skipCache call,
     * becomes a single page of the category itself. For example, three subs give three tabs, and
     * one sub gives [cat] with the strip hidden. In TopTabsPagerMenu mode the pages are the whole
     * menu.
     */
    public void showCategory(Category2 cat, int mode, Boolean smoothScroll, boolean skipCache) {
        logCategoryView(cat);
        // Resetting the time here means every call, including resume refreshes, restarts the
        // two-minute window checked by isRefreshDue.
        lastRefreshTime = System.currentTimeMillis();
        if (!AppConfig.initialize(this).design.menu.menuType.equalsIgnoreCase("TopTabsPagerMenu")) {
            // If not pagerMenu then setup the tab strips
            if (!skipCache) {
                tabItems = new ArrayList<>();
                pagerAdapter.notifyDataSetChanged();
                tabItems = cat.posts;
                if (tabItems == null) {
                    tabItems = new ArrayList<>(); // Set it to avoid NPE
                }
                if (cat.posts != null) {
                    if (cat.posts.size() > 1) {
                        tabStrip.setVisibility(View.VISIBLE);
                        pagerAdapter.notifyDataSetChanged();
                    } else {
                        tabItems = new ArrayList<>();
                        pagerAdapter.notifyDataSetChanged();
                        tabItems.add(cat);
                        tabStrip.setVisibility(View.GONE);
                    }
                } else {
                    tabItems = new ArrayList<>();
                    pagerAdapter.notifyDataSetChanged();
                    tabItems.add(cat);
                    tabStrip.setVisibility(View.GONE);
                }
            } else {
                tabItems = new ArrayList<>();
                pagerAdapter.notifyDataSetChanged();
                tabItems.add(cat);
                tabStrip.setVisibility(View.GONE);
            }
        } else {
            // Shares the list object with menuItems, so pages follow the top-level menu in order.
            tabItems = menuItems;
            pagerAdapter.notifyDataSetChanged();
            tabStrip.setVisibility(View.VISIBLE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }
        // One page never shows a strip, whatever the menu type.
        if (tabItems.size() == 1) {
            tabStrip.setVisibility(View.GONE);
        }
        // Detaching and then re-attaching the same adapter makes the pager ask for its pages again
        // from the new tabItems.
        pager.setAdapter(null);
        pager.setAdapter(pagerAdapter);
        // The strip builds its tabs from the adapter only when told to.
        tabStrip.notifyDataSetChanged();

        menuMode = mode;
        toolbarIcon.setVisibility(View.INVISIBLE);

        if (cat != null) {
            // With no menu loaded, the call returns before currentItem, the title or the HUD are
            // touched.
            if (menuItems.size() == 0)
                return;
            currentItem = cat;
            toolbarIcon.setVisibility(View.INVISIBLE);
            // With a logo or top tabs, the title text is cleared. When a logo is configured, the
            // category header is also filled only for leaf categories and then hidden.
            if (AppConfig.initialize(this).design.toolbar.showLogo || AppConfig.initialize(this).design.menu.menuType.equalsIgnoreCase("TopTabsPagerMenu")) {
                toolbarIcon.setVisibility(View.VISIBLE);
                titleText.setText("");
                if (AppConfig.initialize(this).design.toolbar.showLogo) {
                    if (cat.posts != null && cat.posts.size() > 0) {
                        categoryHeader.setText("");
                    } else {
                        categoryHeader.setText(cat.name);
                    }
                    categoryHeader.setVisibility(View.GONE);
                }
            } else {
                toolbarIcon.setVisibility(View.INVISIBLE);
                // && binds tighter than ||. With submenus enabled, a skipCache call keeps the
                // previous title. With submenus disabled, or in TopTabsPagerMenu mode, the title
                // is always set.
                if (AppConfig.initialize(this).design.menu.menuType.equalsIgnoreCase("TopTabsPagerMenu")
                        || !skipCache && AppConfig.initialize(this).design.menu.submenuEnabled
                        || !AppConfig.initialize(this).design.menu.submenuEnabled) {
                    titleText.setText(cat.name);
                }
            }
            lastTitle = titleText.getText().toString();
            // Dismisses the HUD that drawer clicks and back presses show before calling here.
            if (progressHud != null)
                if (progressHud.isShowing()) {
                    progressHud.dismiss();
                }
        }
    }

    @Override
    public void onWeatherFetched(WeatherInfo info) {
        // Stores the result for openWeather and puts the temperature in the weather item's title.
        // A null result hides the item.
        try {
            weatherData = info;
            if (weatherMenuItem != null && info != null) {
                weatherMenuItem.setTitle("" + info.getTemperature());
                return;
            }
            weatherMenuItem.setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the pager and attaches the adapter. This must come before setupTabStrip, which hands
     * this pager to the strip.
     */
    public void clearCurrentActivity() {
        pager = (ViewPager) (findViewById(R.id.pager));
        pager.setAdapter(pagerAdapter);

        Typeface face = Typeface.createFromAsset(instance.getAssets(), "fonts/menutext.ttf");
        categoryHeader.setTypeface(face);
    }

    /**
     * In drawer mode the category is replaced by the one in allCategories whose id matches its
     * parentId, hidden ones included, and that category opens in a separate activity. If none
     * matches, the category itself is passed. In TopTabsPagerMenu mode the pager jumps to the
     * matching top-level tab instead.
     */
    public void openChildCategory(Category2 cat) {
        if (!AppConfig.initialize(this).design.menu.menuType.equalsIgnoreCase("TopTabsPagerMenu")) {
            for (int i = 0; i < allCategories.size(); i++) {
                if (allCategories.get(i).id != null && allCategories.get(i).id.equalsIgnoreCase(cat.parentId)) {
                    cat = allCategories.get(i);
                    break;
                }
            }
            Intent sub = new Intent(this, CustomCategoryActivity.class);
            sub.putExtra("custom_cat_object", cat);
            startActivity(sub);
        } else {
            for (int i = 0; i < menuItems.size(); i++) {
                if (cat.id.equalsIgnoreCase(menuItems.get(i).id)) {
                    // We found it.
                    pager.setCurrentItem(i);
                }
            }
        }
    }

    public void setupDrawer() {
        // Starts as {0, 1}, group 0 and child 1, before any tap changes it.
        expandedPosition = new int[2];
        expandedPosition[0] = 0;
        expandedPosition[1] = 1;
        MenuConfig config = AppConfig.initialize(this).design.menu;
        GradientStyle style = config.gradient;
        if (!config.menuType.equalsIgnoreCase("TopTabsPagerMenu")) {
            drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
            drawerList = (ExpandableListView) this.findViewById(R.id.left_drawer_list);
            drawerContainer = (RelativeLayout) this.findViewById(R.id.left_drawer);

            drawerList.setBackgroundColor(Color.parseColor(config.menuColor));
            // If the gradient is disabled, missing or throws, the drawer container uses the plain
            // configured colour.
            if (style != null) {
                if (style.enabled) {
                    try {
                        Helper.applyBackgroundGradient(config, drawerList, drawerContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                        drawerContainer.setBackgroundColor(Color.parseColor(config.menuColor));
                    }
                } else {
                    drawerContainer.setBackgroundColor(Color.parseColor(config.menuColor));
                }
            } else {
                drawerContainer.setBackgroundColor(Color.parseColor(config.menuColor));
            }

            drawerList.setGroupIndicator(null);

            drawerList.setOnGroupClickListener(new GroupClickListener());
            drawerList.setOnChildClickListener(new ChildClickListener());

            // enabling action bar app icon and behaving it as toggle button
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                    R.string.app_name, R.string.app_name) {
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    if (pendingDrawerItem != null) {
                        showCategory(pendingDrawerItem, 1, false, false);
                        pendingDrawerItem = null;
                    }
                    if (pendingChildItem != null) {
                        showCategory(pendingChildItem, 1, false, false);
                        pendingChildItem = null;
                    }
                    toolbarIcon.setVisibility(View.INVISIBLE);

                    titleText.setText(lastTitle);
                    if (AppConfig.initialize(instance).design.toolbar.showLogo || AppConfig.initialize(instance).design.menu.menuType.equalsIgnoreCase("TopTabsPagerMenu")) {
                        toolbarIcon.setVisibility(View.VISIBLE);
                        titleText.setText("");
                    }
                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    lastTitle = titleText.getText().toString();
                    titleText.setText("");
                    toolbarIcon.setVisibility(View.VISIBLE);
                    invalidateOptionsMenu();
                }
            };

            drawerLayout.setDrawerListener(drawerToggle);

        }
        clearCurrentActivity();
        setupTabStrip();

        // menuItems is a per-instance list that starts empty, so a new activity reaches this
        // branch and loads the menu.
        if (menuItems.size() == 0) {
            String url = Helper.getShowAllUrl(this);

            noInternetLayout.setVisibility(View.INVISIBLE);
            loadingSpinner.setVisibility(View.VISIBLE);
            if (AppConfig.initialize(this).isNetworkAvailable()) {
                // Requests the full category list. Success caches the raw body and loads it. An
                // error falls back to the cached copy if one exists.
                ApiClient.getInstance(instance).sendJsonRequest(url,
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                loadingSpinner.setVisibility(View.INVISIBLE);
                                if (response != null) {
                                    try {
                                        EncryptedPreferences store = EncryptedPreferences.getInstance(instance, "AppConfig");
                                        // The body is cached before status is checked, so a
                                        // response with status false is stored too.
                                        store.putValue("menu", response.toString());
                                        store.commit2();
                                    } catch (Exception x) {
                                        x.printStackTrace();
                                    }
                                    try {
                                        // With status false nothing is loaded, and the spinner
                                        // stays hidden.
                                        if (response.getBoolean("status")) {
                                            loadMenuFromJson(response);
                                            String toolTip = Helper.getPreferenceString(
                                                    instance, MainActivityNewDesign.class.getName(), "homePageToolTip");
                                            // An empty preference means the tap-target tour has
                                            // not finished yet. It runs 2000 ms later, and only if
                                            // the toolbar has visible items by then.
                                            if (toolTip.isEmpty()) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (toolbar.getMenu().hasVisibleItems()) {
                                                            showToolTips();
                                                        }
                                                    }
                                                }, 2000);
                                            }
                                        }
                                    } catch (Exception e) {
                                        noInternetLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(com.android.volley.VolleyError error) {
                                // On a failed request the last cached menu is used. With no cache,
                                // the method simply returns.
                                EncryptedPreferences store = EncryptedPreferences.getInstance(instance, "AppConfig");
                                String menu = store.getValue("menu", "");
                                if (menu == null || TextUtils.isEmpty(menu)) {
                                    return;
                                }
                                try {
                                    loadMenuFromJson(new JSONObject(menu));
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
            } else {
                // Offline start: only the cached menu can be shown. If there is none, nothing is
                // loaded.
                EncryptedPreferences store = EncryptedPreferences.getInstance(instance, "AppConfig");
                String menu = store.getValue("menu", "");
                if (menu == null || TextUtils.isEmpty(menu)) {
                    return;
                }
                try {
                    loadMenuFromJson(new JSONObject(menu));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!AppConfig.initialize(instance).design.menu.menuType.equalsIgnoreCase("TopTabsPagerMenu")) {
                FeedDrawerAdapter feedDrawerAdapter = new FeedDrawerAdapter(instance, menuItems, expandedPosition);
                drawerList.setAdapter(feedDrawerAdapter);
            }
            // Opens the first entry itself when it has no sub-categories. Otherwise it opens that
            // entry's first sub-category, titled "Parent › Child".
            if (menuItems.get(0).posts.size() == 0) {
                showCategory(new Category2(menuItems.get(0).id,
                        menuItems.get(0).name,
                        menuItems.get(0).type,
                        menuItems.get(0).icon,
                        menuItems.get(0).posts,
                        menuItems.get(0).webpageLink), 1, false, false);
            } else {
                String upcomingTitle = menuItems.get(0).name + " \u203A " + menuItems.get(0).posts.get(0).name;
                Category2 cat = menuItems.get(0).posts.get(0);
                showCategory(new Category2(cat.id,
                        upcomingTitle,
                        cat.type,
                        cat.icon,
                        cat.posts,
                        cat.webpageLink), 1, false, false);
            }
        }
    }

    /**
     * Drawer mode only. It re-shows currentItem with its last mode once two minutes have passed.
     * Exceptions, such as a missing current item, are swallowed.
     */
    public void refreshCurrentCategory() {
        try {
            if (!AppConfig.initialize(this).design.menu.menuType.equalsIgnoreCase("TopTabsPagerMenu")) {
                if (isRefreshDue()) {
                    showCategory(currentItem, menuMode, false, false);
                }
            }
        } catch (Exception x) {
        }
    }

    /**
     * In drawer mode it first calls drawerLayout.i with the drawer container.
     */
    public void openEpaper() {
        if (!AppConfig.initialize(instance).design.menu.menuType.equalsIgnoreCase("TopTabsPagerMenu")) {
            drawerLayout.closeDrawer(drawerContainer);
        }
        Helper.openEpaperHome(instance);
    }

    /**
     * Uses request code 1, so the current page is refreshed when the user comes back.
     */
    public void openSavedArticles() {
        startActivityForResult(new Intent(getBaseContext(), BookmarkedPostsActivity.class), 1);
    }

    public void openSettings() {
        startActivity(new Intent(getBaseContext(), SettingsActivity.class));
    }

    /**
     * The casts act as a type check. Each block runs only when the current page has that fragment
     * type, and a ClassCastException is swallowed. Code 2 needs data and passes the read ids from
     * the database. Codes 1 and 33 refresh. The place picker and code 111 add a location and fetch
     * the weather again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (data == null) {
                return;
            }
            languageStore = WhitelabelDbHelper.getInstance(this);
            selectedLanguages.clear();
            // Replaces the cleared list with the database result, so the clear only affects the
            // old list object.
            selectedLanguages = languageStore.getReadIds(this);
            try {
                ((FeedSubcategoryFragment) pagerAdapter.getItem(
                        pager.getCurrentItem())).updateList(selectedLanguages);
            } catch (Exception e) {

            }
            try {

                ((BriefFeedFragment) pagerAdapter.getItem(pager.getCurrentItem())).refresh();

            } catch (Exception e) {

            }

        } else {
            if (requestCode == 1) {
                try {
                    ((FeedSubcategoryFragment) pagerAdapter.getItem(
                            pager.getCurrentItem())).refresh();
                } catch (Exception e) {

                }
                try {
                    ((BriefFeedFragment) pagerAdapter.getItem(pager.getCurrentItem())).refresh();
                } catch (Exception e) {

                }
                return;
            }
            if (requestCode == 33) {
                if (resultCode == EditActivity.resultOk) {
                    menuItems.clear();
                    headerAdded = false;
                    setupDrawer();
                }
                try {
                    ((FeedSubcategoryFragment) pagerAdapter.getItem(
                            pager.getCurrentItem())).refresh();
                } catch (Exception e) {

                }
                return;
            }
            if (requestCode == placePickerRequestCode) {
                if (resultCode == RESULT_OK) {
                    // The picked place's text is added to the current page. The weather is fetched
                    // for it only if the weather item exists.
                    String searchText1 = com.google.android.gms.location.places.ui.PlaceAutocomplete.getPlace(this, data).getName().toString();
                    try {
                        ((FeedSubcategoryFragment) pagerAdapter.getItem(
                                pager.getCurrentItem())).addItem(searchText1);
                        if (weatherMenuItem != null) {
                            new WeatherFetcher(instance, MainActivityNewDesign.this, searchText1);
                        }
                    } catch (Exception e) {

                    }
                } else if (resultCode == 2) {
                    com.google.android.gms.location.places.ui.PlaceAutocomplete.getStatus(this, data);
                }
            } else if (requestCode == 111 && resultCode == RESULT_OK) {
                // Re-reads the city the weather screen saved. A new fetch starts only if weather
                // data had already arrived once.
                String location = Helper.getPreferenceString(instance, WeatherPrefs.class.getName(), "CITY");
                try {
                    ((FeedSubcategoryFragment) pagerAdapter.getItem(
                            pager.getCurrentItem())).addItem(location);
                    if (weatherMenuItem != null) {
                        if (weatherData != null) {
                            new WeatherFetcher(instance, MainActivityNewDesign.this, location);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Home shows the exit dialog. A category other than the first entry goes back to the
            // first one, compared by id value. On the first entry the exit dialog shows.
            // With no menu, or if currentItem is null and throws, the default back action runs.
            if (currentItem.type.equalsIgnoreCase("home")) {
                Helper.showExitDialog(MainActivityNewDesign.this);
            } else if (menuItems.size() > 0 && !menuItems.get(0).id.equals(currentItem.id)) {
                if (progressHud != null)
                    progressHud.show();
                showCategory(new Category2(menuItems.get(0).id,
                        menuItems.get(0).name,
                        menuItems.get(0).type,
                        menuItems.get(0).icon,
                        menuItems.get(0).posts,
                        menuItems.get(0).webpageLink), 1, false, false);
            } else if (menuItems.size() > 0) {
                Helper.showExitDialog(MainActivityNewDesign.this);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateBannerAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so BaseActivity sees the flag turned off.
        homeIndicatorEnabled = false;
        accentColor = "#EE6100";
        instance = MainActivityNewDesign.this;
        // Topic subscription runs off the main thread and does not hold up layout setup.
        new AwsPushSyncTask().execute();
        try {
            // The layout depends on the menu type. If reading the config throws, the drawer layout
            // is used.
            if (AppConfig.initialize(this).design.menu.menuType.equalsIgnoreCase("TopTabsPagerMenu")) {
                setContentView(R.layout.activity_main_tabs_menu);
            } else {
                setContentView(R.layout.activity_main_new_design);
            }

        } catch (Exception e) {
            setContentView(R.layout.activity_main_new_design);
        }

        // Order matters. initViews looks up the views and reads the config, then setupDrawer binds
        // the pager, sets up the drawer and loads the menu using them.
        initViews();
        setupDrawer();
        Helper.checkForUpdate(instance);
        sendHomeAnalytics();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With the drawer menu open, no action items are added.
        if (AppConfig.initialize(MainActivityNewDesign.instance).design.menu.menuType.equalsIgnoreCase("TopTabsPagerMenu")) {
            // Do nothing, continue to show menu
        } else {
            // In drawer mode, an open drawer gives an empty toolbar. The drawer toggle invalidates
            // the menu on open and on close.
            if (drawerLayout.isDrawerOpen(drawerContainer)) {
                return true;
            }
        }

        com.joanzapata.android.iconify.IconDrawable searchIcon = new com.joanzapata.android.iconify.IconDrawable(
                this, com.joanzapata.android.iconify.Iconify.IconValue.fa_search)
                .color(Color.parseColor(appConfig.iconColor)).actionBarSize();

        Drawable languageIcon = getResources().getDrawable(
                R.drawable.change_language);
        // mutate() keeps the tint on this drawable instance, so other uses of the same resource
        // are not tinted.
        languageIcon.mutate().setColorFilter(Color.parseColor(appConfig.iconColor), PorterDuff.Mode.SRC_ATOP);

        Drawable liveTvIcon = getResources().getDrawable(
                R.drawable.live_tv_icon);

        Drawable ePaperIcon = new com.joanzapata.android.iconify.IconDrawable(
                this, com.joanzapata.android.iconify.Iconify.IconValue.fa_newspaper_o)
                .color(Color.parseColor(appConfig.iconColor)).actionBarSize();

        IconDrawable popularNewsIcon = new IconDrawable(instance, MaterialIcons.md_trending_up)
                .color(Color.parseColor(appConfig.iconColor))
                .actionBarSize();

        com.joanzapata.android.iconify.IconDrawable horoscopeIcon = new com.joanzapata.android.iconify.IconDrawable(
                this, com.joanzapata.android.iconify.Iconify.IconValue.fa_sun_o)
                .color(Color.parseColor(appConfig.iconColor)).actionBarSize();

        com.joanzapata.android.iconify.IconDrawable notificationHubIcon = new com.joanzapata.android.iconify.IconDrawable(
                this, com.joanzapata.android.iconify.Iconify.IconValue.fa_bell)
                .color(Color.parseColor(appConfig.iconColor)).actionBarSize();

        com.joanzapata.android.iconify.IconDrawable favoritesIcon = new com.joanzapata.android.iconify.IconDrawable(
                this, com.joanzapata.android.iconify.Iconify.IconValue.fa_bookmark_o)
                .color(Color.parseColor(appConfig.iconColor)).actionBarSize();

        IconDrawable settingsIcon = new IconDrawable(instance, MaterialIcons.md_settings)
                .color(Color.parseColor(appConfig.iconColor))
                .actionBarSize();

        com.joanzapata.android.iconify.IconDrawable categoryIcon = new com.joanzapata.android.iconify.IconDrawable(
                this, com.joanzapata.android.iconify.Iconify.IconValue.fa_hacker_news)
                .color(Color.parseColor(appConfig.iconColor)).actionBarSize();
        // For two packages the e-paper icon is a bundled drawable. API 21 and above use the
        // getDrawable overload that takes a theme.
        if (getPackageName().equalsIgnoreCase("com.ibee.namasthetelangana") ||
                getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.navodayatimes")) {
            ePaperIcon = Build.VERSION.SDK_INT >= 21 ?
                    getResources().getDrawable(R.drawable.epaper, instance.getTheme())
                    : getResources().getDrawable(R.drawable.epaper);
        }
        if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            ePaperIcon = new com.joanzapata.android.iconify.IconDrawable(
                    this, com.joanzapata.android.iconify.Iconify.IconValue.fa_newspaper_o)
                    .color(Color.parseColor(accentColor)).actionBarSize();
            searchIcon = new com.joanzapata.android.iconify.IconDrawable(
                    this, com.joanzapata.android.iconify.Iconify.IconValue.fa_search)
                    .color(Color.parseColor(accentColor)).actionBarSize();
        }

        // Category items are added before the fixed items, and their order among all items comes
        // from each section's position.
        addCategoryMenuItems(menu, categoryIcon);

        // Each fixed item needs both its feature flag and its key in menuConfigMap. Ids 1 to 10
        // are what onOptionsItemSelected switches on.
        if (appConfig.searchEnabled) {
            if (menuConfigMap.containsKey("search")) {
                addConfiguredMenuItem(null, menu, searchIcon, menuConfigMap.get("search"), 1, "Search");
            }
        }

        if (appConfig.chooseLanguageEnabled) {
            // The language item is added only on API 21 and above.
            if (menuConfigMap.containsKey("choose_language") && Build.VERSION.SDK_INT >= 21) {
                addConfiguredMenuItem(null, menu, languageIcon, menuConfigMap.get("choose_language"), 2, "Select Language");
            }
        }

        if (appConfig.liveTvEnabled) {
            if (menuConfigMap.containsKey("livetv")) {
                addConfiguredMenuItem(null, menu, liveTvIcon, menuConfigMap.get("livetv"), 3, "Live TV");
            }
        }

        if (appConfig.epaperEnabled) {
            if (menuConfigMap.containsKey("epaper")) {
                addConfiguredMenuItem(null, menu, ePaperIcon, menuConfigMap.get("epaper"), 4, "E-Paper");
            }
        }

        if (appConfig.popularPostEnabled) {
            if (menuConfigMap.containsKey("popularPost")) {
                addConfiguredMenuItem(null, menu, popularNewsIcon, menuConfigMap.get("popularPost"), 5, "Popular News");
            }
        }

        if (appConfig.weatherEnabled && AppConfig.initialize(instance).appExtras.features.showWeather) {
            if (menuConfigMap.containsKey("weather")) {
                // The weather item starts with the title "W". onWeatherFetched replaces it with
                // the temperature, or hides the item when no data arrives.
                weatherMenuItem = menu
                        .add(Menu.NONE, 6, menuConfigMap.get("weather").getPosition(), "W");
                if (menuConfigMap.get("weather").getColor().equalsIgnoreCase("always")) {
                    weatherMenuItem.setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS
                    );
                } else if (menuConfigMap.get("weather").getColor().equalsIgnoreCase("ifroom")) {
                    weatherMenuItem.setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_IF_ROOM
                    );
                } else {
                    weatherMenuItem.setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_NEVER
                    );
                }
            }
            // A fetch starts every time the menu is rebuilt, even when the weather key is missing
            // from the map.
            try {
                String string = Helper.getPreferenceString(MainActivityNewDesign.instance, WeatherPrefs.class.getName(), "CITY");
                new WeatherFetcher(MainActivityNewDesign.instance, MainActivityNewDesign.this, string);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (appConfig.horoscopeEnabled) {
            if (menuConfigMap.containsKey("horoscope")) {
                addConfiguredMenuItem(null, menu, horoscopeIcon, menuConfigMap.get("horoscope"), 7, "Today's Horoscope");
            }
        }

        if (appConfig.notificationHubEnabled) {
            if (menuConfigMap.containsKey("notification_hub")) {
                addConfiguredMenuItem(null, menu, notificationHubIcon, menuConfigMap.get("notification_hub"), 8, "Notification Hub");
            }
        }

        if (appConfig.favouriteEnabled) {
            if (menuConfigMap.containsKey("favourite")) {
                addConfiguredMenuItem(null, menu, favoritesIcon, menuConfigMap.get("favourite"), 9, "Saved Articles");
            }
        }

        if (appConfig.settingEnabled) {
            if (menuConfigMap.containsKey("setting")) {
                addConfiguredMenuItem(null, menu, settingsIcon, menuConfigMap.get("setting"), 10, "Settings");
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles taps on the navigation icon before the id switch sees them.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int item_id = item.getItemId();
        switch (item_id) {
            case 9:
                openSavedArticles();
                break;
            case 4:
                openEpaper();
                break;
            case 5:
                Intent i = new Intent(this, PopularNewsActivity.class);
                startActivity(i);
                break;
            case 8:
                Intent notificationHubIntent = new Intent(this, NotificationHubActivity.class);
                startActivity(notificationHubIntent);
                break;
            case 7:
                Intent notificationHubIntentss = new Intent(this, HoroscopeDetailsActivity.class);
                startActivity(notificationHubIntentss);
                break;
            case 1:
                openSearch();
                break;
            case 10:
                openSettings();
                break;
            case 3:
                Helper.openMediaLink(this, AppConfig.initialize(instance).appExtras.features.liveTv.url);
                break;
            case 6:
                openWeather();
                break;
            // A language item set to "always" opens the popup anchored on it, and any other
            // setting opens the full chooser activity.
            case 2: {
                if (menuConfigMap.containsKey("choose_language")) {
                    if (menuConfigMap.get("choose_language").getColor().equalsIgnoreCase("always")) {
                        showLanguageMenu();
                    } else {
                        openLanguageChooser();
                    }
                }
                break;
            }
            default:
                // Any other id is looked up among the category item ids. For example, id 13 opens
                // section 13 − 11 = 2. Unknown ids go to the superclass.
                for (int position = 0; position < menuIds.size(); position++) {
                    if (item_id == menuIds.get(position)) {
                        openCategoryAt(menuIds.get(position) - 11);
                        return true;
                    }
                }
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Copies breaking_sent_on into breaking_time_to_be_saved in the same preference file. The
        // receiver is unregistered to match the registration in onResume.
        String savedTime = Helper.getPreferenceString(instance, MyFirebaseMessagingService.class.getName(), "breaking_sent_on");
        Helper.saveStringPreference(instance, MyFirebaseMessagingService.class.getName(), "breaking_time_to_be_saved", savedTime);
        android.support.v4.content.LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(breakingNewsReceiver);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {

            drawerToggle.syncState();

            Drawable b = toolbar.getNavigationIcon();
            if (b != null) {
                b.setColorFilter(Color.parseColor(AppConfig.initialize(this).design.toolbar.iconColor), PorterDuff.Mode.MULTIPLY);
                toolbar.setNavigationIcon(b);
            }
        }
        try {
            // The overflow icon can be null, and the resulting exception is caught so the rest of
            // setup still runs.
            Drawable b = toolbar.getOverflowIcon();
            b.setColorFilter(Color.parseColor(AppConfig.initialize(this).design.toolbar.iconColor), PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when a category has been shown or pages exist. refreshCurrentCategory
        // applies the two-minute rule and the drawer-only rule.
        if (tabItems.size() > 0 || currentItem != null) {
            refreshCurrentCategory();
        }

        updateBannerAd();
        loadBreakingNews(false);
        // Registration here matches the unregistration in onPause, so broadcasts arrive only while
        // the screen is in the foreground.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(breakingNewsReceiver,
                new IntentFilter("breaking_news"));

    }

    /**
     * Opens saved articles with request code 1, so the current page refreshes on return.
     */
    public void onSavedArticleTapped(View view) {
        openSavedArticles();
    }

    private class AwsPushSyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Does nothing when the SNS platform ARN is null or empty, or when the app is not a
            // whitelabel package. Errors are printed and never reach the main thread.
            try {
                // Subscribe only when a platform ARN is configured.
                if (AwsConfig.snsPlatformArn == null ||
                        TextUtils.isEmpty(AwsConfig.snsPlatformArn) ||
                        !Helper.isWhitelabelPackage(MainActivityNewDesign.this.getApplicationContext())) {
                    return null;
                }
                subscribeAwsPush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Builds pages from tabItems on demand through a three-entry FragmentCache. a(int) returns the
     * cached fragment or creates one. Destroying a page drops it from the cache. b() is the page
     * count and c(int) is the upper-cased title. The two-argument page callback tracks the primary
     * fragment and hides the banner ad on brief pages.
     */
    private class FeedPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        private final FragmentCache fragmentCache = new FragmentCache(3);
        private android.support.v4.app.Fragment ours;

        public FeedPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        /**
         * A page becomes a brief feed only when sections are enabled, its category id is in
         * sectionIds, and the matching sectionList entry's design type is "brief". Any other case,
         * or an exception, gives the standard subcategory feed. sectionIds and sectionList are
         * matched by index. For example, ids ["12", "40"] with category "40" use sectionList[1].
         */
        private android.support.v4.app.Fragment createPageFragment(Integer position) {
            try {
                String categoryId = tabItems.get(position).id;
                SectionsConfig sectionsConfig = null;
                try {
                    sectionsConfig = AppConfig.initialize(instance).design.sections;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayList<String> sectionIds = sectionsConfig.sectionIds;
                if (sectionsConfig != null) {
                    if (sectionsConfig.enabled) {
                        if (sectionIds.size() > 0) {
                            if (sectionIds.contains(categoryId)) {
                                int position1 = sectionIds.indexOf(categoryId);
                                if (sectionsConfig.sectionList != null && sectionsConfig.sectionList.size() > 0) {
                                    SectionConfig sectionConfig = sectionsConfig.sectionList.get(position1);
                                    String sectionType = sectionConfig.design.type;
                                    if (sectionType != null && !TextUtils.isEmpty(sectionType)) {
                                        if (sectionType.equalsIgnoreCase("brief")) {
                                            return BriefFeedFragment.newInstance(tabItems.get(position), tabItems, sectionConfig);
                                        } else {
                                            return FeedSubcategoryFragment.newInstance(tabItems.get(position), tabItems);
                                        }
                                    } else {
                                        return FeedSubcategoryFragment.newInstance(tabItems.get(position), tabItems);
                                    }
                                } else {
                                    return FeedSubcategoryFragment.newInstance(tabItems.get(position), tabItems);
                                }
                            } else {
                                return FeedSubcategoryFragment.newInstance(tabItems.get(position), tabItems);
                            }
                        } else {
                            return FeedSubcategoryFragment.newInstance(tabItems.get(position), tabItems);
                        }
                    } else {
                        return FeedSubcategoryFragment.newInstance(tabItems.get(position), tabItems);
                    }
                } else {
                    return FeedSubcategoryFragment.newInstance(tabItems.get(position), tabItems);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return FeedSubcategoryFragment.newInstance(tabItems.get(position), tabItems);
            }
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Missing positions are created through FragmentCache.create, so each call returns a
            // fragment for that tabItems index.
            return (android.support.v4.app.Fragment) fragmentCache.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the page from the cache when the pager destroys it, so a later request builds
            // a new fragment.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Reads the live tabItems field. showCategory resets the adapter after replacing the
            // list, so the pager sees the new count.
            return tabItems.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            try {
                // ours changes only when the incoming object differs from the current one. A brief
                // page hides the ad layout and, the first time only, opens the brief intro screen
                // and stores that it has been seen.
                if (getPrimaryFragment() != object) {
                    ours = (android.support.v4.app.Fragment) object;
                }
                if (ours != null && ours instanceof BriefFeedFragment) {
                    adLayout.setVisibility(View.GONE);
                    if (firstTimeBrief) {
                        startActivity(new Intent(instance, TripToBriefLayoutActivity.class));
                        firstTimeBrief = false;
                        Helper.saveBooleanPreference(instance, MainActivityNewDesign.class.getName(),
                                "first_time_brief", false);
                    }
                } else {
                    adLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.setPrimaryItem(container, position, object);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // toUpperCase() with no arguments uses the default locale.
            return tabItems.get(position).name.toUpperCase();
        }

        public android.support.v4.app.Fragment getPrimaryFragment() {
            return ours;
        }

        // Creates the page fragments on demand and keeps the last few of them
        private class FragmentCache extends android.support.v4.util.LruCache {
            public FragmentCache(int maxSize) {
                super(maxSize);
            }

            protected android.support.v4.app.Fragment createFragment(Integer position) {
                return createPageFragment(position);
            }

            @Override
            protected Object create(Object key) {
                // The key is the boxed position from a(int) and is passed to createPageFragment.
                return createFragment((Integer) key);
            }
        }
    }
}
