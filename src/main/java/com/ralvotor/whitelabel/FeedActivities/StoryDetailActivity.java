/*
 * onCreate gathers the posts list, picks the start page and installs a ViewPager whose adapter
 * inflates one page per story and fills it through bindStory. Each newly built page also calls
 * fetchFullStory, which copies the fetched body, tags, related stories and rawJson into the same
 * Article object, then fills the page again without another fetch. The menu, the bookmark title
 * and speech all act on currentPost, which uses the pager's position in the shared posts list. A
 * page change stops speech, records the read and refreshes the menu; the speech engine is created
 * on first use and shut down in onDestroy.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.adapters.RelatedPostsAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.StoryTagsAdapter;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.WhitelabelDbHelper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The story page. It pages through the stories handed over in PendingPosts (or, from a
 * notification, the "newsItems" extra) and opens at the "position" extra, which travels as a
 * string. Each page shows headline, byline, image, body, tags and related stories; the full story
 * with its related stories is fetched from the server by id. The menu shares, bookmarks and reads
 * the current story aloud.
 */
public class StoryDetailActivity extends BaseActivity {

    private ViewPager pager;
    /**
     * Shared by the pager adapter, the menu and speech; its Article objects are updated in place
     * when their full story arrives.
     */
    private ArrayList<Article> posts;
    private BookmarkDbHelper bookmarks;
    private TextToSpeech textToSpeech;
    /**
     * These stay null until onCreateOptionsMenu runs, so onPrepareOptionsMenu checks them before
     * use.
     */
    private MenuItem saveItem, speakItem;
    /**
     * True only after the engine accepted an utterance and until it finishes or is stopped; it
     * picks the speak or stop icon and whether the speak item starts or stops.
     */
    private boolean isSpeaking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_detail);

        setupToolbar("");

        Bundle extras = getIntent().getExtras();
        Helper.handleNotificationTap(this, extras);
        // Posts handed over through PendingPosts come first; the "newsItems" extra is read only
        // when none were handed over and extras exist.
        posts = PendingPosts.takePosts();
        if (posts == null && extras != null)
            posts = extras.getParcelableArrayList("newsItems");
        // With no stories the screen closes at once, and the early return leaves pager null, which
        // onPrepareOptionsMenu checks for.
        if (posts == null || posts.size() == 0) {
            Toast.makeText(this, "No story to show", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        int position = 0;
        // Null extras, a missing value or a non-number all throw here and leave the start page at
        // 0.
        try {
            position = Integer.parseInt(extras.getString("position"));
        } catch (Exception e) {
        }
        // An out-of-range number also falls back to the first story; with 5 posts, "3" opens the
        // fourth story and "7" opens the first.
        if (position < 0 || position >= posts.size())
            position = 0;

        // The opener refreshes its read marks when a result with data comes back.
        setResult(RESULT_OK, new Intent());
        bookmarks = new BookmarkDbHelper(this);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new StoryPagerAdapter());
        // The page listener is added after this jump, so the start page gets no onPageSelected
        // call; its read is recorded explicitly on the next line instead.
        pager.setCurrentItem(position);
        markRead(posts.get(position));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Speech is stopped because it is reading the previous story, which no longer
                // matches the page or the menu.
                stopSpeaking();
                markRead(posts.get(position));
                // Rebuilds the menu so the bookmark title and speak icon reflect the newly shown
                // story.
                invalidateOptionsMenu();
            }
        });
    }

    private Article currentPost() {
        // Needs pager to be set, which is why onPrepareOptionsMenu tests pager before calling
        // this.
        return posts.get(pager.getCurrentItem());
    }

    private void markRead(Article post) {
        try {
            // A failure to record the read is only logged, so the page still opens.
            WhitelabelDbHelper.getInstance(this).markAsRead(this, post);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one page from the post, then fetches the full post for its body and related stories.
     */
    private void bindStory(final View page, final Article post, boolean fetch) {
        ((TextView) page.findViewById(R.id.titleTV)).setText(post.title);
        // Byline and relative time are joined with " | " only when both are present. The date
        // counts only when it is all digits: "1500" becomes 1500000 ms before formatting, and any
        // other value shows no time.
        String byline = Helper.isNonEmpty(post.byline) ? post.byline : "";
        // the post date is in epoch seconds, as the cards read it (Helper.buildPostSpan)
        CharSequence time = Helper.isNonEmpty(post.date) && TextUtils.isDigitsOnly(post.date)
                ? DateUtils.getRelativeTimeSpanString(Long.parseLong(post.date) * 1000L) : "";
        ((TextView) page.findViewById(R.id.newByTV)).setText(byline + (byline.length() > 0 && time.length() > 0 ? " | " : "") + time);

        ImageView imageView = (ImageView) page.findViewById(R.id.imageView);
        // Visibility is set in both branches because the same page is filled twice, first from the
        // summary and again after the full fetch.
        if (Helper.isNonEmpty(post.imageLarge)) {
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(this).load(post.imageLarge).placeholder(R.drawable.placeholder_default_image).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // Content takes precedence over intro, so a page first shows the intro and switches to the
        // full body once fetchFullStory fills content.
        String body = Helper.isNonEmpty(post.content) ? post.content : post.intro;
        TextView description = (TextView) page.findViewById(R.id.description);
        description.setText(body == null ? "" : withLinks(fromHtml(body)));
        // Without this movement method the link spans would not respond to taps.
        description.setMovementMethod(LinkMovementMethod.getInstance());

        ArrayList<String> tags = new ArrayList<>();
        if (post.tags != null) {
            // Tags arrive as one comma-separated string; pieces are trimmed and blanks dropped, so
            // " a, ,b" gives a and b.
            for (String tag : post.tags.split(",")) {
                if (!TextUtils.isEmpty(tag.trim()))
                    tags.add(tag.trim());
            }
        }
        RecyclerView tagsView = (RecyclerView) page.findViewById(R.id.tagsRV);
        tagsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagsView.setAdapter(new StoryTagsAdapter(this, tags, post));

        // The adapter gets its own copy, so later replacing relatedNews on the Article does not
        // change the list the adapter is showing.
        ArrayList<Article> related = new ArrayList<Article>(post.relatedNews);
        RecyclerView relatedView = (RecyclerView) page.findViewById(R.id.itemsRecyclerView);
        relatedView.setLayoutManager(new LinearLayoutManager(this));
        relatedView.setAdapter(new RelatedPostsAdapter(related, this, false));
        // The related block is hidden when there is nothing to list, for example until the full
        // story brings its related items.
        page.findViewById(R.id.realtedRL).setVisibility(related.size() > 0 ? View.VISIBLE : View.GONE);

        // The rebind after a fetch passes false here, which stops a page from fetching over and
        // over.
        if (fetch)
            fetchFullStory(page, post);
    }

    /**
     * Fetches the full story by id and, on success, copies its fields into the same Article and
     * refills the page; on failure the summary stays on screen.
     */
    private void fetchFullStory(final View page, final Article post) {
        final ProgressBar progressBar = (ProgressBar) page.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        // The request path is postByIdUrl, the story id, "/token/", the feed key and then
        // "/object/full".
        String url = AppConfig.postByIdUrl + post.id + "/token/" + AppConfig.initialize(this).feedKey + "/object/full";
        ApiClient.getInstance(this).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                // Only a response with "status" true and a "data" object changes anything;
                // otherwise the spinner is simply hidden.
                if (response != null && response.optBoolean("status") && response.optJSONObject("data") != null) {
                    Article full = new Article(StoryDetailActivity.this, response.optJSONObject("data"));
                    // Fields are written onto the shared Article, so share, bookmark and speech
                    // use the full text from then on.
                    post.content = full.content;
                    post.tags = full.tags;
                    post.relatedNews = full.relatedNews;
                    // A bookmark and the recent reads store rawJson, so they keep the full story;
                    // a related story has none until now.
                    post.rawJson = full.rawJson;
                    // The pager can build pages beside the current one, so the read is recorded
                    // again only for the story on screen, now carrying its full rawJson.
                    if (post == currentPost())
                        markRead(post);
                    bindStory(page, post, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // A toast appears only when the device is offline; other request errors are
                // silent.
                if (!Helper.isNetworkAvailable(StoryDetailActivity.this))
                    Toast.makeText(StoryDetailActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The body's links open as the app opens links: a YouTube one as a link, any other in WebViewActivity. */
    private CharSequence withLinks(CharSequence html) {
        SpannableString text = new SpannableString(html);
        // Each original span is replaced by a subclass over the same range and flags and then
        // removed, so only the new click handling remains.
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            text.setSpan(new URLSpan(link.getURL()) {
                @Override
                public void onClick(View widget) {
                    // A YouTube link uses URLSpan's own click, which hands the URL to the system;
                    // any other link opens in the in-app web view.
                    if (Helper.isYoutubeUrl(getURL())) super.onClick(widget);
                    else startActivity(new Intent(StoryDetailActivity.this, WebViewActivity.class).putExtra("url", getURL()));
                }
            }, text.getSpanStart(link), text.getSpanEnd(link), text.getSpanFlags(link));
            text.removeSpan(link);
        }
        return text;
    }

    private static CharSequence fromHtml(String html) {
        // Android N and later take a mode flag; older versions have only the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        return Html.fromHtml(html);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_popular_post, menu);
        // The items are kept so onPrepareOptionsMenu can change the title and icon each time the
        // menu is refreshed.
        saveItem = menu.findItem(R.id.save);
        speakItem = menu.findItem(R.id.action_speak);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The title tracks whether the current story's id is bookmarked; pager is null if onCreate
        // closed the screen early.
        if (saveItem != null && pager != null)
            saveItem.setTitle(bookmarks.isBookmarked(currentPost().id) ? "Remove bookmark" : "Bookmark");
        if (speakItem != null)
            speakItem.setIcon(isSpeaking ? R.drawable.stop : R.drawable.speak);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.share) {
            Article post = currentPost();
            // Shares the title, a line break and the story link.
            Helper.shareText(post.title, post.title + "\n" + post.url, this);
            return true;
        } else if (id == R.id.save) {
            Article post = currentPost();
            // Toggles by id: a bookmarked story is removed; otherwise the whole Article is added.
            if (bookmarks.isBookmarked(post.id)) {
                bookmarks.removeBookmark(post.id);
                Toast.makeText(this, "Removed from bookmarks", Toast.LENGTH_SHORT).show();
            } else {
                bookmarks.addBookmark(post);
                Toast.makeText(this, "Added to bookmarks", Toast.LENGTH_SHORT).show();
            }
            // Refreshes the menu so the item now offers the opposite action.
            invalidateOptionsMenu();
            return true;
        } else if (id == R.id.action_speak) {
            if (isSpeaking)
                stopSpeaking();
            else
                startSpeaking();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the current story's title and body aloud once the engine is ready.
     */
    private void startSpeaking() {
        // Once an engine exists it is reused, and the current story is spoken straight away.
        if (textToSpeech != null) {
            speakCurrentPost();
            return;
        }
        // The engine starts asynchronously, so speaking waits for onInit; on failure the field is
        // cleared and the next tap tries again.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    Toast.makeText(StoryDetailActivity.this, "Text to speech is not available", Toast.LENGTH_SHORT).show();
                    textToSpeech = null;
                    return;
                }
                int result = textToSpeech.setLanguage(Locale.getDefault());
                // A missing or unsupported default language stops here without speaking.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(StoryDetailActivity.this, "Language is not supported", Toast.LENGTH_SHORT).show();
                    return;
                }
                textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        // Progress callbacks do not arrive on the main thread, so the state and
                        // menu reset is posted to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopSpeaking();
                            }
                        });
                    }

                    @Override
                    public void onError(String utteranceId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopSpeaking();
                            }
                        });
                    }
                });
                speakCurrentPost();
            }
        });
    }

    private void speakCurrentPost() {
        Article post = currentPost();
        String body = Helper.isNonEmpty(post.content) ? post.content : post.intro;
        // The spoken text is the title, then "...", then the body as plain text with the HTML
        // markup removed.
        String text = post.title + "..." + (body == null ? "" : fromHtml(body).toString());
        // Text beyond the engine's input limit is cut off, so a very long story is read only up to
        // that many characters.
        if (text.length() > TextToSpeech.getMaxSpeechInputLength())
            text = text.substring(0, TextToSpeech.getMaxSpeechInputLength());
        // QUEUE_FLUSH drops anything still queued. The flag is set only if the engine accepted the
        // text, and the utterance id is "story" plus the story id, for example "story42".
        isSpeaking = textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "story" + post.id) == TextToSpeech.SUCCESS;
        invalidateOptionsMenu();
    }

    private void stopSpeaking() {
        // Works even when no engine exists yet, and always clears the flag and refreshes the icon.
        if (textToSpeech != null)
            textToSpeech.stop();
        isSpeaking = false;
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine, which exists only if speech was used.
        if (textToSpeech != null)
            textToSpeech.shutdown();
        super.onDestroy();
    }

    private class StoryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(StoryDetailActivity.this).inflate(R.layout.story_detail_item, container, false);
            // Every newly built page starts a fetch, so a page rebuilt after scrolling away
            // fetches its story again.
            bindStory(page, posts.get(position), true);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by their own view, since instantiateItem returns the page itself.
            return view == object;
        }
    }
}
