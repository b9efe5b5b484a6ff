/*
 * Builds one themed card view per article for a ViewPager. The page count is taken from the list
 * size at construction, so later changes to the list do not change it. instantiateItem calls
 * inflateCell, which inflates layoutId and applies the CardTheme: margins, height, colours,
 * category label, excerpt, date and toolbar menu. It then hands image work to bindImages, which
 * picks the URL, placeholder and image height, and to loadImage, which fetches with Picasso. Views
 * are created fresh for each page and removed in destroyItem, with no reuse.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config2.CardTheme;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.BlurTransform;
import com.ralvotor.whitelabel.other.utilities.NoiseTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class FeaturedPagerAdapter extends PagerAdapter {

    /**
     * Indexed by pager position in inflateCell; the page count comes from its size at
     * construction.
     */
    final ArrayList<Article> articles;
    CardTheme style;
    LinearLayout container;
    /**
     * Layout resource inflated for every card; it must contain the views that inflateCell looks up
     * by id.
     */
    int layoutId;
    Activity activity;
    /**
     * The same list is passed to Helper.dimReadPost for every card.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Size of articles taken in the constructor and returned unchanged by getCount.
     */
    private int count;
    private Context context;


    public FeaturedPagerAdapter(Context context, ArrayList<Article> articles, LinearLayout container, CardTheme style, int layoutId) {
        this.context = context;
        this.articles = articles;
        this.container = container;
        this.style = style;
        this.layoutId = layoutId;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        count = articles.size();

    }

    /**
     * Returns null when inflation throws; otherwise returns a fully styled card for the article at
     * position.
     */
    private View inflateCell(int position) {
        final Article article = articles.get(position);
        View view;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            view = inflater.inflate(layoutId, container, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        TitleTextView title = (TitleTextView) view.findViewById(R.id.featuredCellTitle);
        ImageView background = (ImageView) view.findViewById(R.id.featuredCellImageView);
        ImageView backgroundCentre = (ImageView) view.findViewById(R.id.featuredCellCentreImageView);
        TextView sortDescription = (TextView) view.findViewById(R.id.description);

        CardView cardLayout = (CardView) view.findViewById(R.id.cardLayout);
        // Tags each card with its position, e.g. "card2" for position 2.
        cardLayout.setTag("card" + position);
        LinearLayout separator = (LinearLayout) view.findViewById(R.id.separator);
        separator.setVisibility(View.GONE);
        RelativeLayout separatorLL = (RelativeLayout) view.findViewById(R.id.separator_rl);

        Button mButton = (Button) view.findViewById(R.id.categoryButton);
        ImageView playImage = (ImageView) view.findViewById(R.id.playImage);
        BylineTextView date = (BylineTextView) view.findViewById(R.id.featuredCellDate);
        Toolbar toolbarView = (Toolbar) view.findViewById(R.id.toolbar_menu);

        if (toolbarView != null)
            toolbarView.inflateMenu(R.menu.share_save_menu);

        mButton.setTag(article);
        mButton.setText(article.categoryName);
        // A non-empty extraData is parsed as the label's background colour; Color.parseColor
        // throws IllegalArgumentException on text it cannot parse.
        if (article.extraData != null && !TextUtils.isEmpty(article.extraData)) {
            mButton.setBackgroundColor(Color.parseColor(article.extraData));
        }
        mButton.setVisibility(style.cardLabelEnabled ? View.VISIBLE : View.GONE);

        RelativeLayout.LayoutParams cardLayoutParams = (RelativeLayout.LayoutParams) cardLayout.getLayoutParams();
        // The margin array is in left, top, right, bottom order, as setMargins takes it;
        // bindImages reads [0] and [2] as the horizontal margins.
        cardLayoutParams.setMargins((int) style.margin[0],
                (int) style.margin[1],
                (int) style.margin[2],
                (int) style.margin[3]);

        Helper.setMediaIcon(article, playImage);
        int cardHeight;
        // When extraStyle is enabled, the separator area shows a 1-pixel line in extraStyle's
        // colour.
        if (style.extraStyle != null && style.extraStyle.enabled) {
            separatorLL.setVisibility(View.VISIBLE);
            separator.setBackgroundColor(Color.parseColor(style.extraStyle.color));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) separator.getLayoutParams();
            layoutParams.height = 1;
        } else separatorLL.setVisibility(View.GONE);


        // Banner types, or a theme with no imageRatio, get a fixed height: the larger of the
        // card's minimum height (read only above API 15, where getMinimumHeight exists) and
        // style.height, e.g. minimum 120 and style.height 200 gives 200. Other cards wrap their
        // content, so the image height set in bindImages decides their size.
        if (!Helper.isNonEmpty(style.imageRatio) || style.contentType.equalsIgnoreCase("banner") ||
                style.contentType.equalsIgnoreCase("leftImageBanner") || style.contentType.equalsIgnoreCase("rightImageBanner")) {

            cardHeight = Build.VERSION.SDK_INT > 15 ? cardLayout.getMinimumHeight() : 0;
            if ((int) style.height > cardHeight) cardHeight = (int) style.height;
        } else cardHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        cardLayoutParams.height = cardHeight;
        cardLayout.setLayoutParams(cardLayoutParams);
        cardLayout.setCardBackgroundColor(Color.parseColor(style.backgroundColor));


        if (style.excerptEnabled) {
            sortDescription.setVisibility(View.VISIBLE);
            // Uses intro when it is non-empty; otherwise it uses the HTML content as plain text,
            // with lines holding only spaces or tabs removed.
            sortDescription.setText(article.intro.equalsIgnoreCase("") ? (Html.fromHtml(article.content).toString()).replaceAll(
                    "(?m)^[ \t]*\r?\n", "") : article.intro);
            sortDescription.setTextColor(Color.parseColor(style.excerptColor));
            sortDescription.setTextSize(style.excerptFontSize);
        } else {
            sortDescription.setVisibility(View.GONE);
        }
        date.setVisibility(style.dateEnabled ? View.VISIBLE : View.GONE);

        bindImages(background, backgroundCentre, article, cardLayout, style);
        title.setText(article.title);
        title.setTextColor(Color.parseColor(style.titleColor));
        title.setTextSize(style.titleFontSize);
        date.setText(Helper.buildPostSpan(article, style, context));
        date.setTextSize(style.bylineFontSize);
        Helper.dimReadPost(background, title, date, article, context, imageUrls);
        // Failures in toolbar setup are caught, so the card is still returned.
        try {
            Helper.setupToolbarMenu(toolbarView, article, style, activity, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Image height is the screen width minus 75dp and the left and right margins, times
     * height/width from imageRatio. E.g. 1080 px wide at density 3: 1080 − 225 − 30 − 30 = 795,
     * and a ratio of "16,9" gives 795 × 0.5625 = 447 px.
     */
    private void bindImages(ImageView backgroundTop, ImageView backgroundCentre, Article article, CardView cardlayout, CardTheme style) {
        String imageUrl = article.thumbnail;

        DisplayMetrics displayMetrics = Helper.getDisplayMetrics3(context);
        int verticalPixels = displayMetrics.heightPixels;
        int horizontalPixels = displayMetrics.widthPixels;
        int leftPadding = (int) Helper.dipToPixels(context, 75);
        horizontalPixels -= leftPadding;

        int horizontalMargin = (int) style.margin[0];
        int rightMargin = (int) style.margin[2];
        horizontalPixels = (horizontalPixels - (horizontalMargin) - (rightMargin));

        double ratio = 0;
        if (Helper.isNonEmpty(style.imageRatio)) {
            // imageRatio is "width,height"; the result is the image height in pixels
            String aspectRatio[] = style.imageRatio.split(",");
            float px1 = Helper.dipToPixels(context, Float.parseFloat(aspectRatio[1]));
            float px2 = Helper.dipToPixels(context, Float.parseFloat(aspectRatio[0]));
            // From here on, ratio holds the image height in pixels rather than a ratio; 0 means
            // the theme set no imageRatio.
            ratio = ((double) px1 / (double) px2);
            double heightPixels = (horizontalPixels) * ratio;
            ratio = heightPixels;
            float v = style.height;
        }


        int imagesUrl;
        // Banner types keep the thumbnail URL and a square placeholder and leave the layout alone;
        // other types switch to imageLarge and the default placeholder.
        if (style.contentType.equalsIgnoreCase("banner") || style.contentType.equalsIgnoreCase("leftImageBanner") || style.contentType.equalsIgnoreCase("rightImageBanner")) {
            imagesUrl = R.drawable.placeholder_default_image_square;
        } else {
            imageUrl = article.imageLarge;
            imagesUrl = R.drawable.placeholder_default_image;


            // With a computed height, the image gets that height and the card wraps around it;
            // otherwise the image fills its parent.
            if (ratio != 0) {
                backgroundTop.getLayoutParams().height = (int) ratio;
                backgroundTop.requestLayout();
                cardlayout.getLayoutParams().height = (ViewGroup.LayoutParams.WRAP_CONTENT);
                cardlayout.requestLayout();
            } else {
                backgroundTop.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                backgroundTop.requestLayout();
            }
        }

        // Without an image URL, a video article uses a thumbnail URL built from the video id, and
        // any other article shows only the placeholder.
        if (imageUrl.equalsIgnoreCase("")) {
            if (!article.videoUrl.equalsIgnoreCase("")) {
                // Fall back to the YouTube thumbnail of the video
                String s = "http://img.youtube.com/vi/";
                String s1 = "/default.jpg";
                String s2 = article.videoUrl;
                // The id is everything after "?v="; a URL without it uses the last path segment
                // up to any query.
                String youtubeId = Helper.youtubeThumbnailId(s2);
                imageUrl = (s + youtubeId + s1);


                loadImage(backgroundTop, backgroundCentre, imageUrl, imagesUrl);

            } else {
                backgroundTop.setImageResource(imagesUrl);

            }
        } else {
            // The placeholder is set first so the card shows something while Picasso loads the
            // image.
            backgroundTop.setImageResource(imagesUrl);
            loadImage(backgroundTop, backgroundCentre, imageUrl, imagesUrl);

        }
        backgroundTop.setVisibility(View.VISIBLE);

    }

    /**
     * Does nothing for a null or empty URL. When the layout has a centre image view, the back view
     * gets the image with a noise pass and a radius-25 blur, and the centre view gets it plain;
     * otherwise only the back view is loaded.
     */
    private void loadImage(ImageView imageview, ImageView backgroundCentre, String url, int placeHolderImageId) {
        if (url != null && !TextUtils.isEmpty(url)) {
            if (backgroundCentre != null) {
                // Blurred copy in the background, the plain image in the centre
                backgroundCentre.setVisibility(View.VISIBLE);
                try {
                    List<Transformation> bitmapTransformations = new ArrayList<>();
                    bitmapTransformations.add(new NoiseTransformation(Picasso.with(context), R.drawable.placeholder_default_image));
                    bitmapTransformations.add(new BlurTransform(context, 25));

                    if (url != null && !TextUtils.isEmpty(url)) {
                        Picasso.with(context)
                                .load(url)
                                .transform(bitmapTransformations)
                                .placeholder(R.drawable.placeholder_default_image)
                                .into(imageview);
                    } else {
                        imageview.setImageResource(R.drawable.bg_shadow_s);
                    }

                } catch (Exception e1) {
                    // If building or applying the transformations throws, the back view falls back
                    // to the shadow drawable.
                    e1.printStackTrace();
                    imageview.setImageResource(R.drawable.bg_shadow_s);

                }
                Picasso.with(context).load(url)
                        .placeholder(placeHolderImageId).into(backgroundCentre);
            } else {
                Picasso.with(context).load(url)
                        .placeholder(placeHolderImageId).into(imageview);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is the page key, and isViewFromObject matches it by identity.
        View view = inflateCell(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // Fixed at construction, so notifyDataSetChanged never changes the number of pages.
        return count;
    }
}
