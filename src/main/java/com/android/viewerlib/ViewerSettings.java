/*
 * Holds the viewer library's settings in one lazily created shared instance, backed by a static
 * Preferences store and a Context that initialize must set up first. Setters write the in-memory
 * field and, for most settings, persist it; getters return the in-memory value and fall back to
 * the stored one when that value is null, zero or false. Login and logout save or clear a token in
 * private SharedPreferences and reset ProfileLoader, and openViewer picks a PDF or EPUB activity
 * for a volume. It also clears cached files and volume data and checks whether the native PDF
 * library can be loaded.
 */
package com.android.viewerlib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.cache.AsyncProfileLoader;
import com.android.viewerlib.cache.ProfileLoader;
import com.android.viewerlib.download.FileManager;
import com.android.viewerlib.epubviewer.EpubViewerActivity;
import com.android.viewerlib.helper.AppUtils;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.lastreads.LastReadsStore;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.utility.AnalyticsUtil;
import com.android.viewerlib.utility.DatabaseManager;
import com.android.viewerlib.utility.Logger;
import com.android.viewerlib.utility.Preferences;
import com.android.viewerlib.utility.Volume;

import java.io.File;
import java.util.ArrayList;

public class ViewerSettings 
{
	/**
	 * The tag is the fixed prefix joined directly to the canonical class name, with no separator
	 * between them.
	 */
	private static final String TAG = "com.android.viewerlib"
			+ ViewerSettings.class.getCanonicalName();

	/**
	 * These key strings reach preferences only through initialize, and only when no value is
	 * stored yet, so editing them here does not replace a value an installed app already saved.
	 */
	private static String domainPublicKey = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100955898322c04c5e9fdf700ef687485cee1b73ca6068a13e61fba7a8a46cbaa54bb0bcae7da80a0e93dd29c78ddcd8c399d785e7328146ef7c192026872cc3266dc25a8e907d6fdd56ebf2b9b373c9c28a56267e53063cb03e1f961764ee4594f00138fce40465baceed6cbc798ce3190d72d7843338ab7fe6798d3c272cb00184dabb43f012c8294c2ddc1ec51cdc8219e31093a34b4f02dab71dd666e4488f1d365ba001932b0145cfb72bee4ddcb71238b370cfa178ec6e9969808aec18af6bfa162a093ba093ef79e8dce88d17712ca0edb547ef19829eb0d7ed0a30af422fd3200eaa0980f6285fa119f26a57060bd652685dafab9c01754cdbc8d0153230203010001";    
	private static String apiPublicKey = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100d3a2317ab9ab3ecc95db0b27bf3129bf477a0763b79c4a6f8bbbd6f38333e25550dd869d66d712bb845ed005c49e997035e4552698bb6317a02c202d6d8bbf40e57304311bf4d6db2aee4d2ac9bb40d70da022c07c2041392f2e82cfcc11cf3190799a75e1bffed925d58f9862b3df4affea40d033a6d769382f29dbd560bc68a20044e6dc3e6e439d7b993cd89dcd7116bf6a29d596463b506fb46afa18f500f5cc795b268d108c573f3da29806705eed6c271354ef3b14b9dafa7cd423e27815a220e3da7f8ece2fb9513bb9cebc6f2cd3070aaec39bd57b90c6661439cc46842e50f6c9be98982c6bbcf61e1eee67009d5643555e80569c73568d3e0024cd0203010001";
	/**
	 * Static and set only by initialize; every persisting setter and every fallback getter
	 * dereferences it, so calling them before initialize throws NullPointerException.
	 */
	private static Preferences prefStore;
	private static Context appContext = null;
	/**
	 * The shared instance returned by getInstance; setters write through it rather than through
	 * this.
	 */
	private static ViewerSettings instance = null;
	private String masterAnalyticsId = null;
	private String analyticsId;
	private String rwToken = null;
	private String domainName = "ralvotor";
	private String fileStorageName = "filestorage";
	private String fileStorageDir = "filestorage";
	private String packageDir = "package_dir";
	private boolean clipbookEnabled = false;
	private boolean clipEnabled = true;
	/**
	 * Public and read directly elsewhere; only setRefreshInterval also asks DatabaseManager to
	 * apply and reschedule, so direct writes skip that step.
	 */
	public int refreshInterval = 7;
	/**
	 * The three ad counters default to non-zero values, so their getters read preferences only
	 * after a setter has stored 0.
	 */
	public int adPerVolume = 10;
	public int adAfterSeconds = 90;
	public int adAfterSwipe = 2;
	private String epaperBannerAdId = null;
	private String epaperInterstitialAdId = null;
	private Boolean loginEnabled = true;
	private Boolean showHdButton = true;
	private String epaperUrl = null;
	private Boolean ratingEnabled = false;
	/**
	 * Filled lazily by getLoginClass from the class name saved under loginClassPrefName, then
	 * reused.
	 */
	private Class loginClass = null;

