/*
 * Base activity that prepares the action bar, a toast, a layout inflater and the volume id in
 * onCreate, re-reads the volume id on every resume, and sends the action bar's Home button to back
 * navigation. It also builds share flows: callers fill the share fields and then call
 * shareContent. shareContent either hands off to shareViaSkype or shows a chooser of email
 * handlers plus per-app intents with app-specific text. After building that chooser, it clears
 * most of the share fields.
 */
package com.android.viewerlib.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.Logger;

/**
 * Base activity with action bar, toast and share helpers.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Share payloads read by shareContent. Each app family gets its own text: Twitter gets
     * twitterText, Facebook gets facebookText, SMS and WhatsApp get shareText, and mail gets the
     * HTML body and subject.
     */
    protected String shareChooserTitle = "Share Via", shareSubject = "", shareHtmlBody = "";
    protected String twitterText = "", facebookText = "";
    protected String whatsappText = "";
    public String volumeId;
    protected LayoutInflater inflater;
    protected ActionBar actionBar;
    public Toast toast;
    /**
     * When set, a WhatsApp target receives this file as a JPEG stream instead of plain text only;
     * shareContent never clears it.
     */
    protected File shareImage;
    protected String shareText;
    private Context context;
    private BaseActivity activity;


    /**
     * Sends shareText through a plain-text chooser started from the application context. A
     * non-activity context can only start activities with FLAG_ACTIVITY_NEW_TASK, so the flag is
     * set on both the intent and the chooser.
     */
    public void shareViaSkype() {
        Logger.log("skype share", "shareViaSkype start");
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_SEND);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setType("text/plain");
        mIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        Intent chooser = Intent.createChooser(mIntent, "Share via");
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(chooser);
        Logger.log("skype share", "shareViaSkype end");
    }

    /**
     * Needs a support action bar, so the content view and theme must provide one before this is
     * called; it also turns on the Home/up arrow handled in onOptionsItemSelected.
     */
    protected void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Updates the text of the current toast in place while its view is still visible, so repeated
     * messages replace each other instead of queueing; otherwise it makes a fresh short toast from
     * the stored context.
     */
    public void showToast(String msg) {

        if (toast.getView() != null && toast.getView().isShown()) {
            toast.setText(msg);
        } else {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * The chooser's base intent is a message/rfc822 email, so its own list shows mail handlers.
     * Every activity that accepts text/plain ACTION_SEND is then scanned, and matching packages
     * are added as labeled intents at the front of the chooser.
     */
    public void shareContent() {

        Logger.log("skype share ", "share start");
        // Captured before the share fields are reset further down, for the SMS and WhatsApp
        // intents built in the loop.
        String value = shareText;
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareHtmlBody));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        emailIntent.setType("message/rfc822");

        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(emailIntent,
                shareChooserTitle);

        // Handlers come in package-manager order. The first package whose name contains "skype"
        // ends the method at once through shareViaSkype, so no chooser is shown and no fields are
        // reset on that path.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

        Logger.log("skype share", "share pkg loop start");
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;


            if (packageName.contains("skype")) {
                Logger.log("skype share", "share call to shareViaSkype");
                shareViaSkype();
                return;
            } else if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("facebook")
                    || packageName.contains("mms") || packageName.contains("android.gm") || packageName.contains("whatsapp")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // A WhatsApp target with an image gets whatsappText plus the file URI as
                // image/jpeg; without an image it falls through to shareText as plain text.
                if (packageName.contains("whatsapp") && shareImage != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, whatsappText);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareImage));
                    intent.setType("image/jpeg");
                } else {
                    if (packageName.contains("twitter")) {
                        intent.putExtra(Intent.EXTRA_TEXT, twitterText);
                    } else if (packageName.contains("facebook")) {
                        intent.putExtra(Intent.EXTRA_TEXT, facebookText);
                    } else if (packageName.contains("mms") || packageName.contains("whatsapp")) {
                        intent.putExtra(Intent.EXTRA_TEXT, value);
                    } else if (packageName.contains("android.gm")) {
                        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareHtmlBody));
                        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                        intent.setType("message/rfc822");
                    }
                }

                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }
        Logger.log("skype share", "loop ends");
        // Resets the share fields so the next share starts empty; whatsappText and shareImage are
        // kept.
        shareText = "";
        facebookText = "";
        twitterText = "";
        shareHtmlBody = "";
        shareSubject = "";
        LabeledIntent[] extraIntents = intentList
                .toArray(new LabeledIntent[intentList.size()]);
        // EXTRA_INITIAL_INTENTS puts the labeled per-app intents ahead of the mail handlers in the
        // chooser.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(openInChooser);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        this.context = this;
        activity = this;


        // Any Exception or OutOfMemoryError here is swallowed, so every field not yet assigned
        // stays null. For example, if the action bar lookup succeeds but the Toast constructor
        // throws, inflater and volumeId are also left null.
        try {
            actionBar = getSupportActionBar();


            toast = new Toast(context);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            volumeId = Helper2.getApiKey(context);

        } catch (OutOfMemoryError ome) {

        } catch (Exception e) {

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The Home/up arrow acts like the back button rather than navigating to a parent
            // activity.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the options menu and refreshes volumeId on each return to the foreground, so a
        // value changed while paused is picked up.
        invalidateOptionsMenu();
        volumeId = Helper2.getApiKey(context);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any pending or showing toast so it does not linger after the activity leaves the
        // screen.
        if (toast != null) {
            toast.cancel();
        } else {
            Logger.log("com.android.viewerlib.activity.MyActivity",
                    "on stop ..toast is null>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        }
    }

}
