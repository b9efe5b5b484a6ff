/*
 * Builds and runs a single scrolling feed screen. It binds views from an inflated layout, sets up
 * a two-span grid whose span sizes depend on tablet mode, card column counts and view types, and
 * fetches articles through the shared content repository. In setupView the opened section decides
 * between a home mode, which shows several configured sections, and a single-section mode with
 * shimmer loading, endless scrolling and ad insertion. Fetched responses land in pages, one
 * article list per section, either replacing a page or being appended with duplicate removal.
 * After that, insertAds places top, native and banner ad entries using counters kept on the
 * instance, so later appended data continues the ad pattern. Pull to refresh and the repository's
 * progress callback reset those counters, and every fetch ends in hideLoadingViews, which clears
 * the loading views and re-enables load more through the adapter's loading hook.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AdConfig;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config2.CardConfig;
import com.ralvotor.whitelabel.config2.PageAdsConfig;
import com.ralvotor.whitelabel.config2.PagerConfig;
import com.ralvotor.whitelabel.mvp.ContentRepository;
import com.ralvotor.whitelabel.mvp.FeedAdapter;
import com.ralvotor.whitelabel.mvp.FeedPositionResolver;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.WhitelabelDbHelper;

import java.util.ArrayList;

/**
 * Drives one feed page: its recycler view, paging, pull to refresh and the insertion of ads
 * into the loaded articles.
 */
class FeedPageView implements ContentRepository.ProgressListener {
	/**
	 * Page index sent to the repository, starting at 1. Load more adds one before each fetch, pull
	 * to refresh sets it back to 1, and loadPage scrolls to the top whenever it is 1.
	 */
	private int pageNumber = 1;
	public ShimmerFrameLayout shimmerView;
	private Handler handler = new Handler();
	/**
	 * Mirrors the adapter's loading state through the onLoadingChanged override in setupView. It
	 * is true while a load more is running, which keeps the scroll listener from firing again
	 * until hideLoadingViews sets it back to false.
	 */
	private boolean endReached = false;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	public FeedAdapter adapter;
	private LinearLayout inflatedLayout;
	private GridLayoutManager gridLayoutManager;
	private TextView errorText;
	/**
	 * Scratch values of the scroll listener; first visible position plus visible count equals the
	 * item count only when the last item is on screen.
	 */
	private int visibleItemCount, totalItemCount, firstVisiblePosition;
	private LinearLayout freshLoadLayout;
	private ProgressBar spinner;
	private Boolean refreshing;
	private RelativeLayout no_internet_goto_saved_article;
	private LinearLayout loadMoreLayout;
	/**
	 * Feed ad settings read from AppConfig in setupView; if that read fails it stays null and
	 * insertAds adds nothing.
	 */
	private PagerConfig adSettings;
	/**
	 * Banner interval taken from adSettings; its count is the spacing used for banner ads.
	 */
	private AdConfig adInterval;
	private PageAdsConfig.PageAdConfig adStatus;
	/**
	 * Whether index 0 of the page already holds a top ad, so insertTopAd overwrites it instead of
	 * inserting again; it is cleared whenever the ad counters reset.
	 */
	private boolean topAdAdded;
	/**
	 * True for the home feed, set in setupView from a section id of "0". It turns off shimmer, ads
	 * and endless scrolling, and switches pages to section windows.
	 */
	public boolean nativeMode = false;

	/**
	 * Ids of the articles already read, handed to the adapter.
	 */
	private ArrayList<String> savedArticleIds = new ArrayList<>();
	/**
	 * Created on the first loadSavedArticles call and reused afterwards.
	 */
	private WhitelabelDbHelper savedArticlesHelper;
	/**
	 * Sections shown by this page: the configured home sections in home mode, otherwise just the
	 * opened one. Index i here matches pages.get(i) and the position reported by the repository.
	 */
	ArrayList<Category2> sections = new ArrayList<>();

