/*
 * Fetches paged article lists per category from the feed API, caches them in Realm as ConfigData
 * rows, and reports results through SuccessCallback and FailureCallback. fetchSections walks a
 * list of sections and skips the non-feed types. For each remaining section it either calls
 * fetchRemote, or first delivers the cache through loadCachedPage and then refreshes over the
 * network when shouldFetch finds the cache stale. toRealmModel and toArticle map Article fields
 * onto ConfigData slots and back; supportEmail holds the category id and is the key every cache
 * query and delete uses. The "AppConfig" preferences keep, per category id, the time of the last
 * first-page download.
 */
package com.ralvotor.whitelabel.mvp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config.Category3;
import com.ralvotor.whitelabel.config.Entity;
import com.ralvotor.whitelabel.config.NativeAdsCategory;
import com.ralvotor.whitelabel.config2.CustomCategorySection;
import com.ralvotor.whitelabel.config2.CustomDoubleSection;
import com.ralvotor.whitelabel.config2.CustomMiscSection;
import com.ralvotor.whitelabel.config2.DefaultSection;
import com.ralvotor.whitelabel.config2.EpaperCategoriesSection;
import com.ralvotor.whitelabel.config2.HeaderCard;
import com.ralvotor.whitelabel.config2.HoroscopeSection;
import com.ralvotor.whitelabel.config2.LinkCard;
import com.ralvotor.whitelabel.config2.SimpleCard;
import com.ralvotor.whitelabel.config2.WeatherCard;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentRepository {
    private static ContentRepository instance;
    SharedPreferences prefs;
    /**
     * Holds the URL most recently built by buildUrl.
     */
    String url = "";
    private Context context;
    private Realm realm;
    /**
     * 2 * 60 * 1000 = 120000 ms. shouldFetch treats a category whose last first-page download is
     * older than this as stale.
     */
    private int cacheExpiryMillis = 2 * 60 * 1000;
    /**
     * Overwritten by each buildUrl call with its pageSize argument; fetchSections always passes
     * 20.
     */
    private int pageSize = 20;

    /**
     * The realm is opened once here and reused by every cache read and write in this class.
     */
    private ContentRepository(Context context) {
        this.context = context;
        openRealm();
        prefs = this.context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);

    }

    /**
     * The first caller's Context is kept and used from then on; the argument of later calls is
     * ignored.
     */
    public static ContentRepository getInstance(Context context) {
        if (instance == null) instance = new ContentRepository(context);
        return instance;
    }

    /**
     * Copies an Article into a ConfigData row, reusing ConfigData's fields as slots: for example,
     * the category id goes into supportEmail, the category name into supportPhone, and the article
     * id into name. toArticle reads the same slots back, so a new Article field needs a slot in
     * both methods. cacheTtl gets the conversion time, which loadCachedPage sorts on.
     */
    private ConfigData toRealmModel(Article article) {
        ConfigData article2 = new ConfigData();
        article2.setFacebookUrl(article.linkUrl);
        article2.setPlatform(article.byline);
        article2.setSubtitle(article.date);
        article2.setEndpoint(article.extraData);
        article2.setSupportEmail(article.categoryId);
        article2.setSupportPhone(article.categoryName);
        article2.setApiKey(article.displayType);
        article2.setFooter(article.intro);
        article2.setLogoUrl(article.tags);
        article2.setColor(article.imageLarge);
        article2.setIconUrl(article.content);
        // galleryImages and entities must be non-null lists, since the converters iterate over
        // them.
        article2.setPages(toRealmItemList(article.galleryImages));
        article2.setCategories(toRealmBannerList(article.entities));
        article2.setTwitterUrl(article.getGuid());
        article2.setYoutubeUrl(article.rawJson);
        article2.setName(article.id);
        article2.setUrl(article.type);
        article2.setAdsEnabled(article.saved);
        article2.setDarkMode(article.video);
        article2.setPushEnabled(article.gallery);
        article2.setOfflineMode(article.pinned);
        article2.setLocale(article.url);
        article2.setVersion(article.thumbnail);
        article2.setImageUrl(article.title);
        article2.setDescription(article.getVideoType());
        article2.setSplashUrl(article.videoUrl);

        long timeStamp = System.currentTimeMillis();
        article2.setCacheTtl(timeStamp);

        // A failure while converting related news or the second category name is printed and
        // skipped; the row is still returned without that slot.
        try {
            article2.setSections(Helper.toRealmTaskList(article.relatedNews));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Helper.isNonEmpty(article.secondCategoryName)) {

                article2.setTitle(article.secondCategoryName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return article2;
    }

    /**
     * Builds an Article from a cached row by reading back the slots toRealmModel filled. Each
     * string slot read with toString() outside a try block must be non-null for the conversion to
     * complete; only related news, video type and title are wrapped.
     */
    private Article toArticle(ConfigData articleRealm) {
        Article article = new Article(this.context);
        article.setLinkUrl(articleRealm.getFacebookUrl().toString());
        article.setContent(articleRealm.getIconUrl().toString());
        article.setByline(articleRealm.getPlatform().toString());
        article.setExtraData(articleRealm.getEndpoint().toString());
        article.setCategoryId(articleRealm.getSupportEmail().toString());
        article.setCategoryName(articleRealm.getSupportPhone().toString());
        article.setDisplayType(articleRealm.getApiKey().toString());
        article.setDate(articleRealm.getSubtitle().toString());
        article.setIntro(articleRealm.getFooter().toString());
        article.setTags(articleRealm.getLogoUrl().toString());
        article.setImageLarge(articleRealm.getColor().toString());
        article.setGalleryImages(fromRealmItemList(articleRealm.getPages()));
        article.setEntities(fromRealmBannerList(articleRealm.getCategories()));
        try {
            article.setRelatedNews(Helper.toTaskList(articleRealm.getSections()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        article.setGuid(articleRealm.getTwitterUrl().toString());
        article.setRawJson(articleRealm.getYoutubeUrl().toString());
        article.setId(articleRealm.getName().toString());
        article.setType(articleRealm.getUrl().toString());
        article.setSaved(articleRealm.isAdsEnabled());
        article.setVideo(articleRealm.isDarkMode());
        article.setGallery(articleRealm.isPushEnabled());
        article.setPinned(articleRealm.isOfflineMode());
        article.setUrl(articleRealm.getLocale().toString());
        article.setThumbnail(articleRealm.getVersion().toString());
        article.setTitle(articleRealm.getImageUrl().toString());
        try {
            article.setVideoType(articleRealm.getVideoType().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        article.setVideoUrl(articleRealm.getVideoUrl().toString());
        try {
            if (Helper.isNonEmpty(articleRealm.getTitle()))
                article.setSecondCategoryName(articleRealm.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return article;
    }

    /**
     * Makes one CategoryPair per Category3, in list order; an empty list gives an empty RealmList.
     */
    private RealmList<CategoryPair> toRealmItemList(List<Category3> cats) {
        RealmList<CategoryPair> list = new RealmList<>();
        for (Category3 c : cats) {
            list.add(new CategoryPair(c.getCategoryId(), c.getCategoryName()));
        }

        return list;
    }

    private List<Category3> fromRealmItemList(RealmList<CategoryPair> list) {
        List<Category3> cats = new ArrayList<>();
        for (CategoryPair c : list) {
            cats.add(new Category3(c.getCategoryId(), c.getCategoryName()));
        }
        return cats;
    }

    private List<Entity> fromRealmBannerList(RealmList<CategoryWeight> list) {
        List<Entity> cats = new ArrayList<>();
        for (CategoryWeight c : list) {
            cats.add(new Entity(c.realmGet$categoryId(), c.realmGet$categoryName(), c.realmGet$weight()));
        }
        return cats;
    }

    /**
     * Each Entity's name goes to categoryId, its type to categoryName and its salience to weight;
     * fromRealmBannerList reads them back in the same roles.
     */
    private RealmList<CategoryWeight> toRealmBannerList(List<Entity> list) {
        RealmList<CategoryWeight> cats = new RealmList<>();
        for (Entity c : list) {
            cats.add(new CategoryWeight(c.getName(), c.getType(), c.getSalience()));
        }
        return cats;
    }

    /**
     * Builds the paging URL from AppConfig.listPostsUrl, the feed key, category id, page, page
     * size and app type. For category 123, page 2 and size 20, the URL ends in
     * "/cid/123/page/2/record/20/object/" followed by the type id. The size placed in the URL is
     * the pageSize argument, which is also stored in the field.
     */
    private String buildUrl(String categoryId, int pageNo, int pageSize) {
        if (this.context.getPackageName().equalsIgnoreCase("com.deepika.news")) {
            this.pageSize = 40;
        }
        this.pageSize = pageSize;

        String typeid = Helper.getAppType(context);
        this.url = AppConfig.listPostsUrl + AppConfig.initialize(context).feedKey + "/cid/" + categoryId + "/page/" + pageNo + "/record/" + this.pageSize + "/object/" + typeid;

        return url;
    }

    /**
     * Sends one Volley JSON request and turns the response into Articles; cancelPrevious first
     * clears any pending request for the same URL. A response counts only when "status" is true
     * and "data" is a non-empty array. Each entry becomes an Article tagged with the section's id,
     * name, color and type; entries that fail to parse are skipped, and duplicates found by
     * Helper.containsPost are dropped. When sourcePreCacheRefresh is set, the category's cached
     * rows are replaced and the download time is recorded before success runs.
     */
    private void fetchRemote(final Category2 category, final String url, final SuccessCallback success, final FailureCallback fail, final boolean sourcePreCacheRefresh, final int sectionPos, final ProgressListener progress, boolean cancelPrevious, int pageNumber, boolean isforce) {

        if (cancelPrevious) {
            ApiClient.getInstance(context.getApplicationContext()).clearRequest(url);
        }

        ApiClient.getInstance(context).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject postsObject) {
                // The progress indicator is switched off for both usable and unusable responses.
                if (null != progress) progress.onLoading(false);
                boolean status = postsObject.optBoolean("status");
                if (status) {
                    JSONArray postsArray = postsObject.optJSONArray("data");
                    if (postsArray != null && postsArray.length() > 0) {
                        ArrayList<ConfigData> realmNews = new ArrayList<>();
                        ArrayList<Article> newsList = new ArrayList<>();
                        for (int i = 0; (postsArray != null) && (postsArray.length() > i); i++) {
                            try {
                                JSONObject articleJson = postsArray.getJSONObject(i);
                                Article article = new Article(context, articleJson);
                                article.categoryId = category.id;
                                article.categoryName = category.name;
                                article.extraData = category.color;
                                article.displayType = category.type;
                                if (!Helper.containsPost(newsList, article)) {
                                    newsList.add(article);
                                    realmNews.add(toRealmModel(article));
                                }
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                        }

                        // Success always receives a single inner list, wrapped in an outer list as
                        // the callback type requires.
                        if (newsList != null && newsList.size() > 0) {
                            ArrayList<ArrayList<Article>> newsListMainArray = new ArrayList<>();
                            newsListMainArray.add(newsList);
                            // A first-page load replaces the cached posts of this category.
                            if (sourcePreCacheRefresh) {
                                // The realm is closed and its transaction opened again each time,
                                // so it must be reopened by realm.beginTransaction() for the writes below.
                                closeRealmSafely();
                                realm.beginTransaction();
                                // Deleting and then inserting inside one transaction leaves only
                                // this page's posts in the cache; for example, 20 old rows become
                                // the 18 new ones.
                                deleteCategory(category.id);
                                realm.insertOrUpdate(realmNews);
                                try {
                                    realm.commitTransaction();
                                } catch (Throwable th) {
                                    closeRealmSafely();
                                    throw th;
                                }
                                // This timestamp, keyed by category id, is what shouldFetch
                                // compares against cacheExpiryMillis.
                                prefs.edit().putLong(category.id, System.currentTimeMillis()).commit();
                            }

                            success.onSuccess(newsListMainArray, sectionPos, sourcePreCacheRefresh);

                            return;
                        }
                    }
                }
                // Reached when status is false, data is missing or empty, or no entry parsed.
                fail.onFailure();
                return;

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != progress) progress.onLoading(false);
                fail.onFailure();

            }
        });
    }

    public interface SuccessCallback {
        void onSuccess(ArrayList<ArrayList<Article>> n, int sectionPos, boolean sourcePreCacheRefresh);
    }

    public interface FailureCallback {
        void onFailure();
    }

    public interface ProgressListener {
        void onLoading(boolean isLoading);
    }

    /**
     * Requests every feed section in sections and reports each result with that section's index in
     * the list; a null list does nothing. intiallyEmptyOffset is the page number, so 1 means the
     * first page. sourcePreCacheRefresh allows the cache to answer that first page. isforce is
     * passed as fetchRemote's cancelPrevious, and sourcePreCacheRefresh1 as shouldFetch's force
     * flag.
     */
    public void fetchSections(boolean sourcePreCacheRefresh, final int intiallyEmptyOffset, ArrayList<Category2> sections, final SuccessCallback success, final FailureCallback fail, final ProgressListener progress, boolean sourcePreCacheRefresh1, boolean isforce) {
        if (sections == null) {
            return;
        }
        int sectionPos = 0;
        for (Category2 section : sections) {
            // These section types make no request, but sectionPos still advances below, so
            // positions keep matching the section's index in the list.
            if (section instanceof DefaultSection
                    || section instanceof WeatherCard
                    || section instanceof HoroscopeSection
                    || section instanceof NativeAdsCategory
                    || section instanceof CustomDoubleSection
                    || section instanceof LinkCard
                    || section instanceof CustomCategorySection
                    || section instanceof HeaderCard
                    || section instanceof CustomMiscSection
                    || section instanceof SimpleCard
                    || section instanceof EpaperCategoriesSection
                    ) {

            } else {
                String url = null;
                // These categories, later pages and uncached categories always load from the network.
                if (((context.getPackageName().equalsIgnoreCase("com.indiatv.livetv") && section.id.equalsIgnoreCase("7710569"))

                        || section.id.equalsIgnoreCase("7837877"))
                        || !sourcePreCacheRefresh
                        || intiallyEmptyOffset != 1) {
                    // Passing intiallyEmptyOffset == 1 makes a first-page download replace the
                    // category's cache; later pages go to success without being stored.
                    url = buildUrl(section.id, intiallyEmptyOffset, 20);
                    fetchRemote(section, url, success, fail, intiallyEmptyOffset == 1, sectionPos, progress, isforce, intiallyEmptyOffset, sourcePreCacheRefresh1);
                } else {
                    if (!hasCachedCategory(section.id)) {
                        url = buildUrl(section.id, intiallyEmptyOffset, 20);
                        fetchRemote(section, url, success, fail, intiallyEmptyOffset == 1, sectionPos, progress, isforce, intiallyEmptyOffset, sourcePreCacheRefresh1);

                    } else {
                        {
                            // On a cache hit the caller can get two success calls for the same
                            // sectionPos: first the cached posts with sourcePreCacheRefresh false,
                            // then, if shouldFetch agrees, the downloaded posts with true. For
                            // example, with the seen flag already set, a last download 300000 ms
                            // ago exceeds 120000, so a refresh follows.
                            loadCachedPage(section.id, intiallyEmptyOffset, success, fail, sectionPos, sourcePreCacheRefresh1);

                            if (shouldFetch(section, sourcePreCacheRefresh1)) {

                                if (progress != null) progress.onLoading(true);
                                url = buildUrl(section.id, intiallyEmptyOffset, 20);
                                fetchRemote(section, url, success, fail, intiallyEmptyOffset == 1, sectionPos, progress, isforce, intiallyEmptyOffset, sourcePreCacheRefresh1);

                            }
                        }
                    }
                }

            }
            sectionPos = sectionPos + 1;
        }
    }

    /**
     * Decides whether a cached category also needs a network refresh. Without force, a null prefs
     * or name, an empty name, or the first sighting of this id+name pair returns true at once, and
     * a first sighting is recorded as seen; an exception there falls through. Otherwise, and
     * always when forced, it compares the time since the last recorded download with
     * cacheExpiryMillis. A missing record reads as 0, which gives a refresh.
     */
    private boolean shouldFetch(Category2 section, boolean isForce) {
        long lastFetch = 0;
        if (!isForce) {
            try {
                if (prefs != null && section.name != null) {
                    if (TextUtils.isEmpty(section.name)) {
                        return true;
                    } else if (!prefs.getBoolean(section.id + section.name, false)) {
                        prefs.edit().putBoolean(section.id + section.name, true).commit();
                        return true;
                    }
                } else {
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        lastFetch = prefs.getLong(section.id, 0);
        return ((System.currentTimeMillis() - lastFetch) > cacheExpiryMillis);
    }

    /**
     * Delivers all cached rows of the category, oldest cacheTtl first, as one list with
     * sourcePreCacheRefresh false; the page argument does not limit the result. No rows means
     * fail.onFailure.
     */
    private void loadCachedPage(String sectionId, int page, SuccessCallback success, FailureCallback fail, int sectionPos, boolean sourcePreCacheRefresh) {
        // Any transaction still open is cancelled first, because Realm throws when
        // beginTransaction is called while one is already in progress.
        closeRealmSafely();
        realm.beginTransaction();
        RealmResults<ConfigData> cached = realm.where(ConfigData.class)
                .equalTo("supportEmail", sectionId)
                .findAll()
                .sort("cacheTtl", Sort.ASCENDING);
        try {
            realm.commitTransaction();
        } catch (Throwable th) {
            closeRealmSafely();
            throw th;
        }
        if (cached != null && cached.size() > 0) {
            ArrayList<ArrayList<Article>> newsListMainArray = new ArrayList<>();
            ArrayList<Article> newsItems = new ArrayList<>();
            for (ConfigData article : cached) {
                newsItems.add(toArticle(article));
            }
            newsListMainArray.add(newsItems);
            success.onSuccess(newsListMainArray, sectionPos, false);
        } else fail.onFailure();
    }

    /**
     * Returns true when at least one row has this category id in supportEmail. Any Exception gives
     * false, so the caller downloads instead.
     */
    private boolean hasCachedCategory(String categoryId) {
        try {
            closeRealmSafely();
            realm.beginTransaction();
            ConfigData categoryData = realm
                    .where(ConfigData.class)
                    .equalTo("supportEmail", categoryId)
                    .findFirst();
            try {
                realm.commitTransaction();
            } catch (Throwable th) {
                closeRealmSafely();
                throw th;
            }

            return categoryData != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * With deleteRealmIfMigrationNeeded, a schema change deletes the stored cache instead of
     * migrating it.
     */
    private void openRealm() {
        Realm.init(context);
        // The configuration becomes the default before Realm.getDefaultInstance() opens it.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
        realm = Realm.getDefaultInstance();
    }

    /**
     * Must run inside an open write transaction; fetchRemote calls it between beginTransaction and
     * commitTransaction.
     */
    private void deleteCategory(String categoryId) {
        realm.where(ConfigData.class).equalTo("supportEmail", categoryId).findAll().deleteAllFromRealm();
    }

    /**
     * Only cancels an open transaction, discarding its uncommitted writes; the realm itself stays
     * open for reuse.
     */
    private void closeRealmSafely() {
        try {
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every object of every model class in this realm, not only cached articles, inside a
     * transaction that Realm opens and commits.
     */
    public void clearCache() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.deleteAll();
            }
        });
    }

}
