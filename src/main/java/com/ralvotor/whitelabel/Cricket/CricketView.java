/*
 * Fills the cricket card for one home-feed section. It sets the header and, when the section is a
 * BannerConfig with a url, makes the whole card open that link in WebViewActivity. It then fetches
 * recent matches through ApiClient and writes them as text. The progress bar stays visible from
 * the request until the response or error arrives, and both outcomes leave text in the view. Each
 * bind sends a new request.
 */
package com.ralvotor.whitelabel.Cricket;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.BannerConfig;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.other.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cricket card of the home feed (frag_cricket): the recent matches from the cricket server
 * (AppConfig.recentMatchesUrl, "data" array of matches with "title" and "status"), one line
 * each. When the section gives a link, a tap opens it in the web view.
 */
public class CricketView {

    private final Activity activity;

    public CricketView(Activity activity) {
        this.activity = activity;
    }

    public void bind(View view, final Category2 category) {
        TextView header = (TextView) view.findViewById(R.id.headerTV);
        final TextView matchesText = (TextView) view.findViewById(R.id.text);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // Falls back to "Cricket" when there is no section or its name is empty.
        header.setText(category != null && !TextUtils.isEmpty(category.name) ? category.name : "Cricket");
        // Only a BannerConfig carries a url; for any other section, or an empty url, no click
        // listener is set here.
        if (category instanceof BannerConfig && !TextUtils.isEmpty(((BannerConfig) category).url)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", ((BannerConfig) category).url);
                    intent.putExtra("header", category.name);
                    activity.startActivity(intent);
                }
            });
        }

        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getInstance(activity).sendJsonRequest(AppConfig.recentMatchesUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                // The array is read only when "status" is true; a null response, a missing or
                // false status, or a missing "data" leaves matches null, and the loop below runs
                // zero times.
                JSONArray matches = response != null && response.optBoolean("status") ? response.optJSONArray("data") : null;
                StringBuilder text = new StringBuilder();
                // Example: match A with status "won" and match B without status give
                // "A\nwon\n\nB": a blank line separates matches and each status sits on its own
                // line.
                for (int i = 0; matches != null && i < matches.length(); i++) {
                    JSONObject match = matches.optJSONObject(i);
                    // Entries that are not JSON objects are skipped without adding a separator.
                    if (match == null)
                        continue;
                    if (text.length() > 0)
                        text.append("\n\n");
                    text.append(match.optString("title"));
                    if (!TextUtils.isEmpty(match.optString("status")))
                        text.append("\n").append(match.optString("status"));
                }
                // Empty text, whether from no matches or a rejected response, shows the same
                // message as a failed request.
                matchesText.setText(text.length() > 0 ? text.toString() : "No recent matches");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress is hidden on failure too, so the card never stays in a loading
                // state.
                progressBar.setVisibility(View.GONE);
                matchesText.setText("No recent matches");
            }
        });
    }
}
