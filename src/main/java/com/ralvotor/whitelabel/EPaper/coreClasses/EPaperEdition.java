/*
 * Holds one entry of the e-paper server's answers, copied field by field from its JSON object when
 * built and read back only through getters. optString gives an empty string for each missing key,
 * so every text field except priceJson is non-null; rating alone has its own default of "0". The
 * plans object is the only nested value read: it is kept both as text and as a flag saying whether
 * it holds any entry.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One e-paper entry as the e-paper server sends it: a title with its latest issue in the collection
 * and title-detail answers, or one issue (volume) in a title's volume list. Serializable because the
 * screens hand it on in intents ("title_object", "productObj").
 */
public class EPaperEdition implements Serializable {

    /**
     * All values are kept as text, prices and ids included, just as optString renders them.
     */
    private String id, title, name, imageUrl, thumbnailUrl, date, rating, description;
    private String issueTitle, issueDate, coverUrl, price, priceJson, buyUrl, pdfUrl;
    private String titleId, titleName, volumeId, type, headline, category, language;
    private boolean hasPlans;

    public EPaperEdition(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        name = json.optString("name");
        imageUrl = json.optString("image_url");
        thumbnailUrl = json.optString("thumb_url");
        date = json.optString("date");
        rating = json.optString("rating", "0");
        description = json.optString("description");
        issueTitle = json.optString("issue_title");
        issueDate = json.optString("issue_date");
        coverUrl = json.optString("cover_url");
        price = json.optString("price");
        // the plan prices come as an object (months_3, months_6, months_12) and are kept as its text
        JSONObject plans = json.optJSONObject("plans");
        priceJson = plans != null ? plans.toString() : null;
        // A present but empty object gives priceJson "{}" and hasPlans false, so test hasPlans
        // rather than checking priceJson for null.
        hasPlans = plans != null && plans.length() > 0;
        buyUrl = json.optString("buy_url");
        pdfUrl = json.optString("pdf_url");
        titleId = json.optString("title_id");
        titleName = json.optString("title_name");
        volumeId = json.optString("volume_id");
        type = json.optString("type");
        headline = json.optString("headline");
        category = json.optString("category");
        language = json.optString("language");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDate() {
        return date;
    }

    public String getRating() {
        return rating;
    }

    public String getDescription() {
        return description;
    }

    public String getIssueTitle() {
        return issueTitle;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The only getter here that can return null; see the plans step in the constructor.
     */
    public String getPriceJson() {
        return priceJson;
    }

    public boolean hasPlans() {
        return hasPlans;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getTitleId() {
        return titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getType() {
        return type;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCategory() {
        return category;
    }

    public String getLanguage() {
        return language;
    }
}
