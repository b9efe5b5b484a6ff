/*
 * Holds one article's strings as a Realm object that can also be Java-serialized. The no-argument
 * constructor sets every string except contentType to an empty string, so on a new instance those
 * getters return "" rather than null. The second constructor starts from the same empty values and
 * then copies a RelatedArticle's fields into slots that often differ from their names, with
 * fallbacks for category and title. The get methods only wrap the realmGet$ accessors.
 */
package com.ralvotor.whitelabel.mvp;

import android.text.TextUtils;

import com.ralvotor.whitelabel.config.RelatedArticle;

import io.realm.RealmObject;
import io.realm.com_ralvotor_whitelabel_mvp_NewsArticleRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Realm-persisted article whose realmSet$/realmGet$ setters and getters implement the Realm proxy
 * interface; the get methods wrap those getters.
 */
public class NewsArticle extends RealmObject implements com_ralvotor_whitelabel_mvp_NewsArticleRealmProxyInterface, Serializable {
    /**
     * Fields other than contentType are package-private, so classes in this package can read or
     * write them directly, bypassing the accessors.
     */
    String author;
    String audioUrl;
    String category;
    /**
     * contentType is the only field the constructors never reset to "", so it stays null unless
     * the RelatedArticle constructor supplies a medium.
     */
    private String contentType;
    String guid;
    String imageUrl;
    String link;
    String metadata;
    String publishedDate;
    String source;
    String summary;
    String tags;
    String thumbnailUrl;
    String title;
    String videoUrl;

    public NewsArticle() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Each string goes through realmSet$ so that a managed proxy's overrides receive the empty
        // defaults too.
        realmSet$guid("");
        realmSet$title("");
        realmSet$summary("");
        realmSet$imageUrl("");
        realmSet$link("");
        realmSet$author("");
        realmSet$publishedDate("");
        realmSet$source("");
        realmSet$videoUrl("");
        realmSet$audioUrl("");
        realmSet$category("");
        realmSet$thumbnailUrl("");
        realmSet$tags("");
        realmSet$metadata("");
    }

    /**
     * The empty defaults are written first and overwritten below, so any RelatedArticle getter
     * that returns null puts null back into its field.
     */
    public NewsArticle(RelatedArticle relatedArticle) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$guid("");
        realmSet$title("");
        realmSet$summary("");
        realmSet$imageUrl("");
        realmSet$link("");
        realmSet$author("");
        realmSet$publishedDate("");
        realmSet$source("");
        realmSet$videoUrl("");
        realmSet$audioUrl("");
        realmSet$category("");
        realmSet$thumbnailUrl("");
        realmSet$tags("");
        realmSet$metadata("");
        // realmSet$author writes author, so the related article's id lands in author; realmSet$metadata
        // writes metadata, so its title lands in metadata.
        realmSet$author(relatedArticle.getId());
        realmSet$metadata(relatedArticle.getTitle());
        // A related article whose type is "" or null ends with category "news"; because audioUrl
        // is copied after this check, audioUrl is "news" as well.
        realmSet$category(relatedArticle.getType());
        if (realmGet$category() == null || realmGet$category().equalsIgnoreCase("")) {
            realmSet$category("news");
        }
        // imageUrl takes the related article's url and link takes its date, so getImageUrl and
        // getLink return those values.
        realmSet$imageUrl(relatedArticle.getUrl());
        // realmSet$audioUrl writes audioUrl, so the category value is copied there.
        realmSet$audioUrl(realmGet$category());
        realmSet$link(relatedArticle.getDate());
        realmSet$thumbnailUrl(relatedArticle.getThumbnail());
        realmSet$contentType(relatedArticle.getMedium());
        // The title prefers the large image value, then contentType (the medium), then
        // thumbnailUrl. For example, an empty large image with a null medium leaves the thumbnail
        // value as the title.
        realmSet$title(relatedArticle.getImageLarge());
        if (realmGet$title() == null || TextUtils.isEmpty(realmGet$title())) {
            realmSet$title(realmGet$contentType() == null || TextUtils.isEmpty(realmGet$contentType()) ? realmGet$thumbnailUrl() : realmGet$contentType());
        }
        // tags ends up holding the related article's guid and summary holds its byline, while
        // guid, publishedDate, source and videoUrl keep their "" defaults.
        realmSet$tags(relatedArticle.getGuid());
        realmSet$summary(relatedArticle.getByline());
    }

    public String getTitle() {
        // realmGet$title() reads title, which the related-article constructor may have filled from an image or
        // contentType.
        return realmGet$title();
    }

    @Override
    public void realmSet$guid(String value) {
        this.guid = value;
    }

    public String getSummary() {
        return realmGet$summary();
    }

    @Override
    public void realmSet$title(String value) {
        this.title = value;
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    @Override
    public void realmSet$summary(String value) {
        this.summary = value;
    }

    public String getLink() {
        return realmGet$link();
    }

    @Override
    public void realmSet$imageUrl(String value) {
        this.imageUrl = value;
    }

    public String getAuthor() {
        return realmGet$author();
    }

    @Override
    public void realmSet$link(String value) {
        this.link = value;
    }

    public String getCategory() {
        return realmGet$category();
    }

    @Override
    public void realmSet$author(String value) {
        this.author = value;
    }

    public String getThumbnailUrl() {
        return realmGet$thumbnailUrl();
    }

    @Override
    public void realmSet$publishedDate(String value) {
        this.publishedDate = value;
    }

    public String getTags() {
        return realmGet$tags();
    }

    @Override
    public void realmSet$source(String value) {
        this.source = value;
    }

    public String getContentType() {
        return realmGet$contentType();
    }

    @Override
    public void realmSet$videoUrl(String value) {
        this.videoUrl = value;
    }

    public String getMetadata() {
        return realmGet$metadata();
    }

    @Override
    public void realmSet$audioUrl(String value) {
        this.audioUrl = value;
    }

    /**
     * guid, publishedDate, source, videoUrl and audioUrl are read only through their realmGet$
     * accessors, since none has a get wrapper in this class.
     */
    @Override
    public String realmGet$guid() {
        return this.guid;
    }

    @Override
    public void realmSet$category(String value) {
        this.category = value;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public void realmSet$thumbnailUrl(String value) {
        this.thumbnailUrl = value;
    }

    @Override
    public String realmGet$summary() {
        return this.summary;
    }

    @Override
    public void realmSet$tags(String value) {
        this.tags = value;
    }

    @Override
    public String realmGet$imageUrl() {
        return this.imageUrl;
    }

    @Override
    public void realmSet$contentType(String value) {
        this.contentType = value;
    }

    @Override
    public String realmGet$link() {
        return this.link;
    }

    @Override
    public void realmSet$metadata(String value) {
        this.metadata = value;
    }

    @Override
    public String realmGet$author() {
        return this.author;
    }

    @Override
    public String realmGet$publishedDate() {
        return this.publishedDate;
    }

    @Override
    public String realmGet$source() {
        return this.source;
    }

    @Override
    public String realmGet$videoUrl() {
        return this.videoUrl;
    }

    @Override
    public String realmGet$audioUrl() {
        return this.audioUrl;
    }

    @Override
    public String realmGet$category() {
        return this.category;
    }

    @Override
    public String realmGet$thumbnailUrl() {
        return this.thumbnailUrl;
    }

    @Override
    public String realmGet$tags() {
        return this.tags;
    }

    @Override
    public String realmGet$contentType() {
        return this.contentType;
    }

    @Override
    public String realmGet$metadata() {
        return this.metadata;
    }
}
