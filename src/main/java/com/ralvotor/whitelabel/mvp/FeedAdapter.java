/*
 * Flattens a list of feed sections into RecyclerView rows and binds each row to a post card, a
 * section header, a widget or an ad. In grouped mode each section gets a start row, followed by
 * one row per post for a blocklist design or a single row for any other design. In non-grouped
 * mode the rows are simply the posts of section 0. countItems, isSectionStart, toFlatPosition and
 * toSectionIndex must all count sections the same way, because getItemViewType and every bind
 * method use them to map a row back to a section and a post. The integer view types tie
 * getItemViewType, createHolder and bindItem together, and card styling comes from the app's
 * design configuration. Subclasses decide what happens when a section is opened.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.Cricket.CricketView;
import com.ralvotor.whitelabel.FeedActivities.BookmarkDbHelper;
import com.ralvotor.whitelabel.FeedActivities.BookmarkedPostsActivity;
import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.FeedActivities.NotificationHubActivity;
import com.ralvotor.whitelabel.FeedActivities.PendingPosts;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.FeedActivities.adapters.FeedItemViewHolder;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.Horoscope.HoroscopeView;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.config.AdConfig;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.BannerConfig;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config.NativeAdsCategory;
import com.ralvotor.whitelabel.config2.CardConfig;
import com.ralvotor.whitelabel.config2.CardTheme;
import com.ralvotor.whitelabel.config2.CustomCategorySection;
import com.ralvotor.whitelabel.config2.CustomDoubleSection;
import com.ralvotor.whitelabel.config2.CustomMiscSection;
import com.ralvotor.whitelabel.config2.DefaultSection;
import com.ralvotor.whitelabel.config2.EpaperCategoriesSection;
import com.ralvotor.whitelabel.config2.GradientStyle;
import com.ralvotor.whitelabel.config2.HeaderCard;
import com.ralvotor.whitelabel.config2.HeaderSection;
import com.ralvotor.whitelabel.config2.HoroscopeSection;
import com.ralvotor.whitelabel.config2.LinkCard;
import com.ralvotor.whitelabel.config2.PageAdsConfig;
import com.ralvotor.whitelabel.config2.SectionItem;
import com.ralvotor.whitelabel.config2.SimpleCard;
import com.ralvotor.whitelabel.config2.WeatherCard;
import com.ralvotor.whitelabel.collection.CollectionController;
import com.ralvotor.whitelabel.misc.MiscSectionView;
import com.ralvotor.whitelabel.other.ads.AdController;
import com.ralvotor.whitelabel.other.ads.NativeAdRenderer;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.WeatherView;
import com.ralvotor.whitelabel.views.WebBannerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Subclasses supply onSectionClicked and onLoadingChanged. A row kind is an int that must be
 * produced by getItemViewType, inflated by createHolder and dispatched by bindItem, so a new kind
 * needs a branch in all three.
 */
public abstract class FeedAdapter extends RecyclerView.Adapter {

    /**
     * When true, pickTemplate never reserves an ad slot, the share/save strip on image-then-title
     * cards stays hidden, and the flag is passed on to the toolbar menu setup.
     */
    public boolean isBookmarksScreen = false;
    WindowManager windowManager;
    /**
     * Read to choose the saved or unsaved bookmark icon and written by the save button; each
     * constructor creates it from the activity.
     */
    BookmarkDbHelper bookmarkStore;
    /**
     * Posts for each section, index-aligned with feedItems; non-grouped mode reads only index 0,
     * which removeItemAt and insertItem also edit. The list is kept by reference, so changes the
     * caller makes show up here once a notify call runs.
     */
    public ArrayList<ArrayList<Article>> sections = new ArrayList<>();
    /**
     * Sections already bound into a carousel or horizontal-scroll row, matched by id in
     * isAlreadyAdded; bindSubItem uses it to choose between an immediate and a delayed bind.
     */
    public ArrayList<Category2> seenItems = new ArrayList<>();
    public boolean isLoaded = false;
    /**
     * Section descriptors whose order defines the section index used everywhere. The constructors
     * keep a shallow clone, so adding or removing entries in the caller's list later does not
     * change the rows, although the Category2 objects themselves are shared.
     */
    ArrayList<Category2> feedItems = new ArrayList<>();
    /**
     * True selects the header-plus-rows layout across all sections; false shows only section 0's
     * posts as a flat list.
     */
    boolean isGrouped = false;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * the adapter; it runs the delayed native-ad setup and the delayed horizontal-scroll rebinds.
     */
    Handler handler = new Handler();
    /**
     * Forwarded to carousel rows on their next bind; set through setLoadingMore.
     */
    private boolean loadingMore;

    private int page = 1;
    Activity activity;
    /**
     * Adds one row to the non-grouped count in countItems.
     */
    private boolean hasExtraItem = false;
    /**
     * Holds the renderer from the most recent native-ad bind; each such bind replaces it.
     */
    NativeAdRenderer adSlot;
    private View horoscopeView;
    private boolean isPromoEnabled;
    /**
     * Handed to the toolbar menu and share widget helpers; stays null until setShareContainer is
     * called.
     */
    private LinearLayout shareContainer;
    /**
     * City for weather rows; filled from preferences on a weather bind when it is empty, and
     * replaceable through setWeatherCity.
     */
    private String weatherCity;
    private View cricketView,epaperView;
    private View miscView;
    private View webView, weatherView;
    /**
     * Post ids handed to dimReadPost for cards and to carousel and horizontal-scroll layouts;
     * setAllReadIds swaps in the caller's list.
     */
    private ArrayList<String> allReadIds = new ArrayList<>();
    /**
     * Top page ad settings; pickTemplate and view type 28 read them.
     */
    private PageAdsConfig.PageAdConfig adConfig;
    /**
     * Listing ad settings whose width, height and ad unit feed view type 31.
     */
    private AdConfig userConfig;


