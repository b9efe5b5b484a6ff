/*
 * Gathers the app-wide settings from the "settings" object of the full config JSON. These include
 * service keys and ids, ad setups, a title prefix and suffix, feature flags, and a set of small
 * nested settings classes. Each value is read in its own try block with its own fallback, so one
 * bad key affects only that field, and a missing "settings" object makes each read fall back. The
 * nested parts built at the end each take a possibly null JSON object, and their fields are set
 * whenever the constructor returns. configJson must not be null.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.model.AppSettings;
import com.ralvotor.whitelabel.config.settings.AdsSettings;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsConfig {
    public String nrKey;
    public String analyticsId;
    public String rwAnalyticsId;
    public String flurryKey;
    public int swipeCount;
    public EpaperAdsConfig epaperAds;
    public PagerConfig feedAds;
    public AlertAdConfig alertAds;
    private AccessCode imaAds;
    public MenuItem2 comscore;
    public String appVersion;
    public CmsFeaturesConfig cmsFeatures;
    
    public CategoryInfo twinApp;
    public CardBase breakingNews;
    public String prefixTitle;
    public String suffixTitle;
    public String trendingCategory;
    public boolean snackEnabled, pngEnabled, jpgEnabled,ontabEnabled;
    public String categoryObj="full" ;
    public String ontabType;

    public AdsSettings adSettings;
    public NativeAdsSettings nativeAds;
    public AppSettings settings;
    public FeatureSettings features;
    public PopularNewsSettings popularNews;
    public GallerySettings galleryConfig;
    public ReadSettings readConfig;
    public CardTheme cardTheme;
    public LiveStreamSettings videoSettings;
    public WidgetSettings widgetSettings;
    public ShareSettings prefixTitleToRemove;

    public SettingsConfig(Context context, JSONObject configJson) {

        JSONObject settingsJson = configJson.optJSONObject("settings");

        try {
            nrKey = settingsJson.getString("nr_k");
        } catch (Exception ex) {
            nrKey = "";
        }

        try {
            analyticsId = settingsJson.getString("ga");
        } catch (Exception ex) {
            analyticsId = "";
        }
        
        try {
            trendingCategory = settingsJson.getString("trending_category");
        } catch (Exception ex) {
        	trendingCategory = "";
        }

        try {
            // When "app_version" is missing, Helper.getAppVersion(context) supplies the version,
            // and "1.0" is kept only if that call returns null.
            appVersion = settingsJson.getString("app_version");
        } catch (Exception ex) {
            appVersion = "1.0";
            String ver = Helper.getAppVersion(context);
            if (ver != null) appVersion = ver;
        }

        try {
            rwAnalyticsId = settingsJson.getString("rwanalyticsid");
        } catch (Exception ex) {
            rwAnalyticsId = "";
        }

        try {
            flurryKey = settingsJson.getString("flurry_key");
        } catch (Exception ex) {
            flurryKey = "YOUR_FLURRY_API_KEY";
        }

        try {
            // swipeCount is nested as "ads" then "i_swipe_count". A missing "ads" object or key
            // gives 5.
            swipeCount = settingsJson.getJSONObject("ads").getInt("i_swipe_count");
        } catch (Exception ex) {
            swipeCount = 5;
        }

        try {
            // The ad parts here each need the "ads" object. Without it getJSONObject throws and
            // the part is null.
            epaperAds = new EpaperAdsConfig(settingsJson.getJSONObject("ads").getJSONObject("epaper"));
        } catch (Exception ex) {
            epaperAds = null;
        }

        try {
            feedAds = new PagerConfig(context, settingsJson.getJSONObject("ads").getJSONObject("feed"));
        } catch (Exception ex) {
            feedAds = null;
        }
        try {
            alertAds = new AlertAdConfig(context, settingsJson.getJSONObject("ads").getJSONObject("alertAds"));
        } catch (Exception ex) {
            alertAds = null;
        }

        // Any failure is caught here, and comscore stays null on failure.
        try {
            comscore = new MenuItem2(context, settingsJson.getJSONObject("comscore"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cmsFeatures = new CmsFeaturesConfig(context, settingsJson.getJSONObject("cms_features"));
        } catch (Exception ex) {
            cmsFeatures = null;
        }
        try {
        	// This read uses optJSONObject, so a missing "imaAds" key reaches AccessCode as null
        	// instead of being caught at the lookup. A missing "ads" object throws on the second
        	// call and leaves imaAds null.
        	imaAds = new AccessCode(context, settingsJson.optJSONObject("ads").optJSONObject("imaAds"));
		} catch (Exception e) {
			imaAds=null;
		}
        
        try {
            // twinApp also receives the whole configJson, not just its own object.
            twinApp = new CategoryInfo(context, settingsJson.getJSONObject("isTwinApp"), configJson);
        } catch (Exception ex) {
            twinApp = null;
        }

        try {
            breakingNews = new CardBase(context, settingsJson.getJSONObject("pin"));
        } catch (Exception ex) {
            breakingNews = null;
        }
        
        try {
            // The prefix and suffix fall back to empty strings when missing.
            prefixTitle=settingsJson.getString("prefix");
        }
        catch (Exception e) {
            prefixTitle="";
        }
        try {
            suffixTitle=settingsJson.getString("suffix");
        }
        catch (Exception e) {
            suffixTitle="";
        }
        try {
            // These three flags use getBoolean, so a missing or unreadable value turns them off.
            snackEnabled=settingsJson.getBoolean("e_snack");
        }
        catch (Exception e) {
            snackEnabled=false;
        }
        try {
            pngEnabled=settingsJson.getBoolean("e_png");
        }
        catch (Exception e) {
            pngEnabled=false;
        }
        try {
            jpgEnabled=settingsJson.getBoolean("e_jpg");
        }
        catch (Exception e) {
            jpgEnabled=false;
        }
        // optString does not throw; a missing or empty key is made "full" below.
        try {
            categoryObj=settingsJson.optString("category_obj");
        }
        catch (Exception e) {
            categoryObj="full";
            e.printStackTrace();
        }
        
        // A missing "ontab" throws on the type read after the flag; the catch resets the ontab flag,
        // not categoryObj.
        try {
        	JSONObject ontab = settingsJson.optJSONObject("ontab");
            ontabEnabled= Helper.getFlagFromJson(ontab, "s");
            ontabType=ontab.optString("type");
        }  catch (Exception e) {
            ontabEnabled=false;
            e.printStackTrace();
        }

        if (categoryObj == null || categoryObj.length() == 0) categoryObj = "full";

        // Each part below falls back on its own; a missing object leaves the part's defaults.
        JSONObject adsJson = settingsJson == null ? null : settingsJson.optJSONObject("ads");
        adSettings = new AdsSettings(adsJson);
        // The native ad settings are nested as "ads" then "native". A missing "ads" object passes
        // null.
        nativeAds = new NativeAdsSettings(adsJson == null ? null : adsJson.optJSONObject("native"));
        // When "settings" is missing, optSettings is an empty object, so every optJSONObject call
        // below returns null rather than throwing.
        JSONObject optSettings = settingsJson == null ? new JSONObject() : settingsJson;
        settings = new AppSettings(optSettings.optJSONObject("notification"));
        features = new FeatureSettings(optSettings.optJSONObject("features"));
        popularNews = new PopularNewsSettings(optSettings.optJSONObject("popular"));
        galleryConfig = new GallerySettings(optSettings.optJSONObject("gallery"));
        readConfig = new ReadSettings(optSettings.optJSONObject("read"));
        cardTheme = new CardTheme(context, optSettings.optJSONObject("card"));
        videoSettings = new LiveStreamSettings(optSettings.optJSONObject("live_stream"));
        widgetSettings = new WidgetSettings(optSettings.optJSONObject("widget"));
        prefixTitleToRemove = new ShareSettings(optSettings.optJSONObject("share"));
    }

	public AccessCode getAccessCode() {
		// imaAds is private and is reached only through this getter. It is null when building it
		// failed.
		return imaAds;
	}
	public String getTrendingCategory() {
		return trendingCategory;
	}

	/**
	 * Native ads between e-paper listings: on when "s" is 1, one after every "interval" items.
	 */
	public static class NativeAdsSettings {
		public boolean enabled;
		/**
		 * The initializer and the catch both give 4, so the interval is 4 when the key is missing,
		 * is non-numeric, or json is null.
		 */
		public int interval = 4;

		public NativeAdsSettings(JSONObject json) {
			try {
				enabled = Helper.getFlagFromJson(json, "s");
			} catch (Exception ex) {
				enabled = false;
			}
			try {
				interval = json.getInt("interval");
			} catch (Exception ex) {
				interval = 4;
			}
		}
	}

	/**
	 * The popular-news screen: the feed it lists ("feed": "title", and "record", the number of
	 * posts asked for) and speech ("tts": LabeledToggle with the language as label).
	 */
	public static class PopularNewsSettings {
		public PopularFeed feed;
		public LabeledToggle textToSpeech;

		public PopularNewsSettings(JSONObject json) {
			// feed is always built; null is passed when "popular" or its "feed" is missing, so
			// PopularFeed's fallbacks apply. textToSpeech is null when "tts" is missing.
			feed = new PopularFeed(json == null ? null : json.optJSONObject("feed"));
			try {
				textToSpeech = new LabeledToggle(json.getJSONObject("tts"));
			} catch (Exception ex) {
				textToSpeech = null;
			}
		}
	}

	public static class PopularFeed {
		private String title;
		/**
		 * The record value is kept as a string, not a number.
		 */
		private String recordId;

		public PopularFeed(JSONObject json) {
			try {
				// A null json makes both reads throw, which gives "Popular Posts" and "10".
				title = json.getString("title");
			} catch (Exception ex) {
				title = "Popular Posts";
			}
			try {
				recordId = json.getString("record");
			} catch (Exception ex) {
				recordId = "10";
			}
		}

		public String getTitle() {
			return title;
		}

		public String getRecordId() {
			return recordId;
		}
	}

	/**
	 * Photo galleries: "filter" blurs the featured images, "in_list" shows gallery posts in the
	 * horizontal post lists too.
	 */
	public static class GallerySettings {
		public boolean filterEnabled;
		public boolean includePostList;

		public GallerySettings(JSONObject json) {
			try {
				// Each gallery flag is false when its read throws, for example for a null json.
				filterEnabled = Helper.getFlagFromJson(json, "filter");
			} catch (Exception ex) {
				filterEnabled = false;
			}
			try {
				includePostList = Helper.getFlagFromJson(json, "in_list");
			} catch (Exception ex) {
				includePostList = false;
			}
		}
	}

	/**
	 * Read stories: "grey_out" greys the titles of stories already read.
	 */
	public static class ReadSettings {
		public boolean greyOutRead;

		public ReadSettings(JSONObject json) {
			try {
				greyOutRead = Helper.getFlagFromJson(json, "grey_out");
			} catch (Exception ex) {
				greyOutRead = false;
			}
		}
	}

	/**
	 * The live stream that live TV screens and live TV pushes open: a LinkConfig ("s", "url",
	 * "type").
	 */
	public static class LiveStreamSettings {
		public LinkConfig liveStream;

		public LiveStreamSettings(JSONObject json) {
			// An empty JSONObject replaces null, so LinkConfig's url and type reads throw and both
			// come out as empty strings.
			liveStream = new LinkConfig(json == null ? new JSONObject() : json);
		}
	}

	/**
	 * The home-screen widget: the category whose headlines it lists ("cid").
	 */
	public static class WidgetSettings {
		public String defaultCategoryId;

		public WidgetSettings(JSONObject json) {
			try {
				// A missing "cid" or a null json gives an empty category id.
				defaultCategoryId = json.getString("cid");
			} catch (Exception ex) {
				defaultCategoryId = "";
			}
		}
	}

	/**
	 * Story sharing: with "image_only" set, an image share carries no body text.
	 */
	public static class ShareSettings {
		/**
		 * Holds the "image_only" flag from the "share" object, and is false when the read throws.
		 */
		public boolean trackingEnabled;

		public ShareSettings(JSONObject json) {
			try {
				trackingEnabled = Helper.getFlagFromJson(json, "image_only");
			} catch (Exception ex) {
				trackingEnabled = false;
			}
		}
	}
}
