/*
 * Shows a horizontal row of post cards built from a list of Article objects and a CardConfig.
 * bindPosts stores the activity and the list, then builds one card per post through addCell and
 * buildCell. Each card is laid out from the card theme, gets its image from loadCellImage, and
 * opens the story detail or the photo gallery when tapped. An empty list gets a centred "No posts
 * found." message instead of cards. Ids passed to setAllReadIds go to Helper.dimReadPost for each
 * card as it is built.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config2.CardConfig;
import com.ralvotor.whitelabel.config2.CardTheme;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HorizontalScrollPostsLayout extends LinearLayout {

    public Context context;
    /**
     * Number of cards built by the last bindPosts call; it can be lower than posts.size().
     */
    int postCount = 0;
    /**
     * Set by bindPosts and used by the card click handlers and toolbar menu, so it is null until
     * posts are bound.
     */
    Activity activity;
    private ArrayList<Article> posts = new ArrayList<Article>();
    /**
     * Replaced, not copied, by setAllReadIds, and read by each card when it is built.
     */
    private ArrayList readIds = new ArrayList();

    public HorizontalScrollPostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // setNestedScrollingEnabled exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 21) {

            setNestedScrollingEnabled(false);
        }
        this.context = context;

    }

    public HorizontalScrollPostsLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Inflates the layout for theme.contentType, fills it from posts.get(index) and appends it to
     * this row; index must be valid in posts. The click handler captures index and the current
     * posts list.
     */
    private void buildCell(final int index, CardTheme theme) {

        final Article post = posts.get(index);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cell = inflater.inflate(Helper.getPostLayoutResId(theme.contentType), this, false);

        TitleTextView  title = ((TitleTextView) cell.findViewById(R.id.featuredCellTitle));
        ImageView imageView = (ImageView) cell.findViewById(R.id.featuredCellImageView);
        FrameLayout imageContainer = (FrameLayout) cell.findViewById(R.id.frameDoubleImage);
        TextView excerpt = (TextView) cell.findViewById(R.id.description);
        CardView cardLayout = (CardView) cell.findViewById(R.id.cardLayout);
        LinearLayout separator = (LinearLayout) cell.findViewById(R.id.separator);
        RelativeLayout separator_rl = (RelativeLayout) cell.findViewById(R.id.separator_rl);
        Button categoryLayout = (Button) cell.findViewById(R.id.categoryButton);
        ImageView mediaIcon = (ImageView) cell.findViewById(R.id.playImage);
        BylineTextView date = (BylineTextView) cell.findViewById(R.id.featuredCellDate);

        Toolbar toolbar = (Toolbar) cell.findViewById(R.id.toolbar_menu);

        if (toolbar != null) {

            toolbar.inflateMenu(R.menu.share_save_menu);
        }

        categoryLayout.setTag(post);
        categoryLayout.setText(post.categoryName);

        // A non-empty extraData is parsed as the category button colour. A string that is not a
        // colour makes parseColor throw; addCell catches it, so that card is skipped.
        if (post.extraData != null && !TextUtils.isEmpty(post.extraData)) {

            categoryLayout.setBackgroundColor(Color.parseColor(post.extraData));
        }
        if (theme.cardLabelEnabled) {

            categoryLayout.setVisibility(View.VISIBLE);

        } else {

            categoryLayout.setVisibility(View.GONE);

        }

        // The card's width, height and margins come straight from the theme; the card must sit in
        // a RelativeLayout for this cast to hold.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardLayout.getLayoutParams();

        int width = (int) theme.width;
        int height = (int) theme.height;

        params.width = width;
        params.height = height;
        params.setMargins((int) theme.margin[0], (int) theme.margin[1], (int) theme.margin[2], (int) theme.margin[3]);

        Helper.setMediaIcon(post, mediaIcon);

        FrameLayout.LayoutParams ivLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // When extraStyle is enabled, the separator becomes a one-pixel-high bar in the theme's
        // colour.
        if ((theme.extraStyle != null) && (theme.extraStyle.enabled)) {
            separator_rl.setVisibility(View.VISIBLE);

            separator.setBackgroundColor(Color.parseColor(theme.extraStyle.color));

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) separator.getLayoutParams();

            layoutParams2.height = 1;
        } else {

            separator_rl.setVisibility(View.GONE);
        }

        // Every branch except rightImageBanner gives the image the theme's width and height;
        // rightImageBanner keeps the image size from its layout.
        if (theme.contentType.equalsIgnoreCase("titleOnImage")) {

            ivLayoutParams.height = height;
            ivLayoutParams.width = width;
            imageView.setLayoutParams(ivLayoutParams);
            cardLayout.setLayoutParams(params);

        } else if (theme.contentType.equalsIgnoreCase("imageThenTitle") || theme.contentType.equalsIgnoreCase("titleThenImage")) {

            ivLayoutParams.height = height;
            ivLayoutParams.width = width;
            imageView.setLayoutParams(ivLayoutParams);

        } else {

            if (!theme.contentType.equalsIgnoreCase("rightImageBanner")) {

                ivLayoutParams.height =height;
                ivLayoutParams.width =width;
            }

            cardLayout.setLayoutParams(params);

        }

        try {
            imageView.setImageResource(R.drawable.placeholder_default_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cardLayout.setCardBackgroundColor(Color.parseColor(theme.backgroundColor));
        if (theme.excerptEnabled) {

            excerpt.setVisibility(View.VISIBLE);
            // An empty intro falls back to the full content as the excerpt.
            excerpt.setText(post.intro.equalsIgnoreCase("") ? post.content : post.intro);
            excerpt.setTextColor(Color.parseColor(theme.excerptColor));
            excerpt.setTextSize(theme.excerptFontSize);

        } else {

            excerpt.setVisibility(View.GONE);
        }

        if (theme.dateEnabled) {

            date.setVisibility(View.VISIBLE);
        } else {

            date.setVisibility(View.GONE);
        }

        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Videos, and any type other than photos, open the story detail with the whole
                // posts list, this index and request code 2; photos open the gallery directly.
                if (post.type.equalsIgnoreCase("videos")) {
                    Helper.openStoryDetail(activity, posts, index, 2);

                } else if (post.type.equalsIgnoreCase("photos")) {

                    Intent intent = new Intent(context, PhotoGalleryActivity.class);
                    intent.putExtra("post", post);

                    int position=0;

                    // When the gallery config includes the post list, the news, videos, photos and
                    // astro posts are shared through PendingPosts, and pos is the tapped post's
                    // place in that filtered list; otherwise pos stays 0. For example, tapping the
                    // photos post in [link, news, photos] gives [news, photos] and pos 1.
                    if (AppConfig.getInstance().appExtras.galleryConfig.includePostList) {

                        ArrayList<Article> arrayList = new ArrayList<>();

                        for (int i = 0; i < posts.size(); i++) {

                            Article item = posts.get(i);

                            if (item.type.equalsIgnoreCase("news")|| item.type.equalsIgnoreCase("videos")||item.type.equalsIgnoreCase("photos")||item.type.equalsIgnoreCase("astro")){

                                arrayList.add(item);
                            }
                        }

                        if (post != null) {

                            position = arrayList.indexOf(post);
                        }

                        PendingPosts.setPosts(arrayList);

                    }
                    intent.putExtra("pos", position);
                    intent.putExtra("title", post.title);
                    context.startActivity(intent);
                } else {

                    Helper.openStoryDetail(activity, posts, index, 2);

                }
            }
        });

        loadCellImage(theme, post, imageView, cardLayout, imageContainer);

        title.setText(post.title);

        title.setTextColor(Color.parseColor(theme.titleColor));
        title.setTextSize(theme.titleFontSize);

        date.setText(Helper.buildPostSpan(post, theme, context));
        date.setTextSize(theme.bylineFontSize);

        Helper.dimReadPost(imageView, title, date, post, context, readIds);

        try {

            Helper.setupToolbarMenu(toolbar, post, theme, activity, true,null);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // The cell is added only after all setup succeeds; an exception before this point leaves
        // the row without this card.
        addView(cell);
    }

    /**
     * Picks the image URL and placeholder, sizes the image from the theme's aspect ratio, and
     * loads the picture with Picasso.
     */
    private void loadCellImage(CardTheme theme, Article post, ImageView imageView, View background, FrameLayout frameDoubleImage) {

        String imageUrl = post.thumbnail;

        // The height is the usable width (theme width minus left and right margins) times the
        // ratio's second part over its first, each passed through Helper.dipToPixels. For example,
        // width 300 with converted parts 32 and 18 gives 300 × 18 / 32 = 168.75, stored as 168.
        // The ratio must be two comma-separated numbers, or parsing throws.
        int width = (int) (theme.width - theme.margin[0] - theme.margin[2]);
        String ratio = "16,9";
        if (Helper.isNonEmpty(theme.imageRatio)) ratio = theme.imageRatio;
        String[] r = ratio.split(",");

        double h = width * ((double) Helper.dipToPixels(context, Float.parseFloat(r[1])) / Helper.dipToPixels(context, Float.parseFloat(r[0])));
        float imgHeight = theme.height;
        int drawableRes = R.drawable.placeholder_default_image;

        // Banner types keep the thumbnail and a square placeholder and leave the height alone; all
        // other types use the large image and the computed height.
        if (theme.contentType.equalsIgnoreCase("banner") || theme.contentType.equalsIgnoreCase("leftImageBanner") || theme.contentType.equalsIgnoreCase("rightImageBanner")) {

            drawableRes = R.drawable.placeholder_default_image_square;

        } else {

            imageUrl = post.imageLarge;

            if (h != 0) {

                imageView.getLayoutParams().height = (int) h;
                imageView.requestLayout();

                // With a computed height, imageThenTitle fixes the card background to the theme
                // height, while other types let it wrap its content.
                if (theme.contentType.equalsIgnoreCase("imageThenTitle")){

                    ViewGroup.LayoutParams params = background.getLayoutParams();
                    params.height = (int) theme.height;
                    background.requestLayout();

                } else {

                    ViewGroup.LayoutParams params = background.getLayoutParams();
                    params.height = LayoutParams.WRAP_CONTENT;
                    background.requestLayout();
                }

            } else {

                imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.requestLayout();

            }
        }

        // An empty image URL falls back to a YouTube thumbnail built from the video URL, or to the
        // placeholder if there is no video either.
        if (imageUrl.equalsIgnoreCase("")) {
            if (!post.videoUrl.equalsIgnoreCase("")) {


                // A URL without "?v=" uses the last path segment up to any query as the id.
                String youtubeId = Helper.youtubeThumbnailId(post.videoUrl);
                String thumbnailUrl = "http://img.youtube.com/vi/" + youtubeId + "/default.jpg";

                if (thumbnailUrl != null && !TextUtils.isEmpty(thumbnailUrl)) {
                    Picasso.with(context).load(thumbnailUrl).placeholder(drawableRes).into(imageView);
                }
            } else {

                imageView.setImageResource(drawableRes);
            }
        } else {

            if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                Picasso.with(context).load(imageUrl).placeholder(drawableRes).into(imageView);

            }

            imageView.setAdjustViewBounds(true);

            // The scale type changes only when the theme names one; FIT_XY, FIT_CENTER and
            // CENTER_INSIDE map directly, and any other value becomes CENTER_CROP. The placeholder
            // and YouTube paths keep the default scaling.
            String scaleKey = theme.imageScaleType;

            if (scaleKey != null && !TextUtils.isEmpty(scaleKey)) {

                ImageView.ScaleType scaleType;

                if (scaleKey.equalsIgnoreCase("FIT_XY")) {

                    scaleType = ImageView.ScaleType.FIT_XY;
                } else if (scaleKey.equalsIgnoreCase("FIT_CENTER")) {

                    scaleType = ImageView.ScaleType.FIT_CENTER;
                } else if (scaleKey.equalsIgnoreCase("CENTER_INSIDE")) {

                    scaleType = ImageView.ScaleType.CENTER_INSIDE;
                } else { //"CENTER_CROP"

                    scaleType = ImageView.ScaleType.CENTER_CROP;

                }

                imageView.setScaleType(scaleType);
            }
        }

        imageView.setVisibility(VISIBLE);
    }

    /**
     * Replaces all children with a screen-wide container holding a centred message 60 pixels high.
     */
    public void showNoPosts() {

        clearViews();

        RelativeLayout relativeLayout = new RelativeLayout(context);
        DisplayMetrics metrics = context.getResources()
                .getDisplayMetrics();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                metrics.widthPixels,
                ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(params);

        TextView message = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60);
        message.setGravity(Gravity.CENTER);
        message.setText("No posts found.");
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        message.setLayoutParams(layoutParams);
        relativeLayout.addView(message);
        addView(relativeLayout);
    }

    /**
     * A card that throws while being built is logged and skipped, so one bad post does not stop
     * the rest of the row.
     */
    public void addCell(int index, CardConfig cardGroupTheme) {

        try {
            buildCell(index, cardGroupTheme.otherCardStyle);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * The spinner added by showLoading is removed right away by removeAllViews. The list is stored
     * by reference, so getPosts returns that same list.
     */
    public void bindPosts(ArrayList<Article> posts, CardConfig cardGroupTheme, Activity activity) {

        this.activity = activity;

        showLoading();

        removeAllViews();
        this.posts = posts;

        if (this.posts.size() > 0) {

            clearViews();

            postCount = this.posts.size();
            // For one specific package name the row is capped at six cards; otherwise every post
            // gets a card. For example, 10 posts give 6 cards there and 10 elsewhere.
            if (postCount > 6 && context.getPackageName().equalsIgnoreCase("com.deepika.news")) postCount = 6;
            else
                postCount = this.posts.size();

            for (int i = 0; i < postCount; i++) {

                addCell(i, cardGroupTheme);
            }

        } else {

            showNoPosts();
        }
    }

    public void clearViews() {
        removeAllViews();
    }

    /**
     * Appends, without clearing anything, a screen-wide container with a centred indeterminate
     * spinner.
     */
    public void showLoading() {

        RelativeLayout relativeLayout = new RelativeLayout(context);
        DisplayMetrics metrics = context.getResources()
                .getDisplayMetrics();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                metrics.widthPixels,
                ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(params);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(layoutParams);
        relativeLayout.addView(progressBar);
        addView(relativeLayout);
    }

    public ArrayList<Article> getPosts() {
        return posts;
    }

    /**
     * Must be called before bindPosts to take effect, because each card reads readIds only when it
     * is built.
     */
    public void setAllReadIds(ArrayList list) {
        readIds = list;
    }
}
