/*
 * Requests one native ad, either a content ad or an app-install ad, through the Google Mobile Ads
 * AdLoader and renders it into a given FrameLayout, styled by a CardTheme. Constructing the
 * renderer starts the request at once. loadAd shows a placeholder, then each load listener
 * inflates a layout chosen by content type, fills it through a populate method and swaps it in as
 * the container's only child. Each populate method calls updateDimensions first, so screenWidth
 * and scaledWidth are set before loadImage's Glide callback reads them. The three banner content
 * types get a fixed container height, while other types size the image from the bitmap's own
 * aspect ratio.
 */
package com.ralvotor.whitelabel.other.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AdConfig2;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config2.CardTheme;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.List;

public class NativeAdRenderer{
    private CardTheme adConfig;
    private Activity activity;
    /**
     * Static, so it is shared by every renderer. Each constructor that finds a banner ad config
     * overwrites it, and later requests from any instance use that value.
     */
    private static String adUnitId = "";
    private int screenWidth;
    /**
     * Written by updateDimensions. The image callback declares its own local of the same name and
     * does not read this field.
     */
    double scaledHeight=0;
    double scaledWidth=0;
    private FrameLayout container;

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public NativeAdRenderer(Context context,FrameLayout container, CardTheme config) {
        activity = (Activity) context;
        this.container = container;
        this.adConfig = config;
        AdConfig2 adconfig = AppConfig.getInstance().appExtras.adSettings.bannerAd;
        if (adconfig!=null){
            adUnitId = adconfig.getAdUnit();
        }
        // The request is made during construction, so the container and config must be ready
        // before the renderer is built.
        loadAd(true, true, container);
    }

    // The larger of the configured height and the container's minimum height, computed on every
    // call from the given container and config, so each ad gets its own height.
    private static int computeBannerHeight(FrameLayout container, CardTheme adConfig) {
        int minHeight = 0;
        if (Build.VERSION.SDK_INT > 15)
            minHeight = container.getMinimumHeight();

        // Casting truncates, so a height of 90.7 counts as 90. With a height of 90 and a minimum
        // height of 120, this returns 120.
        return (int)adConfig.height > minHeight ? (int)adConfig.height : minHeight;
    }


