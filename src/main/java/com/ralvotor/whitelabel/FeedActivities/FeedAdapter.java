/*
 * Feeds a RecyclerView of Article cards. Each row gets one of three card layouts, chosen from the
 * app-wide design config, and an optional loading row can trail the list. getItemViewType turns
 * the row position and the configured contentType into a type code, and onCreateViewHolder
 * inflates the matching layout through inflateViewHolder. onBindViewHolder goes through bindItem,
 * which picks the CardTheme and hands off to the banner, image-then-title or title-on-image
 * binder. Each binder styles the card from the theme, loads the thumbnail with Picasso and sets a
 * click handler that plays a YouTube video, opens the photo gallery or opens the story detail. The
 * posts list is the caller's own list, grown in place by addPosts.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config2.CardTheme;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter type, so onBindViewHolder casts each holder to
 * CardViewHolder; every holder made here is one, the footer's included.
 */
public class FeedAdapter
        extends RecyclerView.Adapter
{

    /**
     * Receives clicks forwarded by CardViewHolder.onClick; while it is null those clicks are
     * dropped.
     */
    OnItemClickListener listener;
    /**
     * Replaced by the list passed to the constructor. Rows 0 to size-1 are posts, and index size
     * is the footer row when it is shown.
     */
    ArrayList<Article> posts = new ArrayList<Article>();

    //Use to indicate a footer loading view
    private boolean showingFooter = false;
    public boolean enabled = false;

    String[] packageNames = new String[2];
    Activity activity;
    Category2 settings;
    BookmarkDbHelper imageLoader;
    /**
     * Each holds the first matching share-target package found at construction, and stays empty
     * when no installed app matches.
     */
    String whatsappPackage, facebookPackage, twitterPackage;
    public MediaPlayer mediaPlayer = new MediaPlayer();
    Drawable chevronIcon;

    /**
     * Keeps the given list itself, not a copy, so addPosts and clearPosts change the caller's list
     * too; the three package lookups query the package manager once here rather than on every
     * bind.
     */
    public FeedAdapter(ArrayList<Article> posts, Activity activity, Category2 settings)
    {
        this.posts = posts;
        this.activity = activity;
        whatsappPackage = "";
        facebookPackage = "";
        twitterPackage = "";
        // Builds a black chevron-down icon at action bar size with the Iconify library and holds
        // it for the adapter's lifetime.
        chevronIcon = new com.joanzapata.android.iconify.IconDrawable(activity, com.joanzapata.android.iconify.Iconify.IconValue.fa_chevron_down).colorRes(R.color.Black).actionBarSize();
        this.settings=settings;
        imageLoader=new BookmarkDbHelper(activity);

        findWhatsappPackage();
        findFacebookPackage();
        findTwitterPackage();
    }

    //recyclerview item clicks
    public interface OnItemClickListener
    {
        public void onItemClick(View view, int position);
    }

    //footer loading handlers

    public void showLoadingFooter()
    {
        // The flag is set before notifying so getItemCount already counts the footer when
        // RecyclerView handles the insert at index posts.size(); any exception from the notify
        // call is swallowed.
        showingFooter = true;
        try
        {
            notifyItemInserted(posts.size());
        } catch (Exception e)
        {

        }
    }

    public void hideLoadingFooter()
    {
        // Acts only while the footer is showing. The flag is cleared first so getItemCount has
        // already dropped the footer when the removal at posts.size() is handled.
        if (showingFooter)
        {
            showingFooter = false;
            try
            {
                notifyItemRemoved(posts.size());
            } catch (Exception e)
            {

            }
        }
    }

    @Override
    public int getItemCount()
    {
        // Example: 10 posts with the footer showing give 11 rows, the last at position 10.
        int size = posts.size();
        if (showingFooter) size++;
        return size;
    }

    @Override
    public int getItemViewType(int position)
    {

        // True only for the footer, because position reaches posts.size() only when showingFooter
        // adds that extra row; -1 selects the progress bar layout.
        if (position == posts.size())
        {
            return -1;
        }

        // Row 0 follows firstTheme.contentType whether or not firstTheme is visible, while
        // bindItem uses firstTheme only when it is visible. Any value other than imageThenTitle
        // yields 5 (title on image).
        if(position==0)
        {
            if(AppConfig.initialize(activity).design.layout.firstTheme.contentType.equalsIgnoreCase("titleOnImage"))
            {
                return 5;
            }else if(AppConfig.initialize(activity).design.layout.firstTheme.contentType.equalsIgnoreCase("imageThenTitle"))
            {
                return 4;
            }
            return 5;
        }
        else
        {
            //banner card is the default
            if(AppConfig.initialize(activity).design.layout.theme.contentType.equalsIgnoreCase("banner"))
            {
                return 1;
            }else if(AppConfig.initialize(activity).design.layout.theme.contentType.equalsIgnoreCase("imageThenTitle"))
            {
                return 4;
            }else if(AppConfig.initialize(activity).design.layout.theme.contentType.equalsIgnoreCase("titleOnImage"))
            {
                return 5;
            }

            return 1;


        }
    }


    //main onBindViewHolder.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // The cast holds because inflateViewHolder returns a CardViewHolder for every view type.
        bindItem((CardViewHolder)holder,position);
    }

    /**
     * Caches the child views of one card, and the view type decides which fields get filled. Only
     * type 1 finds titleDateLayout, only types 4 and 5 find categoryButton, and the footer type
     * leaves every field null. bindItem writes position and applyReadStyle reads it.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        TitleTextView title;
        TitleTextView altTitle;
        TextView description;
        RelativeLayout separatorLayout;
        LinearLayout separator;
        ImageView thumbnail;
        CardView card;
        TextView date;
        int position;
        LinearLayout titleDateLayout;
        Button categoryButton;
        ImageView playIcon;
        public CardViewHolder(final View view, int viewType)
        {
            super(view);

            // Stores the holder as the view's tag so code holding only the view can get back to
            // its holder.
            view.setTag(this);

            // Type 4 looks up date itself and returns early, so the shared date lookup at the end
            // runs only for types 5 and 1.
            if(viewType == 4)
            {
                title = (TitleTextView) view.findViewById(R.id.featuredCellTitle);
                thumbnail = (ImageView) view.findViewById(R.id.featuredCellImageView);
                description = (TextView) view.findViewById(R.id.description);
                playIcon = (ImageView)view.findViewById(R.id.playImage);
                separator = (LinearLayout)view.findViewById(R.id.separator);
                separatorLayout = (RelativeLayout)view.findViewById(R.id.separator_rl);
                card = (CardView) view.findViewById(R.id.cardLayout);
                date = (BylineTextView) view.findViewById(R.id.featuredCellDate);
                categoryButton = (Button)view.findViewById(R.id.categoryButton);
                return;
            }
            else if(viewType==5)
            {
                title = (TitleTextView) view.findViewById(R.id.featuredCellTitle);
                thumbnail = (ImageView) view.findViewById(R.id.featuredCellImageView);
                description = (TextView) view.findViewById(R.id.description);
                card = (CardView) view.findViewById(R.id.cardLayout);
                separator = (LinearLayout)view.findViewById(R.id.separator);
                separatorLayout = (RelativeLayout)view.findViewById(R.id.separator_rl);
                categoryButton = (Button)view.findViewById(R.id.categoryButton);
                playIcon = (ImageView)view.findViewById(R.id.playImage);
            }else if(viewType==1)
            {
                thumbnail = (ImageView) view.findViewById(R.id.featuredCellImageView);
                title = (TitleTextView) view.findViewById(R.id.featuredCellTitle);
                titleDateLayout = (LinearLayout)view.findViewById(R.id.titleAndDate_ll);
                description = (TextView) view.findViewById(R.id.description);
                card = (CardView) view.findViewById(R.id.cardLayout);
                separator = (LinearLayout)view.findViewById(R.id.separator);
                playIcon = (ImageView)view.findViewById(R.id.playImage);
                separatorLayout = (RelativeLayout)view.findViewById(R.id.separator_rl);
            }else
            {
                // The footer type (-1) has none of these views, so nothing is looked up.
                return;
            }


            // The date view is cast to BylineTextView, so the type 1 and type 5 layouts must use
            // that class for featuredCellDate.
            date = (BylineTextView) view.findViewById(R.id.featuredCellDate);
        }

        @Override
        public void onClick(View view)
        {
            // getPosition gives the position RecyclerView reports for this holder at click time.
            if (listener != null)
            {
                listener.onItemClick(view, getPosition());
            }
        }

        /**
         * Only acts when greyOutRead is on. An unsaved post with applyReadStyle set gets
         * readTitleColor and loses any grey filter. Otherwise the post is saved, the title turns
         * #333333 and the thumbnail is desaturated. This method reads posts.get(position) using
         * the holder's own position field, which bindItem sets.
         */
        public void applyReadStyle(Context context, boolean applyReadStyle, String readTitleColor)
        {
            if (AppConfig.initialize(context).appExtras.readConfig.greyOutRead)
            {
                // The else branch runs for an already saved post or when applyReadStyle is false,
                // and it calls save in both cases.
                if (!posts.get(position).saved && applyReadStyle)
                {
                    // The title view is preferred; altTitle is styled only when title is null.
                    if (title != null)
                    {
                        // Color.parseColor throws IllegalArgumentException when readTitleColor is
                        // not a colour string it can read.
                        title.setTextColor(Color.parseColor(readTitleColor));
                    } else if (altTitle != null)
                    {
                        altTitle.setTextColor(Color.parseColor(readTitleColor));
                    }

                    if (thumbnail == null)
                    {
                        return;
                    }

                    // Clearing the filter undoes a greyscale filter left on this recycled view by
                    // an earlier bind.
                    thumbnail.setColorFilter(null);
                } else
                {
                    posts.get(position).save(context);
                    if (title != null)
                    {
                        title.setTextColor(Color.parseColor("#333333"));
                    } else if (altTitle != null)
                    {
                        altTitle.setTextColor(Color.parseColor("#333333"));

                    }

                    if (thumbnail == null)
                    {
                        return;
                    }

                    //grey out the thumbnail
                    ColorMatrix matrix = new ColorMatrix();
                    // Saturation 0 turns every pixel grey while keeping its brightness.
                    matrix.setSaturation(0);

                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    thumbnail.setColorFilter(filter);
                }
            }
        }
    }


    /**
     * Binds a type 1 banner row: a thumbnail on one side, with the title and byline column beside
     * it. It needs the card, separator, thumbnail, playIcon and titleDateLayout views, which only
     * the type 1 holder finds. The theme supplies sizes, colours and the excerpt switch.
     */
    private void bindBannerCard(final int position,final CardViewHolder mHolder, CardTheme theme)
    {
        final Article currentPost = posts.get(position);

        RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) mHolder.card.getLayoutParams();
       // Margins are passed in setMargins order left, top, right, bottom, each cast to int, so a
       // fractional value such as 8.9 becomes 8; height replaces the card's height in pixels.
       cardParams.setMargins((int)theme.margin[0], (int)theme.margin[1], (int)theme.margin[2], (int)theme.margin[3]);
         cardParams.height = (int)theme.height;

        // When enabled, the separator is shown as a one-pixel line in extraStyle.color. Otherwise
        // its whole wrapper is hidden, so a recycled card does not keep the separator.
        if(theme.extraStyle.enabled)
        {
            mHolder.separatorLayout.setVisibility(View.VISIBLE);
            mHolder.separator.setBackgroundColor(Color.parseColor(theme.extraStyle.color));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mHolder.separator.getLayoutParams();
            lp.height=1;
        }
        else
        {
            mHolder.separatorLayout.setVisibility(View.GONE);
        }

       mHolder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The click action follows categoryName, while the play icon below follows
                // displayType, so the two can differ for one post.
                if (currentPost.categoryName.equalsIgnoreCase("videos"))
                {
                    String videoID = currentPost.videoUrl;
                    int indexFrom = videoID.indexOf("?v=")+3;
                    int indexTill = indexFrom + 11;
                    try
                    {
                        videoID = videoID.substring(indexFrom, indexTill);
                        Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, "YOUR_YOUTUBE_API_KEY", videoID, 0, true, false);
                        activity.startActivity(intent);
                    } catch (Exception ex)
                    {
                        Toast.makeText(activity, "Unable to play video", Toast.LENGTH_SHORT).show();
                    }
                } else if(currentPost.categoryName.equalsIgnoreCase("photos"))
                {
                    Intent i = new Intent(activity, PhotoGalleryActivity.class);
                    // The whole Article is put in the intent, so Article has to be Serializable or
                    // Parcelable for putExtra to accept it.
                    i.putExtra("post", currentPost);
                    i.putExtra("title", currentPost.title);
                    activity.startActivity(i);
                }
                else
                {
                    // Passes the whole posts list and the tapped position to the story detail
                    // screen.
                    Helper.openStoryDetail(activity, posts, position, 2);
                }
            }
        });

       // Color.parseColor throws on a backgroundColor it cannot read, which ends this bind.
       mHolder.card.setCardBackgroundColor(Color.parseColor(theme.backgroundColor));

       RelativeLayout.LayoutParams thumbnailParams = (RelativeLayout.LayoutParams) mHolder.thumbnail.getLayoutParams();
       RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams)mHolder.playIcon.getLayoutParams();
       // previousAnchor holds the layout params of the title and byline column, which is placed
       // next to the thumbnail.
       RelativeLayout.LayoutParams previousAnchor = (RelativeLayout.LayoutParams) mHolder.titleDateLayout.getLayoutParams();
        // Unlike the other two binders, the banner shows intro even when it is empty and does not
        // apply the excerpt colour or size.
        if(theme.excerptEnabled)
        {
           mHolder.description.setText(currentPost.intro);
           mHolder.description.setVisibility(View.VISIBLE);
        }else
        {
           mHolder.description.setVisibility(View.GONE);
        }

       mHolder.thumbnail.setVisibility(View.VISIBLE);
        // The play icon follows displayType, not categoryName.
        if (currentPost.displayType.equalsIgnoreCase("videos"))
        {
           mHolder.playIcon.setVisibility(View.VISIBLE);
        }else
        {
           mHolder.playIcon.setVisibility(View.GONE);
        }
        // The side is decided by comparing contentType with the rightImageBanner string resource.
        // The title column is anchored beside the thumbnail, or beside the play icon for videos.
        // The other side's rules are removed, as the layout params of a recycled view keep them.
        if(theme.contentType.equalsIgnoreCase(activity.getResources().getString(R.string.rightImageBanner)))
        {
            thumbnailParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            playParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            thumbnailParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            playParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            previousAnchor.removeRule(RelativeLayout.RIGHT_OF);

            if(!currentPost.displayType.equalsIgnoreCase("videos"))
                previousAnchor.addRule(RelativeLayout.LEFT_OF,mHolder.thumbnail.getId());
            else
                previousAnchor.addRule(RelativeLayout.LEFT_OF,mHolder.playIcon.getId());
        }else
        {
            //for left image Banner
            thumbnailParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            playParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            thumbnailParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            playParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            previousAnchor.removeRule(RelativeLayout.LEFT_OF);
            if(!currentPost.displayType.equalsIgnoreCase("videos"))
                previousAnchor.addRule(RelativeLayout.RIGHT_OF,mHolder.thumbnail.getId());
            else
                previousAnchor.addRule(RelativeLayout.RIGHT_OF,mHolder.playIcon.getId());
        }
       // The edited params are set back so the new margins, height and placement rules take effect
       // on this bind.
       mHolder.card.setLayoutParams(cardParams);
        mHolder.thumbnail.setLayoutParams(thumbnailParams);
       mHolder.titleDateLayout.setLayoutParams(previousAnchor);

        int widthThumbnail = (int) Helper.dipToPixels(activity, 90);
        int heightThumbnail = (int) Helper.dipToPixels(activity, 120);

        // An empty thumbnail with an empty videoUrl shows the square placeholder. An empty
        // thumbnail with a videoUrl loads the YouTube default frame of Helper.youtubeThumbnailId.
        if (currentPost.thumbnail.equalsIgnoreCase(""))
        {
            if (currentPost.videoUrl.equalsIgnoreCase(""))
            {
                //no thumbnail and no video: show the placeholder
                mHolder.thumbnail.setImageResource(R.drawable.placeholder_default_image_square);
            } else
            {
                //there is a video url present but thumbnail is not set
                String videoID = Helper.youtubeThumbnailId(currentPost.videoUrl);
                String URL = "http://img.youtube.com/vi/" + videoID + "/default.jpg";
                Picasso.with(activity).load(URL).placeholder(R.drawable.placeholder_default_image).into(mHolder.thumbnail);
            }
        } else
        {
            //thumbnail is set
            Picasso.with(activity)
                    .load(currentPost.thumbnail)
                    .placeholder(R.drawable.placeholder_default_image)
                    .error(R.drawable.placeholder_default_image)
                    .into(mHolder.thumbnail);
        }

       mHolder.thumbnail.setVisibility(View.VISIBLE);

       // Title text, colour and size are set on every bind, so nothing from a recycled card's
       // earlier post remains; setTextSize takes the size in sp.
       mHolder.title.setText(currentPost.title);
       mHolder.title.setTextColor(Color.parseColor(theme.titleColor));
       mHolder.title.setTextSize(theme.titleFontSize);
       // Helper.buildPostSpan builds the byline text from the post and the theme.
       mHolder.date.setText(Helper.buildPostSpan(currentPost, theme, activity));
        // The date row is hidden when the byline span comes out empty, and shown again otherwise.
        if(mHolder.date.getText().length() == 0)
        {
           mHolder.date.setVisibility(View.GONE);
        }
        else
        {
           mHolder.date.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Loads a post's image for the title-on-image and image-then-title cards. A non-empty
     * thumbnail URL is loaded directly. When it is empty but videoUrl is not, the video's YouTube
     * default.jpg still is loaded. With both empty, the non-square placeholder is shown. Both
     * fields must be non-null, since equalsIgnoreCase is called on them.
     */
    private void loadThumbnail(ImageView imageView, Article currentPost)
    {
        if (currentPost.thumbnail.equalsIgnoreCase(""))
        {
            if (currentPost.videoUrl.equalsIgnoreCase(""))
            {
                //no thumbnail and no video: show the placeholder
                imageView.setImageResource(R.drawable.placeholder_default_image);
            } else
            {
                //there is a video url present but thumbnail is not set
                String videoID = Helper.youtubeThumbnailId(currentPost.videoUrl);
                String URL = "http://img.youtube.com/vi/" + videoID + "/default.jpg";
                Picasso.with(activity).load(URL).placeholder(R.drawable.placeholder_default_image).into(imageView);
            }
        }
        else
        {
            Picasso.with(activity).load(currentPost.thumbnail).placeholder(R.drawable.placeholder_default_image).into(imageView);
        }
        imageView.setVisibility(View.VISIBLE);
    }

        /**
         * Binds a type 5 card, where the title and excerpt sit over the image. Unlike the
         * image-then-title card, theme.height here sets the height of the whole card rather than
         * the image.
         */
        private void bindTitleOnImageCard(final int position,final CardViewHolder holder, CardTheme theme)
        {
            final Article article = posts.get(position);

            // The button is tagged with its Article so the post can be read back from the button
            // view.
            holder.categoryButton.setTag(article);
            holder.categoryButton.setText(article.categoryName);

            // extraData is used as the category button's colour only when non-empty, and
            // Color.parseColor throws on a value it cannot read. When it is empty, the button
            // keeps the background it already had, including one set for an earlier post on a
            // recycled card.
            if (article.extraData != null && !TextUtils.isEmpty(article.extraData))
            {
                holder.categoryButton.setBackgroundColor(Color.parseColor(article.extraData));
            }
            if(theme.cardLabelEnabled)
            {
                holder.categoryButton.setVisibility(View.VISIBLE);
            }else
            {
                holder.categoryButton.setVisibility(View.GONE);
            }


            // Same margin and height handling as the banner card, cast to int.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.card.getLayoutParams();
            layoutParams.setMargins((int)theme.margin[0], (int)theme.margin[1], (int)theme.margin[2], (int)theme.margin[3]);
            layoutParams.height = (int)theme.height;

            // As in the banner, the play icon follows displayType.
            if (article.displayType.equalsIgnoreCase("videos"))
            {
                holder.playIcon.setVisibility(View.VISIBLE);
            }else
            {
                holder.playIcon.setVisibility(View.GONE);
            }

        if(theme.extraStyle.enabled)
        {
            holder.separatorLayout.setVisibility(View.VISIBLE);
            holder.separator.setBackgroundColor(Color.parseColor(theme.extraStyle.color));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.separator.getLayoutParams();
            lp.height=1;
        }
        else
        {
            holder.separatorLayout.setVisibility(View.GONE);
        }
        holder.card.setLayoutParams(layoutParams);
            // Replaces the previous post's image at once; loadThumbnail later loads the real one.
            holder.thumbnail.setImageResource(R.drawable.placeholder_default_image);

            System.out.println(posts.get(position).imageLarge + "PATH : ");

            holder.card.setCardBackgroundColor(Color.parseColor(theme.backgroundColor));

            if(theme.excerptEnabled)
            {
                holder.description.setVisibility(View.VISIBLE);
                // An empty intro falls back to the post's full content as the excerpt.
                if(article.intro.equalsIgnoreCase(""))
                    holder.description.setText(posts.get(position).content);
                else
                    holder.description.setText(posts.get(position).intro);
                holder.description.setTextColor(Color.parseColor(theme.excerptColor));
                holder.description.setTextSize(theme.excerptFontSize);

            }else
            {
                holder.description.setVisibility(View.GONE);
            }

            // Same click rules as the banner: categoryName videos plays through YouTube, photos
            // opens the gallery, and anything else opens the story detail at this position.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (article.categoryName.equalsIgnoreCase("videos"))
                    {
                        String videoID = article.videoUrl;
                        int indexFrom = videoID.indexOf("?v=")+3;
                        int indexTill = indexFrom + 11;
                        try
                        {
                            videoID = videoID.substring(indexFrom, indexTill);
                            Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, "YOUR_YOUTUBE_API_KEY", videoID, 0, true, false);
                            activity.startActivity(intent);
                        } catch (Exception ex)
                        {
                            Toast.makeText(activity, "Unable to play video", Toast.LENGTH_SHORT).show();
                        }
                    } else if(article.categoryName.equalsIgnoreCase("photos"))
                    {
                        Intent i = new Intent(activity, PhotoGalleryActivity.class);
                        i.putExtra("post", article);
                        i.putExtra("title", article.title);
                        activity.startActivity(i);
                    }
                    else
                    {
                        Helper.openStoryDetail(activity, posts, position, 2);
                    }
                }
            });

            // loadThumbnail also makes the image view visible again.
            loadThumbnail(holder.thumbnail, article);

            holder.title.setText(article.title);
            holder.title.setTextColor(Color.parseColor(theme.titleColor));
            holder.title.setTextSize(theme.titleFontSize);
              holder.date.setText(Helper.buildPostSpan(article,theme,activity));
        // Hides the date row when the byline comes out empty and shows it again otherwise, as a
        // recycled card may have hidden it.
        if(holder.date.getText().length() == 0)
        {
           holder.date.setVisibility(View.GONE);
        }
        else
        {
           holder.date.setVisibility(View.VISIBLE);
        }
        }

    /**
     * Binds a type 4 card with the image above the title. The card gets its margins from the theme
     * but keeps its layout height, and theme.height sizes the thumbnail instead.
     */
    private void bindImageThenTitleCard(final int position,final CardViewHolder holder, CardTheme theme)
    {
        final Article article = posts.get(position);
        // Tags the button with its Article, as in the title-on-image card.
        holder.categoryButton.setTag(article);
        holder.categoryButton.setText(article.categoryName);

        if(theme.cardLabelEnabled)
        {
            holder.categoryButton.setVisibility(View.VISIBLE);
        }else
        {
            holder.categoryButton.setVisibility(View.GONE);
        }

        //card margins
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.card.getLayoutParams();
        layoutParams.setMargins((int)theme.margin[0], (int)theme.margin[1], (int)theme.margin[2], (int)theme.margin[3]);


        //set image height
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();

        // Replaces the image height from the layout with theme.height cast to int; setLayoutParams
        // applies it.
        imageParams.height = (int)theme.height;

        holder.thumbnail.setLayoutParams(imageParams);

        if (article.displayType.equalsIgnoreCase("videos"))
        {
            holder.playIcon.setVisibility(View.VISIBLE);
        }else
        {
            holder.playIcon.setVisibility(View.GONE);
        }

        //onclick
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same video, photo and story handling as the other two binders, including the
                // 11-character ID cut after ?v=.
                if (article.categoryName.equalsIgnoreCase("videos"))
                {
                    String videoID = article.videoUrl;
                    int indexFrom = videoID.indexOf("?v=")+3;
                    int indexTill = indexFrom + 11;
                    try
                    {
                        videoID = videoID.substring(indexFrom, indexTill);
                        Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, "YOUR_YOUTUBE_API_KEY", videoID, 0, true, false);
                        activity.startActivity(intent);
                    } catch (Exception ex)
                    {
                        Toast.makeText(activity, "Unable to play video", Toast.LENGTH_SHORT).show();
                    }
                } else if(article.categoryName.equalsIgnoreCase("photos"))
                {
                    Intent i = new Intent(activity, PhotoGalleryActivity.class);
                    i.putExtra("post", article);
                    i.putExtra("title", article.title);
                    activity.startActivity(i);
                }
                else
                {
                    Helper.openStoryDetail(activity, posts, position, 2);
                }
            }
        });

        // One-pixel separator in extraStyle.color, or the wrapper hidden, as in the banner.
        if(theme.extraStyle.enabled)
        {
            holder.separatorLayout.setVisibility(View.VISIBLE);
            holder.separator.setBackgroundColor(Color.parseColor(theme.extraStyle.color));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.separator.getLayoutParams();
            lp.height=1;
        }
        else
        {
            holder.separatorLayout.setVisibility(View.GONE);
        }

            holder.card.setCardBackgroundColor(Color.parseColor(theme.backgroundColor));

            holder.thumbnail.setImageResource(R.drawable.placeholder_default_image);


            if(theme.excerptEnabled)
            {
                holder.description.setVisibility(View.VISIBLE);
                // Empty intro falls back to content, as in the title-on-image card.
                if(article.intro.equalsIgnoreCase(""))
                    holder.description.setText(posts.get(position).content);
                else
                    holder.description.setText(posts.get(position).intro);
                holder.description.setTextColor(Color.parseColor(theme.excerptColor));
                holder.description.setTextSize(theme.excerptFontSize);
            }else
            {
                holder.description.setVisibility(View.GONE);
            }


            loadThumbnail(holder.thumbnail, article);

            holder.title.setText(article.title);
            holder.date.setText(Helper.buildPostSpan(article,theme,activity));
            // The date row is hidden for an empty byline and shown otherwise.
            if(holder.date.getText().length() == 0)
            {
              holder.date.setVisibility(View.GONE);
            }
            else
            {
              holder.date.setVisibility(View.VISIBLE);
            }
            holder.title.setTextColor(Color.parseColor(theme.titleColor));
            holder.title.setTextSize(theme.titleFontSize);
    }


    /**
     * Lists the activities that accept a plain-text ACTION_SEND share and keeps the first whose
     * lowercased package name starts with the prefix. twitterPackage stays empty when none
     * matches.
     */
    private void findTwitterPackage()
    {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");


        // With flags 0, queryIntentActivities returns every matching activity; an empty list
        // leaves the field unchanged.
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : resInfo)
        {
            // Lowercasing makes the prefix match ignore case, and break keeps the first match in
            // list order.
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android"))
            {
                twitterPackage = info.activityInfo.packageName;
                break;
            }
        }
    }

    /**
     * Same lookup as findTwitterPackage with a different prefix; facebookPackage stays empty when
     * no package matches.
     */
    private void findFacebookPackage()
    {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");


        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : resInfo)
        {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana"))
            {
                facebookPackage = info.activityInfo.packageName;
                break;
            }
        }
    }

    /**
     * Same lookup with its own prefix; whatsappPackage stays empty when no package matches.
     */
    private void findWhatsappPackage()
    {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");


        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : resInfo)
        {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.whatsapp"))
            {
                whatsappPackage = info.activityInfo.packageName;
                break;
            }
        }
    }

    /**
     * Maps a view type to its layout: 1 to banner_card, 4 to image_then_title_card_item, 5 to
     * title_on_image and -1 to the bottom progress bar. Inflating with attachToRoot false lets
     * RecyclerView attach the view itself while parent still supplies the layout params. For any
     * other code view stays null, and RecyclerView.ViewHolder rejects a null view.
     */
    public FeedAdapter.CardViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        View view = null;
        if (viewType == 1)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_card, parent, false);

        } else if(viewType == 4)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_then_title_card_item, parent, false);
        }
        else if(viewType == 5)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_on_image, parent, false);
        }else
        {
            if (viewType == -1)
            {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bottom_progressbar, parent, false);
            }
        }

        return new CardViewHolder(view, viewType);
    }

    /**
     * Records the position on the holder first, so applyReadStyle reads the right post, then picks
     * the theme and dispatches on the view type. Only types 1, 4 and 5 bind anything. The footer
     * (-1) and the other codes leave the view as inflated.
     */
    public void bindItem(final CardViewHolder holder,final int position)
    {

        final int viewType = getItemViewType(position);
        holder.position = position;

        CardTheme theme;
        // firstTheme applies to row 0 only when it is marked visible; otherwise row 0 uses the
        // common theme like every other row.
        if(AppConfig.initialize(activity).design.layout.firstTheme.visible &&position==0)
        {
            theme = AppConfig.initialize(activity).design.layout.firstTheme;
        }
        else
        {
            theme = AppConfig.initialize(activity).design.layout.theme;
        }

        if (viewType == 0)
        {

        } else if (viewType == 1)
        {
            bindBannerCard(position, holder,theme);
        } else if (viewType == 2)
        {

        } else if (viewType == 3)
        {

        }
        else if (viewType == 4)
        {
            bindImageThenTitleCard(position, holder,theme);
        }
        else if(viewType == 5)
        {
            bindTitleOnImageCard(position,holder,theme);
        }else if (viewType == 6)
        {

        } else if (viewType == 7)
        {

        } else if (viewType == 8)
        {

        } else if (viewType == 9)
        {

        } else if (viewType == 10)
        {

        } else if (viewType == 11)
        {

        } else if (viewType == 12)
        {

        } else if (viewType == 13)
        {

        }
        else if (viewType == -1)
        {

        }

    }


    //add posts
    public void addPosts(ArrayList<Article> posts)
    {
        // Only the appended range is announced. Example: 10 existing posts and 5 new ones give
        // notifyItemRangeInserted(10, 5), so rows 10 to 14 are new.
        int currentPosition = this.posts.size();
        for (int i = 0; i < posts.size(); i++)
        {
            this.posts.add(posts.get(i));
        }
        notifyItemRangeInserted(currentPosition, posts.size());
    }


    //clear posts
    public void clearPosts()
    {
        // showingFooter is left as it is, so a footer that was showing remains as the only row.
        posts.clear();
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener listener)
    {
        // Replaces any earlier listener; passing null turns click forwarding off.
        this.listener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Delegates so the type-to-layout choice stays in inflateViewHolder.
        return inflateViewHolder(parent, viewType);
    }

}
