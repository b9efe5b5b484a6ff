/*
 * Holds one section or post as a Realm object that can also be Java-serialized: strings, a
 * featured flag, a timestamp, photo and article lists, and comment and like lists. A block of
 * setters stores values in other fields' slots; for example, setId writes title and setType writes
 * summary. So two setters can overwrite each other, and a value must be read through the getter of
 * the slot it landed in. Only comments and likes start as empty lists; photos and articles stay
 * null until set.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_ralvotor_whitelabel_mvp_SectionDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Realm-persisted section payload with articles, photos and comment and like lists; the named
 * get/set methods delegate to the realmGet$/realmSet$ proxy accessors.
 */
public class SectionData extends RealmObject implements com_ralvotor_whitelabel_mvp_SectionDataRealmProxyInterface, Serializable {
    /**
     * Code that reads these public fields directly bypasses whatever a Realm proxy does in the
     * realmGet$ accessors.
     */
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
    /**
     * slug and caption have no named get or set methods and are reached only through their
     * realmGet$ and realmSet$ accessors.
     */
    public String slug;
    public String caption;
    /**
     * comments and likes have only realmGet$/realmSet$ accessors, and they are the only lists the
     * constructor creates.
     */
    public RealmList<RowItem> comments;
    public RealmList<RowItem> likes;
    public String owner;
    public String link;
    public String status;
    public String category;
    public String code;
    /**
     * featured doubles as the saved flag because setSaved and setFeatured both write it; timestamp
     * defaults to 0.
     */
    public boolean featured;
    public long timestamp;
    public String sectionName;

