package com.ralvotor.whitelabel.mvp;

import android.text.TextUtils;

import com.ralvotor.whitelabel.config.RelatedArticle;

import io.realm.RealmObject;
import io.realm.al;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Realm-persisted article whose single-letter setters and getters implement the Realm proxy
 * interface; the get methods wrap those getters.
 */
public class NewsArticle extends RealmObject implements al, Serializable {
    String author;
    String audioUrl;
    String category;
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
        // Every string field except contentType starts as an empty string instead of null.
        a("");
        b("");
        c("");
        d("");
        e("");
        f("");
        g("");
        h("");
        i("");
        j("");
        k("");
        l("");
        m("");
        o("");
    }

    /**
     * Builds an article from a RelatedArticle, applying the same empty defaults first so unset
     * fields stay non-null.
     */
    public NewsArticle(RelatedArticle relatedArticle) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        a("");
        b("");
        c("");
        d("");
        e("");
        f("");
        g("");
        h("");
        i("");
        j("");
        k("");
        l("");
        m("");
        o("");
        // f writes author, so the related article's id lands in author; o writes metadata, so its
        // title lands in metadata.
        f(relatedArticle.getId());
        o(relatedArticle.getTitle());
        k(relatedArticle.getType());
        // A null or empty type falls back to the category "news".
        if (u() == null || u().equalsIgnoreCase("")) {
            k("news");
        }
        d(relatedArticle.getUrl());
        // j writes audioUrl, so the category value is copied there.
        j(u());
        e(relatedArticle.getDate());
        l(relatedArticle.getThumbnail());
        n(relatedArticle.getMedium());
        b(relatedArticle.getImageLarge());
        // When no large image came through, title gets contentType if it is non-empty, otherwise
        // thumbnailUrl.
        if (l() == null || TextUtils.isEmpty(l())) {
            b(x() == null || TextUtils.isEmpty(x()) ? v() : x());
        }
        m(relatedArticle.getGuid());
        c(relatedArticle.getByline());
    }

    public String getTitle() {
        // l() reads title, which the related-article constructor may have filled from an image or
        // contentType.
        return l();
    }

    @Override
    public void a(String str) {
        this.guid = str;
    }

    public String getSummary() {
        return m();
    }

    @Override
    public void b(String str) {
        this.title = str;
    }

    public String getImageUrl() {
        return n();
    }

    @Override
    public void c(String str) {
        this.summary = str;
    }

    public String getLink() {
        return o();
    }

    @Override
    public void d(String str) {
        this.imageUrl = str;
    }

    public String getAuthor() {
        return p();
    }

    @Override
    public void e(String str) {
        this.link = str;
    }

    public String getCategory() {
        return u();
    }

    @Override
    public void f(String str) {
        this.author = str;
    }

    public String getThumbnailUrl() {
        return v();
    }

    @Override
    public void g(String str) {
        this.publishedDate = str;
    }

    public String getTags() {
        return w();
    }

    @Override
    public void h(String str) {
        this.source = str;
    }

    public String getContentType() {
        return x();
    }

    @Override
    public void i(String str) {
        this.videoUrl = str;
    }

    public String getMetadata() {
        return y();
    }

    @Override
    public void j(String str) {
        this.audioUrl = str;
    }

    @Override
    public String k() {
        return this.guid;
    }

    @Override
    public void k(String str) {
        this.category = str;
    }

    @Override
    public String l() {
        return this.title;
    }

    @Override
    public void l(String str) {
        this.thumbnailUrl = str;
    }

    @Override
    public String m() {
        return this.summary;
    }

    @Override
    public void m(String str) {
        this.tags = str;
    }

    @Override
    public String n() {
        return this.imageUrl;
    }

    @Override
    public void n(String str) {
        this.contentType = str;
    }

    @Override
    public String o() {
        return this.link;
    }

    @Override
    public void o(String str) {
        this.metadata = str;
    }

    @Override
    public String p() {
        return this.author;
    }

    @Override
    public String q() {
        return this.publishedDate;
    }

    @Override
    public String r() {
        return this.source;
    }

    @Override
    public String s() {
        return this.videoUrl;
    }

    @Override
    public String t() {
        return this.audioUrl;
    }

    @Override
    public String u() {
        return this.category;
    }

    @Override
    public String v() {
        return this.thumbnailUrl;
    }

    @Override
    public String w() {
        return this.tags;
    }

    @Override
    public String x() {
        return this.contentType;
    }

    @Override
    public String y() {
        return this.metadata;
    }
}