	private String analyticsIdPrefName = "analytics_id_pref_name";
	private String epaperBannerAdIdPrefName = "epaper_banner_ad_id_pref_name";
	private String epaperInterstitialAdIdPrefName = "epaper_interstitial_ad_id_pref_name";
	private String loginEnabledPrefName = "login_enabled_pref_name";
	private String loginClassPrefName = "login_class_pref_name";
	private String clipbookEnabledPrefName = "is_clipbook_enabled_pref_name";
	private String clipEnabledPrefName = "is_clip_enabled_pref_name";
	private String showHdButtonPrefName = "show_hdbutton_pref_name";
	private String epaperUrlPrefName = "epaper_url_pref_name";
	private String ratingEnabledPrefName = "rating_enabled_pref_name";

	private boolean customOptionEnabled = false;

    private boolean alternateOptionEnabled = false;

    private boolean defaultOptionEnabled = true;

    private String appName = "Ralvotor";

    // A: png images through the webp cache; B: jpg images through the webp cache; C: slow-network
    // alert in the PDF viewer
    private boolean flagA = false;
    private boolean flagB = false;
    boolean flagC = false;

	/**
	 * Lazily creates the single instance on the first call and returns the same object on every
	 * later call.
	 */
	public static ViewerSettings getInstance() {
		if (instance == null) {
			instance = new ViewerSettings();
		}
		return instance;
	}

	/**
	 * Must run before any other method: it stores the context used by the native library lookup,
	 * initializes the database, and creates the preference store that the key saving below already
	 * needs.
	 */
	public static void initialize(Context context) 
	{
		appContext = context;

		DatabaseManager.init(context);

		prefStore = new Preferences(appContext);

		// store the pinned public keys unless they are already saved
		ViewerSettings.saveApiPublicKey(apiPublicKey);
		ViewerSettings.saveDomainPublicKey(domainPublicKey);
	}

	public static Context getContext() 
	{
		return appContext;
	}

	private void saveRwToken(Context context, String token) 
	{
		Logger.debug(TAG," savePrefRWToken >>>>>>>>>>>>>>> ");
		// MODE_PRIVATE keeps the file readable only by this app; commit writes synchronously, so a
		// read right after this returns the new token.
		SharedPreferences.Editor editor = context.getSharedPreferences("viewer_login_pref",Context.MODE_PRIVATE).edit();
		editor.putString("viewer_rw_token", token);
		editor.commit();
	}

	public static void saveDomainPublicKey(String key) {
		// Writes the key only when nothing or an empty string is stored, so an existing value
		// always survives later calls.
		if (null == prefStore.getString("ralvotor.public.key.pref")
				|| prefStore.getString("ralvotor.public.key.pref").isEmpty()) {
			Logger.debug("public_key pininig saving","saveRalvotorDomainKey  >>" + key);
			prefStore.setString("ralvotor.public.key.pref", key);
		}
	}

	public static void saveApiPublicKey(String key) {
		// Same write-once rule as the domain key, under its own preference name.
		if (null == prefStore.getString("ralvotor.api.public.key.pref")
				|| prefStore.getString("ralvotor.api.public.key.pref")
						.isEmpty()) {
			Logger.debug("public_key pininig saving","saveRalvotorApiDomainKey  >>" + key);
			prefStore.setString("ralvotor.api.public.key.pref", key);
		}
	}

	private void startTokenSync(Context context) {
		new AsyncProfileLoader(context).execute();
	}

