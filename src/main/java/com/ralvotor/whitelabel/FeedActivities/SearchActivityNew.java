/*
 * Two triggers, the keyboard's search action and the go button, both run search(). It checks the
 * query and the network, builds the request URL and sends it through ApiClient. The success and
 * error callbacks both end in showResults, which refills the shared posts and titles lists. The
 * titles list backs the list view's adapter, and posts stays index-aligned with it, so a tapped
 * row's position opens the matching story.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches stories by a keyword on the server and lists the matching headlines through
 * SearchResultAdapter; tapping one opens the story. An empty query asks for a word and sends
 * nothing.
 */
public class SearchActivityNew extends BaseActivity {

    private EditText queryText;
    private ProgressBar progressBar;
    private TextView noResultText;
    /**
     * Kept in step with titles: entry i of titles is the title of entry i here, which is how a
     * tapped row finds its story.
     */
    private final ArrayList<Article> posts = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private SearchResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_new);

        setupToolbar("Search");

        queryText = (EditText) findViewById(R.id.search_src_text);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        noResultText = (TextView) findViewById(R.id.noArticleFound);
        ListView resultList = (ListView) findViewById(R.id.searchResult);
        // The adapter is given the titles list itself, and showResults clears and refills that
        // list in place, so neither list is ever replaced.
        adapter = new SearchResultAdapter(this, R.layout.search_result, titles);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes posts directly, which works because both lists are
                // filled together in the same order.
                Helper.openStoryDetail(SearchActivityNew.this, posts, position, 2);
            }
        });

        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_go_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // Trimming first makes a query of only spaces count as empty, so it gets the prompt
        // instead of a request.
        String query = queryText.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            Toast.makeText(this, "Enter a word to search", Toast.LENGTH_SHORT).show();
            return;
        }
        // When offline, nothing is sent and the spinner is not shown; results from an earlier
        // search stay on screen.
        if (!Helper.isNetworkAvailable(this)) {
            Toast.makeText(this, AppConfig.networkUnavailableMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        noResultText.setVisibility(View.GONE);
        // Uri.encode keeps the query within one path segment; for example, "rain fall" is sent as
        // "rain%20fall" between "/keyword/" and "/object/".
        String url = AppConfig.searchUrl + AppConfig.initialize(this).feedKey + "/keyword/" + Uri.encode(query)
                + "/object/" + AppConfig.getInstance().appExtras.categoryObj;
        ApiClient.getInstance(this).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                showResults(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is shown the same way as a search with no matches: the lists
                // are cleared and the no-result text appears.
                showResults(null);
            }
        });
    }

    private void showResults(JSONObject response) {
        progressBar.setVisibility(View.GONE);
        posts.clear();
        titles.clear();
        // Data is read only from a non-null response whose "status" is true; anything else leaves
        // data null and ends with empty lists.
        JSONArray data = response != null && response.optBoolean("status") ? response.optJSONArray("data") : null;
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                Article post = new Article(this, data.optJSONObject(i));
                posts.add(post);
                titles.add(post.title);
            }
        }
        // The adapter is notified after both lists are refilled, so the rows match the new titles
        // even when the result is empty.
        adapter.notifyDataSetChanged();
        noResultText.setVisibility(posts.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
