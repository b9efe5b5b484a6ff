/*
 * Builds the list of gallery posts to page through. It is either whatever PendingPosts.takePosts
 * returns, with the "pos" extra as its start, or the single "post" extra alone. It then puts one
 * PhotoGalleryFragment per post into a vertical pager. The screen closes at once when there is
 * nothing to show.
 */
package com.ralvotor.whitelabel.NewPhotoGallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.PendingPosts;
import com.ralvotor.whitelabel.commonActivites.VerticalViewPager;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * Photo gallery screen. It shows the "post" extra in a PhotoGalleryFragment (photos page
 * sideways); when the opener handed a list over in PendingPosts, the galleries of that list page
 * vertically, starting at the "pos" extra.
 */
public class PhotoGalleryActivity extends AppCompatActivity {

    private ArrayList<Article> posts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        Helper.handleNotificationTap(this, getIntent().getExtras());

        Article post = getIntent().getParcelableExtra("post");
        int position = getIntent().getIntExtra("pos", 0);
        posts = PendingPosts.takePosts();
        // An out-of-range start drops the handed list entirely. For example, pos 5 with 3 posts
        // shows only the "post" extra, at index 0.
        if (posts == null || position < 0 || position >= posts.size()) {
            posts = new ArrayList<>();
            if (post != null)
                posts.add(post);
            position = 0;
        }
        // This is empty only when no list came over and the "post" extra is missing.
        if (posts.size() == 0) {
            finish();
            return;
        }

        VerticalViewPager pager = (VerticalViewPager) findViewById(R.id.vPager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // The state adapter creates fragments on demand, so it reads the posts field built
                // above for each page.
                return PhotoGalleryFragment.newInstance(posts.get(i));
            }

            @Override
            public int getCount() {
                return posts.size();
            }
        });
        // The position is in range here, because it was either checked against posts.size() or
        // reset to 0.
        pager.setCurrentItem(position);
    }
}
