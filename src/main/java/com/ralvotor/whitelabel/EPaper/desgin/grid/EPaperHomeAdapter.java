/*
 * Drives a RecyclerView for the e-paper home screen that mixes section headers, an editions strip,
 * story cards and native ad slots in one list. When hasHeader is set, positions 0 to 2 hold a
 * header, the editions strip and a second header, and stories start at position 3. getItemViewType
 * picks the type for each position, inflateHolder inflates its layout and bindHolder fills it. To
 * find a story, bindHolder removes the header offset and then the ad slots through toStoryIndex.
 * getItemCount must agree with that mapping, so it adds the three header rows and stories.size() /
 * interval ad slots.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.FeedActivities.StoryListFromTagsActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config2.CardTheme;
import com.ralvotor.whitelabel.customviews.PercentageCropImageView;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.ads.NativeAdRenderer;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EPaperHomeAdapter extends RecyclerView.Adapter {

    private FragmentActivity activity;
    /**
     * Hold the most recently inflated carousel and horizontal scroll views. bindHolder binds types
     * 1 and 3 into these fields rather than into the holder passed to it, so each must be inflated
     * before its position is bound.
     */
    private View sectionView, scrollView;
    /**
     * The caller's list is stored, not copied. Stories are read by index at bind time and again
     * when a card or share icon is clicked.
     */
    private ArrayList<Article> stories;
    private ArrayList<EPaperEdition> editions;
    /**
     * hasHeader adds the three leading rows. subscribed picks the horizontal scroll over the
     * carousel at position 1 and hides the edit label on the first header.
     */
    private boolean hasHeader, subscribed;


    public EPaperHomeAdapter(final FragmentActivity activity, ArrayList<Article> stories, ArrayList<EPaperEdition> editions, Boolean hasHeader, boolean subscribed) {
        this.activity = activity;
        this.stories = stories;
        this.hasHeader = hasHeader;
        this.subscribed = subscribed;
        this.editions = editions;
    }

    /**
     * Holds the views of every layout this adapter inflates. Ids absent from the inflated layout
     * leave their fields null, so bind code only touches the fields of its own type.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {
        private Activity activity;
        public CardView card;
        public TextView title, categoryLabel;
        public TitleTextView headerTitle;
        public PercentageCropImageView image;
        public TextView dateLine, descriptionText, entityLabel, editLabel;
        public ImageView shareIcon, playIcon;
        public ProgressBar headerProgress;
        public FrameLayout adContainer;

        public HomeViewHolder(View itemView, Activity activity, int type) {
            super(itemView);
            this.activity = activity;
            card = (CardView) itemView.findViewById(R.id.cardLayout);
            title = (TitleTextView) itemView.findViewById(R.id.featuredCellTitle);
            image = (PercentageCropImageView) itemView.findViewById(R.id.featuredCellImageView);
            playIcon = (ImageView) itemView.findViewById(R.id.playImage);
            shareIcon = (ImageView) itemView.findViewById(R.id.shareIV);
            dateLine = (BylineTextView) itemView.findViewById(R.id.featuredCellDate);
            descriptionText = (TextView) itemView.findViewById(R.id.description);
            entityLabel = (TextView) itemView.findViewById(R.id.entityTV);
            categoryLabel = (TitleTextView) itemView.findViewById(R.id.categoryLabelTV);
            headerTitle = (TitleTextView) itemView.findViewById(R.id.headerTV);
            editLabel = (TextView) itemView.findViewById(R.id.editTV);
            headerProgress = (ProgressBar) itemView.findViewById(R.id.headerProgresBar);
            // Only the native ad layout looks up the ad placeholder; other types leave adContainer
            // null.
            if (type == 4) {
                adContainer = itemView.findViewById(R.id.fl_adplaceholder);
            }


        }
    }

    /**
     * Maps each view type to its layout, with the title-on-image story card serving type 2 and any
     * other value. Types 1 and 3 also store their view in sectionView and scrollView for
     * bindHolder.
     */
    public HomeViewHolder inflateHolder(ViewGroup parent, int viewType) {

        View view;
        if (viewType == 1) {
            sectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_carousal_layout_epaper, parent, false);
            view = sectionView;
        } else if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.epaper_header, parent, false);
        } else if (viewType == 3) {
            scrollView = LayoutInflater.from(parent.getContext()).inflate(R.layout.epaper_horizontal_scroll_layout, parent, false);
            view = scrollView;
        } else if (viewType == 4) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_on_image_epaper, parent, false);
        }
        return new HomeViewHolder(view, activity, viewType);
    }


    // Removes the native ad slots that precede this position to get the index in the story list
    private int toStoryIndex(int position) {
        int index = position;
        if (AppConfig.getInstance().appExtras.nativeAds.enabled && Helper.shouldShowAds(activity) && (position > 0)
                && AppConfig.getInstance().appExtras.nativeAds.interval > 0) {

            // Example with interval 5: story-relative position 6 follows one ad at 5, so 6 - 6/5 =
            // 5. Position 0 is skipped by the guard, so it is never shifted.
            index -= (position / (AppConfig.getInstance().appExtras.nativeAds.interval));
        }
        return index;
    }

    /**
     * Passes the whole list and the story index, not the adapter position, to the story list
     * screen.
     */
    private void bindStoryClick(View layout, final int position) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.openStoryList(activity, stories, position);
            }
        });
    }

    private void bindShareClick(ImageView share, final int position) {

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The story is looked up when the icon is tapped, so the index must still be valid
                // in the list at that time.
                shareStory(stories.get(position));
            }
        });

    }

    private void bindTagClick(TextView entityLabel, final String tag) {

        entityLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the tag story list with the tag name and a "from" value of "entities" as
                // extras.
                Intent intent = new Intent(activity, StoryListFromTagsActivity.class);
                intent.putExtra("tag", tag);
                intent.putExtra("from", "entities");
                activity.startActivity(intent);
            }
        });
    }

    private void loadThumbnail(HomeViewHolder holder, Article story) {


        String imageUrl = story.imageLarge;

        // With no large image URL nothing is loaded, and the image view keeps whatever it last
        // showed.
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl))
            Picasso.with(activity).load(imageUrl).placeholder(R.drawable.placeholder_default_image).into(holder.image);

    }

    private void shareStory(Article story) {
        String sharehareSubject = story.getTitle();

        // The subject is the title; the body is the title and URL on separate lines, sent through
        // a system chooser.
        String shareBody = story.getTitle() + "\n" + story.getUrl();

        Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, sharehareSubject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        shareIntent.setType("text/plain");

        Intent splittedIntent = Intent.createChooser(shareIntent, "Share Using");
        activity.startActivity(splittedIntent);

    }

    /**
     * Rows before ads are added: the stories, plus three header rows when hasHeader is set.
     */
    private int realCount() {
        if (hasHeader) {
            return stories.size() + 3;
        } else {
            return stories.size();
        }
    }

    public void bindHolder(HomeViewHolder holder, int position) {

        int type = getItemViewType(position);
        if (type == 2) {
            // Removes the three header rows first, then the ad slots. With a header, interval 5
            // and position 9: 9 - 3 = 6, then 6 - 6/5 = 5, the sixth story.
            int bindPosition = hasHeader ? position - 3 : position;
            bindPosition = toStoryIndex(bindPosition);
            Article story = stories.get(bindPosition);
            // Only stories whose displayType equals "videos", ignoring case, show the play icon.
            // Visibility is set in both cases because holders are recycled.
            if (story.displayType != null && story.displayType.equalsIgnoreCase("videos")) {
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }
            // The null check runs before the size is read, so a null entity list hides the label.
            if (story.getEntities() != null && story.getEntities().size() > 0) {
                holder.entityLabel.setVisibility(View.VISIBLE);
                holder.entityLabel.setText("#" + story.getEntities().get(0).getName());
                bindTagClick(holder.entityLabel, story.getEntities().get(0).getName());
            } else {
                holder.entityLabel.setVisibility(View.GONE);
            }
            holder.title.setText(story.getTitle());

            // A new theme on each bind forces a white date and byline joined by " | ", with both
            // enabled.
            CardTheme cardTheme = new CardTheme();
            cardTheme.bylineSeparator = " | ";
            cardTheme.dateColor = "#FFFFFF";
            cardTheme.bylineColor = "#FFFFFF";
            cardTheme.bylineEnabled = true;
            cardTheme.dateEnabled = true;

            String byLine = Helper.getByline(story, cardTheme, activity);
            holder.dateLine.setText(byLine);

            loadThumbnail(holder, story);


            // The share drawable is rebuilt on every bind as a white share icon of 20 dp.
            IconDrawable shareIcon = new IconDrawable(this.activity, Iconify.IconValue.fa_share)
                    .color(activity.getResources().getColor(R.color.white))
                    .sizeDp(20);

            holder.shareIcon.setImageDrawable(shareIcon);

            // Click handlers get the story index, not the adapter position, because they index
            // stories directly.
            bindStoryClick(holder.itemView, bindPosition);
            bindShareClick(holder.shareIcon, bindPosition);
            Helper.applyRippleEffect(activity, holder.card);
        } else if (type == 1) {
            // Binds the editions into the stored section view, creating a new helper object on
            // each bind.
            new EpaperCarousel(activity).bindArticles(sectionView, editions);
        } else if (type == 3) {
            new HorizontalScrollSection(activity).bind(scrollView, editions);
        } else if ((type == 0) && position == 2) {
            holder.headerTitle.setText("Top Headlines");
            holder.editLabel.setVisibility(View.GONE);
            if (hasHeader && (stories == null || stories.size() < 1)) {
                holder.headerProgress.setVisibility(View.VISIBLE);
            } else {
                holder.headerProgress.setVisibility(View.GONE);
            }
            holder.headerTitle.setVisibility(View.VISIBLE);
        } else if ((type == 0) && (position == 0)) {
            if (editions.size() > 0) {
                holder.headerTitle.setText("Your Editions");
                holder.headerTitle.setVisibility(View.VISIBLE);
                if (subscribed) {
                    holder.editLabel.setVisibility(View.GONE);
                } else {
                    holder.editLabel.setVisibility(View.VISIBLE);
                }
                holder.editLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, SubscribeEpaperCollection.class);
                        activity.startActivity(intent);
                    }
                });
            } else {
                holder.headerTitle.setVisibility(View.GONE);
                holder.editLabel.setVisibility(View.GONE);
            }

        } else if (type == 4) {
            // The renderer gets the holder's ad container and the listing native ad config; the
            // adapter keeps no reference to it.
            new NativeAdRenderer(activity, holder.adContainer, AppConfig.getInstance().design.listingAds.nativeAd);
        }

    }

    @Override
    public int getItemCount() {
        int length = realCount();
        if (AppConfig.getInstance().appExtras.nativeAds.enabled && Helper.shouldShowAds(activity)) {
            int interval = AppConfig.getInstance().appExtras.nativeAds.interval;
            // Example with interval 5 and 13 stories: 13/5 = 2 ads, 15 story items in total. An
            // interval of 0 gives no ads.
            int adsCount = interval > 0 ? stories.size() / interval : 0;

            length += adsCount;
        }
        return length;
    }

    // View types: 0 section header, 1 carousel, 2 story, 3 horizontal scroll, 4 native ad
    @Override
    public int getItemViewType(int position) {

        // With a header, positions 0 and 2 are section headers and position 1 is the carousel or,
        // for subscribers, the horizontal scroll. None of these rows is ever an ad.
        if (hasHeader && position == 0) {
            return 0;
        } else if (hasHeader && position == 1 && !subscribed) {
            return 1;
        } else if (hasHeader && position == 1 && subscribed) {
            return 3;
        } else if (hasHeader && position == 2) {
            return 0;
        }

        if (AppConfig.getInstance().appExtras.nativeAds.enabled && Helper.shouldShowAds(activity)) {
            int interval = AppConfig.getInstance().appExtras.nativeAds.interval;
            // Positions are counted from the first story slot, as in toStoryIndex. Ad
            // slots fall where this shifted position is a multiple of the interval.
            int trickPosition = hasHeader ? position - 3 : position;
            // Example with a header and interval 5: position 8 gives 5, which is an ad. Position 3
            // gives 0, which is always a story.
            if (interval > 0 && trickPosition != 0 && trickPosition % interval == 0) {
                return 4;
            }
        }


        return 2;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is a HomeViewHolder, so the cast holds.
        bindHolder((HomeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }
}
