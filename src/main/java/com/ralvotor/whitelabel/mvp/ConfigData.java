package com.ralvotor.whitelabel.mvp;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.ar;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Realm-persisted app configuration with flags, cache time, page, section, category, menu and tab
 * lists, and branding and contact strings.
 */
public class ConfigData extends RealmObject implements ar, Serializable {
    public boolean adsEnabled;
    public boolean pushEnabled;
    public boolean darkMode;
    public boolean offlineMode;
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
    public RealmList<RowItem> menus;
    public RealmList<RowItem> tabs;
    public String supportEmail;
    public String supportPhone;
    public String facebookUrl;
    public String twitterUrl;
    public String youtubeUrl;

    public ConfigData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // menus and tabs start as empty unmanaged lists; pages, sections and categories stay null
        // until their setters run.
        realmSet$menus(new RealmList());
        realmSet$tabs(new RealmList());
    }

    public RealmList<CategoryPair> getPages() {
        return ah();
    }

    /**
     * Single-letter setters do not match the getters with the same letter; A(String) writes color
     * while A() does not exist and H() reads color.
     */
    @Override
    public void A(String str) {
        this.color = str;
    }

    public RealmList<NewsArticle> getSections() {
        return ai();
    }

    @Override
    public void B(String str) {
        this.version = str;
    }

    @Override
    public String C() {
        return this.name;
    }

    @Override
    public void C(String str) {
        this.platform = str;
    }

    @Override
    public String D() {
        return this.description;
    }

    @Override
    public void D(String str) {
        this.locale = str;
    }

    @Override
    public String E() {
        return this.imageUrl;
    }

    @Override
    public void E(String str) {
        this.appId = str;
    }

    @Override
    public String F() {
        return this.url;
    }

    @Override
    public void F(String str) {
        this.apiKey = str;
    }

    @Override
    public String G() {
        return this.iconUrl;
    }

    @Override
    public void G(String str) {
        this.endpoint = str;
    }

    @Override
    public String H() {
        return this.color;
    }

    @Override
    public void H(String str) {
        this.title = str;
    }

    @Override
    public String I() {
        return this.version;
    }

    @Override
    public void I(String str) {
        this.subtitle = str;
    }

    @Override
    public String J() {
        return this.platform;
    }

    @Override
    public void J(String str) {
        this.footer = str;
    }

    @Override
    public String K() {
        return this.locale;
    }

    @Override
    public void K(String str) {
        this.logoUrl = str;
    }

    @Override
    public String L() {
        return this.appId;
    }

    @Override
    public void L(String str) {
        this.splashUrl = str;
    }

    @Override
    public String M() {
        return this.apiKey;
    }

    @Override
    public void M(String str) {
        this.privacyUrl = str;
    }

    @Override
    public String N() {
        return this.endpoint;
    }

    @Override
    public void N(String str) {
        this.termsUrl = str;
    }

    @Override
    public String O() {
        return this.title;
    }

    @Override
    public void O(String str) {
        this.supportEmail = str;
    }

    @Override
    public String P() {
        return this.subtitle;
    }

    @Override
    public void P(String str) {
        this.supportPhone = str;
    }

    @Override
    public String Q() {
        return this.footer;
    }

    @Override
    public void Q(String str) {
        this.facebookUrl = str;
    }

    @Override
    public String R() {
        return this.logoUrl;
    }

    @Override
    public void R(String str) {
        this.twitterUrl = str;
    }

    @Override
    public String S() {
        return this.splashUrl;
    }

    @Override
    public void S(String str) {
        this.youtubeUrl = str;
    }

    @Override
    public String T() {
        return this.privacyUrl;
    }

    @Override
    public String U() {
        return this.termsUrl;
    }

    @Override
    public RealmList V() {
        return this.menus;
    }

    @Override
    public RealmList W() {
        return this.tabs;
    }

    @Override
    public String X() {
        return this.supportEmail;
    }

    @Override
    public String Y() {
        return this.supportPhone;
    }

    @Override
    public String Z() {
        return this.facebookUrl;
    }

    public RealmList<CategoryWeight> getCategories() {
        return aj();
    }

    /**
     * b(long) writes cacheTtl, read back through ag().
     */
    public void setCacheTtl(long cacheTtl) {
        b(cacheTtl);
    }

    public void setCategories(RealmList<CategoryWeight> categories) {
        realmSet$categories(categories);
    }

    public void setName(String str) {
        v(str);
    }

    /**
     * The boolean flags use e, f, g and h for ads, push, dark mode and offline mode, read through
     * ac to af.
     */
    public void setAdsEnabled(boolean adsEnabled) {
        e(adsEnabled);
    }

    @Override
    public String aa() {
        return this.twitterUrl;
    }

    @Override
    public String ab() {
        return this.youtubeUrl;
    }

    @Override
    public boolean ac() {
        return this.adsEnabled;
    }

    @Override
    public boolean ad() {
        return this.pushEnabled;
    }

    @Override
    public boolean ae() {
        return this.darkMode;
    }

    @Override
    public boolean af() {
        return this.offlineMode;
    }

    @Override
    public long ag() {
        return this.cacheTtl;
    }

    @Override
    public RealmList ah() {
        return this.pages;
    }

    @Override
    public RealmList ai() {
        return this.sections;
    }

    @Override
    public RealmList aj() {
        return this.categories;
    }

    public String getName() {
        return C();
    }

    @Override
    public void b(long j) {
        this.cacheTtl = j;
    }

    public void setPages(RealmList<CategoryPair> pages) {
        realmSet$pages(pages);
    }

    public void setImageUrl(String str) {
        x(str);
    }

    public void setPushEnabled(boolean pushEnabled) {
        f(pushEnabled);
    }

    public String getImageUrl() {
        return E();
    }

    public void setSections(RealmList<NewsArticle> sections) {
        realmSet$sections(sections);
    }

    public void setUrl(String str) {
        y(str);
    }

    public void setDarkMode(boolean darkMode) {
        g(darkMode);
    }

    public String getUrl() {
        return F();
    }

    public void realmSet$menus(RealmList menus) {
        this.menus = menus;
    }

    public void setIconUrl(String str) {
        z(str);
    }

    public void setOfflineMode(boolean offlineMode) {
        h(offlineMode);
    }

    public String getIconUrl() {
        return G();
    }

    public void realmSet$tabs(RealmList tabs) {
        this.tabs = tabs;
    }

    public void setColor(String str) {
        A(str);
    }

    @Override
    public void e(boolean z) {
        this.adsEnabled = z;
    }

    public String getColor() {
        return H();
    }

    public void realmSet$pages(RealmList pages) {
        this.pages = pages;
    }

    public void setVersion(String str) {
        B(str);
    }

    @Override
    public void f(boolean z) {
        this.pushEnabled = z;
    }

    public String getVersion() {
        return I();
    }

    public void realmSet$sections(RealmList sections) {
        this.sections = sections;
    }

    /**
     * C(String) writes platform while getName reads C(), which returns name.
     */
    public void setPlatform(String str) {
        C(str);
    }

    @Override
    public void g(boolean z) {
        this.darkMode = z;
    }

    public String getPlatform() {
        return J();
    }

    public void realmSet$categories(RealmList categories) {
        this.categories = categories;
    }

    public void setLocale(String str) {
        // D(String) writes locale; getDescription reads D(), which returns description.
        D(str);
    }

    @Override
    public void h(boolean z) {
        this.offlineMode = z;
    }

    public String getLocale() {
        return K();
    }

    public void setApiKey(String str) {
        // F(String) writes apiKey; getUrl reads F(), which returns url.
        F(str);
    }

    public String getApiKey() {
        return M();
    }

    public void setEndpoint(String str) {
        // G(String) writes endpoint; getIconUrl reads G(), which returns iconUrl.
        G(str);
    }

    public String getEndpoint() {
        return N();
    }

    public void setSubtitle(String str) {
        // I(String) writes subtitle; getVersion reads I(), which returns version.
        I(str);
    }

    public String getSubtitle() {
        return P();
    }

    public void setFooter(String str) {
        // J(String) writes footer; getPlatform reads J(), which returns platform.
        J(str);
    }

    public String getFooter() {
        return Q();
    }

    public void setLogoUrl(String str) {
        // K(String) writes logoUrl; getLocale reads K(), which returns locale.
        K(str);
    }

    public String getLogoUrl() {
        return R();
    }

    public void setSplashUrl(String str) {
        // L(String) writes splashUrl; the getter L() returns appId.
        L(str);
    }

    public String getSplashUrl() {
        return S();
    }

    public void setSupportEmail(String str) {
        // O(String) writes supportEmail; getTitle reads O(), which returns title.
        O(str);
    }

    public String getSupportEmail() {
        return X();
    }

    public void setSupportPhone(String str) {
        // P(String) writes supportPhone; getSubtitle reads P(), which returns subtitle.
        P(str);
    }

    public String getSupportPhone() {
        return Y();
    }

    public void setFacebookUrl(String str) {
        // Q(String) writes facebookUrl; getFooter reads Q(), which returns footer.
        Q(str);
    }

    public String getFacebookUrl() {
        return Z();
    }

    public void setTwitterUrl(String str) {
        // R(String) writes twitterUrl; getLogoUrl reads R(), which returns logoUrl.
        R(str);
    }

    public String getTwitterUrl() {
        return aa();
    }

    public void setYoutubeUrl(String str) {
        // S(String) writes youtubeUrl; getSplashUrl reads S(), which returns splashUrl.
        S(str);
    }

    public String getYoutubeUrl() {
        return ab();
    }

    public void setDescription(String str) {
        w(str);
    }

    public void setTitle(String str) {
        // H(String) writes title, read back through O().
        H(str);
    }

    public boolean isAdsEnabled() {
        return ac();
    }

    @Override
    public void v(String str) {
        this.name = str;
    }

    public boolean isPushEnabled() {
        return ad();
    }

    @Override
    public void w(String str) {
        this.description = str;
    }

    public boolean isDarkMode() {
        return ae();
    }

    @Override
    public void x(String str) {
        this.imageUrl = str;
    }

    public boolean isOfflineMode() {
        return af();
    }

    public String getDescription() {
        return D();
    }

    /**
     * The video type is stored through setDescription, so it is read from description.
     */
    public String getVideoType() {
        return D();
    }

    /**
     * The video URL is stored through setSplashUrl, so it is read from splashUrl.
     */
    public String getVideoUrl() {
        return S();
    }

    @Override
    public void y(String str) {
        this.url = str;
    }

    public String getTitle() {
        return O();
    }

    @Override
    public void z(String str) {
        this.iconUrl = str;
    }
}
