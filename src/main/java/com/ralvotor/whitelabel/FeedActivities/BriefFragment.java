/*
 * Shows one article as a full-screen brief card with a blurred backdrop, cover image, intro,
 * bookmark and share buttons, and a teaser that links to the next story in the list. newInstance
 * stores the story, the whole list, the position and the parent feed directly in fields.
 * onCreateView inflates the layout once, caches it in rootLayout and calls populate, which looks
 * up the views, binds content and listeners, then hands styling to applyTheme. Bookmark state
 * lives in a BookmarkDbHelper created on first use and is mirrored in the bookmarked flag. Sharing
 * is gated by a storage-permission check whose request code is matched in
 * onRequestPermissionsResult.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.android.iconify.IconDrawable;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config2.CardTheme;
import com.ralvotor.whitelabel.config2.SectionConfig;
import com.ralvotor.whitelabel.customviews.PercentageCropImageView;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.BlurTransform;
import com.ralvotor.whitelabel.other.utilities.NoiseTransformation;
import com.ralvotor.whitelabel.other.utilities.ShareHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import static com.joanzapata.android.iconify.Iconify.IconValue.fa_bookmark;
import static com.joanzapata.android.iconify.Iconify.IconValue.fa_bookmark_o;
import static com.joanzapata.android.iconify.Iconify.IconValue.fa_share;

public class BriefFragment extends Fragment {
    /**
     * Inflated once in onCreateView and reused on later calls, so populate always works on the
     * same view tree.
     */
    RelativeLayout rootLayout;
    private Activity activity;
    /**
     * Created on first use by refreshBookmark or toggleBookmark, because activity is only known
     * after onCreateView.
     */
    private BookmarkDbHelper bookmarkStore;
    private boolean bookmarked;
    private ArrayList<Article> stories;
    public Article story;
    private LinearLayout inflatedLayout;
    private SectionConfig appTheme;
    private int position;

    /**
     * Parent feed; the up button calls its scrollToFirst.
     */
    private BriefFeedFragment navigationListener;

    /**
     * Values are assigned straight to fields rather than to an arguments Bundle, so they exist
     * only on this instance object.
     */
    public static BriefFragment newInstance(Article story, ArrayList<Article> stories, SectionConfig appTheme, int position, BriefFeedFragment outerNavigationListener) {
        BriefFragment dialogFragment = new BriefFragment();
        dialogFragment.appTheme = appTheme;
        dialogFragment.story = story;
        dialogFragment.stories = stories;
        dialogFragment.position = position;
        dialogFragment.navigationListener = outerNavigationListener;
        return dialogFragment;
    }

    /**
     * Uses the design's feedCardStyle and falls back to otherCardStyle; if both are null nothing
     * is styled. Any exception, such as Color.parseColor rejecting a malformed color string, is
     * caught and skips the remaining styling steps.
     */
    private void applyTheme(TextView titleView, Article article, ImageView mediaIcon, TextView dateView, TextView excerptView, TextView moreView) {
        try {
            CardTheme theme = null;
            if (appTheme.design.feedCardStyle != null)
                theme = appTheme.design.feedCardStyle;
            else
                theme = appTheme.design.otherCardStyle;
            if (theme != null) {
                titleView.setTextColor(Color.parseColor(theme.titleColor));
                titleView.setTextSize(theme.titleFontSize);
                titleView.setMaxLines(3);

                excerptView.setTextColor(Color.parseColor(theme.excerptColor));
                excerptView.setTextSize(theme.excerptLargeFontSize);

                dateView.setTextColor(Color.parseColor(theme.dateColor));
                dateView.setText(Helper.buildPostSpan(article, theme, activity));
                dateView.setTextSize(theme.bylineFontSize);
                // buildPostSpan can yield an empty span, in which case the date row is hidden
                // rather than left as blank space.
                if (dateView.getText().length() == 0) {
                    dateView.setVisibility(View.GONE);
                }
                moreView.setTextSize(theme.tapFontSize);
                moreView.setTextColor(Color.parseColor(theme.tapColor));

                // Teaser for the following story. With position 2 in a list of 5 it shows
                // stories.get(3).title and opens that post on tap. At position 4 the test 5 < 5
                // fails, so moreView keeps its layout text and gets no listener. A next story with
                // an empty title is handled the same way.
                if (stories != null && stories.size() > 0 && position + 1 < stories.size()
                        && Helper.isNonEmpty(stories.get(position + 1).title)) {
                    moreView.setText(stories.get(position + 1).title);

                    moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Helper.openFullPost(activity, stories.get(position + 1).id, false, "");
                        }
                    });

                }
                Helper.setMediaIcon(article, mediaIcon);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides the direction from the stored state, not from the bookmarked flag, then flips both
     * the store and the icon; passing true to setBookmarkIcon draws the outline, meaning not
     * bookmarked.
     */
    private void toggleBookmark(Article article, ImageView bookmarkIV) {
        if (bookmarkStore == null)
            bookmarkStore = new BookmarkDbHelper(activity);

        try {
            if (bookmarkStore.isBookmarked(article.id)) {
                bookmarkStore.removeBookmark(article.id);
                setBookmarkIcon(true, bookmarkIV);

                bookmarked = false;
            } else {
                bookmarked = true;
                bookmarkStore.addBookmark(article);
                setBookmarkIcon(false, bookmarkIV);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picasso applies the list in order, so noise is added before the blur. A missing or empty
     * thumbnail URL, or any failure while building the request, falls back to bg_shadow_s, which
     * also serves as the placeholder while loading.
     */
    private void loadBlurredBackground(Article article, ImageView target, TextView writerTV) {
        try {
            String picUrl = article.getThumbnail();

            List<Transformation> transformations = new ArrayList<Transformation>();
            transformations.add(new NoiseTransformation(Picasso.with(activity), R.drawable.noise));
            transformations.add(new BlurTransform(activity, 25));

            if (picUrl != null && !TextUtils.isEmpty(picUrl))
                Picasso.with(activity).load(picUrl)
                        .transform(transformations)
                        .placeholder(R.drawable.bg_shadow_s)
                        .into(target);
            else
                target.setImageResource(R.drawable.bg_shadow_s);
        } catch (Exception e) {
            e.printStackTrace();
            target.setImageResource(R.drawable.bg_shadow_s);
        }
    }


    private void setBookmarkIcon(boolean removed, ImageView bookmarkIV) {

        try {
            // removed=true picks the outlined bookmark glyph and false the filled one; color(-1)
            // is 0xFFFFFFFF, opaque white.
            bookmarkIV.setImageDrawable(removed ? (new IconDrawable(activity, fa_bookmark_o)).color(-1).actionBarSize() : (new IconDrawable(activity, fa_bookmark)).color(-1).actionBarSize());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshBookmark(Article article, ImageView bookmarkIV) {
        if (bookmarkStore == null)
            bookmarkStore = new BookmarkDbHelper(activity);
        // Syncs the flag and icon with the database, so a bookmark changed elsewhere shows
        // correctly when the card is rebound.
        bookmarked = bookmarkStore.isBookmarked(article.id);
        setBookmarkIcon(!bookmarked, bookmarkIV);

    }


    /**
     * Needs rootLayout and activity set, which onCreateView does first; returns early when there
     * is no story. Can be called repeatedly: each call finds the views again and replaces the
     * listeners rather than adding to them.
     */
    public void populate() {
        RelativeLayout v = rootLayout;

        if (story == null)
            return;

        inflatedLayout = (LinearLayout) v.findViewById(R.id.inflatedLL);
        final TextView titleTV = (TextView) v.findViewById(R.id.textView);
        TextView readTV = (TextView) v.findViewById(R.id.readTV);
        TextView linkTV = (TextView) v.findViewById(R.id.textView_link);
        PercentageCropImageView coverIV = (PercentageCropImageView) v.findViewById(R.id.imageView);
        LinearLayout bookmarkLL = (LinearLayout) v.findViewById(R.id.bookmarkLL);
        LinearLayout shareLL = (LinearLayout) v.findViewById(R.id.shareLL);
        RelativeLayout bottomRL = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
        RelativeLayout upRV = (RelativeLayout) v.findViewById(R.id.upRV);
        bottomRL.setVisibility(View.VISIBLE);

        TextView newByTV = (TextView) v.findViewById(R.id.newByTV);
        final ImageView bookmarkIV = (ImageView) v.findViewById(R.id.bookmarkIV);
        ImageView shareIV = (ImageView) v.findViewById(R.id.shareIV);
        ImageView upIV = (ImageView) v.findViewById(R.id.upIV);

        // The scroll-to-top control is hidden on the first card, where there is nothing above to
        // return to.
        upRV.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

        ImageView typeIconIV = (ImageView) v.findViewById(R.id.playImage);
        ImageView backIV = (ImageView) v.findViewById(R.id.backIV);

        shareIV.setImageDrawable((new IconDrawable(activity, fa_share)).color(-1).actionBarSize());
        // The outline icon is drawn first as a default; refreshBookmark then replaces it with the
        // stored state.
        bookmarkIV.setImageDrawable((new IconDrawable(activity, fa_bookmark_o)).color(-1).actionBarSize());
        refreshBookmark(story, bookmarkIV);

        titleTV.setText(story.title);
        String imagePath = story.getImageLarge();

        if (imagePath != null && !TextUtils.isEmpty(imagePath))
            Picasso.with(activity).load(imagePath)
                    .placeholder(R.drawable.placeholder_default_image_square)
                    .into(coverIV);


        String intro = story.getIntro();
        if (intro != null && !TextUtils.isEmpty(intro))
            linkTV.setText(intro);


        // Final copy captured by the bookmark listener; the share listener instead reads the story
        // field when it is clicked.
        final Article article = story;

        loadBlurredBackground(story, backIV, newByTV);


        bookmarkLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleBookmark(article, bookmarkIV);
            }
        });

        shareLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission is missing, checkStoragePermission starts a request and returns
                // false; the share then runs from onRequestPermissionsResult if the user grants
                // it.
                if (checkStoragePermission()) {
                    new ShareHelper(activity, story, inflatedLayout);
                }
            }
        });

        upRV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                navigationListener.scrollToFirst();
            }
        });

        // Runs last so theme colors and sizes override what the binding steps above set, and so
        // the date and teaser texts get filled in.
        applyTheme(titleTV, story, typeIconIV, newByTV, linkTV, readTV);

    }

    /**
     * Returns whether WRITE_EXTERNAL_STORAGE is already granted. On API 23 and up, a missing grant
     * also triggers a runtime request with code 112; below that it just returns false with no
     * request.
     */
    public boolean checkStoragePermission() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean granted = true;
        if (result != PackageManager.PERMISSION_GRANTED) {
            granted = false;
        }
        if (!granted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
            }
        }
        return granted;
    }


    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The first call inflates, binds and logs a screen view; later calls reuse the cached
        // layout. The logging is wrapped because story.title throws when story is null.
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.content_main, container, false);

            activity = getActivity();
            populate();
            try {
                AnalyticsHelper.logScreenView("Brief Story : " + story.title, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            System.out.println("called NONO NO CreateView");
        }
        // When the fragment is flagged as visible to the user, populate runs again on the same
        // view, rebinding content and listeners.
        if (getUserVisibleHint()) {
            populate();
        }
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 112:

                // Must use the same request code as checkStoragePermission. An empty grantResults
                // array, as after a cancelled request, is handled as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new ShareHelper(activity, story, inflatedLayout);

                } else {
                    Toast.makeText(activity, "Please allow the permission to share this post", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        super.getUserVisibleHint();


    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity currentActivity = getActivity();

        }
    }


}
