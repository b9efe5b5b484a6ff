package com.ralvotor.whitelabel.commonActivites;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.viewerlib.ViewerSettings;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.BookmarkDbHelper;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.AppConstants;
import com.ralvotor.whitelabel.config2.CategoryInfo;
import com.ralvotor.whitelabel.config2.ProjectsConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements View.OnClickListener for the footer icons and the branding layout; list rows get
 * their own listeners from SettingsAdapter.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener
{
    private RecyclerView recyclerView;
    /**
     * Set to this activity in onCreate before the adapter is built; the adapter, the dialogs and
     * the analytics calls all read it, so they depend on onCreate having run.
     */
    Context appContext;

    private SettingsAdapter adapter;
    private String versionName;
    private ImageView facebookIcon,webIcon,twitterIcon;
    /**
     * Each URL starts empty and is filled from AppConfig in clearCurrentActivity, where an empty
     * URL hides its icon.
     */
    private String facebookUrl="",twitterUrl="",webUrl="";
    private LinearLayout brandingLayout;
    private TextView versionView,copyrightView;

    /**
     * One row of the settings list: a null icon makes bindItem style the row as a section header,
     * and the text is also the key the click handler matches against AppConstants labels.
     */
    public class SettingsItem
    {
        Iconify.IconValue icon;
        String text;
        int kind;

        public Iconify.IconValue getIcon() {
            return icon;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public void setIcon(Iconify.IconValue icon) {
            this.icon = icon;
        }

        public void setText(String text)
        {
            this.text = text;
        }

        public String getText()
        {
            return text;
        }
    }

    /**
     * Built with the activity when the fields are initialised, before onCreate runs; only the
     * clear-bookmarks dialog uses it.
     */
    BookmarkDbHelper bookmarkStore = new BookmarkDbHelper(this);

    /**
     * Appends one row, so the order of addItem calls is the order in which rows appear on screen.
     */
    private void addItem(ArrayList<SettingsItem> menuItems, Iconify.IconValue icon, String text,int kind) {
        SettingsItem item = new SettingsItem();
        item.setIcon(icon);
        item.setText(text);
        item.setKind(kind);
        menuItems.add(item);
    }

    /**
     * Sets up the footer below the list. The whole share row is hidden only when all three social
     * URLs are empty; otherwise each icon is hidden on its own when its URL is empty. It must run
     * after setContentView and after versionName is read in onCreate.
     */
    private void clearCurrentActivity()
    {
        AppConfig tempConfig = AppConfig.getInstance();
        this.facebookUrl = tempConfig.fbPageUrl;
        this.twitterUrl = tempConfig.twitterUrl;
        this.webUrl = tempConfig.websiteUrl;

        if(TextUtils.isEmpty(facebookUrl) && TextUtils.isEmpty(twitterUrl) && TextUtils.isEmpty(webUrl))
        {
            findViewById(R.id.shareLL).setVisibility(View.GONE);
        }

        facebookIcon = (ImageView) findViewById(R.id.fbIV);
        twitterIcon = (ImageView) findViewById(R.id.twitIV);
        webIcon = (ImageView) findViewById(R.id.webIV);

        if(TextUtils.isEmpty(facebookUrl))
            facebookIcon.setVisibility(View.GONE);

        if(TextUtils.isEmpty(twitterUrl))
            twitterIcon.setVisibility(View.GONE);

        if(TextUtils.isEmpty(webUrl))
            webIcon.setVisibility(View.GONE);

        brandingLayout = (LinearLayout) findViewById(R.id.RWBrandingLayout);

        // If reaching the showBranding flag throws, for example because appExtras is absent, the
        // exception is printed and branding stays visible.
        try
        {
            if(!AppConfig.initialize(this).appExtras.cmsFeatures.showBranding)
            {
                brandingLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        copyrightView = (TextView) findViewById(R.id.copyrightTV);
        // The year comes from the device's current calendar each time the screen opens.
        copyrightView.setText("© "+ Calendar.getInstance().get(Calendar.YEAR)+", All Rights Reserved");

        versionView = (TextView) findViewById(R.id.versionTV);
        // Appends versionName to the prefix text the layout already holds.
        versionView.setText(versionView.getText()+versionName);

        // All four footer views share the activity's onClick, which switches on the view id.
        facebookIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        webIcon.setOnClickListener(this);
        brandingLayout.setOnClickListener(this);

    }

    /**
     * Returns rows in three sections, each opened by a header with a null icon. Clear bookmarks is
     * added when the feed is enabled or the twin-app category is enabled. Clear offline data is
     * added only when e-paper is enabled, and select language only when projectsConfig exists and
     * is enabled. With all of these flags off there are 10 rows, three headers and seven actions;
     * with all on there are 13.
     */
    private ArrayList<SettingsItem> buildMenuItems()
    {
        ArrayList<SettingsItem> items = new ArrayList<>();

        addItem(items, null, AppConstants.systemThemeLabel,0);
        addItem(items, Iconify.IconValue.fa_trash, AppConstants.clearCacheLabel,1);

        CategoryInfo categoryInfo = null;
        // If appExtras is missing, the exception is printed and categoryInfo stays null, so only
        // feedEnabled can then show the bookmarks row.
        try
        {
            categoryInfo = AppConfig.getInstance().appExtras.twinApp;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if((AppConfig.initialize(this).feedEnabled) || (categoryInfo!=null && categoryInfo.getEnabled()))
        {
            addItem(items, Iconify.IconValue.fa_bookmark_o, AppConstants.clearBookmarksLabel,1);
        }
        if(AppConfig.initialize(this).epaperEnabled)
        {
            addItem(items, Iconify.IconValue.fa_remove, AppConstants.clearOfflineDataLabel,1);
        }
        ProjectsConfig projectsConfig = null;
        // A failure here leaves projectsConfig null, which leaves out the language row.
        try
        {
            projectsConfig = AppConfig.getInstance().appExtras.cmsFeatures.projectsConfig;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if(projectsConfig!=null && projectsConfig.enabled)
        {
            addItem(items, Iconify.IconValue.fa_language, AppConstants.selectLanguageLabel,1);
        }

        addItem(items, null, AppConstants.feedbackLabel,0);
        addItem(items, Iconify.IconValue.fa_mail_reply_all, AppConstants.sendFeedbackLabel,1);
        addItem(items, Iconify.IconValue.fa_share, AppConstants.shareAppLabel,1);
        addItem(items, Iconify.IconValue.fa_star, AppConstants.rateUsLabel,1);

        addItem(items, null, AppConstants.moreLabel,0);
        addItem(items, Iconify.IconValue.fa_info, AppConstants.aboutUsLabel,1);
        addItem(items, Iconify.IconValue.fa_lock, AppConstants.privacyPolicyLabel,1);
        addItem(items, Iconify.IconValue.fa_file, AppConstants.termsLabel,1);

        return items;
    }
    /**
     * Binds SettingsItem rows to settings_list_item views, holding the same list it was given.
     */
    public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder>
    {
        private Context context;
        private ArrayList<SettingsItem> items;

        public class SettingsViewHolder extends RecyclerView.ViewHolder
        {
            private TextView titleView;
            private ImageView arrowView,iconView;
            private RelativeLayout itemLayout;

            public SettingsViewHolder(View itemView)
            {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.item);
                arrowView = (ImageView) itemView.findViewById(R.id.arrow_iconIV);
                iconView = (ImageView) itemView.findViewById(R.id.item_iconIV);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLL);
            }
        }

        public SettingsAdapter(Context context, ArrayList<SettingsItem> items)
        {
            this.context = context;
            this.items = items;

        }
        /**
         * Compares the tapped row's label case-insensitively with the AppConstants labels, in
         * branch order. A label that matches no branch, such as a header's, reaches the final else
         * and returns without starting anything.
         */
        private void attachClickListener(final int position, View itemView)
        {
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    String item = items.get(position).getText();

                    if(item.equalsIgnoreCase(AppConstants.clearCacheLabel))
                    {
                        showClearCacheDialog();
                    }
                    else if(item.equalsIgnoreCase(AppConstants.clearOfflineDataLabel))
                    {
                        // Clearing offline data needs READ_EXTERNAL_STORAGE. Without it, a request
                        // is made with code 1234, which onRequestPermissionsResult matches to
                        // reopen the dialog once the permission is granted. The cast to Activity
                        // works because onCreate passes this activity as the context.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    1234);
                        }
                        else
                        {
                            showClearOfflineDialog();
                        }

                    }
                    else if(item.equalsIgnoreCase(AppConstants.clearBookmarksLabel))
                    {
                        showClearBookmarksDialog();
                    }
                    else if(item.equalsIgnoreCase(AppConstants.selectLanguageLabel))
                    {
                        Intent intent = new Intent(context,ChooseLanguage.class);
                        context.startActivity(intent);
                    }
                    else if(item.equalsIgnoreCase(AppConstants.sendFeedbackLabel))
                    {
                        sendFeedbackEmail();
                    }
                    else if(item.equalsIgnoreCase(AppConstants.shareAppLabel))
                    {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // The shared text is the download message, a newline, then the Play Store
                        // URL from AppConfig; the subject carries the short message.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, Helper.getDownloadMessage(context)+"\n"+AppConfig.initialize(context).playStoreUrl);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT,Helper.getShortDownloadMessage(context));
                        sendIntent.setType("text/plain");
                        Intent shareIntent = Intent.createChooser(sendIntent,"Share Using...");
                        // Request code 1 lets onActivityResult log the share_app event when the
                        // chooser returns.
                        startActivityForResult(shareIntent,1);
                    }
                    else if(item.equalsIgnoreCase(AppConstants.rateUsLabel))
                    {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id="+(AppConfig.tag.equalsIgnoreCase("")?getPackageName():AppConfig.tag)));
                        // On a device with no app for market URIs, the ActivityNotFoundException
                        // is caught and printed, so the tap does nothing.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }

                    else
                    {
                        // ContentActivity receives the matching label string itself as the content
                        // extra.
                        Intent intent = new Intent(context,ContentActivity.class);
                        if(item.equalsIgnoreCase(AppConstants.aboutUsLabel))
                        {
                            intent.putExtra("content",AppConstants.aboutUsLabel);

                        }
                        else if(item.equalsIgnoreCase(AppConstants.privacyPolicyLabel))
                        {

                            intent.putExtra("content",AppConstants.privacyPolicyLabel);
                        }
                        else if(item.equalsIgnoreCase(AppConstants.termsLabel))
                        {

                            intent.putExtra("content",AppConstants.termsLabel);
                        }
                        else if(item.equalsIgnoreCase(AppConstants.licensesLabel))
                        {
                            intent.putExtra("content",AppConstants.licensesLabel);
                        }
                        else
                        {
                            return;
                        }

                        startActivity(intent);
                    }


                }
            });
        }

        @Override
        public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_list_item, parent, false);
            return new SettingsViewHolder(view);
        }

        /**
         * Sets the title, then styles the row by its icon. With an icon, the drawable is drawn at
         * action bar size in a fixed color. Without one, the row becomes a header with larger bold
         * text, a fixed background color, a fixed height and the title pinned to the bottom.
         * Header rows and the clear actions, which open dialogs on this screen, get no arrow.
         */
        public void bindItem(SettingsViewHolder holder, final int position)
        {
            String item = items.get(position).getText();
            holder.titleView.setText(item);

            Iconify.IconValue icon = items.get(position).getIcon();
            if(icon!=null){
                holder.iconView.setVisibility(View.VISIBLE);
                IconDrawable drawable = new IconDrawable(context, icon).color(Color.parseColor("#1b1b1b")).actionBarSize();
                holder.iconView.setImageDrawable(drawable);
            }
            else
            {
                // Items without an icon are section headers
                holder.iconView.setVisibility(View.GONE);
                // setTextSize with a single argument takes scaled pixels, so 18 follows the user's
                // font size setting.
                holder.titleView.setTextSize(18);
                holder.titleView.setTypeface(null, Typeface.BOLD);
                holder.titleView.setTextColor(Color.parseColor("#212121"));
                holder.itemLayout.setBackgroundColor(Color.parseColor("#e6e6e6"));
                // LayoutParams heights are raw pixels, so 130 does not scale with screen density.
                holder.itemLayout.getLayoutParams().height = 130;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                params.setMargins(10, 0  , 0, 20);
                holder.titleView.setLayoutParams(params);
            }
            if(item.equalsIgnoreCase(AppConstants.systemThemeLabel) || item.equalsIgnoreCase(AppConstants.clearCacheLabel) || item.equalsIgnoreCase(AppConstants.clearBookmarksLabel) || item.equalsIgnoreCase(AppConstants.clearOfflineDataLabel) || item.equalsIgnoreCase(AppConstants.feedbackLabel) || item.equalsIgnoreCase(AppConstants.moreLabel))
            {
                holder.arrowView.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind and replaces the previous one on the
            // recycled view.
            attachClickListener(position,holder.itemLayout);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(SettingsViewHolder holder, int position)
        {
            bindItem(holder, position);
        }
    }
    /**
     * Deletes children depth-first before the directory itself, because File.delete fails on a
     * non-empty directory. It returns false at the first child that cannot be deleted and leaves
     * the rest in place. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteRecursively(File file)
    {
        if (file != null && file.isDirectory())
        {
            String[] files = file.list();
            for (int i = 0; i < files.length; i++)
            {
                boolean success = deleteRecursively(new File(file, files[i]));
                if (!success)
                {
                    return false;
                }
            }
        }
        return file.delete();
    }
    /**
     * Yes deletes the app cache directory, including the directory itself, and logs clear_cache
     * with 1 only when every deletion succeeded. No logs clear_cache with 0. Cancelling with the
     * back key logs nothing.
     */
    private void showClearCacheDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cache Data");
        builder.setMessage("Are you sure you want to clear your Cache")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        File cache = appContext.getCacheDir();

                        if (cache != null && cache.isDirectory())
                        {
                            if(deleteRecursively(cache))
                                AnalyticsHelper.logStatus(appContext,"clear_cache",1);
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                       dialog.cancel();
                        AnalyticsHelper.logStatus(appContext,"clear_cache",0);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    private void showClearOfflineDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Offline Data");
        builder.setMessage("Are you sure you want to clear your offline history for e-paper")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    // Runs both when the row is tapped with the permission already held and after
                    // a grant in onRequestPermissionsResult.
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Clearing goes through the e-paper viewer library's ViewerSettings,
                        // passing this activity.
                        ViewerSettings.getInstance().clearLocalData(SettingsActivity.this);
                        AnalyticsHelper.logStatus(appContext,"clear_offline_data",1);

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                        AnalyticsHelper.logStatus(appContext,"clear_offline_data",0);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Yes clears the stored bookmarks through bookmarkStore; neither button logs an analytics
     * event.
     */
    private void showClearBookmarksDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Bookmarks");
                builder.setMessage("Are you sure you want to clear your saved articles")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        bookmarkStore.clearBookmarks();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Opens a mailto URI with ACTION_VIEW. The recipient is AppConfig.feedbackEmail unless it is
     * null or empty, in which case a fixed helpdesk address is used. The subject names the app,
     * and the body lists model, OS release, screen size, manufacturer and app version, each on its
     * own tab-indented line.
     */
    private void sendFeedbackEmail()
    {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String to = AppConfig.initialize(this).feedbackEmail!=null && !AppConfig.initialize(this).feedbackEmail.equals("")?
                AppConfig.initialize(this).feedbackEmail:"helpdesk@vendor.example";
        AnalyticsHelper.DeviceInfo deviceInfo =  new AnalyticsHelper.DeviceInfo(appContext);
        String subject = "Feedback For " + AppConfig.initialize(appContext).appName +" Android App";
        String body =   "\tDevice Info :\n" +
                        "\tModel Name : "+deviceInfo.getModel()+"\n" +
                        "\tAndroid OS Version : "+deviceInfo.getRelease()+"\n" +
                        "\tMobile Resolution : "+deviceInfo.getScreenSize()+"\n" +
                        "\tManufacturer : "+deviceInfo.getManufacturer()+"\n" +
                        "\tApplication Version : "+deviceInfo.getVersionName()+"\n"+
                        "\n";
        intent.setData(Uri.parse("mailto:" + to + "?subject=" + subject + "&body=" + body));
        startActivity(intent);

    }
    /**
     * Request code 1 comes from the share chooser. Both branches log the matching event with
     * status 1, so the result code does not change what is recorded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 2:
                    AnalyticsHelper.logStatus(appContext,"send_feedback,",1);
                    break;
                case 1:
                    AnalyticsHelper.logStatus(appContext,"share_app",1);
                    break;
            }
        }
        else
        {
            switch (requestCode)
            {
                case 2:
                    AnalyticsHelper.logStatus(appContext,"send_feedback,",1);
                    break;
                case 1:
                    AnalyticsHelper.logStatus(appContext,"share_app",1);
                    break;
            }
        }
    }

    /**
     * Opens the URL for the tapped footer view; ids not listed return early, so startActivity is
     * reached only with an intent assigned. The branding layout opens a fixed vendor site.
     */
    @Override
    public void onClick(View v)
    {
        Intent i;
        switch (v.getId())
        {
            case R.id.fbIV:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                break;

            case R.id.twitIV:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
                break;

            case R.id.webIV:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                break;

            case R.id.RWBrandingLayout:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobi.vendor.example/"));
                break;
            default:
                return;
        }
        startActivity(i);
    }

    /**
     * Code 1234 matches the request made for offline data. The dialog opens only when the first
     * result is a grant; a denial, or a cancelled request with empty arrays, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 1234:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    showClearOfflineDialog();
                }
                return;
            }
        }
    }

    /**
     * The screen can rotate only when sync is enabled; otherwise it stays in portrait. The theme
     * is applied before setContentView so it takes effect. A toolbar background string equal to
     * #FFFFFF, ignoring case, selects the light theme, and any other value selects the dark one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(AppConfig.initialize(this).syncEnabled){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTheme(AppConfig.initialize(this).design.toolbar.backgroundColor.equalsIgnoreCase("#FFFFFF")?R.style.AppThemeLight:R.style.AppThemeDark);

        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Helper.applyActionBarBackground(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");
        // The title is set again as a span so its color comes from AppConfig's toolbar text color,
        // which must be a string Color.parseColor accepts.
        Spannable text = new SpannableString(getSupportActionBar().getTitle());
        text.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfig.initialize(this).design.toolbar.textColor)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(text);

        appContext = this;

        recyclerView = (RecyclerView) findViewById(R.id.settingRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        ArrayList<SettingsItem> items = buildMenuItems();
        adapter = new SettingsAdapter(appContext, items);
        recyclerView.setAdapter(adapter);

        // If getPackageInfo fails, the exception is printed, versionName stays unset and
        // logScreenView is skipped, since it follows in the same try.
        try
        {
            versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            AnalyticsHelper.logScreenView("Setting Page",this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        clearCurrentActivity();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
