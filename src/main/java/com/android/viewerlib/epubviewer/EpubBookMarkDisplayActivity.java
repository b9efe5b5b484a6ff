/*
 * Shows the bookmark list from the intent as rows of name, caption and, when set, a medium-style
 * date, and sends the list back as the activity result. onCreate loads the list and calls
 * showBookmarks, which rebuilds every row from the current list. A delete tap edits that shared
 * list, sets changed and rebuilds. A row tap or Back finishes with the extras from buildResult.
 */
package com.android.viewerlib.epubviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.viewerlib.ResourceIds;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Lists the bookmarks handed in as "bkmrklist". A tap on one returns RESULT_OK with its index as the
 * string "Clicked Bookmark"; the delete icon removes one. Either way the list comes back as
 * "bkmrklist", with "Changed Flag" telling whether anything was removed.
 */
public class EpubBookMarkDisplayActivity extends Activity {
    /**
     * Owned by this activity: deletes edit it in place, and it is returned whole in every result.
     */
    private ArrayList<Bookmark> bookmarks;
    /**
     * Set by the first delete and never cleared, so a single removal is enough to report a change.
     */
    private boolean changed = false;
    private LinearLayout content;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.sections_dialog);
        setTitle("Bookmarks");

        // A missing extra becomes an empty list, so showBookmarks draws no rows instead of failing
        // on null.
        bookmarks = (ArrayList<Bookmark>) getIntent().getSerializableExtra("bkmrklist");
        if (bookmarks == null) {
            bookmarks = new ArrayList<Bookmark>();
        }
        content = (LinearLayout) findViewById(ResourceIds.ViewIds.ll_content);
        showBookmarks();
    }

    private void showBookmarks() {
        // Drops the old rows so that a rebuild after a delete does not add a second copy of the
        // list.
        content.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

        for (int i = 0; i < bookmarks.size(); i++) {
            Bookmark bookmark = bookmarks.get(i);
            View row = inflater.inflate(ResourceIds.LayoutIds.sections_dialog_item, content, false);
            TextView name = (TextView) row.findViewById(ResourceIds.ViewIds.tv_item_name);
            String text = bookmark.getName() + "\n" + bookmark.getCaption();
            if (bookmark.getCreated() != null) {
                text += "\n" + dateFormat.format(bookmark.getCreated());
            }
            name.setText(text);

            // Each listener captures this position, which is only valid until the next rebuild;
            // that is why a delete rebuilds at once.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent result = buildResult();
                    // The position is sent as a string, e.g. "2", and counts within the list as it
                    // stands after any deletes.
                    result.putExtra("Clicked Bookmark", String.valueOf(index));
                    setResult(RESULT_OK, result);
                    finish();
                }
            });

            View delete = row.findViewById(ResourceIds.ViewIds.iv_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With three bookmarks, removing index 1 moves the third to index 1; the
                    // rebuild then gives its row the new index.
                    bookmarks.remove(index);
                    changed = true;
                    showBookmarks();
                }
            });
            content.addView(row);
        }
    }

    private Intent buildResult() {
        Intent result = new Intent();
        // Carries the list with every delete already applied, so the caller can save it whichever
        // way the screen closes.
        result.putExtra("bkmrklist", bookmarks);
        result.putExtra("Changed Flag", changed);
        return result;
    }

    @Override
    public void onBackPressed() {
        // The viewer reads the list from the result on cancel as well.
        setResult(RESULT_CANCELED, buildResult());
        super.onBackPressed();
    }
}
