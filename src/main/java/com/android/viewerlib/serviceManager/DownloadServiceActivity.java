/*
 * Shows the download queue table in a ListView through a cursor adapter. A volume opens by
 * starting PdfViewerActivity with its id. Deleting a row stops its job, removes the volume, swaps
 * in a fresh cursor and lets DatabaseManager resume the queue.
 */
package com.android.viewerlib.serviceManager;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.android.viewerlib.activity.BaseActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.model.CurrentVolume;
import com.android.viewerlib.utility.DatabaseManager;

/**
 * "My Downloads": the download queue with each volume's progress and size; a volume opens in the
 * viewer, and deleting one drops its files and its place in the queue.
 */
public class DownloadServiceActivity extends BaseActivity {

    private DownloadServiceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets DatabaseManager's instance up front; restartJob, called on delete, returns early
        // while that instance is null.
        DatabaseManager.init(this);
        ListView list = new ListView(this);
        setContentView(list);
        if (getSupportActionBar() != null) {
            setActionBarTitle("My Downloads");
        }
        adapter = new DownloadServiceAdapter(this, new DBDownloadService().queryAll(), 0);
        list.setAdapter(adapter);
    }

    public void openVolume(String volumeId) {
        Intent viewer = new Intent(this, PdfViewerActivity.class);
        viewer.putExtra("volume_id", volumeId);
        startActivity(viewer);
    }

    public void deleteDownload(int id) {
        DBDownloadService service = new DBDownloadService();
        Cursor row = service.getById(id);
        if (row != null) {
            if (row.getCount() > 0) {
                String volumeId = row.getString(row.getColumnIndex("vid"));
                DownloadServiceManager.getInstance().stopJob(this, volumeId);
                // The open volume's state is cleared only when the viewer is closed, so a volume
                // being read keeps it.
                if (volumeId.equals(CurrentVolume.getVolumeId()) && !CurrentVolume.viewerActivityOpened) {
                    CurrentVolume.setVolumeId(null);
                }
                service.deleteVolume(volumeId);
            }
            row.close();
        }
        // The fresh cursor drops the deleted row from the list. restartJob then takes up the next
        // unprocessed volume, unless the viewer is open.
        adapter.changeCursor(service.queryAll());
        DatabaseManager.restartJob();
    }

    @Override
    protected void onDestroy() {
        // changeCursor(null) closes the adapter's last cursor as the screen goes away.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