    /**
     * Callers only pass a non-empty list. Any exception raised while starting the load is printed
     * and otherwise ignored.
     */
    private void loadImage(final ImageView imageView, List<com.google.android.gms.ads.formats.NativeAd.Image> images) {
        try {
            final com.google.android.gms.ads.formats.NativeAd.Image mainImage = images.get(0);
            // Shows the SDK's own drawable right away. Glide then reloads the image from its URI
            // and replaces it in the callback below.
            imageView.setImageDrawable(mainImage.getDrawable());

            com.bumptech.glide.Glide.with(activity).load(mainImage.getUri())
                    .asBitmap()
                    .placeholder(R.drawable.placeholder_default_image)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation transition) {
                            // Banner types keep the image at scaledWidth and fill the container
                            // height. -1 is MATCH_PARENT.
                            if (adConfig.contentType.equalsIgnoreCase("banner")
                                    || adConfig.contentType.equalsIgnoreCase("leftImageBanner")
                                    || adConfig.contentType.equalsIgnoreCase("rightImageBanner")
                                    ) {
                                if (scaledWidth != 0) {
                                    imageView.getLayoutParams().width = (int) scaledWidth;
                                }
                                imageView.getLayoutParams().height = -1;
                            } else {
                                double imageHeight = bitmap.getHeight();
                                double imageWidth = bitmap.getWidth();
                                // Example: an 800x600 bitmap gives a ratio of about 1.333. On a
                                // 1080 px screen that is a height of 810 and a width of
                                // MATCH_PARENT. A zero-height bitmap gives an infinite ratio, and
                                // the height works out to 0.
                                double ratio = imageWidth / imageHeight;

                                double scaledHeight = 0;
                                if (ratio != 0) {
                                    scaledHeight = (int) (screenWidth / ratio);
                                }
                                // Example: a 600x800 bitmap has a ratio of 0.75, so its width
                                // stays 600 px and its height becomes 450 px. A square bitmap
                                // (ratio 1) takes the else branch.
                                if (ratio < 1) {
                                    // Portrait images keep their own width at a 4:3 height.
                                    scaledHeight = imageWidth * 0.75;
                                    imageView.getLayoutParams().width = (int) imageWidth;
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                } else {
                                    imageView.getLayoutParams().width = -1;
                                }
                                // A zero height, for example from a zero-width bitmap, leaves the
                                // existing layout height unchanged.
                                if (scaledHeight != 0) {
                                    imageView.getLayoutParams().height = (int) scaledHeight;
                                }
                            }
                            // requestLayout is needed so the new width and height take effect.
                            imageView.requestLayout();
                            imageView.setImageBitmap(bitmap);
                        }

                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Matches "l", "c" or "r" in any case. An empty value or any other value leaves the view's
     * current gravity unchanged.
     */
    private void setTextGravity(TextView textView, String alignment) {
        if (Helper.isNonEmpty(alignment)) {
            int gravity=0;

            if (alignment.equalsIgnoreCase("l")) {
                gravity = Gravity.LEFT;
            } else if (alignment.equalsIgnoreCase("c")) {
                gravity = Gravity.CENTER;
            } else if (alignment.equalsIgnoreCase("r")) {
                gravity = Gravity.RIGHT;
            }else {
                return;
            }
            textView.setGravity(gravity);
        }
    }


    /**
     * Every color in the CardTheme must be a string Color.parseColor accepts, such as "#RRGGBB";
     * otherwise it throws IllegalArgumentException.
     */
    private void populateContentAd(NativeContentAd contentAd, NativeContentAdView adView) {

        ImageView imageView = (ImageView) adView.findViewById(R.id.contentad_image);
        RelativeLayout separatorRl = (RelativeLayout)adView.findViewById(R.id.separator_rl);
        LinearLayout separator = (LinearLayout)adView.findViewById(R.id.separator);

        View rl = adView.findViewById(R.id.rl);
        rl.setBackgroundColor(Color.parseColor(adConfig.backgroundColor));

        TextView headline = (TextView) adView.findViewById(R.id.contentad_headline);
        TextView body = (TextView) adView.findViewById(R.id.contentad_body);
        TextView callToAction = (TextView) adView.findViewById(R.id.contentad_call_to_action);
        ImageView logo = (ImageView) adView.findViewById(R.id.contentad_logo);
        TextView advertiser = (TextView) adView.findViewById(R.id.contentad_advertiser);
        TextView adLabel = (TextView)adView.findViewById(R.id.ad);

        // Must run before loadImage so the banner branch of the image callback sees the current
        // scaledWidth.
        updateDimensions(adConfig);


        if (adConfig.contentType.equalsIgnoreCase("banner")
                || adConfig.contentType.equalsIgnoreCase("leftImageBanner")
                || adConfig.contentType.equalsIgnoreCase("rightImageBanner")
                ) {
            int height = computeBannerHeight(container, adConfig);
            // The cast requires the container's layout params to be FrameLayout.LayoutParams.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            layoutParams.height=height;
            container.setLayoutParams(layoutParams);
        }

        // Registering the asset views with the ad view lets the SDK tie clicks and impressions to
        // them.
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));

        ((TextView) adView.getBodyView()).setGravity(Gravity.LEFT);
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        headline.setText(contentAd.getHeadline());

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = contentAd.getImages();

        // Skips the image once the activity is destroyed, because Glide.with does not accept a
        // destroyed activity.
        if (images.size() > 0 && !activity.isDestroyed()) {
            loadImage(imageView, images);
        }

        // Content ads always hide the logo view; only app-install ads show an icon.
        logo.setVisibility(View.GONE);
        // The separator strip appears only when extraStyle exists and is enabled, and then takes
        // that style's color.
        if(adConfig.extraStyle!=null && adConfig.extraStyle.enabled ==true){
            separatorRl.setVisibility(View.VISIBLE);
            separator.setBackgroundColor(Color.parseColor(adConfig.extraStyle.color));
        }else{
            separatorRl.setVisibility(View.GONE);
        }

        adLabel.setTextColor(Color.parseColor(adConfig.titleColor));

