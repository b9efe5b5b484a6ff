/*
 * Builds a tappable row for each chapter in EpubViewerActivity's static chapter list, reading it
 * directly rather than from the intent. It finishes with the tapped chapter's index. Pressing Back
 * leaves no result set, so the caller gets RESULT_CANCELED.
 */
package com.android.viewerlib.epubviewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.viewerlib.ResourceIds;

/**
 * Lists the open volume's chapters (EpubViewerActivity.chapters) with the current one in bold.
 * A tap returns the chapter's 0-based index as the string extra "Clicked Topic".
 */
public class EpubChapterListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.sections_dialog);
        setTitle("Contents");

        // With no chapter list loaded, closes at once without setting a result, so the caller sees
        // a cancel.
        if (EpubViewerActivity.chapters == null) {
            finish();
            return;
        }
        // "current_page" is 1-based; when it is missing, the default of 1 bolds the first chapter.
        int currentPage = getIntent().getIntExtra("current_page", 1);
        LinearLayout content = (LinearLayout) findViewById(ResourceIds.ViewIds.ll_content);
        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < EpubViewerActivity.chapters.size(); i++) {
            View row = inflater.inflate(ResourceIds.LayoutIds.sections_dialog_item, content, false);
            TextView name = (TextView) row.findViewById(ResourceIds.ViewIds.tv_item_name);
            name.setText(EpubViewerActivity.chapters.get(i).getTitle());
            // The rows are 0-based, so current_page 3 bolds the row at index 2.
            if (i == currentPage - 1) {
                name.setTypeface(null, Typeface.BOLD);
            }
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent result = new Intent();
                    // A 0-based index sent as a string, one less than the 1-based current_page
                    // numbering.
                    result.putExtra("Clicked Topic", String.valueOf(index));
                    setResult(RESULT_OK, result);
                    finish();
                }
            });
            content.addView(row);
        }
    }
}