    /**
     * Constructor for ordinary feed screens. Each ad lookup walks a chain of config objects inside
     * a try block, so if any link fails the exception is printed and the field stays null; a null
     * adConfig simply turns off the ad slot in pickTemplate.
     */
    public FeedAdapter(ArrayList<ArrayList<Article>> sections,
                       boolean isGrouped, ArrayList<Category2> feedItems, Activity activity, boolean isPromoEnabled) {
        this.sections = sections;
        this.isGrouped = isGrouped;
        this.isPromoEnabled = isPromoEnabled;

        this.feedItems = (ArrayList<Category2>) feedItems.clone();
        this.activity = activity;
        if (bookmarkStore == null) {
            bookmarkStore = new BookmarkDbHelper(activity);
        }
        if (adConfig == null) {

            try {
                adConfig = AppConfig.getInstance().appExtras.adSettings.pageAds.topAd;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (userConfig == null) {

            try {
                userConfig = AppConfig.getInstance().appExtras.adSettings.getAdConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Constructor for the bookmarks screen. It reads no ad settings and leaves isPromoEnabled at
     * its default of false, so pickTemplate never reserves a slot here; the bookmark store is
     * always created.
     */
    public FeedAdapter(ArrayList<ArrayList<Article>> sections,
                       boolean isGrouped, ArrayList<Category2> feedItems, BookmarkedPostsActivity activity, boolean isBookmarksScreen) {
        this.sections = sections;
        this.isGrouped = isGrouped;
        this.feedItems = (ArrayList<Category2>) feedItems.clone();
        this.isBookmarksScreen = isBookmarksScreen;
        this.activity = activity;
        bookmarkStore = new BookmarkDbHelper(activity);
    }
    /**
     * Tells whether a flat position is the start of a section in grouped mode. It keeps a running
     * total of each section's start row plus that section's rows: every post for a blocklist, one
     * row for any other design, and none when there is no design. After each section the total
     * equals the first position of the next section. Example: a blocklist of 3 posts followed by a
     * carousel gives rows 0 header, 1 to 3 cards, 4 header, 5 carousel; after section 0 the total
     * is 4, so position 4 returns true. It returns false as soon as the total passes the position.
     */
    private boolean isSectionStart(int position) {
        if (position == 0) return true;
        int current = 0;

        for (int sectionIndex = 0; sectionIndex < feedItems.size(); sectionIndex++) {
            current++; // section label
            CardConfig config = getSectionConfig(sectionIndex);
            if (config != null) {
                if (config.type.equalsIgnoreCase("blocklist")) {
                    if (sections.size() > sectionIndex) {
                        current += sections.get(sectionIndex).size();
                    }
                } else {
                    current++;
                }
            }

            if (current == position) return true;
            if (current > position) return false;
        }

        return false;
    }
    /**
     * Returns the flat position of a section's start row by adding up the rows of every earlier
     * section, using the same rules as isSectionStart and countItems. In the example above,
     * section 1 maps to 1 + 3 = 4. Callers subtract this value plus one from a position to get the
     * post index inside the section.
     */
    private int toFlatPosition(int sectionIndex) {
        int flat = 0;
        for (int i = 0; i < feedItems.size(); i++) {
            if (sectionIndex == i) break;
            flat++; // section header

            CardConfig config = getSectionConfig(i);
            if (config != null) {
                if (config.type.equalsIgnoreCase("blocklist")) {
                    // An empty blocklist adds nothing here, which gives the same total as adding a
                    // size of zero.
                    if (sections.size() > i && sections.get(i).size() > 0) {
                        flat += sections.get(i).size(); // all cards
                    }
                } else {
                    flat++; // one row for the whole section
                }
            }
        }
        return flat;
    }
    /**
     * Returns the card design for a section. In grouped mode only sections whose summary is
     * category_detail and that have a matching layout entry get a design; every other grouped
     * section returns null, so the counters give it only its start row, which getItemViewType then
     * turns into a widget, ad or header type. In non-grouped mode the design follows the section's
     * content type, and anything other than videos, photos or audio gets the default card.
     */
    private CardConfig getSectionConfig(int index) {
        Category2 category = feedItems.get(index);

        if (isGrouped) {
            // In grouped mode, check if this is a category_detail section
            if (category.summary.equalsIgnoreCase("category_detail")) {
                SectionItem sectionItem = findCategoryDetail(index);
                if (sectionItem != null) {
                    return sectionItem.design;
                }
            }
        } else {
            // In non-grouped mode, get config based on content type
            if (category.type.equalsIgnoreCase("videos")) {
                return AppConfig.initialize(activity).design.videosCard;
            }
            if (category.type.equalsIgnoreCase("photos")) {
                return AppConfig.initialize(activity).design.photosCard;
            }
            if (category.type.equalsIgnoreCase("audio")) {
                return AppConfig.initialize(activity).design.audioCard;
            }
            return AppConfig.initialize(activity).design.defaultCard;
        }
        return null;
    }

    /**
     * Gives one row of a section the featured style and the other rows the other style. When a top
     * ad is enabled, the network is up, and the screen is a non-grouped, non-bookmark feed with
     * promos on, the featured row moves from index 0 to index 1. Example: with those conditions
     * met and a visible feedCardStyle, row 1 gets feedCardStyle while rows 0 and 2 get
     * otherCardStyle. config must not be null, since its fields are read directly.
     */
    private CardTheme pickTemplate(int sectionIndex, int positionInSection, CardConfig config) {
        boolean adSlot = (adConfig != null && adConfig.isEnabled()
                && Helper.isNetworkAvailable(activity)
                && !isBookmarksScreen
                && !isGrouped
                && isPromoEnabled);

        int rowInBlock = adSlot ? 1 : 0;

        if (positionInSection == rowInBlock
                && config.feedCardStyle != null
                && config.feedCardStyle.visible) {
            return config.feedCardStyle;
        } else {
            return config.otherCardStyle;
        }
    }
    /**
     * Total number of rows. Grouped: one start row per section, plus every post of a blocklist
     * section or one row for any other section that has a design. Example: a 3-post blocklist and
     * a carousel give 2 + 3 + 1 = 6. Non-grouped: the size of section 0, plus one when
     * hasExtraItem is set, or 0 when section 0 is missing or null.
     */
    private int countItems() {
        if (isGrouped) {
            int itemCounts = feedItems.size();
            for (int i = 0; i < feedItems.size(); i++) {
                CardConfig config = getSectionConfig(i);
                if (config != null) {
                    if (config.type.equalsIgnoreCase("blocklist")) {
                        if (sections != null && sections.size() > i)
                            itemCounts += sections.get(i).size();
                    } else {
                        itemCounts++;
                    }
                }
            }
            return itemCounts;
        }
        int totalCount = 0;
        if (sections.size() > 0 && sections.get(0) != null) {
            totalCount = sections.get(0).size();
            if (hasExtraItem)
                totalCount++;
        }

        return totalCount;
    }

    /**
     * Maps a flat position to its section index. In grouped mode current walks forward: each
     * section moves it past its own rows, and the loop's increment steps over the next section's
     * start row. The first section whose last row reaches the position is returned. Example with a
     * 3-post blocklist then a carousel: position 3 stops at section 0 with current at 3, while
     * position 4 moves on to section 1, where current becomes 5. Non-grouped mode always returns
     * 0, because only section 0 is shown.
     */
    private int toSectionIndex(int position) {

        if (isGrouped) {
            if (position == 0) return 0;
            int index = 0;
            for (int current = 0; current <= position; current++) {
                CardConfig config = getSectionConfig(index);
                if (config != null) {
                    if (config.type.equalsIgnoreCase("blocklist")) {
                        if (sections.size() > index)
                            current += sections.get(index).size();
                    } else {
                        current++;
                    }
                }
                if (current >= position) return index;
                index++;

            }
            return index;
        }

        return 0;
    }

    /**
     * Sets the tap action for a card, where pos is the section index and positionInSection the row
     * inside it. The branch is chosen by displayType: videos open story detail over the section's
     * posts, photos go to the gallery, and anything else goes through openSection.
     */
    private void bindPostClick(View v, final Article post, final int pos, final int positionInSection) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (post.displayType.equalsIgnoreCase("videos")) {
                    Helper.openStoryDetail(activity, sections.get(pos), positionInSection, 2);

                    // The story screen is started before the network check, so the toast appears
                    // after the launch and only skips the end of this handler.
                    if (!Helper.isNetworkAvailable(activity)) {
                        Helper.showToastIfNotShown(activity, "Network not available.");
                        return;
                    }
                } else if (post.displayType.equalsIgnoreCase("photos")) {
                    // With the gallery feature on, the section is split into photo and non-photo
                    // posts by their type field. A tapped post whose own type is not photos opens
                    // story detail over the non-photo list. A photo post passes the photo list
                    // through PendingPosts and sends its index in that list to the gallery. With
                    // the feature off, the gallery starts at index 0.
                    Intent intent = new Intent(activity, PhotoGalleryActivity.class);
                    intent.putExtra("post", post);
                    if (AppConfig.getInstance().appExtras.features.photoGalleryEnabled) {
                        ArrayList<Article> photoPosts = new ArrayList<>();
                        ArrayList<Article> normalPosts = new ArrayList<>();

                        ArrayList<Article> items = sections.get(pos);

                        for (int i = 0; i < items.size(); i++) {
                            Article item = items.get(i);
                            if (item.type.equalsIgnoreCase("photos")) {
                                photoPosts.add(item);
                            } else
                                normalPosts.add(item);
                        }

                        if (!post.type.equalsIgnoreCase("photos")) {
                            int postPosition = indexOfPost(normalPosts);
                            Helper.openStoryDetail(activity, normalPosts, postPosition, 2);
                            return;
                        }

                        int photoPosition = indexOfPost(photoPosts);

                        PendingPosts.setPosts(photoPosts);

                        intent.putExtra("pos", photoPosition);
                    } else {
                        intent.putExtra("pos", 0);
                    }
                    intent.putExtra("title", post.title);

                    activity.startActivity(intent);

                } else {
                    openSection();
                }
            }

            // Finds the tapped post in the filtered list using equals, and gives -1 when it is not
            // there, as ArrayList.indexOf does. A null post falls back to the row index.
            private int indexOfPost(ArrayList<Article> list) {
                if (post != null) {
                    return list.indexOf(post);
                }
                return positionInSection;
            }


            // Non-grouped rows all come from section 0; grouped rows use their own section's list.
            private void openSection() {
                if (!isGrouped)
                    Helper.openStoryDetail(activity, sections.get(0), positionInSection, 2);
                else
                    Helper.openStoryDetail(activity, sections.get(pos), positionInSection, 2);
            }
        });
    }

    /**
     * Fills a post card. It resolves the section and row, picks the theme, then applies the size,
     * colours, margins, texts, image, labels, click action and toolbar. Holders are recycled
     * between rows, so most properties are set on every bind; cornerRadius, however, is only set
     * when it is non-zero.
     */
    private void bindCard(final FeedItemViewHolder holder, int position, int viewType) {
        Article post;
        int pos = 0;
        final int posInSection;

        if (isGrouped) {
            pos = toSectionIndex(position);
            posInSection = position - toFlatPosition(pos) - 1; // -1 → section label
            // Example: if the section's start row is at flat position 4, position 6 reads post
            // index 6 - 4 - 1 = 1.
            post = sections.get(pos).get(posInSection);
        } else {
            posInSection = position;
            post = sections.get(0).get(position);
        }


        // In non-grouped mode pos stays 0, so the design comes from section 0's content type.
        final CardConfig config = getSectionConfig(pos);

        final CardTheme theme = pickTemplate(pos, posInSection, config);

        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Banner kinds get a fixed height: the larger of the theme height and the card's minimum
        // height. getMinimumHeight exists from API 16, hence the SDK check. Example: a theme
        // height of 120 and a minimum of 80 give 120. Every other kind wraps its content.
        if (theme.contentType.equalsIgnoreCase("banner") || theme.contentType.equalsIgnoreCase("leftImageBanner") || theme.contentType.equalsIgnoreCase("rightImageBanner")) {

            int min = (Build.VERSION.SDK_INT > 15) ? holder.cardLayout.getMinimumHeight() : 0;
            height = (int) theme.height > min ? (int) theme.height : min;
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so theme
        // colours must be valid colour strings.
        holder.cardLayout.setCardBackgroundColor(Color.parseColor(theme.backgroundColor));

        if (theme.cornerRadius != 0)
            holder.cardLayout.setRadius(theme.cornerRadius);


        final RelativeLayout.LayoutParams containerLP = (RelativeLayout.LayoutParams) holder.cardLayout.getLayoutParams();
        // margin holds left, top, right and bottom in that order, matching setMargins.
        containerLP.setMargins((int) theme.margin[0], (int) theme.margin[1], (int) theme.margin[2], (int) theme.margin[3]);
        containerLP.height = height;

        holder.cardLayout.setLayoutParams(containerLP);
        Helper.applyRippleEffect(activity, holder.cardLayout);
        // The separator is always one dip tall; only its colour and margins come from the theme,
        // and it is hidden when extraStyle is missing or disabled.
        if (theme.extraStyle != null && theme.extraStyle.enabled) {
            holder.separatorLayout.setVisibility(View.VISIBLE);
            holder.separatorLayout.setBackgroundColor(Color.parseColor(theme.extraStyle.color));
            final RelativeLayout.LayoutParams separatorLP = (RelativeLayout.LayoutParams) holder.separatorLayout.getLayoutParams();
            separatorLP.setMargins((int) theme.extraStyle.margins[0], (int) theme.extraStyle.margins[1], (int) theme.extraStyle.margins[2], (int) theme.extraStyle.margins[3]);
            separatorLP.height = (int) Helper.dipToPixels(activity, 1f);
            holder.separatorLayout.setLayoutParams(separatorLP);
        } else {
            holder.separatorLayout.setVisibility(View.GONE);
        }

        holder.featuredTitle.setText(post.title);
        setGravityFromAlign(holder.featuredTitle, theme.titleAlignment);
        holder.featuredTitle.setTextColor(Color.parseColor(theme.titleColor));
        holder.featuredTitle.setTextSize(theme.titleFontSize);
        holder.featuredTitle.setMaxLines(3);

        holder.featuredDate.setText(Helper.buildPostSpan(post, theme, activity));
        holder.featuredDate.setTextSize(theme.bylineFontSize);
        setGravityFromAlign(holder.featuredDate, theme.bylineAlignment);

        // An empty byline is hidden so it does not leave a blank line; a non-empty one is shown.
        if (holder.featuredDate.getText().length() == 0)
            holder.featuredDate.setVisibility(View.GONE);
        else
            holder.featuredDate.setVisibility(View.VISIBLE);

        holder.featuredImage.setVisibility(View.VISIBLE);
        Helper.setMediaIcon(post, holder.playImage);

        bindPostImage(holder, post, theme);
        Helper.updateVisibility(post, holder.pinPostTV, activity);

        // The excerpt shows only when the post has an intro and the theme enables excerpts;
        // otherwise it is hidden so a recycled holder does not keep an old excerpt.
        if (Helper.isNonEmpty(post.intro) && theme.excerptEnabled) {
            holder.description.setText(post.intro);
            holder.description.setVisibility(View.VISIBLE);
            setGravityFromAlign(holder.description, theme.excerptAlignment);
            holder.description.setTextColor(Color.parseColor(theme.excerptColor));
            holder.description.setTextSize(theme.excerptFontSize);
        } else holder.description.setVisibility(View.GONE);

        if (holder.categoryLabelTV != null) {

            // secondCategoryName takes priority over categoryName when it is non-empty. The label
            // colour comes from the global category label style, while its size reuses the excerpt
            // font size.
            String category = (Helper.isNonEmpty(post.secondCategoryName)) ? post.secondCategoryName : post.categoryName;

            if (Helper.isNonEmpty(category) && theme.showCategoryLabel) {

                holder.categoryLabelTV.setText(category);
                holder.categoryLabelTV.setVisibility(View.VISIBLE);
                holder.categoryLabelTV.setTextColor(Color.parseColor(AppConfig.getInstance().design.categoryLabelStyle.textColor));
                holder.categoryLabelTV.setTextSize(theme.excerptFontSize);
            } else
                holder.categoryLabelTV.setVisibility(View.GONE);

        }

        bindSourceLabel(holder, post, pos, posInSection, theme);

        bindPostClick(holder.itemView, post, pos, posInSection);

        holder.applyImageTint(activity, true, theme, post);


        Helper.dimReadPost(holder.featuredImage, holder.featuredTitle, holder.featuredDate, post, activity, allReadIds);

        // Toolbar setup runs in a try, so an exception there is printed and the rest of the bind,
        // including the share/save strip, still runs.
        try {
            Helper.setupToolbarMenu(holder.toolbar, post, theme, activity, isBookmarksScreen, shareContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The share/save strip is handled only for image-then-title rows (view type 3) with a
        // non-empty contentType; other layouts are left as they are here.
        if (Helper.isNonEmpty(theme.contentType) && viewType == 3) {


            if (!theme.shareEnabled || isBookmarksScreen) {
                holder.shareSaveLayout.setVisibility(View.GONE);
            } else {
                bindBookmarkButtons(holder, post);

            }

        }
    }

    /**
     * Styles a grouped section header. It is shown only when the style is enabled, a home header
     * config exists and the section has at least one post. Otherwise it is hidden and its texts
     * are cleared, so a recycled holder shows nothing. The no-internet and no-data views are
     * hidden in both cases.
     */
    private void bindSectionHeader(final FeedItemViewHolder holder, final Category2 categoryItem, HeaderSection headerStyle, int pos) {

        if (isGrouped && headerStyle != null && headerStyle.enabled && AppConfig.initialize(activity).design.home.headerConfig != null && (sections.size() > pos && sections.get(pos).size() > 0)) {
            holder.sectionHeader.setVisibility(View.VISIBLE);
            holder.sectionNameTV.setText(categoryItem.name);
            holder.sectionNameTV.setTextSize(headerStyle.titleFontSize);
            RelativeLayout.LayoutParams containerLP = (RelativeLayout.LayoutParams) holder.sectionHeader.getLayoutParams();

            // Header height is the larger of the style height and the view's minimum; the minimum
            // is read only on API 16 and above.
            int min = (Build.VERSION.SDK_INT > 15) ? holder.sectionHeader.getMinimumHeight() : 0;
            int height = (int) headerStyle.height > min ? (int) headerStyle.height : min;
            containerLP.height = height;
            // margins holds left, top, right and bottom, in setMargins order.
            containerLP.setMargins((int) headerStyle.margins[0], (int) headerStyle.margins[1], (int) headerStyle.margins[2], (int) headerStyle.margins[3]);


            // The button stays hidden in both branches; when view-all is enabled, the text label
            // is shown instead. For one particular package name the configured label is replaced
            // by an arrow glyph.
            if (headerStyle.viewAll.enabled) {
                holder.viewAllTV.setVisibility(View.VISIBLE);
                holder.viewAllTV.setTextSize(headerStyle.viewAll.fontSize);
                holder.viewAllButton.setVisibility(View.GONE);
                String arrowText = (activity.getPackageName().equalsIgnoreCase("com.newsworldindia.android")) ? "❯" : headerStyle.viewAll.label;
                holder.viewAllTV.setText(arrowText);

            } else {
                holder.viewAllTV.setVisibility(View.GONE);
                holder.viewAllButton.setVisibility(View.GONE);
                holder.viewAllButton.setTextSize(headerStyle.viewAll.fontSize);

                String arrowText = (activity.getPackageName().equalsIgnoreCase("com.newsworldindia.android")) ? "❯ " : headerStyle.viewAll.label;
                holder.viewAllButton.setText(arrowText);

            }
            holder.sectionNameTV.setTextColor(Color.parseColor(headerStyle.titleColor));

            // A gradient is used only when it is present and enabled; applyGradientBackground
            // itself also falls back to the plain colour when fewer than three colours are given.
            if (headerStyle.gradient != null && headerStyle.gradient.enabled) {
                final int backgroundColor = Color.parseColor(headerStyle.backgroundColor);
                applyGradientBackground(headerStyle.gradient, holder.sectionHeader, backgroundColor);
            } else {
                holder.sectionHeader.setBackgroundColor(Color.parseColor(headerStyle.backgroundColor));
            }

            // The button and the text label both pass this section to onSectionClicked.
            holder.viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSectionClicked(categoryItem);
                }
            });
            holder.viewAllTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSectionClicked(categoryItem);
                }
            });