        setTextGravity(headline,adConfig.titleAlignment);
        headline.setTextColor(Color.parseColor(adConfig.titleColor));
        headline.setTextSize(adConfig.titleFontSize);

        String bodyText = (String) contentAd.getBody();
        if(Helper.isNonEmpty(bodyText)){
            body.setText(contentAd.getBody());
            body.setVisibility(View.VISIBLE);
            setTextGravity(body, adConfig.excerptAlignment);
            body.setTextColor(Color.parseColor(adConfig.excerptColor));
            body.setTextSize(adConfig.excerptFontSize);
        } else {
            body.setVisibility(View.GONE);
        }

        // Called last, after the asset views are registered and filled in.
        adView.setNativeAd(contentAd);
    }

    /**
     * Follows the same steps as populateContentAd. In addition it sets container margins, shows
     * the store name as the advertiser and shows the app icon when one is given.
     */
    private void populateAppInstallAd(com.google.android.gms.ads.formats.NativeAppInstallAd appInstallAd, NativeContentAdView adView) {
        ImageView imageView = (ImageView) adView.findViewById(R.id.contentad_image);
        RelativeLayout separatorRl = (RelativeLayout)adView.findViewById(R.id.separator_rl);
        LinearLayout separator = (LinearLayout)adView.findViewById(R.id.separator);

        View rl = adView.findViewById(R.id.rl);
        rl.setBackgroundColor(Color.parseColor(adConfig.backgroundColor));

        TextView headline = (TextView) adView.findViewById(R.id.contentad_headline);
        TextView body = (TextView) adView.findViewById(R.id.contentad_body);
        TextView callToAction = (TextView) adView.findViewById(R.id.contentad_call_to_action);
        TextView adLabel = (TextView)adView.findViewById(R.id.ad);

        ImageView logo = (ImageView) adView.findViewById(R.id.contentad_logo);
        TextView advertiser = (TextView) adView.findViewById(R.id.contentad_advertiser);

        updateDimensions(adConfig);


        if (adConfig.contentType.equalsIgnoreCase("banner")
                || adConfig.contentType.equalsIgnoreCase("leftImageBanner")
                || adConfig.contentType.equalsIgnoreCase("rightImageBanner")
                ) {
            int height = computeBannerHeight(container, adConfig);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            // setMargins takes left, top, right, bottom, so margin must hold at least four values
            // in that order.
            layoutParams.setMargins((int)adConfig.margin[0],(int)adConfig.margin[1],(int)adConfig.margin[2],(int)adConfig.margin[3]);
            layoutParams.height=height;
            container.setLayoutParams(layoutParams);
        }

        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));


        ((TextView) adView.getBodyView()).setGravity(Gravity.LEFT);
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(appInstallAd.getStore());

        headline.setText(appInstallAd.getHeadline());
        callToAction.setText(appInstallAd.getCallToAction());
        advertiser.setText(appInstallAd.getStore());
        advertiser.setTextColor(Color.parseColor(adConfig.titleColor));


        List<com.google.android.gms.ads.formats.NativeAd.Image> images = appInstallAd.getImages();

        if (images.size() > 0 && !activity.isDestroyed()) {
            loadImage(imageView, images);
        }

        com.google.android.gms.ads.formats.NativeAd.Image logoImage = appInstallAd.getIcon();

        // The icon is shown only when the ad supplies one; a null icon hides the logo view.
        if (logoImage == null) {
            logo.setVisibility(View.GONE);
        } else {
            logo.setImageDrawable(logoImage.getDrawable());
            logo.setVisibility(View.VISIBLE);
        }

        if(adConfig.extraStyle!=null && adConfig.extraStyle.enabled ==true){
            separatorRl.setVisibility(View.VISIBLE);
            separator.setBackgroundColor(Color.parseColor(adConfig.extraStyle.color));
        }else{
            separatorRl.setVisibility(View.GONE);
        }

        adLabel.setTextColor(Color.parseColor(adConfig.titleColor));

        setTextGravity(headline,adConfig.titleAlignment);
        headline.setTextColor(Color.parseColor(adConfig.titleColor));
        headline.setTextSize(adConfig.titleFontSize);

        String bodyText = (String) appInstallAd.getBody();
        if(Helper.isNonEmpty(bodyText)){
            body.setText(appInstallAd.getBody());
            body.setVisibility(View.VISIBLE);
            setTextGravity(body,adConfig.excerptAlignment);
            body.setTextColor(Color.parseColor(adConfig.excerptColor));
            body.setTextSize(adConfig.excerptFontSize);
        } else {
            body.setVisibility(View.GONE);
        }

        adView.setNativeAd(appInstallAd);
    }



    /**
     * Reads the screen size into screenWidth and, when imageRatio is set, derives both scaled
     * values from it.
     */
    private void updateDimensions(CardTheme cardThemeDimensions) {
        DisplayMetrics metrics = Helper.getDisplayMetrics3(activity);
        int height = metrics.heightPixels;
        this.screenWidth = metrics.widthPixels;

        // imageRatio is "width,height"
        if (Helper.isNonEmpty(cardThemeDimensions.imageRatio)) {
            // imageRatio must have two numeric parts; a value without a comma throws
            // ArrayIndexOutOfBoundsException.
            String[] sizes = cardThemeDimensions.imageRatio.split(",");
            double ratioHeight = Helper.dipToPixels(activity, Float.parseFloat(sizes[1]));
            double ratioWidth = Helper.dipToPixels(activity, Float.parseFloat(sizes[0]));

            // Example: if the parts convert to 1600 and 900 px, a 1080 px screen gives a
            // scaledHeight of 607.5. A card height of 90 gives a scaledWidth of 160.
            scaledHeight = screenWidth * (ratioHeight / ratioWidth);
            scaledWidth = cardThemeDimensions.height * (ratioWidth / ratioHeight);
        }
    }


    /**
     * The parameters choose which ad formats to request; the constructor asks for both content and
     * app-install ads.
     */
    private void loadAd( boolean shouldLoadContentAds, boolean shouldLoadAppInstallAds, final FrameLayout container) {

        // A null config takes the else branch and gets the default placeholder. Banner types get
        // it too; other types get the square one.
        if (adConfig!=null && !adConfig.contentType.equalsIgnoreCase("banner")
                && !adConfig.contentType.equalsIgnoreCase("leftImageBanner")
                && !adConfig.contentType.equalsIgnoreCase("rightImageBanner")
                ){
            container.setBackground(activity.getResources().getDrawable(R.drawable.placeholder_native_square));
        }else{
            container.setBackground(activity.getResources().getDrawable(R.drawable.placeholder_native_default));
        }
        // Uses the shared static ad unit, which stays empty if no banner config has been seen.
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(activity, adUnitId);

        if (shouldLoadContentAds) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {

                    // Each delivered ad gets a freshly inflated view, and the placeholder is
                    // replaced by a white background.
                    NativeContentAdView adView = (NativeContentAdView) activity.getLayoutInflater().inflate(Helper.getAdLayoutResId(adConfig.contentType),null);
                    container.setBackground(activity.getResources().getDrawable(R.color.white));

                    populateContentAd(ad, adView);
                    // Clearing first ensures the container holds only the newest ad view.
                    container.removeAllViews();
                    container.addView(adView);
                }
            });

        }

        if (shouldLoadAppInstallAds) {
            builder.forAppInstallAd(new com.google.android.gms.ads.formats.NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(com.google.android.gms.ads.formats.NativeAppInstallAd ad) {
                    NativeContentAdView adView = (NativeContentAdView) activity.getLayoutInflater().inflate(Helper.getAdLayoutResId(adConfig.contentType),null);
                    container.setBackground(activity.getResources().getDrawable(R.color.white));

                    populateAppInstallAd(ad, adView);
                    container.removeAllViews();
                    container.addView(adView);
                }
            });
        }

        // Video ads start with sound on.
        com.google.android.gms.ads.VideoOptions adOptions = new com.google.android.gms.ads.VideoOptions.Builder().setStartMuted(false).build();

        // Passes the AdChoices corner as the library constant whose value is 2.
        builder.withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(adOptions).setAdChoicesPlacement(2).build());

        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            // On failure nothing is done, so the container keeps its placeholder background.
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

}