	/**
	 * One article list per section, shared with the adapter, so changes show after
	 * notifyDataSetChanged.
	 */
	ArrayList<ArrayList<Article>> pages;
	/**
	 * Ad placement state kept across calls so ads on appended data continue the spacing. Count is
	 * the next multiplier, Position the index of the last ad placed, and Offset the start index of
	 * the fill loop. All of them are reset by refreshFeed and by onLoading(true).
	 */
	int nativeAdCount = 1;
	int nativeAdPosition = 0;
	int nativeAdOffset = 0;
	int bannerAdCount = 1;
	int bannerAdPosition = 0;
	int bannerAdOffset = 0;

	//to remove the accidental repeated network calls on scroll end
	private int lastScrollTrigger = 0;
	private String pendingUrl = "";


	/**
	 * Acts only outside home mode with an enabled top ad. Example: [a, b] becomes [top, a, b] on
	 * the first call; a later call on [top, a, b, c] overwrites index 0 and keeps the size at
	 * four. Returns the same list it was given.
	 */
	private ArrayList<Article> insertTopAd(Activity activity, ArrayList<Article> items) {

		if (adSettings.topAd != null && adSettings.topAd.status != null && adSettings.topAd.status.isEnabled() && !nativeMode) {
			if (!topAdAdded) {
				Article topAd = new Article(activity);
				topAd.type = "topAds";
				items.add(0, topAd);
				topAdAdded = true;
			} else {
				Article topAd = new Article(activity);
				topAd.type = "topAds";
				items.set(0, topAd);
			}
		}
		return items;

	}

	/**
	 * Called by both the success and failure paths of every fetch. The adapter call runs the
	 * onLoadingChanged override, setting endReached to false so the scroll listener can request
	 * the next page.
	 */
	private void hideLoadingViews() {
		if (!nativeMode && shimmerView != null) {
			shimmerView.setVisibility(View.GONE);
			if (shimmerView.isShimmerStarted())
				shimmerView.stopShimmer();
		}

		spinner.setVisibility(View.GONE);
		swipeRefreshLayout.setRefreshing(false);
		adapter.onLoadingChanged(false);
		loadMoreLayout.setVisibility(View.GONE);
		freshLoadLayout.setVisibility(View.GONE);
	}

	/**
	 * This function fills a page with ads of both types of native and banner, inserted in an alternate manner.
	 * <p>
	 * If the native ad interval is larger than the banner ad interval, banner ads lead and each is followed
	 * by a native ad; otherwise native ads lead and each is followed by a banner ad.
	 */
	private void fillAdsAlternating(int pageNumber, Activity activity, int adType1Count, int adType2Count, ArrayList<ArrayList<Article>> pages, String adType1, String adType2) {
		// adType1 is the native ad type and adType2 the banner type; the counts are their
		// intervals. Each slot is interval times multiplier plus the previous position. Example:
		// with fresh counters, native interval 6, banner interval 3 and ten articles, the banner
		// goes in at 3 and the native ad at 6 of the grown list.
		ArrayList<Article> currentPage = pages.get(pageNumber);

		if (adType1Count > adType2Count) {
			//Fill bannerAds after every nativeAd
			for (int i = bannerAdOffset; i < pages.get(pageNumber).size(); i++) {
				int j = bannerAdCount++ * adType2Count + bannerAdPosition;
				if (j < pages.get(pageNumber).size()) {
					bannerAdPosition = j;
					Article offlinePurchaseAd = new Article(activity);
					offlinePurchaseAd.type = adType2;
					//Handling Inserting Ad after NativeAd
					if (currentPage.get(bannerAdPosition).type.equalsIgnoreCase(adType1)) {
						currentPage.set(bannerAdPosition, offlinePurchaseAd);
					} else {
						currentPage.add(bannerAdPosition, offlinePurchaseAd);
					}
					int k = nativeAdCount++ * adType1Count + nativeAdPosition;
					if (k < pages.get(pageNumber).size()) {
						nativeAdPosition = k;
						Article nativeAd = new Article(activity);
						nativeAd.type = adType1;
						currentPage.add(nativeAdPosition, nativeAd);
					} else {
						// Undoes the increment, so the same multiplier is tried again on the next
						// call when the native slot did not fit.
						nativeAdCount--;
					}
				} else {
					//Position passed the end of the page: store the page with its top ad and stop
					this.pages.clear();
					// currentPage was taken before the clear, so it survives; this.pages is the
					// same list that insertAds passes in as pages.
					currentPage = insertTopAd(activity, currentPage);
					this.pages.add(pageNumber, currentPage);
					// The next call's loop starts at this size, so only data appended later drives
					// further iterations; the count undoes the increment for the slot that did not
					// fit.
					bannerAdOffset = currentPage.size();
					bannerAdCount--;
					break;
				}

			}

		} else {

			//Fill nativeAds after every bannerAd
			for (int i = nativeAdOffset; i < pages.get(pageNumber).size(); i++) {
				int j = nativeAdCount++ * adType1Count + nativeAdPosition;
				if (j < pages.get(pageNumber).size()) {
					nativeAdPosition = j;
					Article nativeAd = new Article(activity);
					nativeAd.type = adType1;
					//Handling Inserting Ad after BannerAd
					if (!currentPage.get(nativeAdPosition).type.equalsIgnoreCase(adType2)) {
						currentPage.add(nativeAdPosition, nativeAd);
					}
					// Example with fresh counters, native interval 3 and banner interval 5: the
					// native ad goes in at 3, then the banner at 5.
					int k = bannerAdCount++ * adType2Count + bannerAdPosition;
					if (k < pages.get(pageNumber).size()) {
						bannerAdPosition = k;
						Article offlinePurchaseAd = new Article(activity);
						offlinePurchaseAd.type = adType2;
						currentPage.add(bannerAdPosition, offlinePurchaseAd);
					} else {
						bannerAdCount--;
					}
				} else {
					//Position passed the end of the page: store the page with its top ad and stop
					this.pages.clear();
					currentPage = insertTopAd(activity, currentPage);
					this.pages.add(pageNumber, currentPage);
					nativeAdOffset = currentPage.size();
					nativeAdCount--;
					break;
				}

			}
		}


	}


