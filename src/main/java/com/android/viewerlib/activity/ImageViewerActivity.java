/*
 * onCreate reads the extras and sets a bare ViewPager as the content view, then starts PagesTask
 * with the volume id. The task fetches the pages list off the main thread and returns the image
 * urls. On the main thread it then either gives them to a PageAdapter or shows a toast and closes
 * the screen when none arrived. The start page is clamped into range only after loading. Outside
 * preview, both the page listener and onPostExecute store the one-based page shown.
 */
package com.android.viewerlib.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.android.viewerlib.download.HttpUtil;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.DatabaseManager;
import com.android.viewerlib.utility.Volume;
import com.android.viewerlib.views.PageAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The light (SD) viewer: the volume's pages as plain images from the server, nothing stored for
 * offline reading. Extras: "document" (the Volume), "current_page_no" (one-based), "is_preview".
 * The page images come from the pages list answer, each entry's "image_url". Outside preview the
 * page shown is kept as the volume's last page read.
 */
public class ImageViewerActivity extends BaseActivity {

    private Volume volume;
    private boolean isPreview;
    private int startPage;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        volume = (Volume) getIntent().getSerializableExtra("document");
        // Defaults to page 1. Out-of-range values are clamped in onPostExecute once the page count
        // is known.
        startPage = getIntent().getIntExtra("current_page_no", 1);
        isPreview = getIntent().getBooleanExtra("is_preview", false);
        pager = new ViewPager(this);
        // A ViewPager needs a view id to save and restore its position across recreation. Any id
        // works, and android.R.id.list is used here.
        pager.setId(android.R.id.list);
        setContentView(pager);
        if (getSupportActionBar() != null && volume != null) {
            setActionBarTitle(volume.getTitleName() == null ? "" : volume.getTitleName());
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!isPreview && volume != null) {
                    // Pager positions start at 0 and stored pages at 1, so position 4 is stored as
                    // page 5.
                    volume.setLastReadPage(position + 1);
                }
            }
        });
        // Without a volume nothing is loaded, and the pager stays empty with no toast and no
        // finish.
        if (volume != null) {
            new PagesTask().execute(volume.getId());
        }
    }

    private class PagesTask extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... volumeId) {
            ArrayList<String> images = new ArrayList<String>();
            String url = DatabaseManager.PAGES_URL + volumeId[0];
            String token = Helper2.getApiKey(ImageViewerActivity.this);
            // The session key is added as a path segment only when one exists. Otherwise the plain
            // pages url is requested.
            if (token != null) {
                url = url + "/session_key/" + token;
            }
            String answer = HttpUtil.getJsonResponse(url);
            try {
                JSONArray pages = new JSONObject(answer).getJSONArray("data");
                for (int i = 0; i < pages.length(); i++) {
                    images.add(pages.getJSONObject(i).getString("image_url"));
                }
            } catch (Exception e) {
                // Any failure while parsing empties the list, so a partial list is never shown.
                // That covers a null or non-JSON answer, a missing "data" array, and an entry
                // without "image_url".
                images.clear();
            }
            return images;
        }

        @Override
        protected void onPostExecute(ArrayList<String> images) {
            if (images.isEmpty()) {
                showToast("Failed to load data.Please try later.");
                finish();
                return;
            }
            pager.setAdapter(new PageAdapter(ImageViewerActivity.this, images));
            // Clamps the one-based start page into 1..size, then converts it to a position. With
            // 12 pages, 20 gives position 11, 0 or a negative value gives 0, and 3 gives 2.
            int position = Math.max(0, Math.min(startPage, images.size()) - 1);
            pager.setCurrentItem(position);
            if (!isPreview) {
                // The page is stored here as well, because setting position 0 on a fresh adapter
                // need not fire onPageSelected. The listener alone could miss the opening page.
                volume.setLastReadPage(position + 1);
            }
        }
    }
}
