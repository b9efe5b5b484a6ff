/*
 * A language-picking screen. A RecyclerView lists the menu items from Helper.getMenuItems() below
 * a header row. Tapping a row writes that language's icon and title to preferences and moves the
 * bold highlight to it. When the network is up, Go clears the Volley cache and fetches the meta
 * config again. On a true status it resets the font, push and content singletons, parses and
 * persists the new config, and rebuilds application services, then opens home and closes the task.
 * The adapter's click handler and the response callback share selectedPosition and savedPosition.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.awsPush.AwsPushManager;
import com.ralvotor.whitelabel.awsPush.client.AwsPushClient;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.BreakingNewsView;
import com.ralvotor.whitelabel.mvp.ContentRepository;
import com.ralvotor.whitelabel.other.Textviews.FontManager;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.network.RequestManager;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lets the user pick a language: the choice is stored in preferences on tap, and Go reloads the
 * app config for it, rebuilds app services and restarts at the chosen site's home.
 */
public class ChooseLanguage extends BaseActivity {


    TextView goButton;


    /**
     * Self reference set at the start of initViews, which anonymous listeners and inner classes
     * use as their Context; it is null until initViews runs.
     */
    private ChooseLanguage activity;

    private Toolbar toolbar;
    private ImageView backgroundImageView, logoImageView;
    private View gradientView;

    private RecyclerView recyclerView;
    /**
     * Row 0 always gets headerViewType and every other row gets itemViewType, as decided in
     * getItemViewType.
     */
    private int itemViewType = 1;
    private int headerViewType = 0;

    /**
     * Both positions start at 1, the first language row after the header. onCreate overwrites
     * savedPosition from preferences, and savedPosition is the row drawn highlighted.
     */
    int selectedPosition = 1;
    private int savedPosition = 1;
    /**
     * Built at the end of initViews and shown only by loadAppConfig, so Go must not be wired
     * before initViews has run.
     */
    private KProgressHUD progressHud;
    private AppConfig appConfig;

    /**
     * Paints a vertical translucent-black gradient that is darker at the top and bottom (alpha
     * 0x88) than in the middle (alpha 0x55), at stops 0, 0.5 and 1.
     */
    private void applyGradientBackground(final View view) {

        float position[] = new float[]{0.0f, 0.5f, 1.0f};

        final int top = Color.parseColor("#88000000");
        final int middle = Color.parseColor("#55000000");
        final int bottom = Color.parseColor("#88000000");


        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {

            @Override
            public Shader resize(int width, int height) {


                // The gradient ends at the view's current height rather than at the height
                // argument; with REPEAT tiling, any area past that height repeats the pattern.
                int viewHeight =  view.getHeight();

                LinearGradient linearGradient = new LinearGradient(0, 0, 0, viewHeight,
                        new int[]{
                                top,
                                middle,
                                bottom,
                        }, position,
                        Shader.TileMode.REPEAT);

                return linearGradient;
            }
        };

        // A PaintDrawable with a RectShape asks the shader factory for a shader whenever it is
        // resized, so the gradient follows layout changes of the view.
        PaintDrawable paint = new PaintDrawable();
        paint.setShape(new RectShape());
        paint.setShaderFactory(sf);
        view.setBackground(paint);
    }


    /**
     * Row 0 is a header bound to an empty placeholder item that onCreate inserts. Each other row
     * shows items.get(pos).getTitle() and stores that item's icon and title on tap.
     */
    public class LanguageAdapter extends RecyclerView.Adapter {

        private ArrayList<CategoryInfo> items;
        private Activity activity;


        public class LanguageViewHolder extends RecyclerView.ViewHolder {

            private TextView languageText;
            private Activity activity;
            private TextView headerText;

            public LanguageViewHolder(View itemView, Activity activity, int viewType) {
                super(itemView);
                this.activity = activity;

                // Only the TextView for this view type is looked up; the other stays null, so
                // bindHolder must touch only the field matching the row's type.
                if (viewType == headerViewType) {
                    headerText = (TextView) itemView.findViewById(R.id.text);

                } else {
                    languageText = (TextView) itemView.findViewById(R.id.languageRB);
                }
            }
        }

        public LanguageAdapter(ArrayList<CategoryInfo> items, ChooseLanguage activity) {

            this.items = items;
            this.activity = activity;
        }

        public LanguageViewHolder createHolder(ViewGroup parent, int type) {
            View v = null;
            if (type == headerViewType)
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_grid_language, parent, false);
            else
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_chooselanguage, parent, false);


            LanguageViewHolder holder = new LanguageViewHolder(v, activity, type);

