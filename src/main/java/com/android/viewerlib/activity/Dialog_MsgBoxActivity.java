/*
 * Full-screen holder activity that only shows a prompt offering to switch the volume named in the
 * "volume_id" extra to the HD PDF viewer. Choosing the button opens PdfViewerActivity with
 * viewer_type "HD". Every way out of the dialog (switch, Cancel, or dismissing it) finishes this
 * activity, so it never stays behind without its dialog.
 */
package com.android.viewerlib.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class Dialog_MsgBoxActivity extends AppCompatActivity {

    private Dialog_MsgBoxActivity activity;
    private String volumeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The launching intent must carry extras; getExtras() returns null otherwise and this line
        // throws. A missing "volume_id" key only yields null.
        volumeId = getIntent().getExtras().getString("volume_id");
        // Showing Alert Message
        showHdDialog(this, volumeId);

    }


    private void showHdDialog(final Context context, final String volumeId) {


        // Showing Alert Message
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(
                        "")
                .setMessage(
                        "HD support enabled")
                .setPositiveButton("Switch to HD", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The volume id is passed on unchanged, and this activity is finished
                        // after the viewer starts so back does not return to an empty holder.
                        Intent openPdfPage = new Intent(context, PdfViewerActivity.class);
                        openPdfPage.putExtra("volume_id", volumeId);
                        openPdfPage.putExtra("viewer_type", "HD");
                        context.startActivity(openPdfPage);
                        activity.finish();

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();

                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    // Back or an outside touch cancels the dialog; without this listener the blank
                    // holder activity would remain.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                }).create();

        alertDialog.show();
    }

}
