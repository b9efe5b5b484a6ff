/*
 * Drives a search screen for e-paper editions, with two modes chosen by the enabled flag of the
 * app's CategoryInfo. onCreate binds the views and reads the sections passed in the intent, and
 * onCreateOptionsMenu then sets up the SearchView and wires every listener. In enabled mode each
 * keystroke lists up to four local edition matches under a header, then appends online keyword
 * hits, and submitting loads a full post search into the items list. Otherwise keystrokes only
 * filter local editions, and submitting opens the first match. The shared lists are refilled in
 * place and the adapters are notified afterwards.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.EpaperSection;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.EPaper.desgin.grid.EpaperSearchAdapter;
import com.ralvotor.whitelabel.EPaper.desgin.grid.EPaperHomeAdapter;
import com.ralvotor.whitelabel.EPaper.desgin.grid.SearchResultAdapter;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config2.CategoryInfo;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.CachedRequest;
import com.ralvotor.whitelabel.other.network.RequestManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the local edition matches, the suggestion rows and the fetched posts as fields, and the
 * search callbacks read and rewrite them.
 */
public class EpaperSearchActivity extends BaseActivity {

    private Context context;
    /**
     * Replaced in onCreate by the intent's "sectionAL" extra, which may be null; both filter
     * methods then find nothing.
     */
    private ArrayList<EpaperSection> sections = new ArrayList<>();
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private RecyclerView searchResultRecycler;
    private SearchResultAdapter articleAdapter;
    private RelativeLayout searchResultLayout;
    /**
     * Local edition matches, cleared and refilled by filterArticles or filterLocalResults; it
     * backs whichever result adapter was created and is also passed on to the grid adapter.
     */
    private ArrayList<EPaperEdition> articles = new ArrayList<>();
    private EpaperSearchAdapter epaperAdapter;
    /**
     * Suggestion rows for the enabled mode: local "Epaper" rows first, then the online rows copied
     * from fetchedItems.
     */
    private ArrayList<SearchItem> displayedItems = new ArrayList<>();
    /**
     * Online keyword rows built by searchOnline's success callback: one "Top Headlines" header
     * followed by one "Feed" row per returned post.
     */
    private ArrayList<SearchItem> fetchedItems = new ArrayList<>();
    private TextView noArticleView;
    private ProgressBar progressBar;
    private RecyclerView itemsRecycler;
    private CardView searchCard;
    /**
     * Posts parsed by fetchPosts and shown through gridAdapter in itemsRecycler.
     */
    private ArrayList<Article> posts = new ArrayList<>();
    private EPaperHomeAdapter gridAdapter;
    private Toolbar toolbar;
    /**
     * Stays null until clearCurrentActivity reads it; while null or not enabled, every branch
     * takes the plain local-filter mode.
     */
    private CategoryInfo appSettings = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epaper_search);
        context = this;
        // Views must be bound first because onCreateOptionsMenu, which runs later, dereferences
        // them and reads appSettings.
        sections = (ArrayList<EpaperSection>) getIntent().getSerializableExtra("sectionAL");

        clearCurrentActivity();
        try {
            // A failure to log analytics is printed and ignored, so the screen still opens.
            AnalyticsHelper.logScreenView("Search", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_epaper_search, menu);


        // Any exception below is printed and the rest of the setup is skipped, which can leave the
        // search view without listeners.
        try {

            /* Creating search menu icon from font awesome*/
            IconDrawable d = new IconDrawable(this, Iconify.IconValue.fa_search).color(Color.parseColor(AppConfig.initialize(this).design.toolbar.iconColor)).actionBarSize();
            menu.findItem(R.id.search).setIcon(d);


            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchMenuItem = menu.findItem(R.id.search);
            searchMenuItem.setVisible(true);
            searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setSubmitButtonEnabled(true);

            /*Tint search view*/
            String iconColor = AppConfig.initialize(this).design.toolbar.iconColor;
            if (iconColor != null && !TextUtils.isEmpty(iconColor)) {
                tintSearchView(Color.parseColor(iconColor), searchView);
            }

            searchView.setQueryHint("Search");


            // Together these calls keep the text field open rather than collapsed to an icon, so
            // the user can type straight away.
            searchView.setIconified(true);
            searchView.setIconifiedByDefault(false);
            searchView.onActionViewExpanded();

            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Losing focus puts the items list back in place of the overlay; gaining focus
                    // shows the empty overlay and hides its list, card and no-result text until
                    // text is typed.
                    if (!hasFocus) {
                        searchResultLayout.setVisibility(View.GONE);

                        itemsRecycler.setVisibility(View.VISIBLE);

                    } else {
                        searchResultLayout.setVisibility(View.VISIBLE);
                        searchResultRecycler.setVisibility(View.GONE);
                        searchCard.setVisibility(View.GONE);
                        noArticleView.setVisibility(View.GONE);


                    }
                }
            });


            // The adapter is picked only once, when the menu is created, so the mode must already
            // be known from appSettings at that point.
            if (appSettings != null && appSettings.getEnabled()) {
                epaperAdapter = new EpaperSearchAdapter(this, displayedItems, articles);
                searchResultRecycler.setAdapter(epaperAdapter);
            } else {
                articleAdapter = new SearchResultAdapter(this, articles);
                searchResultRecycler.setAdapter(articleAdapter);
            }


            // Hide the keyboard when the result list is touched
            searchResultRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    // Returning false leaves the touch unconsumed, so the list still scrolls.
                    return false;
                }
            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchResultLayout.setVisibility(View.GONE);

                    // Returning false keeps the SearchView's default close handling.
                    return false;
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Enabled mode runs a full post search only when local or online suggestions
                    // are present, requesting recent results.
                    if (appSettings != null && appSettings.getEnabled()) {
                        if (displayedItems != null && !displayedItems.isEmpty()) {

                            fetchPosts(s, articles, true, true, true);

                        }
                    } else {
                        if (articles != null && !articles.isEmpty()) {


                            // Opens the first local match, as ordered by filterArticles; nothing
                            // happens when there is no match.
                            Helper.openTitleDescription(articles.get(0), context);
                        }
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {


                    // An empty query hides the result list and card but leaves the overlay's
                    // visibility unchanged.
                    if (s.equalsIgnoreCase("")) {
                        searchResultRecycler.setVisibility(View.GONE);
                        searchCard.setVisibility(View.GONE);

                    } else {
                        // Both lists are cleared before each new query so rows from the previous
                        // text never mix with the new ones.
                        displayedItems.clear();
                        fetchedItems.clear();
                        searchResultLayout.setVisibility(View.VISIBLE);
                        searchResultRecycler.setVisibility(View.VISIBLE);
                        searchCard.setVisibility(View.VISIBLE);
                        noArticleView.setVisibility(View.GONE);
                        if (appSettings != null && appSettings.getEnabled()) {
                            filterLocalResults(s);
                            if (epaperAdapter != null) {
                                epaperAdapter.notifyDataSetChanged();
                            }
                            // The online request runs asynchronously; the visibility check below
                            // sees only the local matches, and the success callback shows the
                            // overlay later if online rows arrive.
                            searchOnline(s);

                            if (displayedItems != null) {
                                if (displayedItems.size() > 0) {
                                    searchResultLayout.setVisibility(View.VISIBLE);

                                    itemsRecycler.setVisibility(View.GONE);

                                } else {
                                    // With no local match the overlay stays hidden until
                                    // searchOnline's success callback returns rows.
                                    searchResultLayout.setVisibility(View.GONE);

                                }
                            }
                        } else {
                            filterArticles(s);
                            if (articles == null || articles.size() <= 0) {
                                searchResultLayout.setVisibility(View.GONE);

                            } else {
                                searchResultLayout.setVisibility(View.VISIBLE);

                                itemsRecycler.setVisibility(View.GONE);

                                // The adapter is notified only here; after a query with no match
                                // it is not refreshed, because the overlay is hidden instead.
                                if (articleAdapter != null) {
                                    articleAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Colors the query text, its hint and the go and close icons, and redraws the search icon with
     * the given color, but only when the toolbar background is not exactly "#FFFFFF", compared
     * ignoring case. A missing view or config field throws, is caught and printed, and leaves any
     * earlier steps applied.
     */
    private void tintSearchView(int color, SearchView searchView) {
        try {
            if (!AppConfig.initialize(this).design.toolbar.backgroundColor.equalsIgnoreCase("#FFFFFF")) {
                EditText txtSearch = ((EditText) searchView.findViewById(R.id.search_src_text));
                txtSearch.setTextColor(color);
                txtSearch.setHintTextColor(color);


                ImageView searchGoBtn = (ImageView) searchView.findViewById(R.id.search_go_btn);
                ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_button);
                ImageView searchClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
                // MULTIPLY blends the color with the icon's existing pixels instead of replacing
                // them.
                searchClose.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                searchGoBtn.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                searchButton.setImageDrawable(new IconDrawable(this, Iconify.IconValue.fa_search).color(color).actionBarSize());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a fresh EPaperHomeAdapter from the current posts and the given editions on every
     * successful post search, rather than notifying the old adapter.
     */
    private void setupGridAdapter(ArrayList<EPaperEdition> articles, boolean isPinedSectionExist, boolean isAllEditionExist) {

        gridAdapter = new EPaperHomeAdapter(this, posts, articles, isPinedSectionExist, isAllEditionExist);


        itemsRecycler.setAdapter(gridAdapter);

    }

    /**
     * Binds the toolbar and every view the search callbacks use, and reads appSettings. A failure
     * while reading the config leaves appSettings null, which selects the plain mode.
     */
    private void clearCurrentActivity() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        Helper.applyActionBarBackground(this);
        itemsRecycler = (RecyclerView) findViewById(R.id.itemsRecyclerView);

        // Both recycler views need a layout manager or they show no rows.
        itemsRecycler.setLayoutManager(new LinearLayoutManager(this));

        noArticleView = (TextView) findViewById(R.id.noArticleFound);
        noArticleView.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        searchCard = (CardView) findViewById(R.id.searchCard);
        searchResultRecycler = (RecyclerView) findViewById(R.id.searchResult);
        searchResultRecycler.setLayoutManager(new LinearLayoutManager(this));
        searchResultLayout = (RelativeLayout) findViewById(R.id.rl_searchResult);

        try {
            appSettings = AppConfig.getInstance().appExtras.twinApp;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAdapter() {
        try {
            // Notifies only when the suggestion adapter exists and there is at least one row.
            if (epaperAdapter != null && displayedItems != null && displayedItems.size() > 0) {
                epaperAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches keyword hits for the enabled mode and rebuilds the suggestion list as local matches
     * followed by online rows.
     */
    private void searchOnline(final String stringToSearch) {
        // Both request methods use the "search" tag, so this asks RequestManager to cancel pending
        // requests from either one before the new request starts.
        RequestManager.getInstance(this).cancelPendingRequests("search");

        CachedRequest request = new CachedRequest(this) {
            @Override
            protected void init() {

            }

            @Override
            protected void onError(VolleyError error, String requestTag) {
                // On failure the local matches already in displayedItems are still refreshed.
                refreshAdapter();
            }

            @Override
            protected void onSuccess(JSONObject response, String requestTag) {
                try {
                    JSONArray jArray = response.getJSONArray("data");
                    fetchedItems.clear();
                    // The first entry is the header, the rest are the fetched post titles
                    for (int i = 0; i < jArray.length() + 1; i++) {
                        SearchItem item = new SearchItem();
                        String type;
                        if (i == 0) {
                            item.setTitle2("Top Headlines");
                            type = "Header";
                        } else {
                            item.setTitle2(jArray.getJSONObject(i - 1).getString("post_title"));
                            type = "Feed";
                        }
                        item.setType(type);
                        fetchedItems.add(item);
                    }
                    displayedItems.clear();
                    // The local rows are rebuilt for the query captured by this request, so they
                    // come before the online rows appended next.
                    filterLocalResults(stringToSearch);
                    displayedItems.addAll(fetchedItems);
                    if (displayedItems.size() > 0) {
                        searchResultLayout.setVisibility(View.VISIBLE);
                        itemsRecycler.setVisibility(View.GONE);
                    }
                    refreshAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure still refreshes whatever rows were built before it.
                    refreshAdapter();
                }
            }
        };
        // The URL is built from the query text with its spaces replaced, and the request is tagged
        // "search" so the next keystroke can cancel it.
        request.fetchData(buildKeywordUrl(stringToSearch), true, "search");
    }

    /**
     * Builds the full post-search URL for page 1 with 20 records, using the configured search
     * object type or "full" when it is missing or empty. With recency true the path also gets
     * "/recency/true".
     */
    private String buildSearchUrl(String stringToSearch, boolean recency) {
        String objectType = "full";
        try {
            objectType = AppConfig.initialize(context).appExtras.categoryObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (objectType == null || TextUtils.isEmpty(objectType)) {
            objectType = "full";
        }
        // Uri.encode percent-encodes the query, spaces included.
        String query = stringToSearch;
        StringBuilder builder;
        if (recency) {
            builder = new StringBuilder();
            builder.append(AppConfig.searchUrl);
            builder.append(AppConfig.getInstance().feedKey);
            builder.append("/keyword/");
            builder.append(Uri.encode(query));
            builder.append("/page/1/record/20/object/");
            builder.append(objectType);
            builder.append("/recency/true");
        } else {
            builder = new StringBuilder();
            builder.append(AppConfig.searchUrl);
            builder.append(AppConfig.getInstance().feedKey);
            builder.append("/keyword/");
            builder.append(Uri.encode(query));
            builder.append("/page/1/record/20/object/");
            builder.append(objectType);
        }
        return builder.toString();
    }

    /**
     * Builds the keyword URL without paging or encoding apart from spaces; for example, "pune
     * news" with the default type gives KEYWORD_SEARCH_URL + publicationId +
     * "/keyword/pune%20news/object/full".
     */
    private String buildKeywordUrl(String stringToSearch) {
        String objectType = "full";
        try {
            objectType = AppConfig.initialize(this).appExtras.categoryObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String type = objectType == null || TextUtils.isEmpty(objectType) ? "full" : objectType;
        String query = stringToSearch.replace(" ", "%20");
        return AppConfig.suggestKeywordsUrl + AppConfig.getInstance().feedKey + "/keyword/" + query + "/object/"
                + type;
    }

    /**
     * With no focused view getCurrentFocus returns null, the resulting exception is caught, and
     * nothing happens.
     */
    private void hideKeyboard() {
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills articles with every edition whose getTitle() contains the query, ignoring case. It scans
     * each section's nested getSubSections() lists first and then its direct getEditions() list, which gives the order
     * that Helper.openEdition relies on when picking the first match. An exception stops the scan
     * but keeps the matches found so far.
     */
    public void filterArticles(String stringToSearch) {
        articles.clear();
        if (sections != null) {
            try {
                for (int i = 0; i < sections.size(); i++) {
                    EpaperSection obj = sections.get(i);
                    if (obj.getSubSections() != null) {
                        for (int j = 0; j < obj.getSubSections().size(); j++) {

                            for (int k = 0; k < obj.getSubSections().get(j).getEditions().size(); k++) {
                                if (containsIgnoreCase(obj.getSubSections().get(j).getEditions().get(k).getTitle(), stringToSearch)) {
                                    articles.add(obj.getSubSections().get(j).getEditions().get(k));
                                }
                            }
                        }
                    }
                    if (obj.getEditions() != null) {
                        for (int j = 0; j < obj.getEditions().size(); j++) {

                            if (containsIgnoreCase(obj.getEditions().get(j).getTitle(), stringToSearch)) {
                                articles.add(obj.getEditions().get(j));
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Runs the full post search, shows a progress bar while it waits, and on success switches from
     * the overlay to the items list filled with the parsed posts. The articles parameter hides the
     * field of the same name and is handed on to the grid adapter.
     */
    public void fetchPosts(final String stringToSearch, final ArrayList<EPaperEdition> articles, final boolean isPinedSectionExist, final boolean isAllEditionExist, boolean fullUrl) {
        noArticleView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        RequestManager.getInstance(this).cancelPendingRequests("search");

        CachedRequest request = new CachedRequest(this) {
            @Override
            protected void init() {

            }

            @Override
            protected void onSuccess(JSONObject response, String requestTag) {
                progressBar.setVisibility(View.GONE);
                try {

                    JSONArray jArray = response.getJSONObject("data").getJSONArray("posts");
                    // A response with zero posts shows the no-article message instead of an empty
                    // list.
                    if (jArray.length() == 0) {
                        searchResultLayout.setVisibility(View.GONE);
                        noArticleView.setVisibility(View.VISIBLE);
                        itemsRecycler.setVisibility(View.GONE);
                    } else {
                        searchResultLayout.setVisibility(View.GONE);
                        noArticleView.setVisibility(View.GONE);
                        itemsRecycler.setVisibility(View.VISIBLE);
                        // Posts are cleared only once a non-empty response arrives, so an empty or
                        // failed response leaves the previous posts in place.
                        posts.clear();
                        for (int i = 0; i < jArray.length(); i++) {


                            JSONObject data = jArray.getJSONObject(i);
                            Article article = new Article(context, data);
                            posts.add(article);

                        }
                        setupGridAdapter(articles, isPinedSectionExist, isAllEditionExist);
                    }
                } catch (Exception e) {
                    // A parse failure, for example a missing "data" or "posts" key, is shown like
                    // an empty result.
                    searchResultLayout.setVisibility(View.GONE);
                    noArticleView.setVisibility(View.VISIBLE);
                    itemsRecycler.setVisibility(View.GONE);

                    e.printStackTrace();
                }

            }

            @Override
            protected void onError(VolleyError error, String requestTag) {
                searchResultLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                noArticleView.setVisibility(View.VISIBLE);
                itemsRecycler.setVisibility(View.GONE);
            }
        };
        request.fetchData(buildSearchUrl(stringToSearch, fullUrl), true, "search");

    }

    /**
     * Lowercases both strings before a substring test, so "Pune" matches "PUNE EDITION"; a null
     * argument throws.
     */
    public boolean containsIgnoreCase(String original, String stringToSearch) {
        return original.toLowerCase().contains(stringToSearch.toLowerCase());
    }

    /**
     * Fills articles with every match, as filterArticles does, and builds at most five suggestion
     * rows: an "Epaper" header, then up to four matching getTitle() values.
     */
    public void filterLocalResults(String stringToSearch) {
        articles.clear();
        displayedItems.clear();
        if (sections != null) {
            try {
                for (int i = 0; i < sections.size(); i++) {
                    EpaperSection obj = sections.get(i);
                    if (obj.getSubSections() != null) {

                        for (int j = 0; j < obj.getSubSections().size(); j++) {

                            for (int k = 0; k < obj.getSubSections().get(j).getEditions().size(); k++) {
                                if (containsIgnoreCase(obj.getSubSections().get(j).getEditions().get(k).getTitle(), stringToSearch)) {
                                    articles.add(obj.getSubSections().get(j).getEditions().get(k));
                                    // The first match adds the header and one row, so the size
                                    // becomes 2. Later matches are added only while the size is
                                    // from 2 to 4, giving 3, 4 and then 5, after which further
                                    // matches still reach articles but add no rows.
                                    if (displayedItems.size() == 0) {
                                        SearchItem header = new SearchItem();
                                        header.setTitle2("Epaper");
                                        header.setType("Header");
                                        displayedItems.add(header);
                                        SearchItem item = new SearchItem();
                                        item.setTitle2(obj.getSubSections().get(j).getEditions().get(k).getTitle());
                                        item.setType("Epaper");
                                        displayedItems.add(item);
                                    } else if (displayedItems.size() > 1 && displayedItems.size() < 5) {
                                        SearchItem item = new SearchItem();
                                        item.setTitle2(obj.getSubSections().get(j).getEditions().get(k).getTitle());
                                        item.setType("Epaper");
                                        displayedItems.add(item);
                                    }
                                }
                            }
                        }
                    }
                    if (obj.getEditions() != null) {
                        for (int j = 0; j < obj.getEditions().size(); j++) {
                            if (containsIgnoreCase(obj.getEditions().get(j).getTitle(), stringToSearch)) {
                                articles.add(obj.getEditions().get(j));
                                if (displayedItems.size() == 0) {
                                    SearchItem header = new SearchItem();
                                    header.setTitle2("Epaper");
                                    header.setType("Header");
                                    displayedItems.add(header);
                                    SearchItem item = new SearchItem();
                                    item.setTitle2(obj.getEditions().get(j).getTitle());
                                    item.setType("Epaper");
                                    displayedItems.add(item);
                                } else if (displayedItems.size() > 1 && displayedItems.size() < 5) {
                                    SearchItem item = new SearchItem();
                                    item.setTitle2(obj.getEditions().get(j).getTitle());
                                    item.setType("Epaper");
                                    displayedItems.add(item);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A suggestion row whose type is "Header", "Epaper" or "Feed", and whose title2 holds the text
     * to show.
     */
    public class SearchItem {
        public String type;
        public String title2;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle2() {
            return title2;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }

        public String getValue() {
            return title2;
        }
    }
}