	private String loadRwToken(Context context) 
	{
		Logger.debug(TAG, " getPrefRWToken >>>>>>>>>>>>>>> ");
		String rwToken = context.getSharedPreferences("viewer_login_pref", Context.MODE_PRIVATE)
				.getString("viewer_rw_token", null);
		// Logs only whether a token exists, so the token value itself stays out of the log.
		Logger.debug(TAG, " getPrefRWToken >>>>>>>>>>>>>>> " + "rwtoken " + (rwToken != null ? "present" : "null"));
		return rwToken;
	}
	
	private String loadCollectionToken(Context context) 
	{
		Logger.debug(TAG, " getPrefCollectionToken >>>>>>>>>>>>>>> ");
		String token = context.getSharedPreferences("viewer_collection_pref", Context.MODE_PRIVATE)
				.getString("viewer_collection_token", null);
		Logger.debug(TAG, " getPrefCollectionToken >>>>>>>>>>>>>>> " + "token " + (token != null ? "present" : "null"));
		return token;
	}

	private String loadCollectionId(Context context) 
	{
		Logger.debug(TAG, " getPrefCollectionId >>>>>>>>>>>>>>> ");
		String collectionId = context.getSharedPreferences("viewer_collection_pref", Context.MODE_PRIVATE)
				.getString("viewer_collection_id", null);
		Logger.debug(TAG, " getPrefCollectionId >>>>>>>>>>>>>>> " + "viewer_collection_id " + collectionId);
		return collectionId;
	}
	
	private void clearRwToken(Context context) {
		Logger.debug(TAG, " clearPrefRWToken >>>>>>>>>>>>>>> ");
		SharedPreferences.Editor editor = context.getSharedPreferences("viewer_login_pref", Context.MODE_PRIVATE).edit();
		// clear empties the whole login preference file, not just the token key.
		editor.clear();
		editor.commit();
	}

	public void setAdPerVolume(int adPV) 
	{
		// Writes the singleton but persists this.adPerVolume; both are the same object when called
		// through getInstance.
		ViewerSettings.getInstance().adPerVolume = adPV;
		prefStore.setInt("interstitial_ad_per_volume_pref", adPerVolume);
	}

	public void login(Context context, String rwToken) 
	{
		Logger.debug(TAG, " dologin >>>>>>>>>>>>>>> ");
		// Dropping the cached token makes getRwToken read the value being saved next instead of an
		// older one.
		ViewerSettings.getInstance().rwToken = null;
		// The token is committed before the profile cache is reset and the sync starts, so both
		// see the new login.
		saveRwToken(context, rwToken);
		ProfileLoader.reset();
		startTokenSync(context);
	}

	public void openViewer(Context context, String volumeType,
			String volume_id, Boolean isPreviewMode) 
	{
		// The sync runs only when a network is active; the viewer opens either way.
		if (AppUtils.getActiveNetworkInfo(context) != null) 
			startTokenSync(context);

		Intent viewerIntent = null;
		// The type is matched case-insensitively, so "PDF" and "pdf" both open the PDF viewer; any
		// type other than pdf or epub returns without starting an activity.
		if (volumeType.equalsIgnoreCase("pdf")) {
			viewerIntent = new Intent(context, PdfViewerActivity.class);
			if (isPreviewMode) {
				viewerIntent.putExtra("readingmode", "preview");
			}
			viewerIntent.putExtra("volume_id", volume_id);
			// When the native library cannot be loaded, the extra "viewer_type" = "SD" is added;
			// otherwise it is left out.
			if (!ViewerSettings.getInstance().loadMupdfLibrary()) {
				viewerIntent.putExtra("viewer_type", "SD");
			}
		} else if (volumeType.equalsIgnoreCase("epub")) {
			viewerIntent = new Intent(context, EpubViewerActivity.class);
			if (isPreviewMode) {
				viewerIntent.putExtra("readingmode", "preview");
			}
			viewerIntent.putExtra("volume_id", volume_id);
		} else {
			return;
		}
		context.startActivity(viewerIntent);
	}

	public void setRatingEnabled(Boolean rating) {
		ViewerSettings.getInstance().ratingEnabled = rating;
		prefStore.setBoolean(ratingEnabledPrefName, rating);
	}

