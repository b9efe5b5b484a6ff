/*
 * A Fragment that shows a paged article list next to the editions the user has subscribed to.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.EPaper.coreClasses.EpaperSection;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config2.CategoryInfo;
import com.ralvotor.whitelabel.kotlinFiles.epaper.EpaperVolume;
import com.ralvotor.whitelabel.mvp.ContentRepository;
import com.ralvotor.whitelabel.other.helper.Helper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * In onCreate it reads its arguments, opens Realm and collects subscribedArticles: the editions
 * from epapers whose numeric id matches a locally stored volume marked subscribed. onCreateView
 * then calls initViews, which builds pagingInfos from the twin-app config, creates one empty list
 * in pageLists per paging entry and attaches an EPaperHomeAdapter. After that it calls loadPages,
 * which asks ContentRepository for currentPage and merges the result into pageLists before
 * notifying the adapter. Swipe-to-refresh reloads from page 1. Unless subscribedOnly is set,
 * scrolling to the last item loads the next page, and every load waits 500 ms on the shared
 * handler.
 */
public class EpaperHomeFragment extends Fragment implements ContentRepository.ProgressListener {

    /**
     * Parsed with Integer.parseInt into postCount, so it must remain a decimal integer string.
     */
    private static String pageSizeText = "20";
    private View rootView;
    private FragmentActivity activity;
    private RecyclerView recyclerView;
    private EPaperHomeAdapter adapter;
    private Handler handler = new Handler();
    /**
     * The page requested by loadPages. It is reset to 1 on refresh and incremented before each
     * scroll-triggered load.
     */
    private int currentPage;
    private LinearLayout loadMoreLayout, loadFreshLayout;
    private int visibleItemCount, totalItemCount, firstVisiblePosition;
    private boolean isLoading, isRefreshing, subscribedOnly;
    private SwipeRefreshLayout refreshLayout;
    private ShimmerFrameLayout shimmerLayout;
    private ArrayList<Category2> pagingInfos = new ArrayList<>();
    /**
     * The lastItem value that last triggered a load, so one scroll position does not request the
     * same page twice. Scrolling up resets it to 0.
     */
    private int lastLoadOffset;
    /**
     * pageLists.get(i) holds the articles for pagingInfos.get(i); both lists are indexed by the
     * pageNo that ContentRepository returns.
     */
    ArrayList<ArrayList<Article>> pageLists;
    private ArrayList<EpaperSection> epapers;
    ArrayList<EPaperEdition> subscribedArticles = new ArrayList<>();

    ArrayList<Article> pages = new ArrayList<>();
    private Realm realm;

