/*
 * Handles an incoming VIEW intent that carries a link. The link's trailing number is used as a
 * post id, and the post is fetched from the feed API. The activity then hands off to a story
 * detail screen, a photo gallery or a web view, and finishes itself. onCreate forwards the launch
 * intent to onNewIntent, which calls openDeepLink; the success callback builds an Article and
 * routes it through openPost and openStoryList. Story lists reach StoryDetailActivity through the
 * shared PendingPosts holder, and only the start position goes in the intent.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.TransactionTooLargeException;
import android.support.design.widget.Snackbar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeepLinkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.deeplink_layout);
        // Sending the launch intent through onNewIntent lets a first launch and a re-delivered
        // intent share one code path.
        onNewIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();
        // Only VIEW intents with a data URI are handled; any other intent leaves the activity
        // showing its layout and fetches nothing.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {

            // User-opened links show the progress dialog, and the raw data string is kept so the
            // web view fallback can open it.
            openDeepLink(DeepLinkActivity.this, Helper.extractTrailingNumber( intent.getDataString()), true, data);
        }
    }

    /**
     * Wraps one post in a single-item list and opens it at index 0 with request code 2; context
     * must be an Activity for the cast.
     */
    public void openPost(Context context, Article post) {

        ArrayList<Article> posts = new ArrayList<>();
        posts.add(post);
        openStoryList((Activity) context, posts, 0, 2);
    }

    /**
     * Only the post at index chooses the route: news, videos or astro go to StoryDetailActivity,
     * photos go to the gallery, and any other type does nothing and leaves this activity open.
     */
    public void openStoryList(Activity activity, ArrayList<Article> posts, int index, int code) {

        Article article = posts.get(index);
        if ((article.type.equalsIgnoreCase("news")) || ((article.type.equalsIgnoreCase("videos"))) || (article.type.equalsIgnoreCase("astro"))) {

            ArrayList<Article> storyPosts = new ArrayList<>();

            // Builds the list the story screen pages through. A skipped post whose position is
            // below the current index lowers index by one. For example, types [link, news, videos]
            // with index 2 skip the link at 0, so index becomes 1, which is the videos post in
            // [news, videos].
            for (int i = 0; i < posts.size(); i++) {

                Article post = posts.get(i);

                if (post.type.equalsIgnoreCase("news") || post.type.equalsIgnoreCase("videos") || post.type.equalsIgnoreCase("photos") || article.type.equalsIgnoreCase("astro")) {


                    storyPosts.add(post);


                } else {

                    if (i < index) {

                        index -= 1;
                    }
                }
            }
            Intent intent = new Intent(activity, StoryDetailActivity.class);

            PendingPosts.setPosts(storyPosts);

            intent.putExtra("position", String.valueOf(index));
            try {
                // This activity finishes only if the start call returns without throwing.
                activity.startActivityForResult(intent, code);
                DeepLinkActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();

                // If the start failed because the binder transaction was too large, the post at
                // index is fetched again by id, with no progress dialog and an empty fallback
                // link.
                if (e.getCause() instanceof TransactionTooLargeException && storyPosts != null && storyPosts.size() > 0) {
                    String deepLink=storyPosts.get(index).id;
                    openDeepLink(activity, deepLink, false, "");
                }
            }
        } else if (article.type.equalsIgnoreCase("photos")) {

            openPhotoGallery(activity, article);
        }
    }

    public void openPhotoGallery(Context context, Article article) {
        Intent intent = new Intent(context, PhotoGalleryActivity.class);
        intent.putExtra("post", article);
        intent.putExtra("title", article.title);
        try {
            context.startActivity(intent);
            DeepLinkActivity.this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the full post for id from the feed API and routes it; show decides whether a
     * cancellable spinner is displayed while the request runs.
     */
    public void openDeepLink(Activity context, String id, boolean show, String link) {

        final KProgressHUD progressDialog;

        if (show) {
           progressDialog = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait...")
                    .setDetailsLabel("")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        } else {
            progressDialog=null;
        }

        String url = AppConfig.postByGuidUrl + id + "/token/" + AppConfig.initialize(context).feedKey + "/object/full";
        // Final copies that the anonymous listeners below can capture.
        final String finalLink = link;
        final KProgressHUD finalProgressDialog = progressDialog;
        ApiClient.getInstance(context).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (show && (finalProgressDialog != null) && (finalProgressDialog.isShowing())) {
                    finalProgressDialog.dismiss();
                }
                // A null response only dismisses the dialog, and the activity stays open.
                if (response != null) {

                    try {
                        Boolean status = response.getBoolean("status");
                        // A true status means data holds a post. A false status opens the original
                        // link in a web view instead. A missing key or bad JSON lands in the
                        // catch, which shows a toast and finishes.
                        if (status) {
                            JSONObject data = response.getJSONObject("data");
                            Article article = new Article(context, data);

                            openPost(context, article);
                        } else {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", finalLink);
                            context.startActivity(intent);
                            DeepLinkActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Unable to open the link", Toast.LENGTH_SHORT).show();
                        DeepLinkActivity.this.finish();
                    }

                } else {

                    if (show && (finalProgressDialog != null) && (finalProgressDialog.isShowing())) {
                        finalProgressDialog.dismiss();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (show && (finalProgressDialog != null) && (finalProgressDialog.isShowing())) {
                    finalProgressDialog.dismiss();
                }
                // With no network, a snackbar is shown on the content view, or a toast if that
                // fails, and the activity stays open; any other error shows a toast and finishes.
                if (!Helper.isNetworkAvailable(context)) {
                    try {
                        Snackbar.make(context.findViewById(android.R.id.content),
                                "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {

                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Unable to open the link", Toast.LENGTH_SHORT).show();
                    DeepLinkActivity.this.finish();
                }

            }
        });

    }

}