            holder.viewAllButton.setTextColor(Color.parseColor(headerStyle.viewAll.color));
            holder.viewAllTV.setTextColor(Color.parseColor(headerStyle.viewAll.color));

        } else {
            holder.sectionHeader.setVisibility(View.GONE);
            holder.sectionNameTV.setText("");
            holder.viewAllButton.setText("");
            holder.viewAllButton.setVisibility(View.GONE);
        }


        holder.noInternetLayout.setVisibility(View.GONE);
        holder.noDataTV.setVisibility(View.GONE);
    }

    /**
     * Shows the share/save strip with icons drawn from the icon font. The save icon reflects the
     * stored state at bind time. A tap re-reads the store before toggling, so the toggle follows
     * the current stored state even if it changed after the bind. Adding stores the whole post,
     * while removing needs only its id. Any exception is printed and leaves the strip as far as it
     * got.
     */
    private void bindBookmarkButtons(final FeedItemViewHolder holder, final Article post) {

        try {
            holder.shareSaveLayout.setVisibility(View.VISIBLE);
            final Drawable bookmarkDrawable = new IconDrawable(activity, Iconify.IconValue.fa_bookmark)
                    .colorRes(R.color.black).sizeDp(20);

            final Drawable bookmarkOutlineDrawable = new IconDrawable(activity, Iconify.IconValue.fa_bookmark_o)
                    .colorRes(R.color.black).sizeDp(20);

            if (bookmarkStore.isBookmarked(post.id)) {
                holder.saveImage.setImageDrawable(bookmarkDrawable);
            } else {
                holder.saveImage.setImageDrawable(bookmarkOutlineDrawable);
            }

            final Drawable shareDrawable = new IconDrawable(activity, Iconify.IconValue.fa_share_square_o)
                    .colorRes(R.color.black).sizeDp(20);
            holder.shareImage.setImageDrawable(shareDrawable);


            // The icon is swapped before the store call, so the change shows at once whichever way
            // the tap goes.
            holder.saveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookmarkStore.isBookmarked(post.id)) {
                        holder.saveImage.setImageDrawable(bookmarkOutlineDrawable);
                        bookmarkStore.removeBookmark(post.id);
                    } else {
                        holder.saveImage.setImageDrawable(bookmarkDrawable);
                        bookmarkStore.addBookmark(post);

                    }
                }
            });

            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing goes through the helper together with the shareContainer set by the
                    // screen.
                    Helper.showPostWidget(post, activity, shareContainer);

                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Sets the category button on non-banner cards only; banner kinds leave it untouched. The
     * button colour comes from the section's colour, or from section 0's when the index is outside
     * feedItems. A colour parse error is printed without stopping the bind. The post is stored as
     * the button's tag.
     */
    private void bindSourceLabel(FeedItemViewHolder holder, Article post, int index, int positionInSection, CardTheme theme) {

        if (!theme.contentType.equalsIgnoreCase("banner") && !theme.contentType.equalsIgnoreCase("leftImageBanner") && !theme.contentType.equalsIgnoreCase("rightImageBanner")) {
            holder.categoryButton.setText(post.categoryName);

            try {
                Category2 categoryItem = feedItems.get((feedItems.size() > index) ? index : 0);
                if (categoryItem.color != null && !TextUtils.isEmpty(categoryItem.color)) {
                    holder.categoryButton.setBackgroundColor(Color.parseColor(categoryItem.color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.categoryButton.setTag(post);

            // With the compact layout only the first row of a section shows the label; otherwise
            // every row does, as long as the theme enables card labels.
            if (theme.cardLabelEnabled && (!Helper.shouldUseCompactLayout(activity, windowManager) || positionInSection == 0))
                holder.categoryButton.setVisibility(View.VISIBLE);
            else holder.categoryButton.setVisibility(View.GONE);
        }

    }

    /**
     * Sizes the card image from the theme's "width,height" ratio string, defaulting to 4,3, and
     * loads the image with Picasso into the holder's image view.
     */
    private void bindPostImage(FeedItemViewHolder holder, Article post, CardTheme theme) {


        ImageView imageView = holder.featuredImage;

        DisplayMetrics displayMetrics = Helper.getDisplayMetrics3(activity);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        String imageRatio = (Helper.isNonEmpty(theme.imageRatio)) ? theme.imageRatio : "4,3";
        String[] imageRatioValues = imageRatio.split(",");

        // Both sides go through the same dip conversion; if that is a plain scale factor it
        // cancels out in h/w. Example: a 4,3 ratio on a 1080 px wide screen gives a height of 1080
        // * 3/4 = 810, and for banners a theme height of 120 gives a width of 120 * 4/3 = 160.
        double h = Helper.dipToPixels(activity, Float.parseFloat(imageRatioValues[1]));
        double w = Helper.dipToPixels(activity, Float.parseFloat(imageRatioValues[0]));

        double height = screenWidth * (h / w);
        double width = theme.height * (w / h);

        String url = (Helper.isNonEmpty(post.medium)) ? post.medium : post.thumbnail;
        int placeHolder = R.drawable.placeholder_default_image_square;
        // Banner kinds keep the card's fixed height and set only the image width; they load the
        // medium image or the thumbnail with the square placeholder. All other kinds load the
        // large image at a height computed from the full screen width, and the card is reset to
        // wrap it.
        if (theme.contentType.equalsIgnoreCase("banner") || theme.contentType.equalsIgnoreCase("leftImageBanner") || theme.contentType.equalsIgnoreCase("rightImageBanner")) {

            if (width != 0) {
                imageView.getLayoutParams().width = (int) width;
            }

        } else {
            url = post.imageLarge;
            placeHolder = R.drawable.placeholder_default_image;
            if (height != 0) {
                imageView.getLayoutParams().height = (int) height;
                holder.cardLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.cardLayout.requestLayout();
            } else {
                imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        imageView.requestLayout();

        // With no image URL, a video post uses a YouTube thumbnail built from the id after "?v=",
        // or after the last "/" when the link has no "?v=".
        if (url.equalsIgnoreCase("")) {
            if (post.videoUrl.equalsIgnoreCase("")) {
                imageView.setImageResource(placeHolder);
            } else {
                String youtubeVideoId = Helper.youtubeThumbnailId(post.videoUrl);
                url = "http://img.youtube.com/vi/" + youtubeVideoId + "/default.jpg";
                if (url != null && !TextUtils.isEmpty(url))
                    Picasso.with(activity).
                            load(url).placeholder(placeHolder).into(imageView);
            }

        } else {
            // The view is reset to the placeholder first, and Picasso keeps showing that
            // placeholder until the new image arrives.
            imageView.setImageResource(placeHolder);
            if (url != null && !TextUtils.isEmpty(url))
                Picasso.with(activity).
                        load(url).placeholder(placeHolder).into(imageView);
        }

        imageView.setVisibility(View.VISIBLE);

    }

    /**
     * Maps "l", "c" and "r", in any case, to left, center and right gravity. An empty or other
     * value returns without touching the view, so a recycled view keeps whatever gravity it had.
     */
    private void setGravityFromAlign(TextView textView, String align) {
        if (Helper.isNonEmpty(align)) {
            int gravity;
            if (align.equalsIgnoreCase("l")) {
                gravity = Gravity.LEFT;
            } else if (align.equalsIgnoreCase("c")) {
                gravity = Gravity.CENTER;
            } else if (align.equalsIgnoreCase("r")) {
                gravity = Gravity.RIGHT;
            } else return;

            textView.setGravity(gravity);
        }
    }

    /**
     * Called with the section whose header view-all button or label was tapped.
     */
    public abstract void onSectionClicked(Category2 item);

    public abstract void onLoadingChanged(boolean isLoading);

    /**
     * Gives a view a three-stop linear gradient, with stops at 0, 0.5 and 1, or the plain
     * background colour when fewer than three colours are set.
     */
    public static void applyGradientBackground(final GradientStyle gradientStyle, final View view, final int backgroundColor) {

        // three colours are read below, so fewer fall back to the plain colour
        if (gradientStyle.colors != null && gradientStyle.colors.size() > 2) {
            final int startColor = Color.parseColor(gradientStyle.colors.get(0));
            final int middleColor = Color.parseColor(gradientStyle.colors.get(1));
            final int endColor = Color.parseColor(gradientStyle.colors.get(2));
            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    // The shader factory reads the view's size each time the drawable is resized,
                    // so the gradient spans the view's current bounds. The direction defaults to
                    // horizontal, from the left edge to the right. "diagonal" ends at the
                    // bottom-right corner and "vertical" runs straight down; any other value acts
                    // as horizontal.
                    int endX = view.getWidth();
                    int endY = 0;
                    if (Helper.isNonEmpty(gradientStyle.direction)) {
                        if (gradientStyle.direction.equalsIgnoreCase("diagonal")) {
                            endX = view.getWidth();
                            endY = view.getHeight();
                        } else if (gradientStyle.direction.equalsIgnoreCase("vertical")) {
                            endX = 0;
                            endY = view.getHeight();
                        }
                    }
                    return new LinearGradient(0.0f, 0.0f, endX, endY,
                            new int[]{startColor, middleColor, endColor},
                            new float[]{0, 0.5f, 1},
                            Shader.TileMode.REPEAT);
                }
            };
            PaintDrawable backgroundDrawable = new PaintDrawable();
            backgroundDrawable.setShape(new RectShape());
            backgroundDrawable.setShaderFactory(sf);

            view.setBackground(backgroundDrawable);
        } else {
            view.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Looks up the home layout entry at the same index as the feed section and returns it only if
     * its sectionType is category_detail. feedItems and the home sectionItems list must therefore
     * line up one to one. An index past the end of the list gives null.
     */
    private SectionItem findCategoryDetail(int index) {
        AppConfig app = AppConfig.initialize(activity);
        ArrayList<SectionItem> objectItems = app.design.home.sectionItems;
        for (int i = 0; i < objectItems.size(); i++) {

            if (index == i && objectItems.get(i).sectionType.equalsIgnoreCase("category_detail")) {
                return (objectItems.get(i));
            }
        }
        return null;
    }


    private void openEpaper() {
        Helper.openEpaperHome(activity);
    }


    /**
     * Takes effect on the next carousel bind; no notify call is made here.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * Linear scan by id, ignoring case, so two sections with the same id count as one.
     */
    private boolean isAlreadyAdded(Category2 category) {
        for (int i = 0; i < seenItems.size(); i++) {
            if (category.id.equalsIgnoreCase(seenItems.get(i).id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each view type maps to one layout. Widget rows (weather, cricket, epaper, horoscope, misc,
     * web) also store their inflated view in a field, which keeps only the most recently created
     * one of each kind; bindItem passes each holder's own view to the widget.
     */
    public FeedItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 0) { // section header
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_header, parent, false);
        } else if (viewType == 1) { // carousel
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_carousal_layout, parent, false);
        } else if (viewType == 2) { // horizontal scroll
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_horizontal_scroll_layout, parent, false);
        } else if (viewType == 3) { // image then title
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_then_title_card_item, parent, false);
        } else if (viewType == 4) { // title then image
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_then_image, parent, false);
        } else if (viewType == 5) { // title on image
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_on_image, parent, false);
        } else if (viewType == 6) { // banner
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_card, parent, false);
        } else if (viewType == 7) { // right image banner
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rightimage_banner_card, parent, false);
        } else if (viewType == 11) { // title on image with gradient
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_on_image_grad, parent, false);
        } else if (viewType == 22) { // banner section
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        } else if (viewType == -1) { // loading
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bottom_progressbar, parent, false);
        } else if (viewType == 23) { // custom double section
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_double_layout, parent, false);
        } else if (viewType == 30) { // miscellaneous section
            miscView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_miscellaneous_layout, parent, false);
            return new FeedItemViewHolder(activity, miscView, viewType);
        } else if (viewType == 20) { // native ad
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad, parent, false);
            return new FeedItemViewHolder(activity, view, viewType);
        } else if (viewType == 28 || viewType == 31) { // top ad or banner ad
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
            return new FeedItemViewHolder(activity, view, viewType);
        } else if (viewType == 25) { // weather
            weatherView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_weather, parent, false);
            return new FeedItemViewHolder(activity, weatherView, viewType);
        } else if (viewType == 29) { // cricket
            cricketView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_cricket, parent, false);
            return new FeedItemViewHolder(activity, cricketView, viewType);
        } else if (viewType == 32) { // epaper collection
            epaperView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_epaper_collection, parent, false);
            return new FeedItemViewHolder(activity, epaperView, viewType);
        } else if (viewType == 26) { // horoscope
            horoscopeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_horoscope, parent, false);
            return new FeedItemViewHolder(activity, horoscopeView, viewType);
        } else if (viewType == 24) { // web banner
            webView = LayoutInflater.from(parent.getContext()).inflate(R.layout.webview_card, parent, false);
            return new FeedItemViewHolder(activity, webView, viewType);
        }

        return new FeedItemViewHolder(activity, view, viewType);

    }

    /**
     * Edits section 0 directly, so the index is both the list index and the row position. This
     * matches the non-grouped layout, where the rows are section 0's posts in order.
     */
    public void removeItemAt(int index) {
        sections.get(0).remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Inserts into section 0 at the row position, moving later posts down one row, and notifies
     * only that row.
     */
    public void insertItem(Article data, int index) {
        sections.get(0).add(index, data);
        notifyItemInserted(index);
    }

    /**
     * Used by the compact-layout check in bindSourceLabel; null until set.
     */
    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void setShareContainer(LinearLayout shareContainer) {
        this.shareContainer = shareContainer;
    }

    /**
     * Recomputes the view type for the position and dispatches to the matching binder; the loading
     * row (-1) needs no binding. Widget rows create a fresh view helper on each bind and pass it
     * the holder's own itemView, not the view last stored in the fields.
     */
    public void bindItem(final FeedItemViewHolder holder, final int position) {

        int viewType = getItemViewType(position);

        if (viewType == 0) {

            bindHeader(position, holder);
        } else if (viewType == 1) {
            bindCustomListing(position, holder);

        } else if (viewType == 2) {
            bindSubItem(position, holder);

        } else if (viewType == 3 ||
                viewType == 4 ||
                viewType == 5 ||
                viewType == 11 ||
                viewType == 6 ||
                viewType == 7) {
            bindCard(holder, position, viewType);

        } else if (viewType == 22) {
            bindWeatherOrAd(position, holder);

        } else if (viewType == 23) {
            bindCarousel(position, holder);
        } else if (viewType == -1) {

        } else if (viewType == 20) {
            // Grouped rows take the design of the first nativead entry in the home layout and use
            // row 0. Grouped mode never reserves an ad slot, so that row gets feedCardStyle when
            // it is set and visible. Non-grouped rows use section 0's design with row 2, which
            // never matches the featured row (0 or 1), so they always get otherCardStyle. With no
            // design, the default card's featured style is used.
            int pos = toSectionIndex(position);
            CardConfig card = null;
            int postition = 2;
            if (isGrouped) {
                Category2 category = feedItems.get(pos);
                SectionItem sectionItem = null;
                for (SectionItem item : AppConfig.initialize(activity).design.home.sectionItems) {
                    if (item.sectionType.equalsIgnoreCase("nativead")) {
                        sectionItem = item;
                        break;
                    }
                }
                card = sectionItem != null ? sectionItem.design : null;
                postition = 0;
            } else {

                card = getSectionConfig(0);
            }

            final CardTheme theme = card != null ? pickTemplate(pos, postition, card) : AppConfig.getInstance().design.defaultCard.feedCardStyle;

            try {
                // The renderer is built 100 ms later on the handler, after this bind has returned,
                // and replaces adSlot at that point.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (theme != null)
                            adSlot = new NativeAdRenderer(activity, holder.adPlaceholder, theme);
                        else
                            adSlot = new NativeAdRenderer(activity, holder.adPlaceholder,
                                    AppConfig.getInstance().design.defaultCard.feedCardStyle);

                    }
                }, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (viewType == 31) {
            // The ad sizes arrive as strings and are parsed here.
            new AdController(holder.cellLinearLayout, activity, Integer.parseInt(userConfig.getWidth()),
                    Integer.parseInt(userConfig.getHeight()), "listing", userConfig.getAdUnit());
        } else if (viewType == 28) {
            // Top ads use the page top-ad config with the "Banner-top" placement name; listing ads
            // above use the user ad config with "listing". In both cases the sizes are strings
            // passed to Integer.parseInt, which throws on non-numeric text.
            new AdController(holder.sectionLinearLayout, activity, Integer.parseInt(adConfig.getWidth()),
                    Integer.parseInt(adConfig.getHeight()), "Banner-top", adConfig.getAdUnit());
        } else if (viewType == 25) {
            try {
                // The city is read from the preferences file named after the WeatherPrefs class,
                // under the key CITY, and is cached so later binds skip the lookup until it is
                // empty again. Any exception in this block is printed and leaves the row unbound.
                if (weatherCity == null || TextUtils.isEmpty(weatherCity))
                    weatherCity = Helper.getPreferenceString(activity, com.ralvotor.whitelabel.weather.WeatherPrefs.class.getName(), "CITY");
                int sectionIndex = toSectionIndex(position);
                Category2 data = feedItems.get(sectionIndex);
                new WeatherView(activity).bind(holder.itemView, weatherCity, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewType == 26) {
            // Horoscope rows need no section data.
            new HoroscopeView(activity).bind(holder.itemView);
        } else if (viewType == 29) {
            // Cricket, epaper collection and misc rows look up their section from the position and
            // pass it to their view helper; the web banner row instead gets the section index
            // together with the whole list.
            int pos=toSectionIndex(position);
            Category2 category=feedItems.get(pos);
            new CricketView(activity).bind(holder.itemView,category);
        }
        else if (viewType == 32) {
            Category2 category=feedItems.get(toSectionIndex(position));
            new CollectionController(activity).load2(holder.itemView,category);
        }
        else if (viewType == 30) {
            Category2 category=feedItems.get(toSectionIndex(position));
            new MiscSectionView(activity).show(holder.itemView,category);
        }else if (viewType == 24) {
            new WebBannerView(activity).bind(holder.itemView,toSectionIndex(position),feedItems);

        }

    }

    /**
     * Applies the first item's margins and height to an image, so both images of the double
     * section share item 0's sizing. The height is the larger of the item height and the view's
     * minimum height, which is read only on API 16 and above.
     */
    private void applyImageLayout(ImageView imageView, ArrayList<CustomDoubleSection.CustomDoubleItem> items) {
        final LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        linearLayoutParams.setMargins((int) items.get(0).margins[0], (int) items.get(0).margins[1],
                (int) items.get(0).margins[2], (int) items.get(0).margins[3]);
        int min = (Build.VERSION.SDK_INT > 15) ? imageView.getMinimumHeight() : 0;
        int height = items.get(0).height > min ? items.get(0).height : min;
        linearLayoutParams.height = height;
    }

    /**
     * Binds a two-image custom section. Grouped rows find their section from the position, while
     * non-grouped rows use the position itself as the index into feedItems.
     */
    private void bindCarousel(int position, FeedItemViewHolder holder) {

        int sectionIndex = 0;
        if (isGrouped) {
            sectionIndex = toSectionIndex(position);
        } else {
            sectionIndex = position;
        }
        Category2 data = feedItems.get(sectionIndex);

        CustomDoubleSection customDoubleSection = null;

        if (data instanceof CustomDoubleSection) {
            customDoubleSection = (CustomDoubleSection) data;
        }
        // Both images are loaded only when the list holds at least two items.
        final ArrayList<CustomDoubleSection.CustomDoubleItem> items = customDoubleSection.items;

        if (items != null && items.size() > 1) {
            Picasso.with(activity).load(items.get(0).getImageUrl()).into(holder.customDoubleImage1);
            Picasso.with(activity).load(items.get(1).getImageUrl()).into(holder.customDoubleImage2);
            applyImageLayout(holder.customDoubleImage1, items);
            applyImageLayout(holder.customDoubleImage2, items);

            // Tapping the first image opens the epaper if any item in the section has type
            // "epaper"; the check runs over the whole list.
            holder.customDoubleImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String buttonType = null;
                    for (int i = 0; i < items.size(); i++) {
                        buttonType = items.get(i).getType();
                        if (buttonType != null && buttonType.equalsIgnoreCase("epaper")) {
                            openEpaper();
                            break;
                        }
                    }
                }
            });
            // Tapping the second image opens item 1's link if any item in the section has type
            // "livetv".
            holder.customDoubleImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String buttonType = items.get(0).getType();
                    for (int i = 0; i < items.size(); i++) {
                        buttonType = items.get(i).getType();
                        if (buttonType != null && buttonType.equalsIgnoreCase("livetv")) {
                            String link = items.get(1).getLink();
                            Helper.openMediaLink(activity, link);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds a banner section row. A tap is routed by the section's summary string, and a
     * DefaultSection or CustomCategorySection is also read as a BannerConfig for its size, link
     * and image. A summary that matches no branch does nothing on tap.
     */
    public void bindWeatherOrAd(int position, final FeedItemViewHolder holder) {

        int sectionIndex = 0;
        if (isGrouped) {
            sectionIndex = toSectionIndex(position);
        } else {
            sectionIndex = position;
        }

        final Category2 section = feedItems.get(sectionIndex);
        BannerConfig banner = null;
        if (section instanceof DefaultSection || section instanceof CustomCategorySection) {
            banner = (BannerConfig) section;
        }

        final BannerConfig finalBanner = banner;
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (section.summary.equalsIgnoreCase("epaper")) {
                    openEpaper();
                } else if (section.summary.equalsIgnoreCase("livetv")) {
                    Helper.openMediaLink(activity, finalBanner.url);
                } else if (section.summary.equalsIgnoreCase("notification_hub")) {
                    activity.startActivity(new Intent(activity, NotificationHubActivity.class));
                } else if (section.summary.equalsIgnoreCase("horoscope_banner")) {
                    activity.startActivity(new Intent(activity, HoroscopeDetailsActivity.class));
                } else if (section.summary.equalsIgnoreCase("popularPost")) {
                    activity.startActivity(new Intent(activity, PopularNewsActivity.class));
                } else if (section.summary.equalsIgnoreCase("web_link_banner")) {
                    // YouTube links go to an ACTION_VIEW intent so the system chooses the handler;
                    // other links open in the in-app web view with the link as the "url" extra.
                    String link = finalBanner.url;
                    if (Helper.isYoutubeUrl(link))
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    else
                        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", link));
                } else if (section.summary.equalsIgnoreCase("custom_cat")) {
                    // Opens the custom category screen with the category as an extra. When no
                    // category is set, a snackbar on the content view reports an error, with a
                    // toast as the fallback if the snackbar cannot be shown.
                    CustomCategorySection customSection = null;
                    if (section instanceof CustomCategorySection) {
                        customSection = (CustomCategorySection) section;
                    }
                    if (customSection != null) {
                        Category2 category = customSection.category;
                        if (category != null) {
                            activity.startActivity(new Intent(activity, CustomCategoryActivity.class).putExtra("custom_cat_object", category));
                        } else {
                            try {
                                Snackbar.make(activity.findViewById(android.R.id.content), "Some thing went wrong", Snackbar.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });


        if (banner != null) {
            DisplayMetrics displayMetrics = Helper.getDisplayMetrics3(activity);
            int screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;
            String imageRatio = (Helper.isNonEmpty(banner.imageRatio)) ? banner.imageRatio : "16,9";
            String[] imageRatioValues = imageRatio.split(",");

            double h = Helper.dipToPixels(activity, Float.parseFloat(imageRatioValues[1]));
            double w = Helper.dipToPixels(activity, Float.parseFloat(imageRatioValues[0]));

            // The width left after the left and right padding is scaled by the ratio, which
            // defaults to 16,9. If the dip conversion is a plain scale, a 1080 px screen with 16
            // px on each side gives (1080 - 32) * 9/16 = 589.5, so 589 after the int cast.
            double height = (screenWidth - (banner.padding[0] + banner.padding[2])) * (h / w);
            RelativeLayout.LayoutParams containerLP = (RelativeLayout.LayoutParams) holder.cardLayout.getLayoutParams();
            // padding doubles as the card's margins, in left, top, right, bottom order.
            containerLP.setMargins((int) banner.padding[0], (int) banner.padding[1], (int) banner.padding[2], (int) banner.padding[3]);


            int min = (Build.VERSION.SDK_INT > 15) ? holder.cardLayout.getMinimumHeight() : 0;
            // The card is at least as tall as its minimum height, which is read only on API 16 and
            // above.
            height = height > min ? (int) height : min;
            containerLP.height = (int) height;

            if (banner.bannerImage != null && !TextUtils.isEmpty(banner.bannerImage))
                Picasso.with(activity).load(banner.bannerImage).into(holder.featuredImage);
        }
    }

    /**
     * Replaces the cached city for the next weather bind; no refresh is triggered here.
     */
    public void setWeatherCity(String city) {
        this.weatherCity = city;
    }

    /**
     * Replaces the list reference; cards, carousels and horizontal-scroll rows use the new list on
     * their next bind.
     */
    public void setAllReadIds(ArrayList<String> allReadIds) {
        this.allReadIds = allReadIds;
    }

    /**
     * Binds a horizontal-scroll section. The first bind of a section records it in seenItems and
     * binds at once. Later binds rebind at once when the layout already holds this exact list
     * object, and otherwise rebind after 200 ms on the handler, using the index captured in
     * finalSectionIndex.
     */
    public void bindSubItem(final int position, final FeedItemViewHolder holder) {

        if (holder.horizontalScrollPostsLayout != null) {
            holder.horizontalScrollPostsLayout.setAllReadIds(allReadIds);
        }
        int sectionIndex = 0;

        sectionIndex = toSectionIndex(position);

        final int finalSectionIndex = sectionIndex;

        if (!isAlreadyAdded(feedItems.get(sectionIndex))) {

            seenItems.add(feedItems.get(toSectionIndex(position)));
            holder.horizontalScrollPostsLayout.bindPosts(sections.get(sectionIndex), getSectionConfig(sectionIndex), activity);
        } else {
            // == compares list identity, not contents, so an equal but separate list takes the
            // delayed path.
            if (holder.horizontalScrollPostsLayout.getPosts() == sections.get(sectionIndex)) {
                holder.horizontalScrollPostsLayout.bindPosts(sections.get(toSectionIndex(position)), getSectionConfig(toSectionIndex(position)), activity);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.horizontalScrollPostsLayout.bindPosts(sections.get(finalSectionIndex), getSectionConfig(finalSectionIndex), activity);
                    }
                }, 200);

            }

        }


    }

    /**
     * Binds a carousel section, passing loadingMore so the carousel knows whether more posts are
     * being fetched.
     */
    public void bindCustomListing(int position, FeedItemViewHolder holder) {
        if (holder.carousel != null) {
            holder.carousel.setAllReadIds(allReadIds);
        }
        // A section is recorded in seenItems on its first bind; the carousel is rebound on every
        // bind so a recycled holder shows this section's posts.
        if (!isAlreadyAdded(feedItems.get(toSectionIndex(position)))) {
            seenItems.add(feedItems.get(toSectionIndex(position)));
        }
        holder.carousel.bindPosts(sections.get(toSectionIndex(position)), getSectionConfig(toSectionIndex(position)), activity, loadingMore);
    }

    public void bindHeader(int position, FeedItemViewHolder holder) {

        final int sectionIndex = toSectionIndex(position);
        final Category2 categoryItem = feedItems.get(sectionIndex);
        // Only grouped "category_detail" sections with a layout entry get a styled header; other
        // header rows hide it. The other views below are reset for every header row.
        if (isGrouped && categoryItem.summary.equalsIgnoreCase("category_detail")) {
            SectionItem sectionItem = findCategoryDetail(sectionIndex);
            if (sectionItem != null)
                bindSectionHeader(holder, categoryItem, sectionItem.design.headerStyle, sectionIndex);
            else
                holder.sectionHeader.setVisibility(View.GONE);
        } else {
            holder.sectionHeader.setVisibility(View.GONE);
        }


        // The progress bar is hidden on every header bind, and the no-internet layout is sized to
        // the full display height so it fills the screen whenever it is shown.
        holder.progressBar.setVisibility(View.GONE);
        holder.noInternetLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                Helper.getDisplayHeight(activity)));
    }

    /**
     * Delegates to createHolder, which returns a FeedItemViewHolder for every view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);

    }

    /**
     * The cast relies on createHolder always building a FeedItemViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FeedItemViewHolder) holder, position);
    }

    /**
     * Recomputed on every call; in grouped mode that means walking all sections and their designs.
     */
    @Override
    public int getItemCount() {
        return countItems();
    }

    /**
     * Turns a flat position into a row kind. A grouped section start is typed by its section
     * class, checked in a fixed order so the first instanceof match wins, with header 0 as the
     * fallback. Every other row, and every row in non-grouped mode, comes from posts: a null or
     * empty section gives -1, carousel and horizontalScroll designs give their own kinds, and
     * otherwise the post's type can force an ad kind before the theme's contentType picks the card
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        // A position equal to the count is mapped to the loading row.
        if (position == countItems()) return -1; // loading

        int index = toSectionIndex(position);
        CardConfig card = getSectionConfig(index);
        Category2 category = feedItems.get(index);

        if (isGrouped && isSectionStart(position)) {
            activity.getClass().getSimpleName();
            if (category instanceof WeatherCard)
                return 25;
            if (category instanceof HoroscopeSection)
                return 26;
            if (category instanceof HeaderCard)
                return 29; // cricket
            if(category instanceof EpaperCategoriesSection)
                return 32;
            if (category instanceof CustomDoubleSection)
                return 23;
            if(category instanceof CustomMiscSection)
                return 30;
            if(category instanceof SimpleCard)
                return 28; // top ad
            if(category instanceof LinkCard)
                return 24; // web banner

            if (category instanceof BannerConfig)
                return 22;

            if (category instanceof NativeAdsCategory)
                return 20;

            return 0; // section header
        } else {
            // A null or empty section has no post to show, so its rows fall back to the loading
            // type.
            if (sections.get(index) != null) {
                if (sections.get(index).size() < 1) {
                    return -1;
                }
            } else return -1;

            // Grouped rows subtract the section's start row and one more for the header; for
            // example, position 6 in a section starting at 4 is post 1.
            int position_in_section = position;
            if (isGrouped)
                position_in_section = position - toFlatPosition(index) - 1;
            else
                position_in_section = position;
            if (card.type.equalsIgnoreCase("carousel")) {
                return 1;
            } else if (card.type.equalsIgnoreCase("horizontalScroll")) {
                return 2;
            } else {

                CardTheme theme = pickTemplate(index, position_in_section, card);

                // Reading the post is wrapped in try; if it fails, postType stays null and the
                // theme alone decides the kind.
                String postType = null;
                try {
                    postType = sections.get(index).get(position_in_section).type;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Ad post types override the theme: nativeAds gives 20, bannerAds 31 and topAds
                // 28.
                if (Helper.isNonEmpty(postType) && postType.equalsIgnoreCase("nativeAds"))
                    return 20;
                else if (Helper.isNonEmpty(postType) && postType.equalsIgnoreCase("bannerAds"))
                    return 31;
                else if (Helper.isNonEmpty(postType) && postType.equalsIgnoreCase("topAds"))
                    return 28;


                // leftImageBanner shares layout 6 with banner, and any unrecognised contentType
                // also falls back to 6.
                if (theme.contentType.equalsIgnoreCase("imageThenTitle")) {
                    return 3;
                } else if (theme.contentType.equalsIgnoreCase("titleThenImage")) {
                    return 4;
                } else if (theme.contentType.equalsIgnoreCase("titleOnImageGrad")) {
                    return 11;
                } else if (theme.contentType.equalsIgnoreCase("titleOnImage")) {
                    return 5;
                } else if (theme.contentType.equalsIgnoreCase("banner")) {
                    return 6;
                } else if (theme.contentType.equalsIgnoreCase("leftImageBanner")) {
                    return 6;
                } else if (theme.contentType.equalsIgnoreCase("rightImageBanner")) {
                    return 7;
                }

                return 6;
            }

        }
    }

}