            return holder;
        }

        public void bindHolder(final LanguageViewHolder holder, int pos) {
            int viewType = getItemViewType(pos);
            // The item is read for the header row too, but only language rows use it.
            final CategoryInfo item = items.get(pos);

            if (viewType == headerViewType) {

                // The header font is loaded from assets again on every header bind.
                Typeface type =  Typeface.createFromAsset(activity.getAssets(), "fonts/choose_language.ttf");
                holder.headerText.setTypeface(type, Typeface.BOLD);

            } else {
                holder.languageText.setText(item.getTitle());

                // The saved row is bold, in black for one specific package name and in white
                // otherwise; every other row is normal weight and dark gray.
                if (pos == savedPosition) {

                    holder.languageText.setTypeface(null, Typeface.BOLD);
                    if (activity.getPackageName()!=null && activity.getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.siasat") ) {
                        holder.languageText.setTextColor(Color.BLACK);
                    } else {
                        holder.languageText.setTextColor(Color.WHITE);
                    }
                } else {
                    holder.languageText.setTypeface(null, Typeface.NORMAL);
                    holder.languageText.setTextColor(Color.DKGRAY);
                }


                holder.languageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time instead of using the bound pos,
                        // because rows may have moved since binding. NO_POSITION means the holder
                        // is no longer attached to adapter data.
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        selectedPosition = position;

                        // Icon and title go into the preference file named after this class; the
                        // row position itself is persisted only when the config response arrives.
                        Helper.saveStringPreference(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", items.get(selectedPosition).getIcon());
                        Helper.saveStringPreference(activity, ChooseLanguage.class.getName(), "selected_language_value", items.get(selectedPosition).getTitle());

                        savedPosition = selectedPosition;
                        // A full rebind is needed so the previously highlighted row reverts to
                        // normal and the tapped row turns bold.
                        notifyDataSetChanged();


                    }
                });


            }

        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int pos) {
            if (pos == 0)
                return headerViewType;
            else
                return itemViewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder only ever returns a LanguageViewHolder.
            bindHolder((LanguageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    /**
     * Hides the progress HUD before leaving. finishAffinity closes every activity in this task, so
     * the chosen site's home starts fresh with the new config.
     */
    private void clearCurrentActivity() {

        if (progressHud != null && progressHud.isShowing())
            progressHud.dismiss();
        Helper.openHomeScreen(activity);
        activity.finishAffinity();
    }

    /**
     * Shows the HUD, builds the meta URL, and drops both the whole Volley cache and any queued
     * request for that URL, so the response comes from the network rather than a cached copy.
     */
    private void loadAppConfig() {
        progressHud.show();
        // appConfig is reassigned here and filled later by parseConfig in the response.
        appConfig = AppConfig.initialize(this);
        String url = Helper.buildMetaUrl(activity);
        //refresh the complete App Structure

        RequestManager.getInstance(activity.getApplicationContext())
                .getRequestQueue().getCache().clear();
        ApiClient.getInstance(activity.getApplicationContext()).clearRequest(url);

        ApiClient.getInstance(activity).sendJsonRequest(url, new Response.Listener<JSONObject>() {

            // Each step swallows its exception, so turning push off or on can never abort the
            // config switch; a missing manager or client simply skips the call.
            private void setPushEnabled(boolean enabled) {
                AwsPushClient pushClient = null;
                try {
                    AwsPushManager pushManager = AwsPushManager.getInstance();
                    if (pushManager != null) {
                        pushClient = pushManager.getPushClient();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (pushClient != null) {
                    try {
                        pushClient.setEnabled(enabled);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponse(JSONObject response) {

                // Kept so push can be turned on again if the switch fails after the manager is dropped.
                final AwsPushManager oldPushManager = AwsPushManager.getInstance();
                try {
                    // Cached breaking-news data is blanked and savedPosition is stored before
                    // status is checked, so both happen even when status is false.
                    Helper.saveStringPreference(activity, BreakingNewsView.class.getSimpleName(), "BREAKING_NEWS_SAVED_DATA", "");
                    Helper.saveIntPreference(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_POSITION", savedPosition);
                    if (Boolean.valueOf(response.getBoolean("status"))) {
                        FontManager.instance = null;
                        // Push is disabled before the instance is nulled, because setPushEnabled
                        // looks the manager up through getInstance.
                        setPushEnabled(false);
                        AwsPushManager.instance = null;
                        ContentRepository.getInstance(activity).clearCache();
                        JSONObject data = response.getJSONObject("data");
                        // The new config is parsed into appConfig and then saved as a string under
                        // AppConfig/AppConfigData for later launches.
                        appConfig.parseConfig(data.toString());


                        Helper.saveStringPreference(activity, "AppConfig", "AppConfigData", data.toString());
                        AppConfig.persistFiles();

                        refreshApplication();
                        // This runs after refreshApplication, so it acts on whatever manager
                        // getInstance returns once services are rebuilt.
                        setPushEnabled(true);

                    }
                    // Reached for both statuses; with a false status the app restarts with the old
                    // config but the new saved position.
                    clearCurrentActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The old manager is put back only if this handler had already nulled it; push
                    // is then re-enabled and the screen still leaves.
                    if (AwsPushManager.instance == null) AwsPushManager.instance = oldPushManager;
                    setPushEnabled(true);
                    clearCurrentActivity();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the user stays on this screen: the HUD is closed and
                        // a message is chosen by whether any connection is available.
                        if (progressHud != null && progressHud.isShowing())
                            progressHud.dismiss();
                        if (!Helper.isNetworkAvailable(activity)) {
                            try {

                                // The Snackbar is tried first, and if it throws the same text is
                                // shown as a Toast.
                                Snackbar.make(activity.findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Snackbar.make(activity.findViewById(android.R.id.content), "Some thing went wrong", Snackbar.LENGTH_SHORT).show();


                            } catch (Exception e) {
                                Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }


                }

        );
    }

    private void refreshApplication() {
        // The Application must be a WhitelabelApplication, or the cast throws; inside onResponse
        // that exception lands in the catch block.
        WhitelabelApplication globalApp = (WhitelabelApplication) getApplication();
        if (globalApp != null) {

            globalApp.initServices();
        }
    }

    Handler handler = new Handler();

    private void initViews() {
        activity = this;
        gradientView = findViewById(R.id.gradientView);
        goButton = (TextView) findViewById(R.id.goTV);
        backgroundImageView = (ImageView) findViewById(R.id.backgroundImageView);
        logoImageView = (ImageView) findViewById(R.id.logoImageView);

        // The logo is loaded only when bannerLogo is non-empty, with the bundled splash text shown
        // until Picasso finishes.
        String bannerLogo = AppConfig.initialize(this).bannerLogo;
        if (bannerLogo != null && !TextUtils.isEmpty(bannerLogo)) {
            Picasso.with(this).load(bannerLogo).placeholder(R.drawable.splash_text).into(logoImageView);
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        recyclerView = (RecyclerView) findViewById(R.id.chooseLanguageRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        applyGradientBackground(gradientView);


        // For one specific package name the gradient overlay is hidden and no blurred background
        // is loaded; every other package gets both.
        if (activity.getPackageName()!=null && !activity.getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.siasat"))  {
            new BackgroundLoader().execute();

        } else {

            gradientView.setVisibility(View.GONE);

        }




        progressHud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait..")
                .setDetailsLabel("").setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

    }

    /**
     * Decodes the splash background on a worker thread, then blurs it into backgroundImageView on
     * the UI thread.
     */
    private class BackgroundLoader extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... inputArgs) {
            Bitmap blurredBitmap = loadBackgroundBitmap(inputArgs);
            return blurredBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap blurredBitmap) {
            applyBlurredBackground(blurredBitmap);

        }

        protected Bitmap loadBackgroundBitmap(Void... inputArgs) {

            return BitmapFactory.decodeResource(getResources(), R.drawable.splash_background_image);

        }

        protected void applyBlurredBackground(Bitmap blurredBitmap) {

            // The blur is done with radius 5 from the decoded bitmap, and the bitmap is recycled
            // right after the blurred result is set.
            jp.wasabeef.blurry.Blurry.with(activity).radius(5).from(blurredBitmap).into(backgroundImageView);
            // Recycle the bitmap to save memory
            blurredBitmap.recycle();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        initViews();

        // The multiplesites flag is set to true on every open of this screen, in the splash
        // screen's preference file.
        Helper.saveBooleanPreference(activity, AppConfigSplashScreen.class.getName(), "multiplesites", true);
        // Defaults to 1 when nothing is stored, which highlights the first language row.
        savedPosition = Helper.getPreferenceInt(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_POSITION", 1);

        try {
            AnalyticsHelper.logScreenView("ChooseLanguage", activity);
        } catch (Exception e) {

        }
        // The list is replaced by Helper's menu items, with a placeholder added at index 0 for the
        // header. Menu item i therefore sits at row i+1, and saved positions count the header; for
        // example, the first menu item is row 1.
        languages.clear();
        languages = Helper.getMenuItems();
        languages.add(0, new CategoryInfo());

        recyclerView.setAdapter(new LanguageAdapter(languages, activity));

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network is checked up front, so loadAppConfig and its HUD start only when a
                // connection is reported.
                if (Helper.isNetworkAvailable(activity)) {

                    loadAppConfig();

                } else {
                    try {

                        Snackbar.make(activity.findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }


            }
        });
    }


    private ArrayList<CategoryInfo> languages = new ArrayList<CategoryInfo>();


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Up just closes the screen; any language preferences written by taps stay, but no config
        // is reloaded.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

}
