/*
 * Builds the card pages of a ViewPager showing featured articles, styled by a CardTheme and
 * inflated from a given layout. instantiateItem calls createPage, which fills in title, excerpt,
 * byline and label, applies theme margins, height and colours, and sets the tap action.
 * configureImage then picks the image URL and size, and loadImage fetches it with Picasso,
 * optionally drawing a blurred copy behind a centred image. Tapping a photos item opens the
 * gallery, handing the filtered post list over through PendingPosts; any other item opens story
 * detail. The page count is fixed when the adapter is built, and the context must be an Activity.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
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
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.customviews.PercentageCropImageView;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config2.CardTheme;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.BlurTransformation;
import com.ralvotor.whitelabel.other.utilities.OverlayTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class    FeaturedPagerAdapter2 extends PagerAdapter{
    final ArrayList<Article>posts;
    Context context;
    private int count;
    CardTheme settings;
    LinearLayout container;
    /**
     * Ids passed to Helper.dimReadPost; setIds swaps the list, so only pages created afterwards
     * see the new ids.
     */
    private ArrayList<String>ids=new ArrayList<>();

    int layoutId;
    Activity activity;
    public FeaturedPagerAdapter2(Context context, ArrayList<Article> posts, LinearLayout container, CardTheme cardTheme,int layoutId) {
        this.context=context;
        this.posts=posts;
        this.settings=cardTheme;
        this.container=container;
        this.layoutId=layoutId;
        // The cast means the adapter must be built with an Activity context, or construction
        // throws ClassCastException.
        activity=(Activity)context;
        // The count is taken once, so items later added to or removed from posts do not change
        // getCount.
        count=posts.size();

    }

    private View createPage(final int position) {
        final Article p1 = posts.get(position);

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=null;
        try {
            view = vi.inflate(layoutId, container, false);
        } catch (Exception e) {
            e.printStackTrace();
            // If inflation fails, no page is built and null is returned to instantiateItem.
            return null;
        }
        final TitleTextView titleView = (TitleTextView) view.findViewById(R.id.featuredCellTitle);
        final PercentageCropImageView imageView = (PercentageCropImageView) view.findViewById(R.id.featuredCellImageView);
        ImageView imageCenter=(ImageView)view.findViewById(R.id.featuredCellCentreImageView);

        final TextView excerptView = (TextView) view.findViewById(R.id.description);
        CardView cardLayout=(CardView) view.findViewById(R.id.cardLayout);
        cardLayout.setTag("card" + position);
        LinearLayout separator = (LinearLayout) view.findViewById(R.id.separator);
        separator.setVisibility(View.GONE);
        RelativeLayout separator_rl = (RelativeLayout) view.findViewById(R.id.separator_rl);

        final Button categoryLabel=(Button)view.findViewById(R.id.categoryButton);
        final ImageView playImage = (ImageView)view.findViewById(R.id.playImage);
        final BylineTextView dateView =(BylineTextView)view.findViewById(R.id.featuredCellDate);

        final Toolbar toolbar_menu=(Toolbar)view.findViewById(R.id.toolbar_menu);
        if(toolbar_menu!=null) {
            toolbar_menu.inflateMenu(R.menu.share_save_menu);
        }

        categoryLabel.setTag(p1);
        categoryLabel.setText(p1.categoryName);

        // extraData holds a colour string for Color.parseColor, which throws on a value it cannot
        // parse.
        if(p1.extraData!=null && !TextUtils.isEmpty(p1.extraData)){
            categoryLabel.setBackgroundColor(Color.parseColor(p1.extraData));

        }


        categoryLabel.setVisibility(settings.cardLabelEnabled?View.VISIBLE:View.GONE);


        RelativeLayout.LayoutParams cardLayoutParams=(RelativeLayout.LayoutParams)cardLayout.getLayoutParams();
        // The theme margins are in setMargins order: left, top, right, bottom.
        cardLayoutParams.setMargins((int)settings.margin[0],(int)settings.margin[1],(int)settings.margin[2],(int)settings.margin[3]);

        Helper.setMediaIcon(p1,playImage);




        if(settings.extraStyle!=null && settings.extraStyle.enabled) {
           separator_rl.setVisibility(View.VISIBLE);
            separator.setBackgroundColor(Color.parseColor(settings.extraStyle.color));
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)separator.getLayoutParams();
            lp.height=1;
        }else{
            separator_rl.setVisibility(View.GONE);
        }
        int minHeight=0;
        // getMinimumHeight exists only from API 16, so older devices use a minimum of 0.
        if(Build.VERSION.SDK_INT>15){
            minHeight=cardLayout.getMinimumHeight();
        }

        // The card takes the larger of the theme height and the view's minimum; for example, a
        // theme height of 200 with a minimum of 240 gives 240.
        cardLayoutParams.height = ((int) settings.height) > minHeight?((int) settings.height):minHeight;


        cardLayout.setLayoutParams(cardLayoutParams);

        imageView.setImageResource(R.drawable.placeholder_default_image);
        cardLayout.setCardBackgroundColor(Color.parseColor(settings.backgroundColor));

        if(settings.excerptEnabled){
            excerptView.setVisibility(View.VISIBLE);
            // An empty intro falls back to the article content.
            excerptView.setText(p1.intro.equalsIgnoreCase("")?p1.content:p1.intro);


            excerptView.setTextColor(Color.parseColor(settings.excerptColor));
            excerptView.setTextSize(settings.excerptFontSize);
        }else{
            excerptView.setVisibility(View.GONE);
        }
        if(settings.dateEnabled){
            dateView.setVisibility(View.VISIBLE);
        }else{

            dateView.setVisibility(View.GONE);
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any type other than "photos" goes to story detail; only "photos" opens the
                // gallery.
                if(p1.type.equalsIgnoreCase("videos") || !p1.type.equalsIgnoreCase("photos")) {
                    Helper.openStoryDetail(activity, posts, position, 2);
                }else{

                    Intent i = new Intent(context, PhotoGalleryActivity.class);
                    i.putExtra("post", p1);
                    boolean filterEnabled = AppConfig.getInstance().appExtras.galleryConfig.filterEnabled;
                    int pos = 0;
                    // With filtering on, the gallery gets only news, videos, photos and astro
                    // posts, and pos is the tapped post's index in that filtered list. With
                    // filtering off, pos stays 0 and no list is handed over.
                    if (filterEnabled) {
                        ArrayList<Article> post_a = new ArrayList<Article>();
                        ArrayList<Article> all_posts = posts;
                        for (int m = 0; m < all_posts.size(); m++) {
                            Article p_p = all_posts.get(m);
                            if(p_p.type.equalsIgnoreCase("news") || p_p.type.equalsIgnoreCase("videos") || p_p.type.equalsIgnoreCase("photos") || p_p.type.equalsIgnoreCase("astro")) {

                                post_a.add(all_posts.get(m));
                            }
                        }
                        if(p1!=null) {
                            pos = post_a.indexOf(p1);
                        }
                        // PendingPosts holds the list until the gallery takes it, since the list
                        // is not put into the Intent.
                        PendingPosts.setPosts(post_a);
                    }

                    i.putExtra("pos", pos);
                    i.putExtra("title", p1.title);
                    context.startActivity(i);
                }
            }
        });

        configureImage(imageView, p1,cardLayout,settings,imageCenter);
        titleView.setText(p1.title);
        titleView.setTextColor(Color.parseColor(settings.titleColor));
        titleView.setTextSize(settings.titleFontSize);

        dateView.setText(Helper.buildPostSpan(p1,settings,context));
        dateView.setTextSize(settings.bylineFontSize);
        // Called after the title, image and byline are set, so it can dim them for posts whose ids
        // appear in ids.
        Helper.dimReadPost(imageView, titleView, dateView, p1, context, ids);

        try {
            // A failure while setting up the share and save menu is logged, and the page is still
            // returned.
            Helper.setupToolbarMenu(toolbar_menu, p1, settings, activity, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
    private void loadImage(final ImageView imageView,ImageView imageCenter,final String url,final int placeholderDrawable){

        // A null or empty URL returns at once and leaves both image views as they were.
        if(url==null || TextUtils.isEmpty(url)) return;

        if(imageCenter!=null) {
            // With a centre image, the background shows a transformed copy of the same image
            try {
                imageCenter.setVisibility(View.VISIBLE);
                List<Transformation> transformations = new ArrayList<>();
                transformations.add(new OverlayTransformation(Picasso.with(context), R.drawable.noise));
                // The noise overlay is applied first and the blur with radius 25 second, giving a
                // softened background behind the sharp centre image.
                transformations.add(new BlurTransformation(context, 25));

                if (url == null || TextUtils.isEmpty(url)) {

                    imageView.setImageResource(R.drawable.bg_shadow_s);
                } else {

                    Picasso.with(context).load(url).transform(transformations).placeholder(R.drawable.placeholder_default_image).into(imageView);
                }
            }catch(Exception e){

                e.printStackTrace();
                imageView.setImageResource(R.drawable.bg_shadow_s);
            }

            // The centre view gets the plain image with the given placeholder, loaded
            // independently of the background request.
            Picasso.with(context).load(url).placeholder(placeholderDrawable).into(imageCenter);
        }else{
            Picasso.with(context).load(url).placeholder(placeholderDrawable).into(imageView);
        }

    }

    private void configureImage(final PercentageCropImageView imageView, final Article post,  final CardView cardLayout,final CardTheme settings,final ImageView imageCenter) {
        String url = post.thumbnail;
        int placeholderDrawable = R.drawable.placeholder_default_image;
        double imageHeight = 0;
        DisplayMetrics displayMetrics=Helper.getDisplayMetrics3(context);
        int height=displayMetrics.heightPixels;
        // The width available to the image is the screen width minus 50 dp and the card's left and
        // right margins.
        int width= (int) (displayMetrics.widthPixels-(Helper.dipToPixels(context,50)+settings.margin[0]+settings.margin[2]));
        if(Helper.isNonEmpty(this.settings.imageRatio)){
            // imageRatio is "width,height"
            String strRaio=this.settings.imageRatio;
            String[]ratios=strRaio.split(",");
            float width_raio= Float.parseFloat(ratios[0]);
            float height_raio= Float.parseFloat(ratios[1]);
            float cardHeight=this.settings.height;

             int img_height= (int) Helper.dipToPixels(context, height_raio);
            // The height is the available width scaled by the converted height part over the
            // converted width part of the ratio; for example, conversions of 27 and 48 with a
            // width of 1000 give 27/48 × 1000 = 562.5, stored as 562.
            imageHeight=( ( (double)img_height)/Helper.dipToPixels(context,width_raio)*width);




        }
        // Banner types keep the thumbnail URL and the square placeholder and leave all sizes
        // unchanged; every other type switches to imageLarge and resizes the views.
        if(settings.contentType.equalsIgnoreCase("banner") || settings.contentType.equalsIgnoreCase("leftImageBanner") || settings.contentType.equalsIgnoreCase("rightImageBanner")){
            placeholderDrawable = R.drawable.placeholder_default_image_square;
        }else{
            url = post.imageLarge;
            placeholderDrawable = R.drawable.placeholder_default_image;

            if(imageHeight!=0) {
                ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
                layoutParams.height = (int) (imageHeight);
                imageView.requestLayout();
                if(imageCenter!=null) {
                    layoutParams = imageCenter.getLayoutParams();
                    layoutParams.height = (int) (imageHeight);
                    imageCenter.requestLayout();
                }
                // Only imageThenTitle keeps the theme's fixed card height; other types let the
                // card wrap the resized image.
                if(settings.contentType.equalsIgnoreCase("imageThenTitle")){
                    ViewGroup.LayoutParams cardLayoutParams=cardLayout.getLayoutParams();
                    cardLayoutParams.height= (int) (settings.height);
                }else{

                    ViewGroup.LayoutParams cardLayoutParams=cardLayout.getLayoutParams();
                    cardLayoutParams.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                cardLayout.requestLayout();



            }else{

                ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
                // Without a ratio, the image fills the height of its parent.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.requestLayout();
                if(imageCenter!=null) {
                    layoutParams = imageCenter.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    imageCenter.requestLayout();
                }


            }
        }



        if (url.equalsIgnoreCase("")) {
            if (!post.videoUrl.equalsIgnoreCase("")) {
                // No image: fall back to the YouTube thumbnail of the video; a URL without "?v="
                // uses the last path segment up to any query.
                String youtubeId = Helper.youtubeThumbnailId(post.videoUrl);
                String imageUrl = "http://img.youtube.com/vi/" + youtubeId + "/default.jpg";
                loadImage(imageView,imageCenter,imageUrl,placeholderDrawable);
            } else {
                imageView.setImageResource(placeholderDrawable);
            }
        } else {
            // The placeholder is shown at once so a recycled image does not flash the previous
            // article while Picasso loads.
            imageView.setImageResource(placeholderDrawable);
            loadImage(imageView,imageCenter,url,placeholderDrawable);
        }
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View v=createPage(position);
        // The page is added to the pager's container before it is returned; isViewFromObject then
        // matches it by identity.
        collection.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }


    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return count;
    }
}
