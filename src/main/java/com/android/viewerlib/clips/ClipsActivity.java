/*
 * Shows one volume's clips in a list built in code. A background task fetches the clip JSON for
 * the volume id from the launching Intent and hands it to ClipsLoader. Back on the main thread,
 * the result replaces the clips field and the adapter is refilled with one label per clip, in the
 * same order. A tap uses the row position to pick the clip and opens its original image in
 * RWGalleryActivity.
 */
package com.android.viewerlib.clips;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.viewerlib.activity.BaseActivity;
import com.android.viewerlib.activity.RWGalleryActivity;
import com.android.viewerlib.download.HttpUtil;

import java.util.ArrayList;

/**
 * The clips of a volume (extra "v_id"), listed by page and caption; a clip opens in the gallery.
 * Answer read: {"status": true, "data": [clip, ...]} (ClipsLoader).
 */
public class ClipsActivity extends BaseActivity {
    public static final String CLIPS_URL = "https://api.viewer.example/v1/clips/volume/volume_id/";

    /**
     * Kept index-aligned with the adapter rows. It starts empty, so nothing can be tapped before
     * loading ends.
     */
    private ArrayList<Clip> clips = new ArrayList<Clip>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        setContentView(list);
        if (getSupportActionBar() != null) {
            setActionBarTitle("Clips");
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> images = new ArrayList<String>();
                images.add(clips.get(position).getOriginalUrl());
                Intent gallery = new Intent(ClipsActivity.this, RWGalleryActivity.class);
                gallery.putStringArrayListExtra("images_list", images);
                startActivity(gallery);
            }
        });
        // The volume id from extra "v_id" is passed to the task as its only argument.
        new LoadTask().execute(getIntent().getStringExtra("v_id"));
    }

    private class LoadTask extends AsyncTask<String, Void, ArrayList<Clip>> {
        @Override
        protected ArrayList<Clip> doInBackground(String... volumeId) {
            String answer = HttpUtil.getJsonResponse(CLIPS_URL + volumeId[0]);
            ClipsLoader loader = new ClipsLoader(ClipsActivity.this, false);
            // When the request returns null, nothing is parsed and whatever the fresh loader
            // already holds is returned.
            if (answer != null) {
                loader.loadFromJson(answer);
            }
            return loader.getClips();
        }

        @Override
        protected void onPostExecute(ArrayList<Clip> result) {
            // The field is replaced before the adapter is refilled, so row positions match clip
            // indices once this method ends.
            clips = result;
            adapter.clear();
            for (Clip clip : clips) {
                adapter.add("Page " + clip.getPageNum() + ": " + (clip.getCaption() == null ? "" : clip.getCaption()));
            }
            // The toast is decided from the loaded list, so a failed request and a volume with no
            // clips show the same message.
            if (clips.isEmpty()) {
                showToast("No clips yet.");
            }
        }
    }
}