	/**
	 * Ads are inserted after every nth position specified by the adType1Count.
	 */
	private void fillAds(int pageNumber, Activity activity, int adType1Count, ArrayList<ArrayList<Article>> pages, String adType1) {
		// Example with interval 5 and fresh counters: j = 1 * 5 + 0 = 5, so the first ad goes in
		// at index 5. The multiplier and last position carry over to the next step and the next
		// call.
		ArrayList<Article> currentPage = pages.get(pageNumber);

		//Fill ads of adType1 after every adType1Count items
		for (int i = nativeAdOffset; i < pages.get(pageNumber).size(); i++) {
			int j = nativeAdCount++ * adType1Count + nativeAdPosition;
			if (j < pages.get(pageNumber).size()) {
				nativeAdPosition = j;
				Article nativeAd = new Article(activity);
				nativeAd.type = adType1;
				currentPage.add(nativeAdPosition, nativeAd);
			} else {
				//Position passed the end of the page: store the page with its top ad and stop
				this.pages.clear();
				// As in the alternating fill, the page survives the clear through currentPage and
				// gets its top ad before being stored again.
				currentPage = insertTopAd(activity, currentPage);
				this.pages.add(pageNumber, currentPage);
				nativeAdOffset = currentPage.size();
				nativeAdCount--;
				break;
			}

		}

	}

	/**
	 * The passed view is replaced by a freshly inflated web view layout. Mailto links go to
	 * another app through openLink, and all other links load in the same WebView.
	 */
	static View openWebPage(LayoutInflater inflater, ViewGroup rootView, View v, final Category2 section, final Activity activity) {
		v = inflater.inflate(R.layout.feedfragmentwebview, rootView, false);
		WebView webView = (WebView) v.findViewById(R.id.web_view);
		// Clears earlier content before loading: clearView below API level 18, a blank page from
		// 18 up.
		if (Build.VERSION.SDK_INT < 18) {
			webView.clearView();
		} else {
			webView.loadUrl("about:blank");
		}
		final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("mailto")) {
					openLink(url, activity);
					// Returning true after loading the URL itself keeps navigation inside this
					// WebView.
					return true;
				} else {
					view.loadUrl(url);
					return true;
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The page stays hidden behind the progress bar from the start to the finish of
				// each load.
				progressBar.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
				webView.setVisibility(View.INVISIBLE);
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl((section.webpageLink));
		return v;
	}


