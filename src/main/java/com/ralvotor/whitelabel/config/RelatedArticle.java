/*
 * A lighter Article used for the related stories listed under an article. It is built from a
 * related-news JSON item, from a NewsArticle, or from a Parcel. It parcels only a fixed subset of
 * fields in its own order, which Article relies on when it writes and reads relatedNews. Each
 * constructor first runs Article's no-argument constructor, so fields it does not set stay null,
 * false or empty lists. The accessor overrides store and return the same fields as the inherited
 * ones.
 */
package com.ralvotor.whitelabel.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvotor.whitelabel.mvp.NewsArticle;

import org.json.JSONObject;

public class RelatedArticle extends Article implements Parcelable {


    /**
     * Article's Parcel constructor uses this to read back each relatedNews entry.
     */
    public static final Creator<RelatedArticle> CREATOR = new Creator<RelatedArticle>() {
        @Override
        public RelatedArticle createFromParcel(Parcel in) {
            return new RelatedArticle(in);
        }

        @Override
        public RelatedArticle[] newArray(int size) {
            return new RelatedArticle[size];
        }
    };

    /**
     * Reads the same fields in the same order as writeToParcel below. medium, tags, the flags, the
     * category fields and the lists are not stored, so they come back as Article's defaults.
     */
    protected RelatedArticle(Parcel in) {
        title = in.readString();
        content = in.readString();

        imageLarge = in.readString();

        byline = in.readString();
        url = in.readString();
        date = in.readString();
        id = in.readString();
        videoUrl = in.readString();
        intro = in.readString();
        extraData = in.readString();
        displayType = in.readString();
        type = in.readString();
        thumbnail = in.readString();
        guid = in.readString();
    }

    /**
     * Copies NewsArticle getters into fields exactly as written, even where the names differ, such
     * as id from getAuthor and imageLarge from getTitle. type falls back to "news", and imageLarge
     * falls back to medium, then thumbnail. A null newsArticle throws on the first getter; the
     * error is logged and every field stays unset.
     */
    public RelatedArticle(NewsArticle newsArticle)
    {
        try {
            id = newsArticle.getAuthor();
            title = newsArticle.getMetadata();

            type = newsArticle.getCategory();
            if (type == null || type.equalsIgnoreCase(""))
            {
                type = "news";
            }

            url = newsArticle.getImageUrl();
            displayType = type;
            date = newsArticle.getLink();
            thumbnail = newsArticle.getThumbnailUrl();
            medium = newsArticle.getContentType();
            imageLarge = newsArticle.getTitle();
            if(imageLarge == null || TextUtils.isEmpty(imageLarge))
            {
                imageLarge = (medium == null || TextUtils.isEmpty(medium)) ? thumbnail : medium;
            }
            guid = newsArticle.getTags();
            byline = newsArticle.getSummary();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Parses a related-news entry. The link comes from "share_url", not "url". A missing "image"
     * leaves the image fields empty.
     */
    public RelatedArticle(JSONObject jsonObject)
    {
        try {

            // Only these keys are read, so intro, videoUrl and extraData stay null. A null
            // jsonObject throws on the first read, and the error is logged.
            id = jsonObject.optString("id");
            title = jsonObject.optString("t");

            // As in Article.parseJson, a missing type becomes "news" and displayType copies it.
            // There are no attachments here, so type never becomes "videos".
            type = jsonObject.optString("type");
            if (type == null || type.equalsIgnoreCase(""))
            {
                type = "news";
            }

            content = jsonObject.optString("content");
            url = jsonObject.optString("share_url");
            displayType = type;
            date = jsonObject.optString("dt");
            JSONObject imageObject = jsonObject.optJSONObject("image");
            if (imageObject == null) imageObject = new JSONObject();
            thumbnail = imageObject.optString("th");
            medium = imageObject.optString("m");
            // Same large-image fallback as Article: l, else m, else th. Unlike Article, thumbnail
            // is not filled from imageLarge, so an item with only "l" keeps an empty thumbnail.
            imageLarge = imageObject.optString("l");
            if(imageLarge == null || TextUtils.isEmpty(imageLarge))
            {
                imageLarge = (medium == null || TextUtils.isEmpty(medium)) ? thumbnail : medium;
            }
            guid = jsonObject.optString("guid");
            byline = jsonObject.optString("bl");
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    @Override
    public String getImageLarge() {
        return imageLarge;
    }

    @Override
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String getMedium() {
        return medium;
    }

    @Override
    public void setByline(String byline) {
        this.byline = byline;
    }

    @Override
    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getByline() {
        return byline;
    }

    @Override
    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String getUrl() {
        return url;
    }


    @Override
    public String getDate() {
        this.date = date;
        return date;
    }

    @Override
    public String getIntro() {
        return intro;
    }

    @Override
    public void setIntro(String intro) {
        this.intro = intro;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }



    @Override
    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fourteen strings in the order the Parcel constructor reads them; a new field must go
     * at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imageLarge);
        dest.writeString(byline);
        dest.writeString(url);
        dest.writeString(date);
        dest.writeString(id);
        dest.writeString(videoUrl);
        dest.writeString(intro);
        dest.writeString(extraData);
        dest.writeString(displayType);
        dest.writeString(type);
        dest.writeString(thumbnail);
        dest.writeString(guid);
    }
}
