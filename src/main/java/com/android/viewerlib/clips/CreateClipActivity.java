/*
 * Lets the reader preview the region marked on the page shown and save it as a clip. onCreate
 * reads the session token and the region from the Intent and the page number from
 * PdfViewerActivity.currentPage. It then builds the layout in code and crops the cached page
 * bitmap to the region for the preview. Pressing save posts the region and caption on a background
 * task, and the reply decides between closing with a success toast or staying with an error toast.
 */
package com.android.viewerlib.clips;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.viewerlib.activity.BaseActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.cache.BitmapCache;
import com.android.viewerlib.download.HttpUtil;
import com.android.viewerlib.model.CurrentVolume;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Previews the region the reader marked on the page shown (extra "cord": the region as fractions
 * of the page) and saves it as a clip with an optional caption. Posted: session_key, volume_id,
 * page_num, x0, y0, x1, y1, caption; answer {"status": true, "data": {clip}} or {"status": false,
 * "error": {"message"}}.
 */
public class CreateClipActivity extends BaseActivity {
    public static final String CREATE_URL = "https://api.viewer.example/v1/clips/create";

    /**
     * Posted unscaled; only the preview turns it into pixels.
     */
    private RectF region;
    private String userToken;
    private int pageNum;
    private EditText captionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToken = getIntent().getStringExtra("userToken");
        region = getIntent().getParcelableExtra("cord");
        // Read once here, so the clip keeps this page even if the viewer's current page changes
        // while this screen is open.
        pageNum = PdfViewerActivity.currentPage;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        // A height of 0 with weight 1 gives the preview all the height that the caption field and
        // button leave.
        layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        captionText = new EditText(this);
        captionText.setHint("Caption");
        layout.addView(captionText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button save = new Button(this);
        save.setText("Save clip");
        layout.addView(save, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        if (getSupportActionBar() != null) {
            setActionBarTitle("Create clip");
        }

        Bitmap page = BitmapCache.loadBitmap(this, pageNum);
        if (page != null && region != null) {
            // The fractions are scaled to pixels and clamped: left and top to at most size minus
            // 1, right and bottom to at most size. For example, a page 800 wide with left 0.25 and
            // right 0.75 gives columns 200 to 600, a 400-pixel crop. A right of 1.2 would give
            // 960, which is clamped to 800.
            int left = clamp((int) (region.left * page.getWidth()), page.getWidth() - 1);
            int top = clamp((int) (region.top * page.getHeight()), page.getHeight() - 1);
            int right = clamp((int) (region.right * page.getWidth()), page.getWidth());
            int bottom = clamp((int) (region.bottom * page.getHeight()), page.getHeight());
            // An empty or inverted box is skipped, because createBitmap needs a positive width and
            // height; the preview then stays blank, but saving still works.
            if (right > left && bottom > top) {
                preview.setImageBitmap(Bitmap.createBitmap(page, left, top, right - left, bottom - top));
            }
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveTask().execute(captionText.getText().toString());
            }
        });
    }

    /**
     * Bounds the value to 0..max; max is never negative here, since a bitmap has at least one
     * pixel on each side.
     */
    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    private class SaveTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... caption) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Without a token, the key is sent as an empty string rather than left out.
            params.add(new BasicNameValuePair("session_key", userToken == null ? "" : userToken));
            params.add(new BasicNameValuePair("volume_id", String.valueOf(CurrentVolume.getVolumeId())));
            params.add(new BasicNameValuePair("page_num", String.valueOf(pageNum)));
            params.add(new BasicNameValuePair("x0", String.valueOf(region.left)));
            params.add(new BasicNameValuePair("y0", String.valueOf(region.top)));
            params.add(new BasicNameValuePair("x1", String.valueOf(region.right)));
            params.add(new BasicNameValuePair("y1", String.valueOf(region.bottom)));
            // The caption is sent as typed and may be empty.
            params.add(new BasicNameValuePair("caption", caption[0]));
            return HttpUtil.postForm(CREATE_URL, params);
        }

        @Override
        protected void onPostExecute(String result) {
            // This message is kept when the reply can't be read, since any exception, a null reply
            // included, ends in the empty catch. It is also kept when the reply carries no error
            // message.
            String message = "Failed to save the clip.";
            try {
                JSONObject json = new JSONObject(result);
                if (json.optBoolean("status", false)) {
                    Toast.makeText(CreateClipActivity.this, "Clip saved.", Toast.LENGTH_SHORT).show();
                    // Returning here skips the error toast below.
                    finish();
                    return;
                }
                JSONObject error = json.optJSONObject("error");
                if (error != null && error.has("message")) {
                    message = error.getString("message");
                }
            } catch (Exception e) {
            }
            Toast.makeText(CreateClipActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