	/**
	 * Copies the section's window of the response, postCount items starting at section.position,
	 * into the page. Example: position 3 and postCount 4 copy indices 3 to 6; with five items, 3
	 * and 4 are copied and the out-of-range reads are swallowed by the catch.
	 */
	private void resetPageItems(ArrayList<Article> items, int position) {
		pages.get(position).clear();
		Category2 section = sections.get(position);

		for (int i = section.position; i < section.postCount + section.position; i++) {
			try {
				pages.get(position).add(items.get(i));
			}catch (Exception e){}


		}
	}

	/**
	 * Merges a response into an existing page. An empty response or an empty page skips
	 * deduplication: home mode copies the section window and other modes add everything.
	 */
	private void appendPageItems(ArrayList<Article> items, int position, Activity activity) {
		boolean found = false;
		if (items == null || items.size() <= 0 || pages.get(position).size() <= 0) {
			if (nativeMode) resetPageItems(items, position);
			else pages.get(position).addAll(items);
		} else if (nativeMode) {

			Category2 section = sections.get(position);

			// Home mode checks each item of the section window against the page and adds it only
			// when no entry shares its id or guid, compared ignoring case.
			for (int i = section.position; i < section.postCount + section.position; i++) {
				Article item = items.get(i);
				found = false;
				for (Article article : pages.get(position)) {
					if (article != null) {
						if ((article.id != null && article.id.equalsIgnoreCase(item.id)) || ((article.guid != null && article.guid.equalsIgnoreCase(item.guid)))) {
							found = true;
						}

					}
				}
				if (!found) {
					pages.get(position).add(item);
				}
			}
		} else {
			//Iterate over every article in current response page [Items]
			for (Article article : items) {
				found = false;
				//Iterate over every article in current parent page [Page]
				for (int i = 0; i < pages.get(position).size(); i++) {

					Article currentItem = pages.get(position).get(i);


					if (currentItem != null) {
						//checking for a repeated article
						if (((currentItem.id != null && !currentItem.id.equalsIgnoreCase("")) && currentItem.id.equalsIgnoreCase(article.id)) || ((currentItem.guid != null && currentItem.guid.equalsIgnoreCase(article.guid)))) {
							found = true;
							break;
						}
					}

					//an entry that carries a type clears the repeat flag
					if (currentItem.type != null && !currentItem.type.equalsIgnoreCase("nativeAds")) {
						found = false;
					}
					if (currentItem.type != null && !currentItem.type.equalsIgnoreCase("bannerAds")) {
						found = false;
					}
					if (currentItem.type != null && !currentItem.type.equalsIgnoreCase("topAds")) {
						found = false;
					}
				}
				//adding data
				if (!found) {
					pages.get(position).add(article);
				}

			}
		}

	}

	/**
	 * Picks the filler from the two enable flags. Native only uses nativeAdInterval, banner only
	 * uses the banner interval count, both alternate, and neither adds only the top ad. Home mode
	 * gets no ads at all.
	 */
	private void insertAds(ArrayList<ArrayList<Article>> pages, int position, boolean nativeMode, Activity activity) {
		if (adSettings != null) {
			if (adSettings.nativeAdsEnabled && !adSettings.bannerAdsEnabled && !nativeMode) {
				fillAds(position, activity, adSettings.nativeAdInterval, pages, "nativeAds");
			} else if (!adSettings.nativeAdsEnabled && adSettings.bannerAdsEnabled && !nativeMode) {
				fillAds(position, activity, adInterval.count, pages, "bannerAds");
			} else if (adSettings.nativeAdsEnabled && adSettings.bannerAdsEnabled && !nativeMode) {
				//adding native ads and banner ads to all pages alternating manner
				fillAdsAlternating(position, activity, adSettings.nativeAdInterval, adInterval.count, pages, "nativeAds", "bannerAds");
			} else if (!adSettings.nativeAdsEnabled && !adSettings.bannerAdsEnabled && !nativeMode) {
				if (adSettings.topAd != null && adSettings.topAd.status.isEnabled()) {
					ArrayList<Article> currentPage = insertTopAd(activity, pages.get(position));
					this.pages.clear();
					this.pages.add(position, currentPage);
				}
			}
		}
	}

