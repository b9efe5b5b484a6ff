/*
 * Lists stories matching a tag or entity passed in the launching intent. initViews reads the "tag"
 * and "from" extras, sets the toolbar title, builds a FeedAdapter over a single news section and
 * sends the first request. This activity is itself both the Volley success listener and the error
 * listener. onResponse turns the data array into Article objects and puts them into the section
 * list before notifying the adapter, while failures show the no-internet panel. Swipe-to-refresh
 * repeats the request when a network is available, and the saved-articles action opens the
 * bookmarks screen.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.mvp.FeedAdapter;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;


public class StoryListFromTagsActivity extends BaseActivity implements Response.ErrorListener, Response.Listener<JSONObject> {

    private Context context;
    private ProgressBar progressBar;
    private RelativeLayout noInternetLayout;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ArrayList<Article> posts = new ArrayList<>();
    private FeedAdapter adapter;
    /**
     * This is the outer list handed to FeedAdapter, where each inner list is one section.
     * onResponse changes it in place, so the list object passed at construction is the one that
     * receives the posts.
     */
    private ArrayList<ArrayList<Article>> sections;
    private String tag = "";
    private String source = "";
    private TextView errorText;
    private Handler handler = new Handler();

    private void initViews() {
        // context is this activity, and it is later cast to Activity for FeedAdapter.
        context = this;

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        errorText = (TextView) findViewById(R.id.errorTV);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        noInternetLayout = (RelativeLayout) findViewById(R.id.no_internet_goto_saved_article);
        // The error panel stays hidden and the progress bar stays visible until the first response
        // or error arrives.
        noInternetLayout.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.storyFromTagRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            // Without extras, tag and source stay "". A bundle that has no "tag" entry makes tag
            // null, and the title fallback below handles that case.
            tag = b.getString("tag");
            source = b.getString("from");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyActionBarBackground(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (tag != null) {
            // Entity searches show the tag unchanged, while tag searches add a "#" prefix; for
            // example, "cricket" becomes "#cricket". A null tag gives the title "Stories".
            if (source.equalsIgnoreCase("entities"))
                getSupportActionBar().setTitle(tag);
            else
                getSupportActionBar().setTitle("#" + tag);
        } else getSupportActionBar().setTitle("Stories");

        // The title is wrapped in a span over its full length, colored with the configured title
        // text color.
        Spannable text = new SpannableString(getSupportActionBar().getTitle());
        text.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfig.initialize(this).design.titleStyle.textColor)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(text);

        // The adapter starts with one empty section so it has something to draw before any
        // response arrives.
        resetSections();
        // One card of type "news" describes how the single section is drawn.
        Category2 card = new Category2();
        card.type = "news";

        ArrayList<Category2> sectionCards = new ArrayList<>();
        sectionCards.add(card);

        adapter = new FeedAdapter(sections, false, sectionCards, (Activity) context, false) {
            @Override
            public void onSectionClicked(Category2 sectionData) {

            }
            @Override
            public void onLoadingChanged(boolean loadingStatus) {

            }
        };

        recyclerView.setAdapter(adapter);

        loadStories();

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (Helper.isNetworkAvailable(context)) {
                            // The reload runs 500 ms after the gesture. Without a network, the
                            // spinner stops at once and the configured offline message is shown.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadStories();
                                }
                            }, 500);
                        } else {
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(context, AppConfig.initialize(context).networkUnavailableMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

    }

    private void loadStories() {
        String url;
        // The tag is URI-encoded so that spaces and reserved characters survive as a path segment;
        // for example, "new delhi" becomes "new%20delhi".
        String feedUrl=Uri.encode(tag);
        // The source "entities" selects the entity search base URL, and any other source uses tag
        // search. Both append the feed key, the encoded keyword and the category object in the
        // same path shape.
        if (source.equalsIgnoreCase("entities"))
            url = AppConfig.entitySearchUrl + AppConfig.initialize(context).feedKey + "/keyword/" + feedUrl + "/object/" + AppConfig.getInstance().appExtras.categoryObj;
        else url = AppConfig.tagSearchUrl + AppConfig.initialize(context).feedKey + "/keyword/" + feedUrl + "/object/" + AppConfig.getInstance().appExtras.categoryObj;
        // Passing this twice makes the activity receive both the success callback and the error
        // callback of the request.
        ApiClient.getInstance(context).sendJsonRequest(url, this, this);
    }

    private void resetSections() {
        sections = new ArrayList<>();
        sections.add(new ArrayList<Article>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_story_list_from_tags);
        initViews();
        try {
            // An analytics failure is caught here so the screen still opens.
            AnalyticsHelper.logScreenView("TagEntitySearch", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        progressBar.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        // The error text is set only when a network is available. When offline, the panel keeps
        // the text from its layout.
        if (Helper.isNetworkAvailable(context)) {
            errorText.setText("Some thing went wrong");
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        swipeRefresh.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);

        // Results are shown only for a response with status true and a non-empty data array.
        // Anything else shows the error panel, including a successful but empty search.
        if (response != null && response.optBoolean("status") && response.optJSONArray("data") != null && response.optJSONArray("data").length() > 0) {
            try {
                // posts is reused across refreshes, so clearing it drops the earlier results
                // before the new ones are added.
                posts.clear();
                JSONArray postList = response.optJSONArray("data");
                for (int i = 0; i < postList.length(); i++) {
                    JSONObject postData = postList.optJSONObject(i);
                    Article post = new Article(context, postData);
                    posts.add(post);
                }
                // After this, sections holds exactly one entry, the posts list, in place of the
                // initial empty section.
                sections.clear();
                sections.add(posts);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                noInternetLayout.setVisibility(View.VISIBLE);
                if (Helper.isNetworkAvailable(context)) {
                    errorText.setText("Some thing went wrong");
                }
            }
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            if (Helper.isNetworkAvailable(context)) {
                errorText.setText("Some thing went wrong");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void clearCurrentActivity() {
        // Opens the bookmarked posts screen with request code 1, and this activity stays beneath
        // it.
        Intent intent = new Intent(getBaseContext(), BookmarkedPostsActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Its single View parameter matches the shape Android uses for click handlers declared in a
     * layout.
     */
    public void onSavedArticleTapped(View view) {
        clearCurrentActivity();
    }

}