    /**
     * epapers and subscribedOnly go into the arguments bundle, so a fragment that the system
     * recreates gets them back in onCreate.
     */
    public static EpaperHomeFragment newInstance(ArrayList<EpaperSection> epapers, boolean subscribedOnly) {
        EpaperHomeFragment fragment = new EpaperHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("epapers", epapers);
        args.putBoolean("subscribedOnly", subscribedOnly);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        activity = getActivity();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.homeEpaperRV);
        loadMoreLayout = (LinearLayout) rootView.findViewById(R.id.ll_load_more);
        shimmerLayout = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer_view_container);
        loadFreshLayout = (LinearLayout) rootView.findViewById(R.id.ll_load_fresh);
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        //Setup SwipeRefreshLayout
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network, the refresh is abandoned: loaders are hidden and a toast is
                // shown instead.
                if (Helper.isNetworkAvailable(activity)) {
                    isRefreshing = true;
                    currentPage = 1;
                    // The swipe spinner is stopped straight away and loadFreshLayout shows
                    // progress instead, until hideLoaders clears it.
                    refreshLayout.setRefreshing(false);
                    loadFreshLayout.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadPages();
                                            }
                                        },
                            500);
                } else {
                    hideLoaders();
                    Toast.makeText(activity, AppConfig.initialize(activity).networkUnavailableMessage, Toast.LENGTH_SHORT).show();
                }

            }
        });

        CategoryInfo categoryInfo = null;
        // Any exception while reading the config leaves categoryInfo null, which skips paging
        // setup.
        try {
            categoryInfo = AppConfig.getInstance().appExtras.twinApp;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Create paging info
        //Parse page size
        if (categoryInfo != null && categoryInfo.getEnabled()) {
            pagingInfos.clear();
            Category2 categoryItem = new Category2();
            categoryItem.id = categoryInfo.getCategoryId();
            categoryItem.postCount = Integer.parseInt(pageSizeText);
            pagingInfos.add(categoryItem);
        }

        // Must follow the pagingInfos setup, because it creates one list for each paging entry.
        // setupAdapter in turn needs pageLists.
        initPageLists();
        setupAdapter();
        currentPage = 1;
        if (!subscribedOnly) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls can start a load.
                    if (dy > 0) {
                        super.onScrolled(recyclerView, dx, dy);


                        //visible total count of items
                        visibleItemCount = recyclerView.getChildCount();
                        totalItemCount = layoutManager.getItemCount();

                        //Shows first visible item
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                        // This is the item count up to the bottom of the view. For example, first
                        // visible 15 plus 5 visible gives 20, which equals a total of 20, so the
                        // end has been reached.
                        final int lastItem = firstVisiblePosition + visibleItemCount;
                        //Paginate when the last item becomes visible
                        if (!isLoading && lastItem == totalItemCount) {
                            // A visible load-more bar means a load is pending. Matching
                            // lastLoadOffset means this end position has already been handled.
                            if ((loadMoreLayout.getVisibility() != View.VISIBLE) && (lastLoadOffset != lastItem)) {
                                lastLoadOffset = lastItem;
                                if (Helper.isNetworkAvailable(activity)) {
                                    adapter.notifyDataSetChanged();
                                    currentPage++;
                                    loadMoreLayout.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                loadPages();
                                                            }
                                                        },
                                            500);
                                } else {
                                    Toast.makeText(activity, AppConfig.initialize(activity).networkUnavailableMessage, Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                    // Scrolling up clears lastLoadOffset, so reaching the same end again can
                    // trigger another load.
                    if (dy < 0) {
                        lastLoadOffset = 0;
                    }
                }
            });

        }


    }



    /**
     * An empty or null batch, or an empty existing page, is not de-duplicated. A subscribed page
     * is rebuilt through replacePage, and otherwise the batch is appended whole. For other cases
     * each article is checked against the page's current contents, including ones added earlier in
     * this loop, so repeats within the batch are dropped too.
     */
    private void mergePage(ArrayList<Article> articles, int pageNo) {
        if (articles == null || articles.size() <= 0 || pageLists.get(pageNo).size() <= 0) {
            if (subscribedOnly) {
                replacePage(articles, pageNo);
            } else {
                pageLists.get(pageNo).addAll(articles);
            }
        } else {
            if (subscribedOnly) {
                Category2 pagingInfo = pagingInfos.get(pageNo);
                // Reads the window position to position + postCount, stopping at the end of
                // articles.
                for (int position = pagingInfo.position; position < pagingInfo.position + pagingInfo.postCount && position < articles.size(); position++) {
                    Article article = articles.get(position);
                    boolean isDuplicate = false;
                    for (Article pageArticle : pageLists.get(pageNo)) {
                        if ((pageArticle != null)) {

                            // Two articles count as duplicates when their ids or guids match,
                            // ignoring case. A null id or guid on the page side is never a match.
                            if (((pageArticle.id != null) && (pageArticle.id.equalsIgnoreCase(article.id)))
                                    || ((pageArticle.guid != null) && (pageArticle.guid.equalsIgnoreCase(article.guid)))
                                    ) {

                                isDuplicate = true;
                            }
                        }

                    }

                    if (!isDuplicate) {
                        pageLists.get(pageNo).add(article);
                    }
                }
            } else {
                for (Article article : articles) {
                    boolean isDuplicate = false;

                    for (int i = 0; i < pageLists.get(pageNo).size(); i++) {
                        Article pageArticle = pageLists.get(pageNo).get(i);
                        if ((pageArticle != null)) {

                            if (((pageArticle.id != null) && (pageArticle.id.equalsIgnoreCase(article.id)))
                                    || ((pageArticle.guid != null) && (pageArticle.guid.equalsIgnoreCase(article.guid)))
                                    ) {

                                isDuplicate = true;
                            }
                        }
                    }

                    if (!isDuplicate) {
                        pageLists.get(pageNo).add(article);
                    }
                }
            }
        }
    }

    /**
     * The shimmer is hidden only in the non-subscribed mode, the only mode where onCreateView
     * starts it. Refresh, load-more and load-fresh indicators are cleared in every case.
     */
    private void hideLoaders() {
        if (!subscribedOnly) {
            if (shimmerLayout != null) {
                shimmerLayout.setVisibility(View.GONE);
                if (shimmerLayout.isShimmerStarted()) {
                    shimmerLayout.stopShimmer();
                }
            }

        }
        refreshLayout.setRefreshing(false);
        loadMoreLayout.setVisibility(View.GONE);
        loadFreshLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the page from the window position to position + postCount. An index past the end
     * throws and is skipped, so position 0 and postCount 20 over 8 articles yields 8. A null list
     * likewise leaves the page empty.
     */
    private void replacePage(ArrayList<Article> articles, int pageNo) {
        pageLists.get(pageNo).clear();

        Category2 pagingInfo = pagingInfos.get(pageNo);
        for (int position = pagingInfo.position; position < pagingInfo.position + pagingInfo.postCount; position++) {
            try {
                pageLists.get(pageNo).add(articles.get(position));
            } catch (Exception exp) {
                // positions that cannot be read are skipped
            }
        }
    }

    private void setupAdapter() {
        // The adapter gets page 0's list, or a new empty list when there are no paging entries.
        adapter = new EPaperHomeAdapter(activity, pageLists.isEmpty() ? new ArrayList<Article>() : pageLists.get(0),subscribedArticles, subscribedOnly, false);
        recyclerView.setAdapter(adapter);
    }

    private void loadPages() {
        // Requests currentPage for every paging entry; this fragment is passed as the
        // ProgressListener, whose onLoading does nothing.
        ContentRepository.getInstance(getActivity()).fetchSections(false, currentPage, pagingInfos, new ContentRepository.SuccessCallback() {
            @Override
            public void onSuccess(ArrayList<ArrayList<Article>> pages, int pageNo, boolean isFresh) {
                hideLoaders();

                // A fresh result first empties the existing page, so the merge below rebuilds it
                // rather than adding to stale entries.
                if (isFresh) {
                    if (pageLists.size() > pageNo) {
                        pageLists.get(pageNo).clear();
                    }
                }

                // Only the first list in the result is used. An existing page is merged into, and
                // a missing one is built by replacePage or inserted at pageNo.
                if ((pageLists.size() > pageNo) && (pageLists.get(pageNo) != null)) {
                    mergePage(pages.get(0), pageNo);
                } else {
                    if (subscribedOnly) {
                        replacePage(pages.get(0), pageNo);
                    } else {
                        pageLists.add(pageNo, pages.get(0));

                    }
                }

                adapter.notifyDataSetChanged();
            }
        }, new ContentRepository.FailureCallback() {
            @Override
            public void onFailure() {
                hideLoaders();
            }
        }, this, false, false);
    }

    private void initPageLists() {
        pageLists = new ArrayList<>();
        for (int i = 0, len = pagingInfos.size(); i < len; i++) {
            pageLists.add(new ArrayList<Article>());
        }
    }

    @Override
    public void onLoading(boolean loadingStatus) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments written by newInstance. Without them getArguments returns null and this line
        // fails.
        epapers = (ArrayList<EpaperSection>) getArguments().getSerializable("epapers");
        subscribedOnly = getArguments().getBoolean("subscribedOnly");

        // Replaces the process-wide default Realm configuration; deleteRealmIfMigrationNeeded
        // discards the stored data when the schema does not match.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
        realm = Realm.getDefaultInstance();

        // Gathers the ids of locally stored volumes marked subscribed, then keeps the
        // editions from epapers whose id is in that set.
        RealmResults<EpaperVolume> subscribedVolumes = realm.where(EpaperVolume.class).equalTo("subscribed", Boolean.valueOf(true)).findAll();

        if (subscribedVolumes!=null && subscribedVolumes.size() > 0) {
            ArrayList<Integer> subscribedArticleIds = new ArrayList<>();
            subscribedArticleIds.clear();
            for (EpaperVolume epaperVolume : subscribedVolumes) {

                subscribedArticleIds.add(epaperVolume.getId());
            }

            if (epapers != null) {
                for (int i = 0; i < epapers.size(); i++) {

                    ArrayList<EPaperEdition> mainSections = epapers.get(i).getEditions();
                    if (mainSections != null)

                        for (int j = 0; j < mainSections.size(); j++) {
                            // Edition ids are strings parsed as integers to compare with volume
                            // ids, so a non-numeric id throws NumberFormatException.
                            if (subscribedArticleIds.contains(Integer.parseInt(mainSections.get(j).getId()))) {

                                subscribedArticles.add(mainSections.get(j));
                            }
                        }


                    // Editions inside sub-sections are matched the same way as the section's own
                    // editions.
                    ArrayList<EpaperSection> subSections = epapers.get(i).getSubSections();
                    if(subSections!=null) {


                        for (int k = 0; k < subSections.size(); k++) {

                            ArrayList<EPaperEdition> pages = subSections.get(k).getEditions();
                            for (int l = 0; l < pages.size(); l++) {

                                if (subscribedArticleIds.contains(Integer.parseInt(pages.get(l).getId()))) {
                                    subscribedArticles.add(pages.get(l));
                                }
                            }
                        }
                    }
                }
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_epaper, container, false);
        initViews();
        if (!subscribedOnly) {
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
        }


        loadPages();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops pending delayed loadPages calls so none run after the view and its widgets are
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm instance opened in onCreate.
        if (realm != null) {
            realm.close();
        }
    }

}