	/**
	 * Fetches page {@code pageNumber} of the feed and merges it into the pages.
	 *
	 * @param showLoading passed to the repository; false for load-more requests.
	 */
	private void loadPage(final boolean showLoading, final Activity activity) {
		// The handler reads the response from pages.get(0) and places it at the reported section
		// position; this instance is passed as the progress listener, so onLoading runs around the
		// fetch.
		ContentRepository.getInstance(activity).fetchSections(showLoading, pageNumber, sections, new ContentRepository.SuccessCallback() {
			@Override
			public void onSuccess(final ArrayList<ArrayList<Article>> pages, int position, boolean acquired) {
				hideLoadingViews();
				//a fresh response replaces the page, otherwise the response is appended to it
				if (acquired && FeedPageView.this.pages.size() > position) {
					FeedPageView.this.pages.get(position).clear();
				}
				// No page yet at this position: the response list itself becomes the page, and
				// home mode copies only its section window.
				if (!(FeedPageView.this.pages.size() > position)) {
					if (nativeMode) resetPageItems(pages.get(0), position);
					else FeedPageView.this.pages.add(position, pages.get(0));
				} else if (FeedPageView.this.pages.get(position) != null)
					appendPageItems(pages.get(0), position, activity);
				else if (nativeMode) resetPageItems(pages.get(0), position);
				else FeedPageView.this.pages.add(position, pages.get(0));


				// Runs after the merge, so ad slots are computed against the final page size.
				insertAds(FeedPageView.this.pages, position, nativeMode, activity);

				adapter.notifyDataSetChanged();
				no_internet_goto_saved_article.setVisibility(View.GONE);
			}
		}, new ContentRepository.FailureCallback() {
			@Override
			public void onFailure() {
				hideLoadingViews();
				if (!showLoading) {
					adapter.onLoadingChanged(false);
				}
				// Only the first page of a non-home feed with no articles shows the saved-article
				// panel; when the device is online the text changes to a no-data message.
				if (!nativeMode) {
					if (pageNumber == 1) {
						if (pages.get(0) == null || pages.get(0).size() <= 0) {
							no_internet_goto_saved_article.setVisibility(View.VISIBLE);
							if (Helper.isNetworkAvailable(activity)) {
								errorText.setText("No data found. Meanwhile, you can read your saved articles");
							}
						}
					}
				}
			}
		}, this, nativeMode, false);

		// Scheduled right after the request is issued, not when it returns; scrollToTop performs
		// the scroll 200 ms later on the main thread.
		if (pageNumber == 1)
			scrollToTop();
	}

	/**
	 * A section id of "0", compared ignoring case, marks the home feed.
	 */
	private boolean isIdZero(Category2 category) {
		return category.id.equalsIgnoreCase("0");
	}