    /**
     * Injection runs before the list setup, so a proxy has its context when realmSet$comments and
     * realmSet$likes are called.
     */
    public SectionData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Callers can add to comments and likes on a new object, but photos and articles need
        // setPhotos or setArticles first.
        realmSet$comments(new RealmList());
        realmSet$likes(new RealmList());
    }

    @Override
    public String realmGet$url() {
        return this.url;
    }

    @Override
    public void realmSet$tags(String value) {
        this.tags = value;
    }

    @Override
    public String realmGet$date() {
        return this.date;
    }

    @Override
    public void realmSet$contentType(String value) {
        this.contentType = value;
    }

    @Override
    public String realmGet$source() {
        return this.source;
    }

    @Override
    public void realmSet$mediaUrl(String value) {
        this.mediaUrl = value;
    }

    @Override
    public String realmGet$tags() {
        return this.tags;
    }

    @Override
    public void realmSet$duration(String value) {
        this.duration = value;
    }

    @Override
    public String realmGet$contentType() {
        return this.contentType;
    }

    @Override
    public void realmSet$language(String value) {
        this.language = value;
    }

    @Override
    public String realmGet$mediaUrl() {
        return this.mediaUrl;
    }

    @Override
    public void realmSet$region(String value) {
        this.region = value;
    }

    @Override
    public String realmGet$duration() {
        return this.duration;
    }

    @Override
    public void realmSet$shareUrl(String value) {
        this.shareUrl = value;
    }

    @Override
    public String realmGet$language() {
        return this.language;
    }

    @Override
    public void realmSet$slug(String value) {
        this.slug = value;
    }

    @Override
    public String realmGet$region() {
        return this.region;
    }

    @Override
    public void realmSet$caption(String value) {
        this.caption = value;
    }

    @Override
    public String realmGet$shareUrl() {
        return this.shareUrl;
    }

    @Override
    public void realmSet$owner(String value) {
        this.owner = value;
    }

    @Override
    public String realmGet$slug() {
        return this.slug;
    }

    @Override
    public void realmSet$link(String value) {
        this.link = value;
    }

    @Override
    public String realmGet$caption() {
        return this.caption;
    }

    @Override
    public void realmSet$status(String value) {
        this.status = value;
    }

    @Override
    public RealmList realmGet$comments() {
        return this.comments;
    }

    @Override
    public void realmSet$category(String value) {
        this.category = value;
    }

    @Override
    public RealmList realmGet$likes() {
        return this.likes;
    }

    @Override
    public void realmSet$code(String value) {
        this.code = value;
    }

    @Override
    public String realmGet$owner() {
        return this.owner;
    }

    @Override
    public void realmSet$sectionName(String value) {
        this.sectionName = value;
    }

    @Override
    public String realmGet$link() {
        return this.link;
    }

    @Override
    public String realmGet$status() {
        return this.status;
    }

    @Override
    public String realmGet$category() {
        return this.category;
    }

    @Override
    public String realmGet$code() {
        return this.code;
    }

    @Override
    public boolean realmGet$featured() {
        return this.featured;
    }

    @Override
    public long realmGet$timestamp() {
        return this.timestamp;
    }

    @Override
    public String realmGet$sectionName() {
        return this.sectionName;
    }

    @Override
    public RealmList realmGet$photos() {
        return this.photos;
    }

    @Override
    public RealmList realmGet$articles() {
        return this.articles;
    }

    /**
     * Returns the video type when setVideoType was used, because that setter writes sectionName.
     */
    public String getSectionName() {
        return realmGet$sectionName();
    }

    /**
     * realmSet$timestamp(long) writes timestamp; the boolean flag featured has its own setter,
     * realmSet$featured(boolean).
     */
    public void setTimestamp(long time) {
        realmSet$timestamp(time);
    }

    /**
     * Shares its slot with setRelatedNews, so whichever runs last decides what getArticles
     * returns.
     */
    public void setArticles(RealmList<NewsArticle> articles) {
        realmSet$articles(articles);
    }

    public void setSectionName(String str) {
        realmSet$sectionName(str);
    }

    /**
     * Shares featured with setSaved, so isFeatured reports the saved state if setSaved ran last.
     */
    public void setFeatured(boolean featured) {
        realmSet$featured(featured);
    }

    /**
     * Returns null on a new object until setArticles or setRelatedNews stores a list.
     */
    public RealmList<NewsArticle> getArticles() {
        return realmGet$articles();
    }

    @Override
    public void realmSet$timestamp(long value) {
        this.timestamp = value;
    }

    /**
     * Shares photos with setGalleryImages, so getPhotos returns whichever list was stored last.
     */
    public void setPhotos(RealmList<CategoryPair> photos) {
        realmSet$photos(photos);
    }

    /**
     * setId writes the same title slot, so getTitle returns the id if setId ran after this.
     */
    public void setTitle(String str) {
        realmSet$title(str);
    }

    @Override
    public void realmSet$featured(boolean value) {
        this.featured = value;
    }

    public String getTitle() {
        return realmGet$title();
    }

    /**
     * Assigning null here undoes the empty list the constructor created.
     */
    public void realmSet$comments(RealmList comments) {
        this.comments = comments;
    }

    public void setAuthor(String str) {
        realmSet$author(str);
    }

    public String getAuthor() {
        return realmGet$author();
    }

    public void realmSet$likes(RealmList likes) {
        this.likes = likes;
    }

    /**
     * setType also writes summary, so getSummary returns the type when setType ran last.
     */
    public void setSummary(String str) {
        realmSet$summary(str);
    }

    public String getSummary() {
        return realmGet$summary();
    }

    public void realmSet$photos(RealmList photos) {
        this.photos = photos;
    }

    /**
     * setContent also writes thumbnail, so getThumbnail may return the content string.
     */
    public void setThumbnail(String str) {
        realmSet$thumbnail(str);
    }

    public String getThumbnail() {
        return realmGet$thumbnail();
    }

    public void realmSet$articles(RealmList articles) {
        this.articles = articles;
    }

    /**
     * setImageLarge shares url, so getUrl returns the large image value if that setter ran last.
     */
    public void setUrl(String str) {
        realmSet$url(str);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setDate(String str) {
        realmSet$date(str);
    }

    public String getDate() {
        return realmGet$date();
    }

    /**
     * setByline also writes source, so getSource returns the byline when it ran last.
     */
    public void setSource(String str) {
        realmSet$source(str);
    }

    public String getSource() {
        return realmGet$source();
    }

    /**
     * realmSet$tags(String) writes tags; getTags reads realmGet$tags().
     */
    public void setTags(String str) {
        realmSet$tags(str);
    }

    public String getTags() {
        return realmGet$tags();
    }

    /**
     * realmSet$mediaUrl(String) writes mediaUrl; getMediaUrl reads realmGet$mediaUrl().
     */
    public void setMediaUrl(String str) {
        realmSet$mediaUrl(str);
    }

    public String getMediaUrl() {
        return realmGet$mediaUrl();
    }

    /**
     * realmSet$duration(String) writes duration; the matching getter is realmGet$duration().
     */
    public void setDuration(String str) {
        realmSet$duration(str);
    }

    /**
     * Returns the category name if setCategoryName wrote this slot.
     */
    public String getDuration() {
        return realmGet$duration();
    }

    /**
     * realmSet$language(String) writes language; getLanguage reads realmGet$language().
     */
    public void setLanguage(String str) {
        realmSet$language(str);
    }

    /**
     * Holds the category id when setCategoryId was used.
     */
    public String getLanguage() {
        return realmGet$language();
    }

    /**
     * realmSet$region(String) writes region; getRegion reads realmGet$region().
     */
    public void setRegion(String str) {
        realmSet$region(str);
    }

    /**
     * Returns the intro text when setIntro was used.
     */
    public String getRegion() {
        return realmGet$region();
    }

    /**
     * realmSet$shareUrl(String) writes shareUrl; getShareUrl reads realmGet$shareUrl().
     */
    public void setShareUrl(String str) {
        realmSet$shareUrl(str);
    }

    /**
     * Returns the video URL when setVideoUrl was used.
     */
    public String getShareUrl() {
        return realmGet$shareUrl();
    }

    /**
     * realmSet$owner(String) writes owner; getOwner reads realmGet$owner().
     */
    public void setOwner(String str) {
        realmSet$owner(str);
    }

    /**
     * Returns the extra data string when setExtraData was used.
     */
    public String getOwner() {
        return realmGet$owner();
    }

    /**
     * realmSet$link(String) writes link; getLink reads realmGet$link().
     */
    public void setLink(String str) {
        realmSet$link(str);
    }

    /**
     * Returns the display type when setDisplayType was used.
     */
    public String getLink() {
        return realmGet$link();
    }

    /**
     * realmSet$status(String) writes status; getStatus reads realmGet$status().
     */
    public void setStatus(String str) {
        realmSet$status(str);
    }

    public String getStatus() {
        return realmGet$status();
    }

    /**
     * realmSet$category(String) writes category; getCategory reads realmGet$category().
     */
    public void setCategory(String str) {
        realmSet$category(str);
    }

    public String getCategory() {
        return realmGet$category();
    }

    /**
     * realmSet$code(String) writes code; getCode reads realmGet$code().
     */
    public void setCode(String str) {
        realmSet$code(str);
    }

    public String getCode() {
        return realmGet$code();
    }

    /**
     * The setters below write the field that Helper.toPostModel reads the same value back from,
     * e.g. setLinkUrl writes status, which toPostModel reads into the article's link URL.
     */
    public void setLinkUrl(String str) {
        realmSet$status(str);
    }

    public void setContent(String str) {
        realmSet$thumbnail(str);
    }

    public void setByline(String str) {
        realmSet$source(str);
    }

    public void setExtraData(String str) {
        realmSet$owner(str);
    }

    public void setCategoryId(String str) {
        realmSet$language(str);
    }

    public void setCategoryName(String str) {
        realmSet$duration(str);
    }

    public void setDisplayType(String str) {
        realmSet$link(str);
    }

    public void setIntro(String str) {
        realmSet$region(str);
    }

    public void setImageLarge(String str) {
        realmSet$url(str);
    }

    public void setGalleryImages(RealmList<CategoryPair> galleryImages) {
        realmSet$photos(galleryImages);
    }

    public void setRelatedNews(RealmList<NewsArticle> relatedNews) {
        realmSet$articles(relatedNews);
    }

    /**
     * Writes title rather than a separate id field, so one object cannot keep both an id and a
     * title.
     */
    public void setId(String str) {
        realmSet$title(str);
    }

    /**
     * Writes summary, so a type and a summary share one slot on this object.
     */
    public void setType(String str) {
        realmSet$summary(str);
    }

    public void setSaved(boolean saved) {
        realmSet$featured(saved);
    }

    public void setVideoType(String str) {
        realmSet$sectionName(str);
    }

    public void setVideoUrl(String str) {
        realmSet$shareUrl(str);
    }

    @Override
    public void realmSet$title(String value) {
        this.title = value;
    }

    @Override
    public void realmSet$author(String value) {
        this.author = value;
    }

    /**
     * Returns false until setFeatured or setSaved stores true.
     */
    public boolean isFeatured() {
        return realmGet$featured();
    }

    /**
     * Returns null on a new object until setPhotos or setGalleryImages stores a list.
     */
    public RealmList<CategoryPair> getPhotos() {
        return realmGet$photos();
    }

    @Override
    public void realmSet$summary(String value) {
        this.summary = value;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public void realmSet$thumbnail(String value) {
        this.thumbnail = value;
    }

    @Override
    public String realmGet$author() {
        return this.author;
    }

    @Override
    public void realmSet$url(String value) {
        this.url = value;
    }

    @Override
    public String realmGet$summary() {
        return this.summary;
    }

    @Override
    public void realmSet$date(String value) {
        this.date = value;
    }

    @Override
    public String realmGet$thumbnail() {
        return this.thumbnail;
    }

    @Override
    public void realmSet$source(String value) {
        this.source = value;
    }
}
