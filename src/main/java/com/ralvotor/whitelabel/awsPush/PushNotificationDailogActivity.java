/*
 * Shows a push notification's alert in a dialog-styled activity. When the user taps the view
 * button, it logs the tap and opens a title, a full post or the live stream. onCreate reads
 * "type", "alert" and a JSON string from the launching intent. It finishes at once when alert is
 * empty; otherwise it fills sent_on, guid, post_id, content and alert from the JSON, which onClick
 * uses later. The type decides between a two-button layout (view plus cancel) and a single cancel
 * button.
 */
package com.ralvotor.whitelabel.awsPush;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.GoToTitleActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.globals.Logger;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationDailogActivity extends Activity implements View.OnClickListener {
    private Dialog dialog;

    private TextView messageView, viewButton, cancelTwoButton, cancelSingleButton;
    private LinearLayout twoButtonLayout, singleButtonLayout;
    private String type ="";

    private String alertMessage = "";
    private String postId="";
    private String content ="";
    private String alert = "";
    private String sentOn ="";
    private String guid ="";

    private JSONObject notificationJson;

    /**
     * Returns the key's value as a string, or "" when src is null, the key is absent or getString
     * throws, so it never returns null.
     */
    private String getJsonString(JSONObject src, String key) {
        if (src != null) {
            try {
                if (src.has(key)) {
                    return src.getString(key);
                } else {
                    return "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Passes titleId as the "title_id" extra and then finishes, so going back from the title
     * screen skips this dialog.
     */
    private void openTitle(Context context , String titleId ) {
        Logger.debug("AsyncHttpClient", "loading title detail>>>");

        Intent intent = new Intent(context, GoToTitleActivity.class);
        intent.putExtra("title_id", titleId);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the post through Helper and then closes the dialog; msg is not read.
     */
    private void openHelperPage(String postId, String msg) {
        Helper.openFullPost( PushNotificationDailogActivity.this ,postId, false,"");
        finish();
    }

    @Override
    public void onClick(View view) {

        // Both cancel buttons, in the two-button and single-button layouts, just close the
        // activity.
        switch (view.getId()){
            case R.id.tv_dialog_cancel_two :
            case R.id.tv_dialog_cancl_single :
                finish();
                break;

            case R.id.tv_dialog_view:

                // For title promotions the content field carries the title id, so it is logged and
                // opened in place of postId.
                if ( type.equalsIgnoreCase("TITLE_PROMOTION")){

                    AnalyticsHelper.logNotificationTap(this, alert, type, sentOn, content, guid);

                    openTitle(this, content);

                }
                else if ( type.equalsIgnoreCase("post_promotion") || type.equalsIgnoreCase("breaking_news")){

                    AnalyticsHelper.logNotificationTap(this, alert, type, sentOn, postId, guid);

                    openHelperPage(postId , alertMessage);
                }
                else if ( type.equalsIgnoreCase("livetv_promotion")){

                    // postId is only filled for post_promotion, TITLE_PROMOTION and breaking_news,
                    // so for live TV the tap is logged with "". The stream URL comes from the app
                    // config.
                    AnalyticsHelper.logNotificationTap(this, alert, type, sentOn, postId, guid);
                    Helper.openMediaLink(this  , AppConfig.initialize(this).appExtras.videoSettings.liveStream.url);
                    finish();
                }


                // Any other type leaves the view button doing nothing and the dialog open.
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_popup_notification);

        dialog = new Dialog(this);
        messageView = (TextView) findViewById(R.id.tv_dialog_message);
        twoButtonLayout = (LinearLayout) findViewById(R.id.ll_two_btn);
        viewButton = (TextView) findViewById(R.id.tv_dialog_view);
        cancelTwoButton = (TextView) findViewById(R.id.tv_dialog_cancel_two);
        singleButtonLayout = (LinearLayout) findViewById(R.id.ll_single_btn);
        cancelSingleButton = (TextView) findViewById(R.id.tv_dialog_cancl_single);

        cancelTwoButton.setOnClickListener(this);
        cancelSingleButton.setOnClickListener(this);
        viewButton.setOnClickListener(this);

        // Expected extras are "NOTIFICATION_Bundle" (a JSON string), "type" and "alert"; each
        // defaults to "" when absent.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            String notification = b.getString("NOTIFICATION_Bundle", "");
            try {
                // On malformed JSON notificationJson stays null, and every later getJsonString
                // call then yields "".
                notificationJson = new JSONObject(notification);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            type = b.getString("type", "");
            alert = b.getString("alert", "");
        }

        // An empty alert, including a launch with no extras, closes the activity without showing
        // anything.
        if (alert != null && !TextUtils.isEmpty(alert)) {
            messageView.setText(alert);

            sentOn = getJsonString(notificationJson, "sent_on");
            guid = getJsonString(notificationJson, "guid");

             // These types also need parsed JSON; if the JSON is null they match no branch, and
             // the layouts keep their XML visibility.
             if( ( type.equalsIgnoreCase("post_promotion") || type.equalsIgnoreCase("TITLE_PROMOTION") || type.equalsIgnoreCase("breaking_news") )&& notificationJson != null ) {

                 alertMessage = getJsonString(notificationJson, "alert"); if(alertMessage == null) alertMessage = "";

                 postId = getJsonString(notificationJson, "post_id");
                 content = getJsonString(notificationJson, "content");

                 // Example: post_id "0" with empty content gives only the cancel button, while
                 // post_id "123" or any non-empty content shows view and cancel.
                 if( (postId != null && !TextUtils.isEmpty(postId) && !postId.equalsIgnoreCase("0") ) || (content != null && !TextUtils.isEmpty(content)) ) {
                     Logger.debug("AsyncHttpClient", "post id in notif object>>" + postId);
                     twoButtonLayout.setVisibility(View.VISIBLE);
                     singleButtonLayout.setVisibility(View.GONE);
                 } else {
                     twoButtonLayout.setVisibility(View.GONE);
                     singleButtonLayout.setVisibility(View.VISIBLE);
                 }
            } else if(type.equalsIgnoreCase("livetv_promotion")) {
                 twoButtonLayout.setVisibility(View.VISIBLE);
                 singleButtonLayout.setVisibility(View.GONE);
                 // Live TV always offers the view button, relabelled "Open", since its target
                 // comes from config rather than the payload.
                 viewButton.setText("Open");
             } else if( type.equalsIgnoreCase("general") || TextUtils.isEmpty(type) ) {
                 // For general or empty types only the cancel button is shown; unknown types keep
                 // the layout defaults.
                 twoButtonLayout.setVisibility(View.GONE);
                 singleButtonLayout.setVisibility(View.VISIBLE);
             }
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        // Back finishes the activity, and the event is still passed to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