	public void setEpaperBannerAdId(String epaperBannerAdId) {
		ViewerSettings.getInstance().epaperBannerAdId = epaperBannerAdId;
		prefStore.setString(epaperBannerAdIdPrefName, epaperBannerAdId);
	}

	public void updateVolumes(ArrayList<String> lVolumeIds) {
		DatabaseManager.updateVolumes(lVolumeIds);
	}

	public void setLoginEnabled(boolean enabled) {
		ViewerSettings.getInstance().loginEnabled = enabled;
		prefStore.setBoolean(loginEnabledPrefName, enabled);

	}

	public String getRwToken(Context context) {
		Logger.debug(TAG, " getRWToken >>>>>>>>>>>>>>> ");
		// The cached field wins; only when it is null is the token read from the login preference
		// file, and null comes back if neither holds one.
		String token = rwToken;
		if (token == null)
			token = loadRwToken(context);
		Logger.debug(TAG, " getRWToken >>>>>>>>>>>>>>> " + "rwToken " + (token != null ? "present" : "null"));
		return token;
	}

	public void setAdAfterSeconds(int adAS) {
		ViewerSettings.getInstance().adAfterSeconds = adAS;
		prefStore.setInt("interstitial_ad_after_seconds_pref",
				adAfterSeconds);
	}

	public void setAnalyticsId(Context context, String analyticsId) 
	{
		ViewerSettings.getInstance().analyticsId = analyticsId;
		// The id is set on the instance before AnalyticsUtil.init runs, and persisted after it.
		AnalyticsUtil.init(context);
		prefStore.setString(analyticsIdPrefName, analyticsId);
	}

	public void setEpaperInterstitialAdId(String epaperInterstitialAdId) {
		ViewerSettings.getInstance().epaperInterstitialAdId = epaperInterstitialAdId;
		prefStore.setString(epaperInterstitialAdIdPrefName,
				epaperInterstitialAdId);
	}

	public void setClipbookEnabled(boolean clipbookEnabled) {
		ViewerSettings.getInstance().clipbookEnabled = clipbookEnabled;
		prefStore.setBoolean(clipbookEnabledPrefName, clipbookEnabled);
	}

	public String getAnalyticsId() 
	{
		// Falls back to the stored id only when nothing was set in memory during this process.
		if (analyticsId == null)
			return prefStore.getString(analyticsIdPrefName);
		else
			return analyticsId;
	}
	
	public String getCollectionToken(Context context) 
	{
		Logger.debug(TAG, " getCollectionToken >>>>>>>>>>>>>>> ");
		String token = loadCollectionToken(context);
		Logger.debug(TAG, " getCollectionToken >>>>>>>>>>>>>>> " + "token " + (token != null ? "present" : "null"));
		return token;
	}

	public void setAdAfterSwipe(int adAS) {
		ViewerSettings.getInstance().adAfterSwipe = adAS;
		prefStore.setInt("interstitial_ad_after_swipe_pref",
				adAfterSwipe);
	}

	public void setMasterAnalyticsId(Context context, String analyticsId)
	{
		ViewerSettings.getInstance().masterAnalyticsId = analyticsId;
		AnalyticsUtil.init(context);
		prefStore.setString("master_analytics_id_pref_name", analyticsId);
	}

	public void setDomainName(String domainName) {
		// Kept in memory only; unlike most setters it is not persisted, so it returns to its
		// default after a restart.
		ViewerSettings.getInstance().domainName = domainName;
	}

	public void setClipEnabled(boolean clipEnabled) {
		ViewerSettings.getInstance().clipEnabled = clipEnabled;
		prefStore.setBoolean(clipEnabledPrefName, clipEnabled);
	}

	public String getMasterAnalyticsId() 
	{
		if (masterAnalyticsId == null)
			return prefStore.getString("master_analytics_id_pref_name");
		else
			return masterAnalyticsId;
	}
	
	public String getCollectionId(Context context) 
	{
		Logger.debug(TAG, " getCollectionId >>>>>>>>>>>>>>> ");
		String tokenId = loadCollectionId(context);
		Logger.debug(TAG, " getCollectionId >>>>>>>>>>>>>>> " + "collectionId " + tokenId);
		return tokenId;
	}

