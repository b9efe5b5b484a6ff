/*
 * Drives a home-screen widget that shows one post at a time from a category feed. onUpdate chooses
 * the category, renders every widget from the response cached for it, and starts a network
 * request. That request's onResponse caches the new JSON, reparses it and redraws at the saved
 * position. Widget buttons send update broadcasts tagged with an action code: next and previous
 * move the saved position and re-render every widget, while bookmark, share and refresh open the
 * article at that position. posts, context, widgetIds and remoteViews are set during onUpdate and
 * read by the later callbacks, so onUpdate must run on an instance first.
 */
package com.ralvotor.whitelabel.widget.JsonParser;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleWidgetProvider extends AppWidgetProvider implements Response.ErrorListener, Response.Listener<JSONObject> {
    /**
     * Parsed from the same "data" array as the articles; the saved position indexes into it.
     */
    private ArrayList<Post> posts;
    private Context context;
    private int[] widgetIds;
    /**
     * Holds the last view built in onUpdate; onResponse reuses it to redraw all widgetIds.
     */
    private RemoteViews remoteViews;
    private String widgetText,imageUrl;
    /**
     * The action codes also serve as PendingIntent request codes, so each button gets its own
     * PendingIntent. With a shared code, FLAG_UPDATE_CURRENT would overwrite the extras and every
     * button would send the same action.
     */
    private int actionBookmark = 3;
    private int actionRefresh = 5;
    private int actionShare = 4;
    private int actionNext = 1;
    private int actionPrevious = 2;
    private int actionNone=0;
    private String typeKey = "type";
    private String positionKey = "position";
    private String feedUrl;
    private String categoryId;
    SharedPreferences preferences;
    /**
     * resetLists builds exactly one inner list, so only index 0 is used.
     */
    ArrayList<ArrayList<Article>> articleLists;

    /**
     * Targets this provider with the standard update action, so the base onReceive runs onUpdate
     * for the ids before this class's own handling; the action code travels in the "type" extra.
     */
    private PendingIntent buildUpdateIntent(Context context, int[] widgetId,int action) {
        Intent intent = new Intent(context, SimpleWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetId);
        intent.putExtra(typeKey,action);
        return PendingIntent.getBroadcast(context, action, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Created once per instance from a file named after this class; the saved position and the
     * per-category cached responses both live there.
     */
    private SharedPreferences getPrefs(Context context)
    {
        if(preferences==null)
        {
            preferences = context.getSharedPreferences(SimpleWidgetProvider.class.getName(), Context.MODE_PRIVATE);
        }

        return preferences;
    }

    /**
     * Pulls a position past the end back to the last post and saves it: with 4 posts, a stored 6
     * becomes 3. A null or empty list returns the position unchanged.
     */
    private int clampPosition(int position)
    {
        if(posts!=null && posts.size()>0 && position>=posts.size())
        {
            position = posts.size()-1;
            getPrefs(context).edit().putInt(positionKey, position).commit();
        }
        return position;
    }

    /**
     * Opens the article at the given index of the first article list, using the context stored by
     * onUpdate; a null posts list forces index 0.
     */
    private void showPage(Context context, int action)
    {
        int position = (posts==null) ? 0 : action;
        Helper.openPostAt(SimpleWidgetProvider.this.context, articleLists.get(0), position);
    }

    /**
     * Stores the raw response under the category id, so each category keeps its own cache for
     * onUpdate to read next time; commit writes synchronously.
     */
    private void saveResponse(String response)
    {
        Context context = SimpleWidgetProvider.this.context;
        SharedPreferences sp = context.getSharedPreferences(SimpleWidgetProvider.class.getName(),Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString(categoryId, response);
        spe.commit();
    }

    /**
     * Appends each incoming article whose id and url both differ, ignoring case, from every
     * article already listed. When the target list is empty, all articles are added without that
     * check; a null input adds nothing.
     */
    private void mergeArticles(ArrayList<Article> articles, int index){
        if(articles!=null && articles.size()>0 && articleLists.get(index).size()>0){
            for(Article article:articles){
                boolean unique = true;
                for(Article listedArticle:articleLists.get(index)){
                    if(listedArticle!=null && ((listedArticle.id!=null  && listedArticle.id.equalsIgnoreCase(article.id)) || (listedArticle.url!=null && listedArticle.url.equalsIgnoreCase(article.url))))
                        unique = false;
                }

                if(unique)
                    articleLists.get(index).add(article);
            }

        }else if(articles!=null)
            articleLists.get(index).addAll(articles);
    }

    private void resetLists(){
        articleLists = new ArrayList<>();
        for(int k=0; k<1; k++)
            articleLists.add(new ArrayList<Article>());
    }

    private void loadArticles(JSONObject response){
        // Posts are parsed whether or not "status" is true, while the article list is rebuilt only
        // when it is.
        posts = new PostParser().parsePosts(response.toString());
        boolean status = response.optBoolean("status");
        if(status){
            JSONArray jsonArray = response.optJSONArray("data");
            ArrayList<Article> articles = null;
            if(jsonArray!=null && jsonArray.length()>0){
                ArrayList<String> bookmarkedIds = new ArrayList<>();
                articles  = new ArrayList<>();
                for(int i=0,length = jsonArray.length();  i<length; i++){
                    try {
                        // An element that throws JSONException is skipped, and the loop goes on.
                        Article article = new Article(context,jsonArray.getJSONObject(i));
                        article.categoryId = categoryId;
                        articles.add(article);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Resetting first replaces the previous articles, and because the list is then empty,
            // mergeArticles adds the whole batch.
            resetLists();
            mergeArticles(articles,0);
        }

    }
    /**
     * Requests the feed only when a network is available; this provider receives both the response
     * callback and the error callback.
     */
    public void fetchData(){
        if(Helper.isNetworkAvailable(context)) {
            context.getResources().getString(R.string.widget_defualt_text);
            ApiClient.getInstance(context)
                    .sendJsonRequest(feedUrl ,this,this);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    /**
     * Caches the response, reparses it, then redraws at the saved position if this instance
     * already built a view in onUpdate.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            saveResponse(""+response.toString());
           }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        loadArticles(response);
        try
        {
            if (remoteViews != null) {
                // Shows the post at the stored position. An empty posts list
                // throws here, and that is caught.
                int position = clampPosition(getPrefs(context).getInt(positionKey, 0));
                remoteViews.setTextViewText(R.id.desc, ""+posts.get(position).getTitle());
                // The widget is pushed with the logo first so the new title shows at once; Picasso
                // later swaps in the downloaded image for the same widget ids.
                remoteViews.setImageViewResource(R.id.widgetIV,R.drawable.imagelogo);
                AppWidgetManager.getInstance(context).updateAppWidget(widgetIds, remoteViews);
                String imageURL = posts.get(position).getImageUrl();
                if (!TextUtils.isEmpty(imageURL)) {
                    Picasso.with(context)
                            .load(imageURL)
                            .into(remoteViews, R.id.widgetIV, widgetIds);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onReceive(Context ctxt, Intent intent) {

        // Runs first: for the update broadcasts the buttons send, the base class calls onUpdate
        // here, which loads posts from the cache before they are read below.
        super.onReceive(ctxt, intent);
        int type = intent.getIntExtra(typeKey,actionNone);
        // actionNone is 0, so the first position used is the first post.
        int position = getPrefs(ctxt).getInt(positionKey, actionNone);
        try
        {
            // Next stops at the last post: with 10 posts, a position of 9 stays 9, but the action
            // still re-renders below.
            if(type==actionNext && (position<posts.size()-1))
            {
                position++;
                getPrefs(ctxt).edit()
                        .putInt(positionKey, position).commit();
            } else if(type==actionPrevious && position>0)
            {
                position--;
                getPrefs(ctxt).edit()
                        .putInt(positionKey, position).commit();
            }
            else if(type==actionBookmark || type==actionShare || type==actionRefresh)
            {
                showPage(ctxt,position);
                return;
            }

            // Plain system updates carry no type and were already handled by the base class.
            if(type==actionNone)
            {
                return;
            }

            // Re-renders every instance of this provider so they all show the new position.
            AppWidgetManager mgr = AppWidgetManager.getInstance(ctxt.getApplicationContext());
            int[] appWidgetIds = mgr.getAppWidgetIds(new ComponentName(ctxt.getApplicationContext(),
                    SimpleWidgetProvider.class));
            if(appWidgetIds!=null && appWidgetIds.length>0)
            {
                this.onUpdate(ctxt,mgr,appWidgetIds);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Renders every widget instance from the cached response when one exists, otherwise with
     * the default text, and then fetches from the network.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        final int length = appWidgetIds.length;
        // Kept in fields because fetchData, the network callbacks and clampPosition read them
        // after this method returns.
        this.context = context;
        widgetIds = appWidgetIds;
        SharedPreferences sharedPreferences = getPrefs(context);
        int position = sharedPreferences.getInt(positionKey, 0);

        String feedKey = AppConfig.initialize(context).feedKey;

        String preference_category_id = Helper.getPreferenceString(this.context, SettingsActivity.class.getName(), "WIDGET_CAT_ID");

        categoryId = preference_category_id;

        // An unset category setting falls back to the configured default category.
        if(categoryId==null || TextUtils.isEmpty(categoryId))
           categoryId =AppConfig.initialize(context).appExtras.widgetSettings.defaultCategoryId;

        String response = getPrefs(this.context).getString(categoryId,"");

        // Asks for the first page of ten records of the category; for category 5 the tail is
        // "/category/5/page/1/record/10/content/html".
        feedUrl = AppConfig.listPostsUrl +feedKey+"/category/"+categoryId+"/page/1/record/10/content/html";

        if(response==null || TextUtils.isEmpty(response)) {
            widgetText = context.getResources().getString(R.string.widget_defualt_text);
            imageUrl = "";
        }
        else
        {
            try {
                JSONObject jsonObject = new JSONObject(response);
                loadArticles(jsonObject);
                // A position past the end is clamped to the last post. An empty list shows the
                // default text.
                position = clampPosition(position);
                if(position<posts.size())
                {
                    widgetText = posts.get(position).title;
                    imageUrl = posts.get(position).getImageUrl();
                }
                else
                {
                    widgetText = context.getResources().getString(R.string.widget_defualt_text);
                    imageUrl = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Started before the widgets are drawn; onResponse later reuses the remoteViews that this
        // loop leaves in the field.
        fetchData();

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < length; i++)
        {
            int appWidgetId = appWidgetIds[i];

            // Get the layout for the App Widget and attach an on-click listener
            // to the button
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            remoteViews.setTextViewText(R.id.desc, widgetText);
            // The placeholder stays when the post has no image URL.
            remoteViews.setImageViewResource(R.id.widgetIV,R.drawable.placeholder_default_image);
            if (!TextUtils.isEmpty(imageUrl))
            {
                // Picasso targets the widget id being updated.
                Picasso.with(SimpleWidgetProvider.this.context)
                        .load(imageUrl)
                        .into(remoteViews, R.id.widgetIV, new int[]{appWidgetId});
            }

            // Every button carries all widget ids and its own action code.
            remoteViews.setOnClickPendingIntent(R.id.sync_button,buildUpdateIntent(context,appWidgetIds,actionNext));
            remoteViews.setOnClickPendingIntent(R.id.sync_button1,buildUpdateIntent(context,appWidgetIds,actionPrevious));
            remoteViews.setOnClickPendingIntent(R.id.bookmarkIV,buildUpdateIntent(context,appWidgetIds,actionBookmark));
            remoteViews.setOnClickPendingIntent(R.id.shareIV,buildUpdateIntent(context,appWidgetIds,actionShare));
            remoteViews.setOnClickPendingIntent(R.id.rr,buildUpdateIntent(context,appWidgetIds,actionRefresh));

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
