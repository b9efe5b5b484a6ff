/*
 * Fills a horizontal pager with cards for a list of editions and keeps a dot indicator in step
 * with the selected page. bindArticles must run first: it stores the list that setupCarousel and
 * its listeners read. setupCarousel finds the views, sizes the pager and gives it a
 * CarouselPagerAdapter built on the same list. A page change moves the indicator, and a tap opens
 * the tapped edition. The item count decides which of the pager and indicator are shown.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.rd.PageIndicatorView;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.CenterScaleTransformer;
import com.ralvotor.whitelabel.other.utilities.InfiniteViewPager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the subscribed e-paper editions in a carousel.
 */
class EpaperCarousel {

    private FragmentActivity activity;
    private InfiniteViewPager viewPager;
    private PageIndicatorView pageIndicator;
    private RelativeLayout indicatorLayout;
    /**
     * Set by bindArticles. Read later by the page-change and tap listeners, so it must not be null
     * once setupCarousel has run.
     */
    private ArrayList<EPaperEdition> articles;

    public EpaperCarousel(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Expects articles to be set already, because the adapter, the indicator count and the
     * visibility rules all read its size.
     */
    private void setupCarousel(View rootView) {

        indicatorLayout = (RelativeLayout)rootView.findViewById(R.id.pageIndicatorLayout);
        viewPager = (InfiniteViewPager) rootView.findViewById(R.id.subscribedEpaperVP);



        viewPager.setPageTransformer(false, new CenterScaleTransformer(activity));
        //Setup view pager
        viewPager.setPageMargin(40); //Spacing between articles
        DisplayMetrics displayMetrics = Helper.getDisplayMetrics3(activity);


        // The pager takes 55% of the screen height, truncated to whole pixels; a 1920 px high
        // display gives 1056 px.
        double heightInPx = displayMetrics.heightPixels * 0.55;
        viewPager.getLayoutParams().height = (int) heightInPx;
        viewPager.requestFocus();

        pageIndicator = (PageIndicatorView) rootView.findViewById(R.id.pageIndicatorView);
        CarouselPagerAdapter adapter = new CarouselPagerAdapter(activity, articles);
        viewPager.setAdapter(adapter);
        pageIndicator.setVisibility(View.VISIBLE);
        // The indicator gets one dot per edition and starts on the first one.
        pageIndicator.setCount(articles.size());
        pageIndicator.setSelection(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // rawPosition is only written, never read; realPosition holds the last index passed to
            // the indicator.
            public int realPosition = 0, rawPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                rawPosition = position;
                // Reduces the pager position modulo the edition count, so the indicator index
                // stays in 0 to size-1. With 5 editions, position 7 selects dot 2.
                realPosition = position % articles.size();
                pageIndicator.setSelection(realPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setOnItemClickListener(new InfiniteViewPager.OnItemClickListener() {
            @Override
            public void onItemTap(int position) {
                // The tap position indexes articles directly, so it must be a valid index into the
                // list.
                Helper.openTitleDescription(articles.get(position), activity);
            }
        });
        // The indicator shows only for 1 to 10 editions. With 11 or more only the pager shows, and
        // with none both are hidden. For example, 12 editions gives pager visible and indicator
        // GONE.
        if(articles.size()>0&&articles.size()<11){
            indicatorLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }else if(articles.size()>10){
            indicatorLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }else{

            indicatorLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the list before setup, since setupCarousel and its listeners depend on it.
     */
    public void bindArticles(View rootView, ArrayList<EPaperEdition> articles) {
        this.articles = articles;
        setupCarousel(rootView);
    }

    /**
     * Makes one card view per edition, and the view itself is the key object that the pager
     * tracks.
     */
    public class CarouselPagerAdapter extends PagerAdapter {
        private FragmentActivity activity;
        private ArrayList<EPaperEdition> articles;

        public CarouselPagerAdapter(FragmentActivity activity, ArrayList<EPaperEdition> articles) {
            this.activity = activity;
            this.articles = articles;

        }

        private View createItemView(int index, ViewGroup container) {

            View itemView;
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false, so the view is laid out with the container's
            // params but not yet added; instantiateItem adds it.
            itemView = inflater.inflate(R.layout.epaper_carousel_items, container, false);

            //Get item view references

            ImageView thumbnail = (ImageView) itemView.findViewById(R.id.titleIV);
            TextView titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            CardView cardLayout = (CardView) itemView.findViewById(R.id.cardLayout);

            Helper.applyRippleEffect(activity,cardLayout);
            Picasso.with(activity).load(articles.get(index)
                    .getImageUrl()).placeholder(R.drawable.place_holder_epaper_listing).into(thumbnail);

            // String.replace removes every occurrence of the configured prefix and suffix text,
            // wherever it appears in the title, not just at the ends.
            titleTV.setText(articles.get(index).getTitle()
                    .replace(AppConfig.initialize(activity).appExtras.prefixTitle, "")
                    .replace(AppConfig.initialize(activity).appExtras.suffixTitle, ""));


            return itemView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = createItemView(position, container);
            // The pager shows only views its adapter has added to the container, and destroyItem
            // removes the same view.
            container.addView(itemView); //Important to add this

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check works because instantiateItem returns the view itself as the key.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return articles.size();
        }
    }
}
