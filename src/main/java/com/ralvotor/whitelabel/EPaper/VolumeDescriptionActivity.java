/*
 * Shows the details of one edition passed in the "productObj" extra, together with category,
 * language, type and title extras, and offers reading and sharing. onCreate picks a theme, reads
 * the extras, binds and styles the views in initViews, then fills them in populateViews;
 * populateViews relies on both the views and the edition being set. onClick compares the clicked
 * view with the share and read buttons, and a banner ad is rebuilt on every resume.
 */
package com.ralvotor.whitelabel.EPaper;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.viewerlib.ViewerSettings;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.other.globals.Logger;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareTextBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import mehdi.sakout.fancybuttons.FancyButton;

public class VolumeDescriptionActivity extends BaseActivity {

    /**
     * Deserialized from the extras in onCreate; populateViews and both click actions read it.
     */
    private EPaperEdition edition;

    private TextView dateView;

    private TextView titleView;

    private TextView descriptionView;

    private TextView languageView;

    private TextView categoryView;

    private ImageView coverImage;

    private String language;

    private String category;

    private FancyButton shareButton;

    private String type;

    /**
     * The "title" extra, used in the share messages; distinct from title, which is the edition's
     * own title.
     */
    private String titleName;

    private String title;

    private float rating;

    private VolumeDescriptionActivity activity;

    private FancyButton readButton;

    /**
     * The container is emptied first so each resume starts from a blank slot before Helper.setupAd
     * fills it.
     */
    private void loadBannerAd() {
        final LinearLayout parentLayout = (LinearLayout) findViewById(R.id.linearLayout);
        parentLayout.removeAllViews();
        Helper.setupAd(parentLayout, activity, true, "Banner - bottom");
    }

    @SuppressLint("NewApi")
    private void populateViews() {
        String imageURL;

        // The cover is sized from the Helper thumbnail dimensions before loading, so the
        // placeholder and the image both show at that size.
        coverImage.getLayoutParams().height = Helper.getThumbHeight(activity);
        coverImage.getLayoutParams().width = Helper.getThumbWidth(activity);
        coverImage.requestLayout();

        title = edition.getTitle();
        // Holds the edition date, formatted by Helper.formatShortDate for the "Published:" line.
        String description = edition.getDate();
        // A null or non-numeric rating is kept as 0; the parsed value is kept but not shown.
        try {
            rating = Float.parseFloat(edition.getRating());
        } catch (NumberFormatException | NullPointerException e) {
            rating = 0f;
        }

        titleView.setText(title);
        languageView.setText("Language: " + language);
        String body = edition.getDescription();
        // A null or empty description keeps whatever text the layout gave the view.
        if (body != null && !body.isEmpty()) {
            descriptionView.setText(body);
        }
        categoryView.setText("Category: " + category);

        dateView.setText("Published: " + Helper.formatShortDate(description));
        imageURL = edition.getImageUrl();
        RequestCreator rc;
        // Only the error image differs: a URL that is not the literal "null" and is longer than 4
        // characters falls back to placeholder_default_image on failure, while "null" or "abc"
        // falls back to noimageavailable.
        if (!imageURL.equalsIgnoreCase("null") && imageURL.length() > 4) {
            rc = Picasso.with(this).load(imageURL).error(R.drawable.placeholder_default_image);
        } else {
            rc = Picasso.with(this).load(imageURL).error(R.drawable.noimageavailable);
        }
        rc.placeholder(R.drawable.placeholder_default_image).into(coverImage);

    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_productTitle);
        descriptionView = (TextView) findViewById(R.id.tv_productDesc);
        categoryView = (TextView) findViewById(R.id.tv_productCategory);
        dateView = (TextView) findViewById(R.id.tv_productPubDate);
        languageView = (TextView) findViewById(R.id.tv_productLanguage);
        coverImage = (ImageView) findViewById(R.id.iv_productImage);
        shareButton = (FancyButton) findViewById(R.id.btn_share);
        readButton = (FancyButton) findViewById(R.id.iv_read);

        // Button colors come from the app config; Color.parseColor throws IllegalArgumentException
        // if a configured value is not a valid color string.
        readButton.setBackgroundColor(Color.parseColor(AppConfig.initialize(this).design.colors.primaryColor));
        readButton.setRadius(4);
        readButton.setBorderColor(getResources().getColor(R.color.black));
        readButton.setBorderWidth(1);
        readButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));

        shareButton.setBackgroundColor(Color.parseColor(AppConfig.initialize(this).design.colors.primaryColor));
        shareButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        shareButton.setRadius(4);
        shareButton.setBorderWidth(1);
        shareButton.setBorderColor(getResources().getColor(R.color.black));

        readButton.setTextColor(Color.parseColor(AppConfig.initialize(this).design.colors.textColor));
        shareButton.setTextColor(Color.parseColor(AppConfig.initialize(this).design.colors.textColor));


    }

    /**
     * Dispatches by identity against the two bound buttons and ignores any other view. Sharing
     * builds a share message and a reading message from titleName and the edition, and a failure
     * in the analytics call is caught. Reading opens the viewer in "pdf" mode with the edition id
     * as a string.
     */
    public void onClick(View v) {

        if (v == shareButton) {
            Helper.shareWithAppLink(ShareTextBuilder.buildShareMessage(titleName, edition,
                    activity), ShareTextBuilder.buildReadingMessage(titleName, edition,
                    activity), activity);
            try {
                AnalyticsHelper.logEvent("share-volume : " + edition.getId(), "clicked", "VolumeDescriptionScreen", 0L, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == readButton) {
            ViewerSettings.getInstance().openViewer(this, "pdf", edition.getId().toString(), false);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only defers to the superclass; the views are not rebuilt when the configuration changes.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("VolumeDescActivity : onCreate : start");
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;
        AppConfig config = AppConfig.initialize(this);
        int theme = R.style.AppThemeLight;
        // The same rule as the title screen: exactly "#FFFFFF", ignoring case, gives the light
        // theme; it must be set before setContentView.
        if (config.design.colors.primaryColor.equalsIgnoreCase("#FFFFFF")) {
            theme = R.style.AppThemeLight;
        } else {
            theme = R.style.AppThemeDark;
        }
        setTheme(theme);
        setContentView(R.layout.volume_description);

        Bundle data = getIntent().getExtras();

        // The extras and the "productObj" entry must be present, since the edition is used without
        // a null check in the later steps.
        edition = (EPaperEdition) data.getSerializable("productObj");
        category = data.getString("category");
        language = data.getString("language");
        type = data.getString("type");
        titleName = data.getString("title");
        try {
            // Any exception from the analytics call, including one from the edition getters, is
            // caught and printed.
            AnalyticsHelper.logScreenView("VolumeDescription : " + edition.getName() + " : " +edition.getTitle(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initViews must run first because populateViews writes into the views bound there.
        initViews();

        populateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Ad setup failures are caught so resuming the screen is not interrupted.
            loadBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
