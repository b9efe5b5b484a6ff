/*
 * Models one feed story. It can be built from a feed JSON object by parseJson, filled field by
 * field through setters, or rebuilt from a Parcel. parseJson clears most text fields and reads the
 * flat keys. It then reads the first two categories, related news, entities and attachments, and
 * finally fills missing images from each other or from a video link. writeToParcel and the Parcel
 * constructor must list the fields in the same order, because Parcel values are read back by
 * position.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvotor.whitelabel.FeedActivities.BookmarkDbHelper;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Article implements Parcelable {


    /**
     * parseJson replaces this list and fills it from attachments.gallery, one entry per item built
     * from its image_url and caption, so a list set earlier through setGalleryImages is dropped.
     */
    public List<Category3> galleryImages = new ArrayList<Category3>();
    public String title;
    public String content;
    public String imageLarge;
    public String thumbnail;
    public String byline;
    public String url;
    public String date;
    public String id;
    public String videoUrl;
    public String intro;
    public String extraData;
    public String displayType;
    public String linkUrl;
    public String rawJson;
    public String type;
    public String categoryId;
    public String categoryName;
    public String secondCategoryName;
    public String guid;
    /**
     * save sets this to true after the bookmark write. parseJson never touches it, and it is
     * parceled as one byte.
     */
    public boolean saved;
    /**
     * parseJson sets these three flags from is_video, is_gallery and p. Only the integer 1 counts
     * as true; a missing key reads as 0, so the flag is false.
     */
    public boolean gallery;
    public boolean video;
    public boolean pinned;
    public String tags;
    /**
     * The raw category array from the feed; only its first two entries are copied into the name
     * and id fields. It is not parceled, so it is null after a Parcel round trip.
     */
    public JSONArray categories;
    public List<RelatedArticle> relatedNews = new ArrayList<RelatedArticle>();
    public List<Entity> entities = new ArrayList<Entity>();
    public String medium;
    // The feed's "duration" of a video or audio story.
    public String duration = "";
    private String videoType;
    /**
     * The constructors keep it, but it is not parceled. An Article rebuilt from a Parcel, or made
     * with the no-argument constructor, has none.
     */
    private Context context;
    /**
     * Leaves every string null except duration, which starts empty; the three lists start empty
     * and the flags false.
     */
    public Article() {
    }

    /**
     * Stores the context and then runs parseJson, so all of its parsing rules apply.
     */
    public Article(Context context, JSONObject jobject) {
        this.context = context;
        parseJson(jobject);
    }

    /**
     * Typed lists are read into the lists made by the field initializers. relatedNews comes back
     * through RelatedArticle.CREATOR, which reads that class's own shorter layout.
     */
    public Article(Parcel in) {
        title = in.readString();
        content = in.readString();
        imageLarge = in.readString();
        thumbnail = in.readString();
        byline = in.readString();
        url = in.readString();
        date = in.readString();
        id = in.readString();
        videoUrl = in.readString();
        intro = in.readString();
        tags = in.readString();

        categoryId = in.readString();
        categoryName = in.readString();
        secondCategoryName = in.readString();
        saved = in.readByte() != 0;
        gallery = in.readByte() != 0;
        video = in.readByte() != 0;
        pinned = in.readByte() != 0;
        extraData = in.readString();
        displayType = in.readString();
        linkUrl = in.readString();
        guid = in.readString();
        rawJson = in.readString();
        in.readTypedList(galleryImages, Category3.CREATOR);
        in.readTypedList(relatedNews, RelatedArticle.CREATOR);
        in.readTypedList(entities, Entity.CREATOR);
        type = in.readString();
        videoType = in.readString();
        medium = in.readString();
        duration = in.readString();
    }

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    /**
     * Gives empty strings instead of null for most fields. categoryId, categoryName,
     * secondCategoryName and categories stay null.
     */
    public Article(Context context) {
        this.context = context;

        //Defaults
        title = "";
        content = "";
        this.rawJson = "";
        this.imageLarge = "";
        this.byline = "";
        this.url = "";
        this.date = "";
        this.id = "";
        videoUrl = "";
        intro = "";
        this.tags = "";
        extraData = "";
        displayType = "";
        type = "";
        thumbnail = "";
        medium = "";
        videoType = "";
        linkUrl = "";
        guid = "";
        galleryImages = new ArrayList<Category3>();
        relatedNews = new ArrayList<RelatedArticle>();
        entities = new ArrayList<Entity>();

    }

    /**
     * Wraps each element in an Entity and appends it, with no duplicate check; a null or empty
     * array adds nothing. optJSONObject gives null for a non-object element, and that null is
     * passed to the Entity constructor as is.
     */
    private void parseEntities(JSONArray entityArray) {
        if (entityArray != null && entityArray.length() > 0) {
            for (int i = 0, n = entityArray.length(); i < n; i++) {
                Entity entity = new Entity(entityArray.optJSONObject(i));
                entities.add(entity);
            }
        }
    }

        /**
         * Appends one RelatedArticle per element, skipping any that Helper.containsTask already
         * finds in the list. An element that is not a JSON object makes getJSONObject throw; the
         * error is logged, and only that element is skipped.
         */
        private void parseRelatedNews(JSONArray newsArray) {
        if (newsArray != null && newsArray.length() > 0) {
            for (int i = 0, n = newsArray.length(); i < n; i++) {
                try {
                    RelatedArticle entity = new RelatedArticle(newsArray.getJSONObject(i));
                    if (!Helper.containsTask(relatedNews, entity))
                        relatedNews.add(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /**
     * Hands this article to BookmarkDbHelper.addReadStory with the given context, then marks it
     * saved; if that call throws, saved keeps its old value.
     */
    public void save(Context c) {
        BookmarkDbHelper bookmarkDbHelper = new BookmarkDbHelper(c);
        bookmarkDbHelper.addReadStory(this);
        saved = true;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setEntities(List<Entity> entities) {
        this.entities = entities;
    }

    /**
     * All parsing sits in one try, so an exception partway leaves earlier fields set and later
     * ones cleared or as they were. duration is read after the try, so it is set even then. A null
     * object throws at toString right after title and content are cleared, and duration then
     * becomes empty.
     */
    public void parseJson(JSONObject jsonObject) {
        try {
            // Fields are cleared first so a reused Article keeps nothing from the last item. The
            // category fields are not cleared and change only when the feed gives them or reading
            // them fails.
            title = "";
            content = "";
            rawJson = jsonObject.toString();
            imageLarge = "";
            byline = "";
            url = "";
            date = "";
            id = "";
            videoUrl = "";
            intro = "";
            tags = "";
            extraData = "";
            displayType = "";
            type = "";
            thumbnail = "";
            videoType = "";
            videoType = "";
            linkUrl = "";
            guid = "";
            galleryImages = new ArrayList<Category3>();
            relatedNews = new ArrayList<RelatedArticle>();
            entities = new ArrayList<Entity>();
            id = jsonObject.optString("id");
            title = jsonObject.optString("t");
            video = jsonObject.optInt("is_video") == 1;
            gallery = jsonObject.optInt("is_gallery") == 1;
            pinned = jsonObject.optInt("p") == 1;
            type = jsonObject.optString("type");
            // optString gives "" for a missing key, so an item without "type" becomes "news".
            if (type == null || type.equalsIgnoreCase(""))
            {
                type = "news";
            }

            String contentTxt = jsonObject.optString("content");
            tags = jsonObject.optString("tags");
            content = contentTxt ;
            url = jsonObject.optString("url");
            // displayType keeps the feed type here; a video attachment later changes type to
            // "videos" but leaves displayType as it is.
            displayType = type;
            date = jsonObject.optString("dt");
            // If "image" is missing, an empty object stands in, so the image fields become empty
            // and parsing goes on.
            JSONObject imageObject = jsonObject.optJSONObject("image");
            if (imageObject == null) imageObject = new JSONObject();
            thumbnail = imageObject.optString("th");
            medium = imageObject.optString("m");
            imageLarge = imageObject.optString("l");
            // Picks the large image as l, else m, else th. With only {"th":"a.jpg"}, imageLarge
            // becomes "a.jpg" while medium stays empty.
            if(imageLarge == null || TextUtils.isEmpty(imageLarge))
            {
                imageLarge = (medium == null || TextUtils.isEmpty(medium)) ? thumbnail : medium;
            }
            guid = jsonObject.optString("guid");
            byline = jsonObject.optString("bl");
            intro = jsonObject.optString("intro");
            // Takes n and cid from the first category and n from the second. A missing "category"
            // array, or a first or second entry lacking those keys, makes all three fields empty
            // through the catch, even if the first was already read.
            try {
                categories = jsonObject.getJSONArray("category");
                JSONArray tCat = categories;
                if (tCat.length() > 0) {
                    categoryName = tCat.getJSONObject(0).getString("n");
                    categoryId = tCat.getJSONObject(0).getString("cid");


                }

                if (tCat.length() > 1) {
                    secondCategoryName = tCat.getJSONObject(1).getString("n");
                }
            } catch (Exception e) {
                categoryName = "";
                categoryId = "";
                secondCategoryName = "";
            }

            // optJSONArray gives null when the key is missing or not an array, and both helpers
            // then add nothing.
            JSONArray newsArray = jsonObject.optJSONArray("related_news");
            parseRelatedNews(newsArray);
            JSONArray entityArray = jsonObject.optJSONArray("entities");
            parseEntities(entityArray);
            // An exception outside the gallery block ends attachment parsing at the outer catch,
            // so any later attachment kinds are not read.
            try {


                JSONObject attachment = jsonObject.optJSONObject("attachments");
                if (attachment != null) {
                    try {
                        if (attachment.has("gallery")) {
                            JSONArray galleryArray = attachment.optJSONArray("gallery");
                            if (galleryArray != null && galleryArray.length() > 0) {
                                // The first gallery image becomes both imageLarge and thumbnail
                                // only when "image" gave neither.
                                if (TextUtils.isEmpty(imageLarge) && TextUtils.isEmpty(thumbnail)) {
                                    imageLarge = galleryArray.getJSONObject(0).optString("image_url");
                                    thumbnail = imageLarge;
                                }

                                // Every gallery item is added, even one with no image_url, which
                                // then reads as "".
                                for (int i = 0; i < galleryArray.length(); i++) {
                                    Category3 category3 = new Category3(galleryArray.getJSONObject(i).optString("image_url"), galleryArray.getJSONObject(i).optString("caption"));
                                    galleryImages.add(category3);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the first link's url is kept. getJSONArray throws if "link" is not an
                    // array, and the outer catch then skips the video part.
                    if (attachment.has("link")) {
                        JSONArray galleryArray = attachment.getJSONArray("link");
                        if (galleryArray.length() > 0) {
                            linkUrl = galleryArray.getJSONObject(0).optString("url");

                        }
                    }

                    // Only the first video item is read: its url, or its video_url when
                    // Helper.isNonEmpty rejects url, plus its type. Any video attachment turns
                    // type into "videos".
                    if (attachment.has("video")) {
                        JSONArray videoArray = attachment.optJSONArray("video");
                        if (videoArray != null) {
                            videoUrl = videoArray.optJSONObject(0).optString("url");
                            videoType = videoArray.optJSONObject(0).optString("type");
                            type = "videos";
                            if (!Helper.isNonEmpty(videoUrl))
                                videoUrl = videoArray.optJSONObject(0).optString("video_url");
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each image fills the other when one is empty. With only a medium image "b.jpg",
            // imageLarge is "b.jpg" from the fallback above, and thumbnail copies it here.
            if(TextUtils.isEmpty(thumbnail))
            {
                thumbnail = imageLarge;
            }

            if(TextUtils.isEmpty(imageLarge))
            {
                imageLarge = thumbnail;
            }

            //no image at all: derive YouTube thumbnails from the video link (the id after "?v=",
            //or after the last "/" when the link has no "?v=")
            if (TextUtils.isEmpty(thumbnail) && TextUtils.isEmpty(imageLarge) && (!videoUrl.equalsIgnoreCase(""))) {
                String videoId = Helper.youtubeThumbnailId(videoUrl);
                thumbnail = "http://img.youtube.com/vi/" + videoId + "/default.jpg";
                imageLarge = "http://img.youtube.com/vi/" + videoId + "/mq.jpg";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key gives "".
        duration = jsonObject == null ? "" : jsonObject.optString("duration");
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRelatedNews(List<RelatedArticle> relatedNews) {
        this.relatedNews = relatedNews;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGalleryImages(List<Category3> galleryImages) {
        this.galleryImages = galleryImages;
    }

    public void setGallery(boolean gallery) {
        this.gallery = gallery;
    }

    public String getTitle() {
        return title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    public String getImageLarge() {
        return imageLarge;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getMedium() {
        return medium;
    }

    public void setByline(String byline) {
        this.byline = byline;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getByline() {
        return byline;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setCategoryName(String category) {
        this.categoryName = category;
    }

    public String getDate() {
        return date;
    }

    public void setSecondCategoryName(String secondCategoryName) {
        this.secondCategoryName = secondCategoryName;
    }

    public String getIntro() {
        return intro;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTags() {
        return tags;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getGuid() {
        return guid;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }


    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    /**
     * This order is the contract with the Parcel constructor. categories and context are not
     * written, and each boolean is written as a byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imageLarge);
        dest.writeString(thumbnail);
        dest.writeString(byline);
        dest.writeString(url);
        dest.writeString(date);
        dest.writeString(id);
        dest.writeString(videoUrl);
        dest.writeString(intro);
        dest.writeString(tags);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(secondCategoryName);
        dest.writeByte((byte) (saved ? 1 : 0));
        dest.writeByte((byte) (gallery ? 1 : 0));
        dest.writeByte((byte) (video ? 1 : 0));
        dest.writeByte((byte) (pinned ? 1 : 0));
        dest.writeString(extraData);
        dest.writeString(displayType);
        dest.writeString(linkUrl);
        dest.writeString(guid);
        dest.writeString(rawJson);
        // Each element writes itself through its own writeToParcel, so related stories take
        // RelatedArticle's fourteen-string layout.
        dest.writeTypedList(galleryImages);
        dest.writeTypedList(relatedNews);
        dest.writeTypedList(entities);
        dest.writeString(type);
        dest.writeString(videoType);
        dest.writeString(medium);
        dest.writeString(duration);
    }
}
