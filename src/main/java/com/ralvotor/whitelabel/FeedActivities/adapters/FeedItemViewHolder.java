/*
 * Holds the child-view references for one feed row so the adapter can bind article data without
 * searching the view tree again. The constructor gets an integer layout code and looks up only the
 * views that layout contains. Every field that the chosen code does not look up stays null, so
 * binding code has to null-check before it touches a field. applyImageTint works on the fields the
 * constructor filled. It recolours the title and excerpt and either greys out or restores the
 * featured image, based on a config flag, the article's saved state and a flipped flag.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.HorizontalScrollPostsLayout;
import com.ralvotor.whitelabel.FeedActivities.SectionCarouselPostsLayout;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config2.CardTheme;
import com.ralvotor.whitelabel.customviews.PercentageCropImageView;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;

public class FeedItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Both fields are looked up only for layout code 0, together with the header, no-internet and
     * progress views.
     */
    public TextView sectionNameTV,  noDataTV;
    public Button viewAllButton;
    /**
     * Assigned only for layout code 1.
     */
    public SectionCarouselPostsLayout carousel;
    /**
     * Assigned only for layout code 2.
     */
    public HorizontalScrollPostsLayout horizontalScrollPostsLayout;
    public RelativeLayout sectionHeader, noInternetLayout;
    public CardView cardLayout;
    /**
     * featuredImage is looked up for codes 22, 3, 4, 5, 6, 7 and 11. The save and share images are
     * looked up only for code 3.
     */
    public ImageView featuredImage, featuredCentreImage, saveImage, shareImage, playImage;
    /**
     * Assigned only for layout code 23.
     */
    public  ImageView customDoubleImage1, customDoubleImage2 ;
    public TextView featuredTitle;
    public TextView  categoryLabelTV;

    /**
     * Description is the excerpt of the article
     */
    public TextView description;
    public TextView viewAllTV,  pinPostTV;
    public   TextView featuredDate;
    public RelativeLayout separatorLayout;
    public ProgressBar progressBar;
    /**
     * sectionLinearLayout is set only by code 28 and cellLinearLayout only by code 31.
     * titleAndDateLayout is set only by codes 5, 6 and 11.
     */
    public LinearLayout sectionLinearLayout,  cellLinearLayout, titleAndDateLayout;
    public Button categoryButton;
    public Toolbar toolbar;
    public LinearLayout shareSaveLayout, saveLayout, shareLayout;
    /**
     * Assigned only for layout code 20.
     */
    public FrameLayout adPlaceholder;

    /**
     * The layout code picks exactly one branch, and a code that matches no branch leaves every
     * field null. The activity is used only to read the language preference for codes 5, 6 and 11.
     * Because the return statements below exit the constructor early, anything added after this
     * chain would be skipped for those branches.
     */
    public FeedItemViewHolder(Activity activity, View view, int layout) {
        super(view);

        if (layout == 0)
        {
            sectionNameTV = (TextView) view.findViewById(R.id.sectionName);
            viewAllButton = (Button) view.findViewById(R.id.viewAllButton);
            viewAllTV = (TextView) view.findViewById(R.id.viewAll_tv);
            noDataTV = (TextView) view.findViewById(R.id.noData_tv);
            sectionHeader = (RelativeLayout) view.findViewById(R.id.sectionHeader);
            noInternetLayout = (RelativeLayout) view.findViewById(R.id.no_internet_goto_saved_article);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }

        else if (layout == 1)
        {
         carousel = (SectionCarouselPostsLayout) view.findViewById(R.id.carousel);
        }
        else if (layout == 2)
        {
          horizontalScrollPostsLayout = (HorizontalScrollPostsLayout) view.findViewById(R.id.horizontalScrollPostsLayout);
        }
        else if (layout == 20)
        {
            adPlaceholder = (FrameLayout) view.findViewById(R.id.fl_adplaceholder);
        }
        else if (layout == 22)
        {
            // Code 22 needs only the card and its image, so the title, date and toolbar stay null
            // for it.
            cardLayout = (CardView) view.findViewById(R.id.cardLayout);
            featuredImage = (ImageView) view.findViewById(R.id.featuredCellImageView);
        }
        else if (layout == 3)
        {
            cardLayout = (CardView) view.findViewById(R.id.cardLayout);
            // The casts to TitleTextView, PercentageCropImageView and BylineTextView require the
            // inflated layout to declare these ids with those custom classes. Otherwise the
            // constructor throws ClassCastException.
            featuredTitle = (TitleTextView) view.findViewById(R.id.featuredCellTitle);
            categoryLabelTV = (TitleTextView) view.findViewById(R.id.categoryLabelTV);
            featuredImage = (PercentageCropImageView) view.findViewById(R.id.featuredCellImageView);
            featuredCentreImage = (ImageView) view.findViewById(R.id.featuredCellCentreImageView);
            playImage = (ImageView) view.findViewById(R.id.playImage);
            description = (TextView) view.findViewById(R.id.description);
            featuredDate = (BylineTextView) view.findViewById(R.id.featuredCellDate);
            separatorLayout = (RelativeLayout) view.findViewById(R.id.separator_rl);
            categoryButton = (Button) view.findViewById(R.id.categoryButton);
            pinPostTV = (TextView) view.findViewById(R.id.pinPostTV);
            //Share save  xml
            toolbar = (Toolbar) view.findViewById(R.id.toolbar_menu);
            shareSaveLayout = (LinearLayout) view.findViewById(R.id.shareNsaveLL);
            saveLayout = (LinearLayout) view.findViewById(R.id.saveLL);
            shareLayout = (LinearLayout) view.findViewById(R.id.shareLL);
            saveImage = (ImageView) view.findViewById(R.id.saveIV);
            shareImage = (ImageView) view.findViewById(R.id.shareIV);

            // Every field is already assigned at this point, so returning only skips inflating the
            // share/save menu when the layout has no toolbar.
            if (toolbar ==null)
                return;
              toolbar.inflateMenu(R.menu.share_save_menu);

        }
        else if (layout == 6)
        {
            cardLayout = (CardView) view.findViewById(R.id.cardLayout);
            featuredTitle = (TextView) view.findViewById(R.id.featuredCellTitle);
            featuredImage = (PercentageCropImageView) view.findViewById(R.id.featuredCellImageView);
            featuredCentreImage = (ImageView) view.findViewById(R.id.featuredCellCentreImageView);
            playImage = (ImageView) view.findViewById(R.id.playImage);
            description = (TextView) view.findViewById(R.id.description);
            separatorLayout = (RelativeLayout) view.findViewById(R.id.separator_rl);
            featuredDate = (TextView) view.findViewById(R.id.featuredCellDate);
            toolbar = (Toolbar) view.findViewById(R.id.toolbar_menu);
            categoryButton = (Button) view.findViewById(R.id.categoryButton);
            pinPostTV = (TextView) view.findViewById(R.id.pinPostTV);
            titleAndDateLayout = (LinearLayout) view.findViewById(R.id.titleAndDate_ll);
            // The if controls only the inflateMenu call. The preference read and the gravity
            // change below run whether or not a toolbar exists.
            if (toolbar != null)
                toolbar.inflateMenu(R.menu.share_save_menu);
                // Reads the selected-language string from the preference store named after the
                // ChooseLanguage class. Only when it equals the fixed value (ignoring case) does
                // the constructor go on to align the title-and-date row to the end edge. Any other
                // value returns and keeps the layout's own gravity.
                String selectedLanguage=Helper.getPreferenceString(activity,ChooseLanguage.class.getName(),"SELECTED_LANGUAGE_KEY");
               if(!selectedLanguage.equalsIgnoreCase("826885342"))
                 return;

                titleAndDateLayout.setGravity(Gravity.END);
        }
        else if (layout == 11 || layout == 5)
        {
            // Codes 5 and 11 share this branch. It matches code 6 but also looks up
            // categoryLabelTV, and it uses the Title/Byline text view casts.
            cardLayout = (CardView) view.findViewById(R.id.cardLayout);
            featuredTitle = (TitleTextView) view.findViewById(R.id.featuredCellTitle);
            featuredImage = (PercentageCropImageView) view.findViewById(R.id.featuredCellImageView);
            featuredCentreImage = (ImageView) view.findViewById(R.id.featuredCellCentreImageView);
            playImage = (ImageView) view.findViewById(R.id.playImage);
            featuredDate = (BylineTextView) view.findViewById(R.id.featuredCellDate);
            description = (TextView) view.findViewById(R.id.description);
            separatorLayout = (RelativeLayout) view.findViewById(R.id.separator_rl);
            categoryButton = (Button) view.findViewById(R.id.categoryButton);
            toolbar = (Toolbar) view.findViewById(R.id.toolbar_menu);
            categoryLabelTV = (TitleTextView) view.findViewById(R.id.categoryLabelTV);
            pinPostTV = (TextView) view.findViewById(R.id.pinPostTV);
            titleAndDateLayout = (LinearLayout) view.findViewById(R.id.titleAndDate_ll);
            if (toolbar != null)
              toolbar.inflateMenu(R.menu.share_save_menu);
              // As in code 6, this read happens even when there is no toolbar, and the end
              // alignment applies only to the one language value.
              String selectedLanguage=Helper.getPreferenceString(activity,ChooseLanguage.class.getName(),"SELECTED_LANGUAGE_KEY");
               if(!selectedLanguage.equalsIgnoreCase("826885342"))
                   return;

             titleAndDateLayout.setGravity(Gravity.END);
        }
        else if (layout == 7)
        {
            cardLayout = (CardView) view.findViewById(R.id.cardLayout);
            featuredTitle = (TextView) view.findViewById(R.id.featuredCellTitle);
            featuredImage = (PercentageCropImageView) view.findViewById(R.id.featuredCellImageView);
            featuredCentreImage = (ImageView) view.findViewById(R.id.featuredCellCentreImageView);
            playImage = (ImageView) view.findViewById(R.id.playImage);
            description = (TextView) view.findViewById(R.id.description);
            separatorLayout = (RelativeLayout) view.findViewById(R.id.separator_rl);
            featuredDate = (TextView) view.findViewById(R.id.featuredCellDate);
            pinPostTV = (TextView) view.findViewById(R.id.pinPostTV);
            toolbar = (Toolbar) view.findViewById(R.id.toolbar_menu);
            // Return here only skips the menu, because all of code 7's views are assigned above.
            if (toolbar ==null)
              return;
           toolbar.inflateMenu(R.menu.share_save_menu);
        }
        else if (layout == 4)
        {
            cardLayout = (CardView) view.findViewById(R.id.cardLayout);
            featuredTitle = (TitleTextView) view.findViewById(R.id.featuredCellTitle);
            featuredImage = (PercentageCropImageView) view.findViewById(R.id.featuredCellImageView);
            featuredCentreImage = (ImageView) view.findViewById(R.id.featuredCellCentreImageView);
            playImage = (ImageView) view.findViewById(R.id.playImage);
            description = (TextView) view.findViewById(R.id.description);
            featuredDate = (BylineTextView) view.findViewById(R.id.featuredCellDate);
            separatorLayout = (RelativeLayout) view.findViewById(R.id.separator_rl);
            categoryButton = (Button) view.findViewById(R.id.categoryButton);
            toolbar = (Toolbar) view.findViewById(R.id.toolbar_menu);
            pinPostTV = (TextView) view.findViewById(R.id.pinPostTV);
            categoryLabelTV = (TitleTextView) view.findViewById(R.id.categoryLabelTV);
            // Code 4 looks up the same views as code 3 minus the save/share controls. The null
            // toolbar only skips menu inflation.
            if (toolbar ==null)
                return;
            toolbar.inflateMenu(R.menu.share_save_menu);
        }
        else if (layout == 23)
        {
            customDoubleImage1 = (ImageView) view.findViewById(R.id.customDoubleIV1);
            customDoubleImage2 = (ImageView) view.findViewById(R.id.customDoubleIV2);
        }
         else if (layout == 28)
        {
            // Codes 28 and 31 look up the same id but store it in different fields. Which field is
            // non-null shows which code built the holder.
            sectionLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        }
        else if (layout == 31)
        {
            cellLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        }
    }

    /**
     * Does nothing unless the app config's card theme has showCategoryLabel set. When the article
     * is unsaved and isFlipped is true, it applies the theme's title and excerpt colours and
     * clears the image filter. Every other case takes the else branch. For example, isSaved=true
     * with isFlipped=true, or isSaved=false with isFlipped=false, both turn the text #333333 and
     * grey the image, and only an already saved article is passed to article.save. The theme
     * argument is read only in the first branch.
     */
    public void applyImageTint(Context ctx, boolean isFlipped, CardTheme theme, Article article) {

        if (AppConfig.initialize(ctx).appExtras.cardTheme.showCategoryLabel) {
            if (!article.saved && isFlipped) {
                if (featuredTitle != null)
                    featuredTitle.setTextColor(Color.parseColor(theme.titleColor));
                if (description != null)
                    description.setTextColor(Color.parseColor(theme.excerptColor));

                // Returning here skips only the image step, since the text colours are already
                // set.
                if (featuredImage == null)
                    return;
                // Clearing the filter undoes any greyscale a recycled holder picked up on an
                // earlier bind.
                featuredImage.setColorFilter(null);
            } else {
                if (article.saved)
                    article.save(ctx);

                if (featuredTitle != null)
                    featuredTitle.setTextColor(Color.parseColor("#333333"));
                if (description != null)
                    description.setTextColor(Color.parseColor("#333333"));
                if (featuredImage == null)
                    return;
                ColorMatrix matrix = new ColorMatrix();
                // Saturation 0 turns the matrix into a greyscale conversion, so the filtered image
                // is drawn in shades of grey.
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                featuredImage.setColorFilter(filter);
            }
        }
    }

}
