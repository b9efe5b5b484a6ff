/*
 * Realm-persisted, Serializable app configuration: feature flags, a cache lifetime, branding, link
 * and contact strings, and lists of pages, sections, categories, menus and tabs. Each field has a
 * realmGet$/realmSet$ pair implementing the Realm proxy interface. The named get, set and is
 * methods call those pairs instead of touching the fields, so on a managed proxy the overrides
 * supply the values. Only menus and tabs get a list in the constructor; all other lists and
 * strings start null, the flags false and cacheTtl zero.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_ralvotor_whitelabel_mvp_ConfigDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class ConfigData extends RealmObject implements com_ralvotor_whitelabel_mvp_ConfigDataRealmProxyInterface, Serializable {
    /**
     * The fields are public, but the named accessors go through realmGet$/realmSet$, so reading a
     * field directly skips any override a Realm proxy puts on those accessors.
     */
    public boolean adsEnabled;
    public boolean pushEnabled;
    public boolean darkMode;
    public boolean offlineMode;
    /**
     * No unit or range is enforced here; the value is 0 until setCacheTtl writes it.
     */
    public long cacheTtl;
    public RealmList<CategoryPair> pages;
    public RealmList<NewsArticle> sections;
    public RealmList<CategoryWeight> categories;
    public String name;
    public String description;
    public String imageUrl;
    public String url;
    public String iconUrl;
    public String color;
    public String version;
    public String platform;
    public String locale;
    public String appId;
    public String apiKey;
    public String endpoint;
    public String title;
    public String subtitle;
    public String footer;
    public String logoUrl;
    public String splashUrl;
    public String privacyUrl;
    public String termsUrl;
    /**
     * menus and tabs have only realmGet$/realmSet$ accessors, and they are the only lists the
     * constructor fills with an empty RealmList.
     */
    public RealmList<RowItem> menus;
    public RealmList<RowItem> tabs;
    public String supportEmail;
    public String supportPhone;
    public String facebookUrl;
    public String twitterUrl;
    public String youtubeUrl;

    /**
     * Injection comes first, so a proxy has its context before the two realmSet$ calls below reach
     * its overrides.
     */
    public ConfigData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Unlike pages, sections and categories, these two lists are never null on a new instance,
        // so callers can add to them straight away.
        realmSet$menus(new RealmList());
        realmSet$tabs(new RealmList());
    }

    /**
     * Returns null on a new instance until setPages runs, because the constructor leaves pages
     * unset.
     */
    public RealmList<CategoryPair> getPages() {
        return realmGet$pages();
    }

    /**
     * realmSet$color(String) writes color; getColor reads realmGet$color().
     */
    @Override
    public void realmSet$color(String value) {
        this.color = value;
    }

    /**
     * Follows the same rule as getPages: it returns null until setSections stores a list.
     */
    public RealmList<NewsArticle> getSections() {
        return realmGet$sections();
    }

    @Override
    public void realmSet$version(String value) {
        this.version = value;
    }

    /**
     * Each realmGet$ string getter returns the field as stored, null included; no empty-string
     * default is applied, unlike in NewsArticle's constructors.
     */
    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public void realmSet$platform(String value) {
        this.platform = value;
    }

    @Override
    public String realmGet$description() {
        return this.description;
    }

    @Override
    public void realmSet$locale(String value) {
        this.locale = value;
    }

    @Override
    public String realmGet$imageUrl() {
        return this.imageUrl;
    }

    @Override
    public void realmSet$appId(String value) {
        this.appId = value;
    }

    @Override
    public String realmGet$url() {
        return this.url;
    }

    @Override
    public void realmSet$apiKey(String value) {
        this.apiKey = value;
    }

    @Override
    public String realmGet$iconUrl() {
        return this.iconUrl;
    }

    @Override
    public void realmSet$endpoint(String value) {
        this.endpoint = value;
    }

    @Override
    public String realmGet$color() {
        return this.color;
    }

    @Override
    public void realmSet$title(String value) {
        this.title = value;
    }

    @Override
    public String realmGet$version() {
        return this.version;
    }

    @Override
    public void realmSet$subtitle(String value) {
        this.subtitle = value;
    }

    @Override
    public String realmGet$platform() {
        return this.platform;
    }

    @Override
    public void realmSet$footer(String value) {
        this.footer = value;
    }

    @Override
    public String realmGet$locale() {
        return this.locale;
    }

    @Override
    public void realmSet$logoUrl(String value) {
        this.logoUrl = value;
    }

    @Override
    public String realmGet$appId() {
        return this.appId;
    }

    @Override
    public void realmSet$splashUrl(String value) {
        this.splashUrl = value;
    }

    @Override
    public String realmGet$apiKey() {
        return this.apiKey;
    }

    @Override
    public void realmSet$privacyUrl(String value) {
        this.privacyUrl = value;
    }

    @Override
    public String realmGet$endpoint() {
        return this.endpoint;
    }

    @Override
    public void realmSet$termsUrl(String value) {
        this.termsUrl = value;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public void realmSet$supportEmail(String value) {
        this.supportEmail = value;
    }

    @Override
    public String realmGet$subtitle() {
        return this.subtitle;
    }

    @Override
    public void realmSet$supportPhone(String value) {
        this.supportPhone = value;
    }

    @Override
    public String realmGet$footer() {
        return this.footer;
    }

    @Override
    public void realmSet$facebookUrl(String value) {
        this.facebookUrl = value;
    }

    @Override
    public String realmGet$logoUrl() {
        return this.logoUrl;
    }

    @Override
    public void realmSet$twitterUrl(String value) {
        this.twitterUrl = value;
    }

    @Override
    public String realmGet$splashUrl() {
        return this.splashUrl;
    }

    @Override
    public void realmSet$youtubeUrl(String value) {
        this.youtubeUrl = value;
    }

    @Override
    public String realmGet$privacyUrl() {
        return this.privacyUrl;
    }

    @Override
    public String realmGet$termsUrl() {
        return this.termsUrl;
    }

    /**
     * Returns a raw RealmList, so the element type is not checked here.
     */
    @Override
    public RealmList realmGet$menus() {
        return this.menus;
    }

    @Override
    public RealmList realmGet$tabs() {
        return this.tabs;
    }

    @Override
    public String realmGet$supportEmail() {
        return this.supportEmail;
    }

    @Override
    public String realmGet$supportPhone() {
        return this.supportPhone;
    }

    @Override
    public String realmGet$facebookUrl() {
        return this.facebookUrl;
    }

    /**
     * Returns null until setCategories runs. On an unmanaged instance it returns the very list
     * that was passed in, not a copy.
     */
    public RealmList<CategoryWeight> getCategories() {
        return realmGet$categories();
    }

    /**
     * realmSet$cacheTtl(long) writes cacheTtl, read back through realmGet$cacheTtl().
     */
    public void setCacheTtl(long cacheTtl) {
        realmSet$cacheTtl(cacheTtl);
    }

    /**
     * On an unmanaged instance realmSet$categories only assigns the field, so the caller's list is
     * shared with this object and later changes to it show through getCategories.
     */
    public void setCategories(RealmList<CategoryWeight> categories) {
        realmSet$categories(categories);
    }

    /**
     * No check is made, so null or empty names are stored as given, and getName returns whatever
     * was written last.
     */
    public void setName(String str) {
        realmSet$name(str);
    }

    /**
     * The boolean flags use realmSet$adsEnabled, realmSet$pushEnabled, realmSet$darkMode and
     * realmSet$offlineMode, read through the realmGet$ accessors of the same fields.
     */
    public void setAdsEnabled(boolean adsEnabled) {
        realmSet$adsEnabled(adsEnabled);
    }

    @Override
    public String realmGet$twitterUrl() {
        return this.twitterUrl;
    }

    @Override
    public String realmGet$youtubeUrl() {
        return this.youtubeUrl;
    }

    /**
     * On an unmanaged instance these four flag getters read the public boolean fields, so a direct
     * field write is seen here as well.
     */
    @Override
    public boolean realmGet$adsEnabled() {
        return this.adsEnabled;
    }

    @Override
    public boolean realmGet$pushEnabled() {
        return this.pushEnabled;
    }

    @Override
    public boolean realmGet$darkMode() {
        return this.darkMode;
    }

    @Override
    public boolean realmGet$offlineMode() {
        return this.offlineMode;
    }

    @Override
    public long realmGet$cacheTtl() {
        return this.cacheTtl;
    }

    /**
     * getPages narrows this raw list to RealmList<CategoryPair> through an unchecked conversion,
     * so a list of another element type would only fail when its items are used.
     */
    @Override
    public RealmList realmGet$pages() {
        return this.pages;
    }

    @Override
    public RealmList realmGet$sections() {
        return this.sections;
    }

    @Override
    public RealmList realmGet$categories() {
        return this.categories;
    }

    public String getName() {
        return realmGet$name();
    }

    @Override
    public void realmSet$cacheTtl(long value) {
        this.cacheTtl = value;
    }

    public void setPages(RealmList<CategoryPair> pages) {
        realmSet$pages(pages);
    }

    /**
     * Stored as given with no URL check; getImageUrl returns the same value.
     */
    public void setImageUrl(String str) {
        realmSet$imageUrl(str);
    }

    /**
     * Flags default to false, so isPushEnabled reports false until this is called with true.
     */
    public void setPushEnabled(boolean pushEnabled) {
        realmSet$pushEnabled(pushEnabled);
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    public void setSections(RealmList<NewsArticle> sections) {
        realmSet$sections(sections);
    }

    public void setUrl(String str) {
        realmSet$url(str);
    }

    /**
     * Takes the value as given; nothing here ties darkMode to offlineMode or to any other flag.
     */
    public void setDarkMode(boolean darkMode) {
        realmSet$darkMode(darkMode);
    }

    public String getUrl() {
        return realmGet$url();
    }

    /**
     * Replaces the list the constructor created; passing null makes realmGet$menus return null.
     */
    public void realmSet$menus(RealmList menus) {
        this.menus = menus;
    }

    public void setIconUrl(String str) {
        realmSet$iconUrl(str);
    }

    public void setOfflineMode(boolean offlineMode) {
        realmSet$offlineMode(offlineMode);
    }

    public String getIconUrl() {
        return realmGet$iconUrl();
    }

    /**
     * Like realmSet$menus, this overwrites the constructor's empty list, including with null.
     */
    public void realmSet$tabs(RealmList tabs) {
        this.tabs = tabs;
    }

    /**
     * The color string is stored as given; no format is checked or parsed here.
     */
    public void setColor(String str) {
        realmSet$color(str);
    }

    @Override
    public void realmSet$adsEnabled(boolean value) {
        this.adsEnabled = value;
    }

    public String getColor() {
        return realmGet$color();
    }

    /**
     * Takes a raw RealmList; setPages is the typed route that ends here.
     */
    public void realmSet$pages(RealmList pages) {
        this.pages = pages;
    }

    /**
     * Stored as a free-form string; nothing here parses or compares versions.
     */
    public void setVersion(String str) {
        realmSet$version(str);
    }

    @Override
    public void realmSet$pushEnabled(boolean value) {
        this.pushEnabled = value;
    }

    public String getVersion() {
        return realmGet$version();
    }

    public void realmSet$sections(RealmList sections) {
        this.sections = sections;
    }

    /**
     * realmSet$platform(String) writes platform; getPlatform reads realmGet$platform().
     */
    public void setPlatform(String str) {
        realmSet$platform(str);
    }

    @Override
    public void realmSet$darkMode(boolean value) {
        this.darkMode = value;
    }

    public String getPlatform() {
        return realmGet$platform();
    }

    public void realmSet$categories(RealmList categories) {
        this.categories = categories;
    }

    public void setLocale(String str) {
        // realmSet$locale(String) writes locale; getLocale reads realmGet$locale().
        realmSet$locale(str);
    }

    @Override
    public void realmSet$offlineMode(boolean value) {
        this.offlineMode = value;
    }

    public String getLocale() {
        return realmGet$locale();
    }

    public void setApiKey(String str) {
        // realmSet$apiKey(String) writes apiKey; getApiKey reads realmGet$apiKey().
        realmSet$apiKey(str);
    }

    public String getApiKey() {
        return realmGet$apiKey();
    }

    public void setEndpoint(String str) {
        // realmSet$endpoint(String) writes endpoint; getEndpoint reads realmGet$endpoint().
        realmSet$endpoint(str);
    }

    public String getEndpoint() {
        return realmGet$endpoint();
    }

    public void setSubtitle(String str) {
        // realmSet$subtitle(String) writes subtitle; getSubtitle reads realmGet$subtitle().
        realmSet$subtitle(str);
    }

    public String getSubtitle() {
        return realmGet$subtitle();
    }

    public void setFooter(String str) {
        // realmSet$footer(String) writes footer; getFooter reads realmGet$footer().
        realmSet$footer(str);
    }

    public String getFooter() {
        return realmGet$footer();
    }

    public void setLogoUrl(String str) {
        // realmSet$logoUrl(String) writes logoUrl; getLogoUrl reads realmGet$logoUrl().
        realmSet$logoUrl(str);
    }

    public String getLogoUrl() {
        return realmGet$logoUrl();
    }

    /**
     * splashUrl is also what getVideoUrl returns, so setting the splash image changes the reported
     * video URL too.
     */
    public void setSplashUrl(String str) {
        // realmSet$splashUrl(String) writes splashUrl; getSplashUrl reads realmGet$splashUrl().
        realmSet$splashUrl(str);
    }

    public String getSplashUrl() {
        return realmGet$splashUrl();
    }

    public void setSupportEmail(String str) {
        // realmSet$supportEmail(String) writes supportEmail; getSupportEmail reads realmGet$supportEmail().
        realmSet$supportEmail(str);
    }

    public String getSupportEmail() {
        return realmGet$supportEmail();
    }

    public void setSupportPhone(String str) {
        // realmSet$supportPhone(String) writes supportPhone; getSupportPhone reads realmGet$supportPhone().
        realmSet$supportPhone(str);
    }

    public String getSupportPhone() {
        return realmGet$supportPhone();
    }

    public void setFacebookUrl(String str) {
        // realmSet$facebookUrl(String) writes facebookUrl; getFacebookUrl reads realmGet$facebookUrl().
        realmSet$facebookUrl(str);
    }

    public String getFacebookUrl() {
        return realmGet$facebookUrl();
    }

    public void setTwitterUrl(String str) {
        // realmSet$twitterUrl(String) writes twitterUrl; getTwitterUrl reads realmGet$twitterUrl().
        realmSet$twitterUrl(str);
    }

    public String getTwitterUrl() {
        return realmGet$twitterUrl();
    }

    public void setYoutubeUrl(String str) {
        // realmSet$youtubeUrl(String) writes youtubeUrl; getYoutubeUrl reads realmGet$youtubeUrl().
        realmSet$youtubeUrl(str);
    }

    public String getYoutubeUrl() {
        return realmGet$youtubeUrl();
    }

    /**
     * description also backs getVideoType, so this call changes what both getDescription and
     * getVideoType return.
     */
    public void setDescription(String str) {
        realmSet$description(str);
    }

    public void setTitle(String str) {
        // realmSet$title(String) writes title, read back through realmGet$title().
        realmSet$title(str);
    }

    /**
     * Returns false until setAdsEnabled(true) runs, since a new boolean field defaults to false;
     * isPushEnabled, isDarkMode and isOfflineMode follow the same rule.
     */
    public boolean isAdsEnabled() {
        return realmGet$adsEnabled();
    }

    @Override
    public void realmSet$name(String value) {
        this.name = value;
    }

    public boolean isPushEnabled() {
        return realmGet$pushEnabled();
    }

    @Override
    public void realmSet$description(String value) {
        this.description = value;
    }

    public boolean isDarkMode() {
        return realmGet$darkMode();
    }

    @Override
    public void realmSet$imageUrl(String value) {
        this.imageUrl = value;
    }

    public boolean isOfflineMode() {
        return realmGet$offlineMode();
    }

    /**
     * Returns the same value as getVideoType, because both read description.
     */
    public String getDescription() {
        return realmGet$description();
    }

    /**
     * The video type is stored through setDescription, so it is read from description.
     */
    public String getVideoType() {
        return realmGet$description();
    }

    /**
     * The video URL is stored through setSplashUrl, so it is read from splashUrl.
     */
    public String getVideoUrl() {
        return realmGet$splashUrl();
    }

    @Override
    public void realmSet$url(String value) {
        this.url = value;
    }

    /**
     * Returns null until setTitle runs, with no fallback to name or subtitle.
     */
    public String getTitle() {
        return realmGet$title();
    }

    @Override
    public void realmSet$iconUrl(String value) {
        this.iconUrl = value;
    }
}
