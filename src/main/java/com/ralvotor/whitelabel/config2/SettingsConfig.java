package com.ralvotor.whitelabel.config2;

import android.content.Context;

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
    public CardBase pinConfig;
    public String prefix;
    public String suffix;
    public String trendingCategory;
    public boolean snackEnabled, pngEnabled, jpgEnabled,ontabEnabled;
    public String categoryObj="full" ;
    public String ontabType;

    /**
     * configJson must not be null; a missing "settings" object sends every field to its fallback.
     */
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

        // Without "app_version", the installed version name is used, else "1.0".
        try {
            appVersion = settingsJson.getString("app_version");
        } catch (Exception ex) {
            appVersion = "1.0";
            String ver = Helper.getAppVersionName(context);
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

        // The ad sub-objects below all sit under "ads"; each failure only nulls its own field.
        try {
            swipeCount = settingsJson.getJSONObject("ads").getInt("i_swipe_count");
        } catch (Exception ex) {
            swipeCount = 5;
        }

        try {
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

        // Only JSONException is caught here, and comscore stays null on failure.
        try {
            comscore = new MenuItem2(context, settingsJson.getJSONObject("comscore"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            cmsFeatures = new CmsFeaturesConfig(context, settingsJson.getJSONObject("cms_features"));
        } catch (Exception ex) {
            cmsFeatures = null;
        }
        // optJSONObject gives null for a missing "ads", so the chained call throws and imaAds is
        // null.
        try {
        	imaAds = new AccessCode(context, settingsJson.optJSONObject("ads").optJSONObject("imaAds"));
		} catch (Exception e) {
			imaAds=null;
		}
        
        try {
            twinApp = new CategoryInfo(context, settingsJson.getJSONObject("isTwinApp"), configJson);
        } catch (Exception ex) {
            twinApp = null;
        }

        try {
            pinConfig = new CardBase(context, settingsJson.getJSONObject("pin"));
        } catch (Exception ex) {
            pinConfig = null;
        }
        
        try {
            prefix=settingsJson.getString("prefix");
        }
        catch (Exception e) {
            prefix="";
        }
        try {
            suffix=settingsJson.getString("suffix");
        }
        catch (Exception e) {
            suffix="";
        }
        try {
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
        // optString does not throw; a missing key makes categoryObj empty, not "full".
        try {
            categoryObj=settingsJson.optString("category_obj");
        }
        catch (Exception e) {
            categoryObj="full";
            e.printStackTrace();
        }
        
        // A missing "ontab" throws on the type read after the flag; the catch resets categoryObj,
        // not the ontab fields.
        try {
        	JSONObject ontab = settingsJson.optJSONObject("ontab");
            ontabEnabled= Helper.getFlagFromJson(ontab, "s");
            ontabType=ontab.optString("type");
        }  catch (Exception e) {
            categoryObj="full";
            e.printStackTrace();
        }
        
    }

	public AccessCode getImaAds() {
		return imaAds;
	}
	public String getTrendingCategory() {
		return trendingCategory;
	}
}
