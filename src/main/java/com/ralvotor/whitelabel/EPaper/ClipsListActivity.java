/*
 * Shows one title's clips in the shared grid of BaseGridActivity and opens ClipGalleryActivity
 * when a clip is tapped. The adapter is given the clips list, which the response handler then
 * refills in place before showLoaded notifies the adapter. The same list goes to the gallery along
 * with the tapped index. The grid is set up before the request is sent, because progressBar exists
 * only after initGrid.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.ClipItem;
import com.ralvotor.whitelabel.EPaper.desgin.listing.EditionListAdapter;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The clips of one title ("title_id" extra) from the clip url; a tap opens the clip gallery at that
 * clip.
 */
public class ClipsListActivity extends BaseGridActivity {

    private ArrayList<ClipItem> clips = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String titleId = getIntent().getStringExtra("title_id");
        initGrid(getIntent().getStringExtra("title"), new EditionListAdapter(this, R.layout.recent_item, clips), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ClipsListActivity.this, ClipGalleryActivity.class);
                intent.putExtra("position", position);
                // ArrayList is Serializable, so the whole list travels as an extra, and the
                // gallery starts at the tapped position.
                intent.putExtra("cliplist", clips);
                startActivity(intent);
            }
        });

        // progressBar is assigned in initGrid, so this line has to come after that call.
        progressBar.setVisibility(View.VISIBLE);
        // Only the first page of up to 20 clips is requested; for example, titleId "12" gives
        // clipUrl followed by "12/page/1/record/20".
        ApiClient.getInstance(this).sendJsonRequest(AppConfig.clipUrl + titleId + "/page/1/record/20",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The list is cleared first so that a response replaces what is shown
                        // rather than adding to it.
                        clips.clear();
                        try {
                            // A false status leaves the list empty; a missing key, a null response
                            // or a bad entry throws into the catch, and the clips added before it
                            // stay, so if the third entry fails the first two are still shown.
                            if (response.getBoolean("status")) {
                                JSONArray jsonArray = response.getJSONObject("data").getJSONArray("clips");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    clips.add(new ClipItem(jsonArray.getJSONObject(i)));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after every parse outcome, so the progress is hidden and the empty
                        // text appears whenever no clip was read.
                        showLoaded();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request hides the progress and shows the grid as it stands,
                        // with the empty text when it holds no clips.
                        showLoaded();
                    }
                });
    }
}