	public void setRefreshInterval(int refreshInterval) 
	{
		// After the field changes, DatabaseManager is asked to apply the interval and then
		// reschedule the refresh, in that order.
		this.refreshInterval = refreshInterval;
		DatabaseManager.applyRefreshInterval();
		DatabaseManager.rescheduleRefresh();
	}

	public void setFileStorageName(String fileStorageName) {
		// Memory only, like the storage directory and the option flags below.
		ViewerSettings.getInstance().fileStorageName = fileStorageName;
	}

	public void setShowHdButton(boolean showHdButton) {
		ViewerSettings.getInstance().showHdButton = showHdButton;
		prefStore.setBoolean(showHdButtonPrefName, showHdButton);

	}

	public String getEpaperBannerAdId() {
		if (epaperBannerAdId == null)
			return prefStore.getString(epaperBannerAdIdPrefName);
		else
			return epaperBannerAdId;
	}

	public ArrayList<Volume> getLastReads(Context context) 
	{
		LastReadsStore lastReadStore = new LastReadsStore(context);
		return lastReadStore.getLastReads();
	}

	public void setFileStorageDir(String fileStorageDir) {
		ViewerSettings.getInstance().fileStorageDir = fileStorageDir;
	}

	public void setCustomOptionEnabled(boolean val) {
		ViewerSettings.getInstance().customOptionEnabled = val;
	}

	public String getEpaperInterstitialAdId() 
	{
		if (epaperInterstitialAdId == null)
			return prefStore.getString(epaperInterstitialAdIdPrefName);
		else
			return epaperInterstitialAdId;
	}

	public String getUserIdentifier(Context context) 
	{
		String res = "";
		// An empty string, not null, is returned when no login token is found; ProfileLoader
		// supplies the id only when one exists.
		String rwToken = ViewerSettings.getInstance().getRwToken(context);

		if (rwToken != null)
			res = ProfileLoader.getUserId();

		return res;
	}

	public void setEpaperUrl(String epaperUrl) {
		ViewerSettings.getInstance().epaperUrl = epaperUrl;
		prefStore.setString(epaperUrlPrefName, epaperUrl);
	}

	public void setAlternateOptionEnabled(boolean val) {
		ViewerSettings.getInstance().alternateOptionEnabled = val;
	}

	public int getAdPerVolume() {
		// 0 means unset here: with adPerVolume at its default 10 the field is returned, and after
		// setAdPerVolume(0) the stored int is read instead.
		if (adPerVolume == 0)
			return prefStore.getInt("interstitial_ad_per_volume_pref");
		else
			return adPerVolume;
	}

	public void logout(Context context) {
		Logger.debug(TAG, " dologout >>>>>>>>>>>>>>> ");
		// The in-memory token field is not touched here; only the preference file and the profile
		// cache are reset.
		clearRwToken(context);
		ProfileLoader.reset();
	}

	public void setDefaultOptionEnabled(boolean val) {
		ViewerSettings.getInstance().defaultOptionEnabled = val;
	}

	public int getAdAfterSeconds() {
		if (adAfterSeconds == 0)
			return prefStore.getInt("interstitial_ad_after_seconds_pref");
		else
			return adAfterSeconds;
	}

	public void clearLocalData(Context context) 
	{		
		// Only the entries inside the cache directory are deleted; the directory itself is kept.
		File dir = new File(FileManager.getCachePath(context));
		if(dir.exists())
		{
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) 
			{
				Helper2.deleteRecursive(new File(dir, children[i]));
			} 
		}
		
		// Each known volume then removes its own local data; a null list is skipped.
		ArrayList<Volume> volumes = Volume.getAllVolumes();
		if(null != volumes)
		{
			for (int i = 0; i < volumes.size(); i++) 
				volumes.get(i).deleteLocalData();
		}
		
