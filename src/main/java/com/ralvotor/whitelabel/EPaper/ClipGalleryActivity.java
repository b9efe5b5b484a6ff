/*
 * A full-screen pager over a clip list passed in as a serializable extra, with a caption line kept
 * in step with the page in view. onCreate builds the pager, hooks up the page-change listener,
 * then jumps to the requested position. The caption is set both on that jump and on every later
 * page change. Images load through Picasso, with the listing placeholder shown for blank urls,
 * while loading and on failure.
 */
package com.ralvotor.whitelabel.EPaper;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.ClipItem;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pages through the clips handed in as "cliplist", starting at "position"; the line under the image
 * gives the clip's date and page.
 */
public class ClipGalleryActivity extends AppCompatActivity {

    private ArrayList<ClipItem> clips;
    private TextView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_gallery);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Clips");

        // Unchecked cast of the extra; a missing extra becomes an empty list, so the adapter and
        // showInfo can rely on a non-null list.
        clips = (ArrayList<ClipItem>) getIntent().getSerializableExtra("cliplist");
        if (clips == null) {
            clips = new ArrayList<>();
        }
        // Defaults to 0 when the extra is absent.
        int position = getIntent().getIntExtra("position", 0);
        infoView = (TextView) findViewById(R.id.tv_clip_info);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ClipPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showInfo(position);
            }
        });
        // An out-of-range position or an empty list leaves the pager on its first page with no
        // caption, since showInfo would index past the list; for example, position 5 with 3 clips
        // skips this block. The direct showInfo call means the first caption does not depend on
        // the listener firing.
        if (position >= 0 && position < clips.size()) {
            pager.setCurrentItem(position);
            showInfo(position);
        }
    }

    private void showInfo(int position) {
        ClipItem clip = clips.get(position);
        // Caption reads the short date, two spaces, then "Page : " and the page number.
        infoView.setText(Helper.formatShortDate(clip.getDate()) + "  Page : " + clip.getPageNumber());
    }

    private class ClipPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return clips.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ClipGalleryActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = clips.get(position).getImageUrl();
            // Blank urls get the placeholder at once without a Picasso request.
            if (Helper.isNonEmpty(url)) {
                Picasso.with(ClipGalleryActivity.this).load(url)
                        .placeholder(R.drawable.place_holder_epaper_listing)
                        .error(R.drawable.place_holder_epaper_listing).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.place_holder_epaper_listing);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the gallery and returns to the screen below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
