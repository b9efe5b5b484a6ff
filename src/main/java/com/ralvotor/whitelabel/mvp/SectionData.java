package com.ralvotor.whitelabel.mvp;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.ap;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Realm-persisted section payload with articles, photos and comment and like lists; the named
 * get/set methods delegate to single-letter proxy accessors.
 */
public class SectionData extends RealmObject implements ap, Serializable {
    public RealmList<CategoryPair> photos;
    public RealmList<NewsArticle> articles;
    public String title;
    public String author;
    public String summary;
    public String thumbnail;
    public String url;
    public String date;
    public String source;
    public String tags;
    public String contentType;
    public String mediaUrl;
    public String duration;
    public String language;
    public String region;
    public String shareUrl;
    public String slug;
    public String caption;
    public RealmList<RowItem> comments;
    public RealmList<RowItem> likes;
    public String owner;
    public String link;
    public String status;
    public String category;
    public String code;
    public boolean featured;
    public long timestamp;
    public String sectionName;

    public SectionData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // comments and likes start as empty unmanaged lists so callers never see null there;
        // photos and articles stay null until set.
        realmSet$comments(new RealmList());
        realmSet$likes(new RealmList());
    }

    @Override
    public String A() {
        return this.url;
    }

    @Override
    public void A(String str) {
        this.tags = str;
    }

    @Override
    public String B() {
        return this.date;
    }

    @Override
    public void B(String str) {
        this.contentType = str;
    }

    @Override
    public String C() {
        return this.source;
    }

    @Override
    public void C(String str) {
        this.mediaUrl = str;
    }

    @Override
    public String D() {
        return this.tags;
    }

    @Override
    public void D(String str) {
        this.duration = str;
    }

    @Override
    public String E() {
        return this.contentType;
    }

    @Override
    public void E(String str) {
        this.language = str;
    }

    @Override
    public String F() {
        return this.mediaUrl;
    }

    @Override
    public void F(String str) {
        this.region = str;
    }

    @Override
    public String G() {
        return this.duration;
    }

    @Override
    public void G(String str) {
        this.shareUrl = str;
    }

    @Override
    public String H() {
        return this.language;
    }

    @Override
    public void H(String str) {
        this.slug = str;
    }

    @Override
    public String I() {
        return this.region;
    }

    @Override
    public void I(String str) {
        this.caption = str;
    }

    @Override
    public String J() {
        return this.shareUrl;
    }

    @Override
    public void J(String str) {
        this.owner = str;
    }

    @Override
    public String K() {
        return this.slug;
    }

    @Override
    public void K(String str) {
        this.link = str;
    }

    @Override
    public String L() {
        return this.caption;
    }

    @Override
    public void L(String str) {
        this.status = str;
    }

    @Override
    public RealmList M() {
        return this.comments;
    }

    @Override
    public void M(String str) {
        this.category = str;
    }

    @Override
    public RealmList N() {
        return this.likes;
    }

    @Override
    public void N(String str) {
        this.code = str;
    }

    @Override
    public String O() {
        return this.owner;
    }

    @Override
    public void O(String str) {
        this.sectionName = str;
    }

    @Override
    public String P() {
        return this.link;
    }

    @Override
    public String Q() {
        return this.status;
    }

    @Override
    public String R() {
        return this.category;
    }

    @Override
    public String S() {
        return this.code;
    }

    @Override
    public boolean T() {
        return this.featured;
    }

    @Override
    public long U() {
        return this.timestamp;
    }

    @Override
    public String V() {
        return this.sectionName;
    }

    @Override
    public RealmList W() {
        return this.photos;
    }

    @Override
    public RealmList X() {
        return this.articles;
    }

    public String getSectionName() {
        return V();
    }

    /**
     * b(long) writes timestamp; the boolean overload b(boolean) writes featured, so the argument
     * type picks the field.
     */
    public void setTimestamp(long time) {
        b(time);
    }

    public void setArticles(RealmList<NewsArticle> articles) {
        realmSet$articles(articles);
    }

    public void setSectionName(String str) {
        O(str);
    }

    public void setFeatured(boolean featured) {
        b(featured);
    }

    public RealmList<NewsArticle> getArticles() {
        return X();
    }

    @Override
    public void b(long j) {
        this.timestamp = j;
    }

    public void setPhotos(RealmList<CategoryPair> photos) {
        realmSet$photos(photos);
    }

    public void setTitle(String str) {
        t(str);
    }

    @Override
    public void b(boolean z) {
        this.featured = z;
    }

    public String getTitle() {
        return w();
    }

    public void realmSet$comments(RealmList comments) {
        this.comments = comments;
    }

    public void setAuthor(String str) {
        u(str);
    }

    public String getAuthor() {
        return x();
    }

    public void realmSet$likes(RealmList likes) {
        this.likes = likes;
    }

    public void setSummary(String str) {
        v(str);
    }

    public String getSummary() {
        return y();
    }

    public void realmSet$photos(RealmList photos) {
        this.photos = photos;
    }

    public void setThumbnail(String str) {
        w(str);
    }

    public String getThumbnail() {
        return z();
    }

    public void realmSet$articles(RealmList articles) {
        this.articles = articles;
    }

    public void setUrl(String str) {
        x(str);
    }

    public String getUrl() {
        return A();
    }

    public void setDate(String str) {
        y(str);
    }

    public String getDate() {
        return B();
    }

    public void setSource(String str) {
        z(str);
    }

    public String getSource() {
        return C();
    }

    /**
     * A(String) writes tags while A() reads url; getter and setter letters do not name the same
     * field.
     */
    public void setTags(String str) {
        A(str);
    }

    public String getTags() {
        return D();
    }

    /**
     * C(String) writes mediaUrl, while getMediaUrl reads F(), which returns mediaUrl.
     */
    public void setMediaUrl(String str) {
        C(str);
    }

    public String getMediaUrl() {
        return F();
    }

    /**
     * D(String) writes duration; the matching getter is G().
     */
    public void setDuration(String str) {
        D(str);
    }

    public String getDuration() {
        return G();
    }

    /**
     * E(String) writes language; getLanguage reads H().
     */
    public void setLanguage(String str) {
        E(str);
    }

    public String getLanguage() {
        return H();
    }

    /**
     * F(String) writes region; getRegion reads I().
     */
    public void setRegion(String str) {
        F(str);
    }

    public String getRegion() {
        return I();
    }

    /**
     * G(String) writes shareUrl; getShareUrl reads J().
     */
    public void setShareUrl(String str) {
        G(str);
    }

    public String getShareUrl() {
        return J();
    }

    /**
     * J(String) writes owner; getOwner reads O().
     */
    public void setOwner(String str) {
        J(str);
    }

    public String getOwner() {
        return O();
    }

    /**
     * K(String) writes link; getLink reads P().
     */
    public void setLink(String str) {
        K(str);
    }

    public String getLink() {
        return P();
    }

    /**
     * L(String) writes status; getStatus reads Q().
     */
    public void setStatus(String str) {
        L(str);
    }

    public String getStatus() {
        return Q();
    }

    /**
     * M(String) writes category; getCategory reads R().
     */
    public void setCategory(String str) {
        M(str);
    }

    public String getCategory() {
        return R();
    }

    /**
     * N(String) writes code; getCode reads S().
     */
    public void setCode(String str) {
        N(str);
    }

    public String getCode() {
        return S();
    }

    /**
     * The setters below write the field that Helper.toPostModel reads the same value back from,
     * e.g. setLinkUrl writes status, which toPostModel reads into the article's link URL.
     */
    public void setLinkUrl(String str) {
        L(str);
    }

    public void setContent(String str) {
        w(str);
    }

    public void setByline(String str) {
        z(str);
    }

    public void setExtraData(String str) {
        J(str);
    }

    public void setCategoryId(String str) {
        E(str);
    }

    public void setCategoryName(String str) {
        D(str);
    }

    public void setDisplayType(String str) {
        K(str);
    }

    public void setIntro(String str) {
        F(str);
    }

    public void setImageLarge(String str) {
        x(str);
    }

    public void setGalleryImages(RealmList<CategoryPair> galleryImages) {
        realmSet$photos(galleryImages);
    }

    public void setRelatedNews(RealmList<NewsArticle> relatedNews) {
        realmSet$articles(relatedNews);
    }

    public void setId(String str) {
        t(str);
    }

    public void setType(String str) {
        v(str);
    }

    public void setSaved(boolean saved) {
        b(saved);
    }

    public void setVideoType(String str) {
        O(str);
    }

    public void setVideoUrl(String str) {
        G(str);
    }

    @Override
    public void t(String str) {
        this.title = str;
    }

    @Override
    public void u(String str) {
        this.author = str;
    }

    public boolean isFeatured() {
        return T();
    }

    public RealmList<CategoryPair> getPhotos() {
        return W();
    }

    @Override
    public void v(String str) {
        this.summary = str;
    }

    @Override
    public String w() {
        return this.title;
    }

    @Override
    public void w(String str) {
        this.thumbnail = str;
    }

    @Override
    public String x() {
        return this.author;
    }

    @Override
    public void x(String str) {
        this.url = str;
    }

    @Override
    public String y() {
        return this.summary;
    }

    @Override
    public void y(String str) {
        this.date = str;
    }

    @Override
    public String z() {
        return this.thumbnail;
    }

    @Override
    public void z(String str) {
        this.source = str;
    }
}