		// Failures while clearing the download records are logged and swallowed, so the file and
		// volume cleanup above still counts as done.
		try {
			new DBDownloadService().clearAll();
		} catch (Exception e) {
			Logger.logError(TAG, " Exception >>>>>>> " + "message "+ e.getMessage());
		}
	}

	public int getAdAfterSwipe() 
	{
		// As with the other ad counters, the stored value is read only when the field is 0.
		if (adAfterSwipe == 0)
			return prefStore.getInt("interstitial_ad_after_swipe_pref");
		else
			return adAfterSwipe;
	}

	public String getEpaperUrl() {
		if (epaperUrl == null)
			return prefStore.getString(epaperUrlPrefName);
		else
			return epaperUrl;
	}

	public String getAppName() {
		// The name has a non-null default, so preferences are read only if it was ever set to
		// null.
		if (appName == null)
			return prefStore.getString("app_name_pref");
		else
			return appName;
	}

	public Boolean getRatingEnabled() 
	{
		// Boolean fallback: a true field is returned as is, while a false one defers to the stored
		// flag. With the default false, the value saved by setRatingEnabled decides the result.
		if (!ViewerSettings.getInstance().ratingEnabled)
			return prefStore.getBoolean(ratingEnabledPrefName);
		else
			return ratingEnabled;
	}
	
	public Boolean getCustomOptionEnabled() {
		return customOptionEnabled;
	}

	public Boolean getAlternateOptionEnabled() {
		return alternateOptionEnabled;
	}

	public boolean getDefaultOptionEnabled() {
		return defaultOptionEnabled;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getFileStorageName() {
		return fileStorageName;
	}

	public String getPackageDir() {
		return packageDir;
	}

	public Boolean getLoginEnabled() {
		// loginEnabled starts true, so the stored flag is consulted only once the field has become
		// false.
		if (!loginEnabled)
			return prefStore.getBoolean(loginEnabledPrefName);
		else
			return loginEnabled;
	}

	public Class getLoginClass() {
		// Only a successful lookup is cached; after ClassNotFoundException null is returned and
		// the next call tries the lookup again.
		if (loginClass == null) {
			try {
				loginClass = Class.forName(prefStore
						.getString(loginClassPrefName));
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
		return loginClass;
	}

	public String getFileStorageDir() {
		return fileStorageDir;
	}

	public Boolean getClipbookEnabled() {
		// Same rule as the other Boolean getters: true in memory wins, false falls back to the
		// stored flag.
		return !clipbookEnabled ? prefStore.getBoolean(clipbookEnabledPrefName) : clipbookEnabled;
	}

	public Boolean getClipEnabled() {
		return !clipEnabled ? prefStore.getBoolean(clipEnabledPrefName) : clipEnabled;
	}

	public Boolean getShowHdButton() {
		if (!showHdButton)
			return prefStore.getBoolean(showHdButtonPrefName);
		else
			return showHdButton;
	}

	// true when the bundled library file exists or the native library could be loaded
	public Boolean loadMupdfLibrary() 
	{
		String libPath = FileManager.getViewerSaveAreaPath(appContext)
				+ "libmupdf_java.so";

		if (new File(libPath).exists())
			return true;
		else
			try 
			{
				String libName = "/system/lib/mupdf_java";
				if (new File(libPath).exists()) 
				{
					Logger.debug(TAG, "libName " + libName + " file not exists");
					System.load(libPath);
				} 
				else 
				{
					String libPath1 = "mupdf_java";
					Logger.debug(TAG, "libPath1 " + libPath1 + " file not exists");
					System.loadLibrary(libPath1);
				}
			} 
			catch (Error e) 
			{
				return false;
			}
		return true;
	}

	public String getMupdfLibraryPath() 
	{
		String libPath = null;
		String bundledPath = FileManager.getViewerSaveAreaPath(appContext) + "libmupdf_java.so";
		if (ViewerSettings.getInstance().loadMupdfLibrary() && new File(bundledPath).exists())
			libPath = bundledPath;
		
		return libPath;
	}

	public void setFlagA(boolean flag) {
		// Memory only; the flags reset to false when the process restarts.
		ViewerSettings.getInstance().flagA = flag;
	}

	public void setFlagB(boolean flag) {
		ViewerSettings.getInstance().flagB = flag;
	}

	public void setFlagC(boolean flag) {
		ViewerSettings.getInstance().flagC = flag;
	}

	public boolean getFlagA() {
		return flagA;
	}

	public boolean getFlagB() {
		return flagB;
	}

}
