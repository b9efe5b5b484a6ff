/*
 * Shows at most six related articles as cards whose look comes from the relatedPosts design in
 * AppConfig, using relatedNewsCard when set and otherCardStyle otherwise. bindPost reads that
 * theme on every bind and runs bindRelatedPost inside a try, so a bad style value is only logged
 * and leaves the row partly styled rather than crashing. bindRelatedPost sets the card's margins
 * and height, the separator, the title and colours, the thumbnail and the excerpt. Each card then
 * gets a click listener that, when a network is available, opens the tapped post within the same
 * first-six slice the list displays.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config2.CardConfig;
import com.ralvotor.whitelabel.config2.CardTheme;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RelatedPostsAdapter extends RecyclerView.Adapter<RelatedPostsAdapter.RelatedPostViewHolder> {

    private Activity activity;
    private ArrayList<Article> posts;
    /**
     * When true, black backgrounds and a white title replace the theme's colours.
     */
    private boolean darkTheme;

    public RelatedPostsAdapter(ArrayList<Article> posts, Activity activity, boolean darkTheme) {
        this.posts = posts;
        this.activity = activity;
        this.darkTheme = darkTheme;
    }

    /**
     * Looks up every child view once, so binding avoids findViewById calls; the activity is passed
     * in from the adapter.
     */
    public class RelatedPostViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        private TitleTextView titleView;
        public ImageView thumbnailView, playImageView;
        public TextView descriptionView, dateView;
        private Activity activity;
        public RelativeLayout separatorLayout;
        private RelativeLayout relatedLayout,mainLayout;

        public RelatedPostViewHolder(View v, Activity activity) {
            super(v);
            this.activity = activity;
            cardView = (CardView) itemView.findViewById(R.id.cardLayout);
            titleView = (TitleTextView) itemView.findViewById(R.id.featuredCellTitle);
            thumbnailView = (ImageView) itemView.findViewById(R.id.featuredCellImageView);
            playImageView = (ImageView) itemView.findViewById(R.id.playImage);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            separatorLayout = (RelativeLayout) itemView.findViewById(R.id.separator_rl);
            dateView = (TextView) itemView.findViewById(R.id.featuredCellDate);
            relatedLayout = (RelativeLayout) itemView.findViewById(R.id.realtedRL);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.mainRV);
        }
    }

    public RelatedPostViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_post_items, parent, false);
        RelatedPostViewHolder feedViewHolder = new RelatedPostViewHolder(v, activity);
        return feedViewHolder;
    }

    public void bindPost(RelatedPostViewHolder holder, int position) {

        Article post = posts.get(position);

        // Read again on every bind rather than cached, so it reflects the configuration AppConfig
        // holds at that moment.
        final CardConfig design = AppConfig.initialize(activity).design.relatedPosts;
        CardTheme theme = design.relatedNewsCard != null ? design.relatedNewsCard : design.otherCardStyle;

        try {
            bindRelatedPost(holder, theme, post);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The listener is replaced on each bind so it captures the row's current position.
        setItemClickListener(holder.cardView, position);


    }


    @Override
    public RelatedPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RelatedPostViewHolder holder1, int position) {
        bindPost(holder1, position);
    }


    /**
     * Caps the list at six rows: 10 posts give 6, 3 give 3, and 0 give 0. posts must not be null,
     * since size() is read first.
     */
    @Override
    public int getItemCount() {

        int count = posts.size();
        if (posts != null && count>=1 ) {
            if(count > 6)
            return 6;
            else
                return posts.size();

        } else {
            return 0;

        }
    }


    private void setItemClickListener(final View cell, final int position) {
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Check for network availability
                if (Helper.isNetworkAvailable(activity)) {
                    // The progress indicator is shown only for the duration of openPostAt and is
                    // dismissed as soon as that call returns.
                    KProgressHUD progressHUD = KProgressHUD.create(activity)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("Please wait..")
                            .setDetailsLabel("")
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f);
                    progressHUD.show();
                    // Uses the same six-item cap as getItemCount, so position indexes the same
                    // articles the user sees; subList returns a view over posts, not a copy.
                    List<Article> sublist = null;
                    if (posts.size() > 6)
                        sublist = posts.subList(0, 6);
                    else
                        sublist = posts;
                    Helper.openPostAt(activity, sublist, position);
                    if (progressHUD != null && progressHUD.isShowing()) {
                        progressHUD.dismiss();
                    }
                } else {
                    try {
                        // If the Snackbar cannot be made, for example because no content view is
                        // found, a Toast shows the same message.
                        Snackbar.make(activity.findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT)
                                .show();
                    } catch (Exception ex) {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Banner-type themes (banner, leftImageBanner, rightImageBanner) use getThumbnail with the
     * square placeholder; every other content type uses getImageLarge with the default
     * placeholder. imageUrl must not be null, because it is compared with equalsIgnoreCase.
     */
    private void loadThumbnail(ImageView view, Article post, CardTheme theme) {
        String imageUrl = post.getThumbnail();

        int placeHolder;
        if (theme.contentType.equalsIgnoreCase("banner") ||
                theme.contentType.equalsIgnoreCase("leftImageBanner") ||
                theme.contentType.equalsIgnoreCase("rightImageBanner")) {
            placeHolder = R.drawable.placeholder_default_image_square;
        } else {
            placeHolder = R.drawable.placeholder_default_image;
            imageUrl = post.getImageLarge();
        }

        if (imageUrl.equalsIgnoreCase("")) {
            // image url is empty
            if (Helper.isNonEmpty(post.getVideoUrl())) {
                // The video id is taken from after "?v=". With no "?v=", as in short or embed
                // links, the id is taken from after the last "/".
                String videoId = Helper.youtubeThumbnailId(post.getVideoUrl());
                // Builds the default-size thumbnail image URL for the video id taken above.
                String youtubeUrl = "http://img.youtube.com/vi/" + videoId + "/default.jpg";
                if ((youtubeUrl != null && !TextUtils.isEmpty(youtubeUrl))) {
                    Picasso.with(activity).load(youtubeUrl).placeholder(placeHolder).into(view);
                }
            } else {
                // set default thumbnail only, cancelling any load still pending for a recycled row
                Picasso.with(activity).cancelRequest(view);
                // The placeholder is set only after any pending load is cancelled, so a late
                // result cannot overwrite it.
                view.setImageResource(placeHolder);
            }

        } else {

            if ((imageUrl != null && !TextUtils.isEmpty(imageUrl))) {
                Picasso.with(activity).load(imageUrl).placeholder(placeHolder).into(view);
            }

            // Scale type is applied only when an image URL exists. Matching ignores case, so
            // "fit_xy" selects FIT_XY, and any unknown value falls back to CENTER_CROP.
            view.setAdjustViewBounds(true);
            String scaleType = theme.imageScaleType;
            if(scaleType != null && !TextUtils.isEmpty(scaleType)) {
                ImageView.ScaleType type;
                if(scaleType.equalsIgnoreCase("FIT_XY"))
                    type = ImageView.ScaleType.FIT_XY;
                else if(scaleType.equalsIgnoreCase("FIT_CENTER"))
                    type = ImageView.ScaleType.FIT_CENTER;
                else if(scaleType.equalsIgnoreCase("CENTER_INSIDE"))
                    type = ImageView.ScaleType.CENTER_INSIDE;
                else
                    type = ImageView.ScaleType.CENTER_CROP;
                view.setScaleType(type);
            }
        }

        // Shown in every branch, including the placeholder-only case.
        view.setVisibility(View.VISIBLE);
    }

    private void bindRelatedPost(final RelatedPostViewHolder holder, final CardTheme theme, Article post) {
        // getMinimumHeight is only available from API 16, so older devices use 0 as the floor.
        int height;
        if (Build.VERSION.SDK_INT > 15)
            height = holder.cardView.getMinimumHeight();
        else
            height = 0;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cardView.getLayoutParams();
        // The four margin values go in setMargins order: left, top, right, bottom. The
        // float-to-int casts drop fractions, so 8.9 becomes 8.
        params.setMargins((int) theme.margin[0], (int) theme.margin[1], (int) theme.margin[2], (int) theme.margin[3]);
        // The card height is the larger of the theme height and the view's minimum: a theme height
        // of 120 with a minimum of 150 gives 150, and a theme height of 0 keeps the minimum.
        params.height = (int) theme.height > height ? (int) theme.height : height;
        holder.cardView.setLayoutParams(params);

        Helper.applyRippleEffect(activity, holder.cardView);

        // separator
        if (theme.extraStyle != null && theme.extraStyle.enabled) {
            // The separator is forced to 1dp high, converted to pixels, whatever height the layout
            // declares.
            holder.separatorLayout.setVisibility(View.VISIBLE);
            holder.separatorLayout.setBackgroundColor(Color.parseColor(theme.extraStyle.color));
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.separatorLayout.getLayoutParams();
            params1.setMargins((int) theme.extraStyle.margins[0], (int) theme.extraStyle.margins[1], (int) theme.extraStyle.margins[2], (int) theme.extraStyle.margins[3]);
            params1.height = (int) Helper.dipToPixels(activity, 1.0f);
            holder.separatorLayout.setLayoutParams(params1);
        } else {
            holder.separatorLayout.setVisibility(View.GONE);
        }

        holder.titleView.setText(post.getTitle());
        holder.titleView.setTextSize(theme.titleFontSize);
        // Titles longer than four lines are cut off.
        holder.titleView.setMaxLines(4);

        // set colors
        if(darkTheme) {
            holder.titleView.setTextColor(Color.parseColor("#ffffff"));
            holder.cardView.setCardBackgroundColor(Color.parseColor("#000000"));
            holder.relatedLayout.setBackgroundColor(Color.parseColor("#000000"));
            holder.mainLayout.setBackgroundColor(Color.parseColor("#000000"));
        } else {

            // parseColor throws on a malformed colour string; bindPost's try catches it, so the
            // remaining steps below are skipped for that row.
            holder.titleView.setTextColor(Color.parseColor(theme.titleColor));
            holder.cardView.setCardBackgroundColor(Color.parseColor(theme.backgroundColor));
            holder.relatedLayout.setBackgroundColor(Color.parseColor(theme.backgroundColor));
            holder.mainLayout.setBackgroundColor(Color.parseColor(theme.backgroundColor));

        }

        holder.thumbnailView.setVisibility(View.VISIBLE);
        // Runs before loadThumbnail, so the play icon follows the post's media type whatever image
        // is loaded.
        Helper.setMediaIcon(post, holder.playImageView);
        loadThumbnail(holder.thumbnailView, post, theme);



        // The excerpt view is hidden when the theme turns excerpts off, so the row does not keep a
        // recycled row's old text.
        if(theme.excerptEnabled) {
            holder.descriptionView.setText(post.getIntro());
            holder.descriptionView.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionView.setVisibility(View.GONE);
        }
    }
}
