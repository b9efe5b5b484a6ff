/*
 * Receives a title id in the "title_id" extra, shows a progress overlay and fetches that title's
 * details off the main thread through IssueLoader, using a URL built from AppConfig. If at least
 * one edition comes back, the first is handed to TitleDescriptionActivity under "title_object";
 * otherwise HomeActivity opens. Both branches then finish this activity, so it only passes the
 * user on. onCreate has to assign the context field before the task runs, because doInBackground
 * reads it.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.EPaper.coreClasses.IssueLoader;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.globals.Logger;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GoToTitleActivity extends BaseActivity {
    private Context context;
    private GoToTitleActivity activity;
    private String logTag = "com.ralvotor.whitelabel.paper.GoToTitleActivity";
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    private ImageView noFileIcon;
    private TextView noTextView;
    ImageView toolbarIcon;
    String titleId;

    /**
     * Starts the home grid in a new task; it is the fallback when the title lookup yields no
     * edition.
     */
    private void openHomeActivity(Context context) {
        Intent i = new Intent(context, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Holds its own titleId and context copies from onCreate; the titles field carries the fetched
     * list from doInBackground to onPostExecute on the main thread.
     */
    private class LoadTitleTask extends AsyncTask<String, Void, Boolean> {
        private ArrayList<EPaperEdition> titles;

        private String titleId;
        private Context context;

        public LoadTitleTask(Context context, String titleId) {
            this.titleId = titleId;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Always returns true, so success is judged only by the titles list in onPostExecute. With
         * titleId "42" the request URL is AppConfig.titleDetailUrl followed by "title_id/42".
         * AppConfig is initialised with the activity's context field, not the task's own copy.
         */
        protected Boolean doInBackground(String... param) {
            AppConfig.initialize(GoToTitleActivity.this.context);
            String title_detail_api_url = AppConfig.titleDetailUrl + "title_id/" + titleId;
            Logger.debug(logTag + " : doInBackground starts");
            Logger.debug(logTag + " : doInBackground title_detail_api_url >>>" + title_detail_api_url);
            IssueLoader iLoader = new IssueLoader(context, title_detail_api_url, true);
            titles = iLoader.fetchIssues();
            return true;
        }

        protected void onPostExecute(Boolean result) {
            // A null list and an empty list both lead to the home screen; when several editions
            // come back, only the one at index 0 is forwarded.
            if (titles != null && titles.size() > 0) {
                Logger.debug(logTag, "prevIssuelist size>>>" + titles.size());
                Intent i = new Intent(context, TitleDescriptionActivity.class);
                i.putExtra("title_object", titles.get(0));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {
                Logger.debug(logTag, "prevIssuelist null>>>");
                openHomeActivity(context);
            }
            // Runs on both branches, so this screen is removed once the next screen has been
            // started.
            finish();
        }

    }

    /**
     * Binds the progress and empty-state views and shows the progress overlay; the icon and text
     * views are bound here but not changed.
     */
    private void clearCurrentActivity() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressLayout = (RelativeLayout) findViewById(R.id.RL_progress_bar);
        noFileIcon = (ImageView) findViewById(R.id.nofile);
        noTextView = (TextView) findViewById(R.id.notext);
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Any primary color other than "#FFFFFF" (compared case-insensitively) gives the dark
        // theme; setTheme has to come before setContentView to affect the inflated views.
        AppConfig config = AppConfig.initialize(this);
        int theme = R.style.AppThemeLight;
        if (config.design.colors.primaryColor.equalsIgnoreCase("#FFFFFF")) {
            theme = R.style.AppThemeLight;
        } else {
            theme = R.style.AppThemeDark;
        }
        setTheme(theme);
        setContentView(R.layout.gototitle);

        toolbarIcon = (ImageView) findViewById(R.id.toolbar_icon);
        // Shows the splash_text drawable until the configured launcher icon has loaded into the
        // toolbar.
        Picasso.with(this).load(AppConfig.initialize(this).launcherIcon).placeholder(R.drawable.splash_text).into(toolbarIcon);
        Toolbar toolb = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolb);
        Helper.applyActionBarBackground(GoToTitleActivity.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");
        Spannable text = new SpannableString(getSupportActionBar().getTitle());
        // Colors the whole title with the configured accent; Color.parseColor throws
        // IllegalArgumentException if the accent is not a parseable color string.
        text.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfig.initialize(this).design.colors.accent)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(text);

        activity = this;
        context = this;

        clearCurrentActivity();
        try {
            // Analytics failures are caught and printed so they cannot stop the title lookup
            // below.
            AnalyticsHelper.logScreenView("gototitle", this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        // Notification extras are handed on first; then the "title_id" extra is read and the
        // background fetch starts.
        Helper.handleNotificationTap(context, data);
        titleId = data.getString("title_id");
        LoadTitleTask task = new LoadTitleTask(context, titleId);
        task.execute();

    }
}
