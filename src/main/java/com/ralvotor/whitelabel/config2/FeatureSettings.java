package com.ralvotor.whitelabel.config2;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

/**
 * The settings' "features" object: which home screen extras show (breaking news, weather,
 * horoscope, notifications, recent stories, photo galleries in the feed), the live TV link, the
 * language chooser and the daily popular-news alarm. A missing flag is off.
 */
public class FeatureSettings {
    public boolean showBreakingNews;
    public boolean showWeather;
    public boolean showHoroscope;
    public boolean showNotifications;
    public boolean showRecentStories;
    public boolean photoGalleryEnabled;
    public LinkConfig liveTv;
    public LinkConfig chooseLanguage;
    public PopularPostsConfig popularNews;

    public FeatureSettings(JSONObject json) {
        try {
            showBreakingNews = Helper.getFlagFromJson(json, "breaking_news");
        } catch (Exception ex) {
            showBreakingNews = false;
        }
        try {
            showWeather = Helper.getFlagFromJson(json, "weather");
        } catch (Exception ex) {
            showWeather = false;
        }
        try {
            showHoroscope = Helper.getFlagFromJson(json, "horoscope");
        } catch (Exception ex) {
            showHoroscope = false;
        }
        try {
            showNotifications = Helper.getFlagFromJson(json, "notifications");
        } catch (Exception ex) {
            showNotifications = false;
        }
        try {
            showRecentStories = Helper.getFlagFromJson(json, "recent_stories");
        } catch (Exception ex) {
            showRecentStories = false;
        }
        try {
            photoGalleryEnabled = Helper.getFlagFromJson(json, "photo_gallery");
        } catch (Exception ex) {
            photoGalleryEnabled = false;
        }
        try {
            liveTv = new LinkConfig(json.getJSONObject("livetv"));
        } catch (Exception ex) {
            liveTv = null;
        }
        try {
            chooseLanguage = new LinkConfig(json.getJSONObject("choose_language"));
        } catch (Exception ex) {
            chooseLanguage = null;
        }
        // A missing object still gives a (disabled) config, as PopularPostsConfig defaults.
        popularNews = new PopularPostsConfig(json == null ? null : json.optJSONObject("popular_news"));
    }
}