	private void scrollToTop() {

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (recyclerView != null) {
					recyclerView.scrollToPosition(0);
				}
			}
		}, 200);

	}

	/**
	 * Pull to refresh fetches page 1 without the full loading view. On success the page is
	 * replaced, every ad counter and topAdAdded are reset so ads are laid out again from index 0,
	 * and the adapter's seen items are cleared. A position that has no page yet is left as it is.
	 */
	private void refreshFeed(final Activity activity) {
		ContentRepository.getInstance(activity).fetchSections(false, 1, sections, new ContentRepository.SuccessCallback() {
			@Override
			public void onSuccess(ArrayList<ArrayList<Article>> pages, final int position, boolean acquired) {
				hideLoadingViews();
				if (FeedPageView.this.pages.size() > position && FeedPageView.this.pages.get(position) != null) {
					if (FeedPageView.this.pages.get(position).size() > 0) {
						FeedPageView.this.pages.get(position).clear();
					}
					if (nativeMode) resetPageItems(pages.get(0), position);
					else FeedPageView.this.pages.set(position, pages.get(0));
					nativeAdCount = 1;
					nativeAdPosition = 0;
					nativeAdOffset = 0;
					topAdAdded = false;
					bannerAdCount = 1;
					bannerAdPosition = 0;
					bannerAdOffset = 0;
					insertAds(FeedPageView.this.pages, position, nativeMode, activity);
					adapter.seenItems.clear();
					adapter.notifyDataSetChanged();

				}
				no_internet_goto_saved_article.setVisibility(View.GONE);
			}
		}, new ContentRepository.FailureCallback() {
			@Override
			public void onFailure() {
				// The offline toast appears only when the failure comes with no network; AppConfig
				// is initialized first so its message is available.
				if (!Helper.isNetworkAvailable(activity)) {
					AppConfig.initialize(activity);
					Toast.makeText(activity, AppConfig.networkUnavailableMessage, Toast.LENGTH_SHORT).show();
				}
				hideLoadingViews();
			}
		}, this, nativeMode, true);
	}

	/**
	 * Goes back to the home feed, used when a page has nothing to show.
	 */
	static void openMainActivity(Activity activity) {
		// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of the target
		// instead of stacking a new one on them.
		Intent intent = new Intent(activity, MainActivityNewDesign.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	private static void openLink(String url, Activity context) {
		// Null or empty URLs are ignored, and a URL that no app can open is logged instead of
		// crashing.
		if (url == null || TextUtils.isEmpty(url)) {
			return;
		}
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Log.e("openLink", "No app found to open link", e);
		}
	}

	/**
	 * Creates one empty page per section.
	 */
	private void initPages(Activity activity) {
		// One empty list per section, so pages and sections share indices. It must run before the
		// adapter is built, since the adapter is given this list.
		pages = new ArrayList<>();
		int size = sections.size();
		for (int i = 0; i < size; i++) {
			pages.add(new ArrayList<Article>());

			try {
				if (!nativeMode) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the read-id list with the one from the database and hands it to the adapter, so it
	 * needs the adapter created in setupView; any failure is swallowed.
	 */
	private void loadSavedArticles(Activity activity) {
		try {
			if(savedArticlesHelper == null) {
				savedArticlesHelper = WhitelabelDbHelper.getInstance(activity);
			}
			savedArticleIds.clear();
			savedArticleIds = savedArticlesHelper.getReadIds(activity);
			adapter.setAllReadIds(savedArticleIds);
		}catch (Exception e){}
	}

	/**
	 * Span size per item in the two-span grid, where 2 is full width and 1 is half. Phones always
	 * get 2. On tablets, ordinary items get 2 / columnCount, with the column count taken from the
	 * card config for the section type after any per-section override. Example: a column count of
	 * 2 gives 1 span each, so two items share a row.
	 */
	public int resolveSpanCount(int position, Activity activity, Category2 section){

		CardConfig cardConfig = FeedPositionResolver.resolveOverride(activity,
				section.type.equalsIgnoreCase("photos") ?
						AppConfig.getInstance().design.photosCard : (section.type.equalsIgnoreCase("videos") ? AppConfig.getInstance().design.videosCard : AppConfig.getInstance().design.defaultCard),
				section.id);
		int spanCount = 2;
		int columnCount = FeedPositionResolver.getColumnCount(cardConfig);
		if (Helper.isTablet(activity, activity.getWindowManager())) {
			spanCount = 2;
			int pos = 0;
			if (nativeMode) {
				// Home mode decides by view type. Types 0, 1, 2 and 22 keep the full width and
				// unknown types take 2, while types 3 to 7 are sized by the column count of the
				// section they belong to.
				int type = adapter.getItemViewType(position);
				switch (type) {

					case 0:
					case 1:
					case 2:
					case 22:
						break;
					case 3:
					case 4:
					case 5:
					case 6:
					case 7: {
						int subPosition = 0;
						CardConfig config = null;
						int sectionColumnCount;
						try {
							FeedPositionResolver resolver = FeedPositionResolver.getInstance(activity, sections, pages, nativeMode);
							int index = resolver.getSectionIndexForPosition(position, pages);
							// subPosition counts the item from the entry after its section's start
							// position, so 0 is the section's first item.
							subPosition = position - resolver.getPositionOfSection(sections.get(index)) - 1;
							config = resolver.getItemAt(index);
							sectionColumnCount = FeedPositionResolver.getColumnCount(config);
						} catch (Exception e) {
							e.printStackTrace();
							// On a lookup failure the section is treated as one column, so its
							// items take the full width.
							sectionColumnCount = 1;
						}

						//the section's card style may give its first item the full width
						if (config != null && config.feedCardStyle != null && config.feedCardStyle.firstItemLarge) {
							if (subPosition == 0) return 2;
							return 2 / sectionColumnCount;
						}
						return 2 / columnCount;
					}
					default:
						return 2;
				}
			} else {
				CardConfig config = cardConfig;
				if (config.feedCardStyle != null) {

					// With card styling, position 0 is full width, and position 1 too when the
					// page ad status is enabled. Without styling, position 0 is full width only
					// when that status is enabled.
					if (adStatus != null && adStatus.isEnabled()) {
						pos = ((position == 0 || position == 1 || position == 0 ? 2 : 0));
					} else {
						pos = ((position == 0 || position == 0 ? 2 : 0));
					}

				} else if (adStatus != null && adStatus.isEnabled() && (position == 0 || position == 0)) {
					pos = 2;
				}
				if (pos == 0) {
					spanCount = 2 / columnCount;
				} else {
					spanCount = 2;
				}
				Log.e("span", "spancount- " + spanCount + " pos- " + position);
			}
		}
		return spanCount;
	}



	void setupView(View v, Activity activity, Category2 section) {
		// Ad settings are read once per instance; a failed read leaves them null and is only
		// logged.
		if (adSettings == null) {
			try {
				adSettings = AppConfig.getInstance().appExtras.feedAds;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (adInterval == null) {
			try {
				adInterval = adSettings.bannerAdInterval;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		no_internet_goto_saved_article = (RelativeLayout) v.findViewById(R.id.no_internet_goto_saved_article);
		no_internet_goto_saved_article.setVisibility(View.INVISIBLE);
		inflatedLayout = (LinearLayout) v.findViewById(R.id.inflatedLL);
		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
		recyclerView = (RecyclerView) v.findViewById(R.id.itemsRecyclerView);
		loadMoreLayout = (LinearLayout) v.findViewById(R.id.ll_load_more);
		freshLoadLayout = (LinearLayout) v.findViewById(R.id.ll_load_fresh);
		spinner = (ProgressBar) v.findViewById(R.id.pw_spinner);
		shimmerView = (ShimmerFrameLayout) v.findViewById(R.id.shimmer_view_container);
		errorText = (TextView) v.findViewById(R.id.errorTV);

		recyclerView.setBackgroundColor(Color.parseColor(AppConfig.getInstance().design.listBackgroundColor));
		v.setBackgroundColor(Color.parseColor(AppConfig.getInstance().design.pageBackgroundColor));
		// Two spans across; each item's span size comes from resolveSpanCount through the lookup
		// below.
		gridLayoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// When online, a refresh hides the swipe spinner at once, shows the fresh-load bar
				// instead, and starts refreshFeed after 500 ms. When offline, it stops the loading
				// views and shows a toast.
				if (Helper.isNetworkAvailable(activity)) {
					refreshing = true;
					pageNumber = 1;
					swipeRefreshLayout.setRefreshing(false);
					freshLoadLayout.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshFeed(activity);
						}
					}, 500);
				} else {
					hideLoadingViews();
					AppConfig.initialize(activity);
					Toast.makeText(activity, AppConfig.networkUnavailableMessage, Toast.LENGTH_SHORT).show();
				}
			}
		});
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return resolveSpanCount(position, activity, section);
			}
		});

		recyclerView.setLayoutManager(gridLayoutManager);
		// Home mode is set only here, after the span lookup is installed but before sections,
		// pages and the adapter are built, which all depend on it.
		nativeMode = isIdZero(section);
		if (nativeMode) {
			try {
				recyclerView.setBackgroundColor(Color.parseColor(AppConfig.getInstance().design.home.background));
			} catch (Exception e) {

			}
			// Home mode lists the configured home sections, falling back to the opened section
			// when none are configured.
			if (AppConfig.getInstance().design.home.sections != null && AppConfig.getInstance().design.home.sections.size() > 0)
				sections.addAll(AppConfig.getInstance().design.home.sections);

			else sections.add(section);
		} else {
			try {
				// The background follows the card config for news, photos or videos sections, and
				// other types get white. A failure keeps the list background set above.
				String color = "#FFFFFF";
				CardConfig conf;
				if (section.type.equalsIgnoreCase("news")) {
					conf = AppConfig.getInstance().design.defaultCard;

					color = conf.backgroundColor;
				} else if (section.type.equalsIgnoreCase("photos")) {
					conf = AppConfig.getInstance().design.photosCard;
					color = conf.backgroundColor;
				} else if (section.type.equalsIgnoreCase("videos")) {
					conf = AppConfig.getInstance().design.videosCard;
					color = conf.backgroundColor;
				}
				recyclerView.setBackgroundColor(Color.parseColor(color));
			} catch (Exception e) {

			}
			sections.add(section);
		}
		if (!nativeMode) {
			shimmerView.setVisibility(View.VISIBLE);
			shimmerView.startShimmer();
		} else {
			spinner.setVisibility(View.VISIBLE);
		}
		initPages(activity);
		// The adapter shares pages and sections with this view; its onLoadingChanged override is
		// the only place endReached is set.
		adapter = new FeedAdapter(pages, nativeMode, sections, activity, true) {
			@Override
			public void onSectionClicked(Category2 section) {
				((MainActivityNewDesign) activity).openSection(section);
			}

			@Override
			public void onLoadingChanged(boolean isLoading) {
				FeedPageView.this.endReached = isLoading;
			}


		};
		adapter.setShareContainer(inflatedLayout);
		adapter.setWindowManager(activity.getWindowManager());
		// Order matters: the read ids need the adapter, and the first fetch runs after both are
		// ready.
		loadSavedArticles(activity);
		loadPage(true, activity);
		refreshing = false;
		pageNumber = 1;

		//Adding scroll listener to recycle view
		if (!nativeMode) {
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// Only downward scrolls can trigger a load.
					if (dy > 0) {
						super.onScrolled(recyclerView, dx, dy);
						visibleItemCount = recyclerView.getChildCount();
						totalItemCount = gridLayoutManager.getItemCount();
						firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
						int totalVisibleItemCount = firstVisiblePosition + visibleItemCount;
						// Loads the next page when the last item is visible, no load is running,
						// the load-more bar is hidden and this end position has not triggered
						// already.
						if (!endReached && totalVisibleItemCount == totalItemCount && loadMoreLayout.getVisibility() != View.VISIBLE && lastScrollTrigger != totalVisibleItemCount) {
							lastScrollTrigger = totalVisibleItemCount;

							if (Helper.isNetworkAvailable(activity)) {
								// Marks loading through the adapter, which sets endReached, and
								// bumps pageNumber before the delayed loadPage reads it.
								adapter.onLoadingChanged(true);
								adapter.notifyDataSetChanged();
								pageNumber += 1;
								loadMoreLayout.setVisibility(View.VISIBLE);
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										loadPage(false, activity);
									}
								}, 500);
							} else {
								AppConfig.initialize(activity);
								Toast.makeText(activity, AppConfig.networkUnavailableMessage, Toast.LENGTH_SHORT).show();
							}

						}
					}
					if (dy < 0) {
						lastScrollTrigger = 0;
					}

				}
			});
		}
		recyclerView.setAdapter(adapter);
	}


	@Override
	public void onLoading(boolean b) {
		// Repository progress hook. True shows the fresh-load bar and resets every ad counter and
		// topAdAdded, so the next insertAds starts from index 0; both states clear the adapter's
		// seen items. Exceptions, such as views not yet bound before setupView, are caught and
		// logged.
		try {
			freshLoadLayout.setVisibility(b ? View.VISIBLE : View.GONE);
			if (adapter != null) {
				if (b) {
					nativeAdCount = 1;
					nativeAdPosition = 0;
					nativeAdOffset = 0;
					topAdAdded = false;
					bannerAdCount = 1;
					bannerAdPosition = 0;
					bannerAdOffset = 0;
					adapter.setLoadingMore(true);
				} else {
					adapter.setLoadingMore(false);
				}
				adapter.seenItems.clear();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
