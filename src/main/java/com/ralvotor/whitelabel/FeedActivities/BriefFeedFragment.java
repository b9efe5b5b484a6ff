/*
 * Shows one section's articles in a vertical pager and loads them page by page through
 * ContentRepository. newInstance sets the section, the section list and the settings straight onto
 * fields. onCreateView adds the section to selectedSections, then bindViews builds one empty
 * article list per selected section and attaches a FeedPagerAdapter over them, and then page 1 is
 * requested as a fresh load. Successful replies are merged into articlePages and the pager is
 * refreshed. Swiping near the end of the first list raises pageNumber and fetches the next page,
 * and a failed fetch rolls pageNumber back; isLoadingMore stops onPageSelected from starting
 * another fetch until the current one returns.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.adapters.FeedPagerAdapter;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config2.SectionConfig;
import com.ralvotor.whitelabel.commonActivites.VerticalViewPager;
import com.ralvotor.whitelabel.mvp.ContentRepository;
import com.ralvotor.whitelabel.other.globals.Logger;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class BriefFeedFragment extends Fragment implements ContentRepository.ProgressListener {
    /**
     * Set directly by newInstance; onCreateView adds it to selectedSections when it is non-null.
     */
    public Category2 section;
    ArrayList<Category2> selectedSections = new ArrayList<Category2>();
    /**
     * One article list per selected section, indexed by the position that onSuccess receives; the
     * click handler and the paging check only read index 0.
     */
    ArrayList<ArrayList<Article>> articlePages;
    private View rootView;
    private FragmentActivity activity;
    private ProgressBar progressBar;
    private TextView errorText;
    private RelativeLayout noInternetLayout;
    private LinearLayout loadFreshLayout;
    private VerticalViewPager viewPager;
    private FeedPagerAdapter pagerAdapter;
    private ArrayList<Category2> sections;
    private SectionConfig settings;
    /**
     * Page number sent to the repository: reset to 1 on each onCreateView, raised by one before a
     * load-more and lowered by one on failure, never below 1.
     */
    private int pageNumber = 1;
    private boolean isLoadingMore = false;

    public static BriefFeedFragment newInstance(Category2 section, ArrayList<Category2> sections, SectionConfig settings) {
        BriefFeedFragment fragment = new BriefFeedFragment();
        fragment.section = section;
        fragment.sections = sections;
        fragment.settings = settings;

        return fragment;
    }

    /**
     * Must run after selectedSections is filled, since initPages sizes articlePages from it; the
     * no-internet layout stays hidden until a failure shows it.
     */
    private void bindViews(View itemView) {
        viewPager = (VerticalViewPager) itemView.findViewById(R.id.vPager);
        loadFreshLayout = (LinearLayout) itemView.findViewById(R.id.ll_load_fresh);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb);
        noInternetLayout = (RelativeLayout) itemView.findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.GONE);

        errorText = (TextView) itemView.findViewById(R.id.errorTV);

        initPages();
        setupAdapter();

        viewPager.setOnItemClickListener(new VerticalViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // The tapped position always indexes the first article list, whatever page the
                // pager shows.
                Helper.openStoryDetail(activity, articlePages.get(0), position, 2);
            }
        });
    }

    /**
     * Appends each incoming article that is not already in the list at position, matching either
     * id or guid case-insensitively; e.g. existing [id "a"] with incoming [id "A", id "b"] appends
     * only "b". When the incoming list or the target list is empty, the whole incoming list is
     * added with no duplicate check.
     */
    private void mergeArticles(ArrayList<Article> articles, int position) {
        if (articles != null && articles.size() > 0 && articlePages.get(position).size() > 0) {
            for (Article currentArticle : articles) {
                boolean exists = false;
                for (int i = 0; i < articlePages.get(position).size(); i++) {
                    Article a = articlePages.get(position).get(i);
                    if (a != null) {
                        if (((a.id != null && a.id.equalsIgnoreCase(currentArticle.id)) ||
                                (a.guid != null && a.guid.equalsIgnoreCase(currentArticle.guid)))) {
                            exists = true;
                        }
                    }
                }
                if (!exists) {
                    articlePages.get(position).add(currentArticle);
                }
            }
        } else {
            articlePages.get(position).addAll(articles);
        }
    }

    /**
     * Each call builds a new adapter over the same articlePages list; it is skipped when the
     * fragment has no activity or is not added, which guards callbacks that arrive after detach.
     */
    private void setupAdapter() {
        if (getActivity() != null && isAdded()) {
            pagerAdapter = new FeedPagerAdapter(activity, getChildFragmentManager(),
                    articlePages, settings, this);
            viewPager.setAdapter(pagerAdapter);

        }
    }

    /**
     * isFreshRequest is true only for the first load from onCreateView; it decides in refreshPages
     * whether the adapter is rebuilt or just notified.
     */
    private void loadArticles(final boolean isFreshRequest) {
        ContentRepository.getInstance(activity).fetchSections(isFreshRequest,
                pageNumber,
                selectedSections,
                new ContentRepository.SuccessCallback() {
                    @Override
                    public void onSuccess(ArrayList<ArrayList<Article>> articles, int position, boolean clearExisting) {
                        progressBar.setVisibility(View.GONE);
                        setLoading(false);
                        isLoadingMore = false;
                        if (noInternetLayout != null) {
                            noInternetLayout.setVisibility(View.GONE);

                        }
                        int tempposition = viewPager.getCurrentItem();

                        // With clearExisting, the list at position is emptied first, so the reply
                        // replaces it rather than extending it.
                        if (clearExisting) {
                            if (articlePages.size() > position) {
                                articlePages.get(position).clear();
                            }
                        }
                        // Only the first list of the reply is used: it is merged into an existing
                        // list at position, or inserted there when none exists yet.
                        if (articlePages.size() > position && (articlePages.get(position) != null)) {
                            mergeArticles(articles.get(0), position);
                        } else {
                            articlePages.add(position, articles.get(0));
                        }

                        refreshPages(isFreshRequest);// method to be called when articles are fetched
                    }
                }, new ContentRepository.FailureCallback() {
                    @Override
                    public void onFailure() {
                        progressBar.setVisibility(View.GONE);
                        setLoading(false);
                        isLoadingMore = false;
                        // The no-data message appears only when there is no first list at all; an
                        // existing first list, even an empty one, keeps the pager in place.
                        if (!(articlePages != null && articlePages.size() >= 1 && articlePages.get(0) != null)) {
                            noInternetLayout.setVisibility(View.VISIBLE);
                            errorText.setText("No data found. Meanwhile, you can read your saved articles");
                        }

                        // Undoes the increment made in onPageSelected so the same page is asked
                        // for again; e.g. a failed request for page 3 leaves pageNumber at 2, and
                        // the next near-end swipe asks for 3 again.
                        if (pageNumber > 1) {
                            pageNumber = pageNumber - 1;
                        } else {
                            pageNumber = 1;
                        }
                        if (!Helper.isNetworkAvailable(activity)) {
                            // Any exception here, including a null activity after detach, is
                            // caught and printed so the failure callback still completes.
                            try {

                                View view = getActivity().findViewById(android.R.id.content);
                                if (view != null)
                                    Snackbar.make(view, "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, this,
                false,
                false
        );
    }

    /**
     * Creates one empty list per selected section, so index 0 exists whenever a section was
     * selected.
     */
    private void initPages() {
        articlePages = new ArrayList<>();

        for (int i = 0, size = selectedSections.size(); i < size; i++) {
            articlePages.add(new ArrayList<Article>());
        }
    }

    /**
     * A fresh load rebuilds the adapter at once and again 100 ms later through a Handler on the
     * calling thread's looper; later pages only notify the existing adapter.
     */
    private void refreshPages(boolean isFreshRequest) {
        if (isFreshRequest) setupAdapter();
        else pagerAdapter.notifyDataSetChanged();


        if (isFreshRequest) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupAdapter();
                }
            }, 100);

        }
    }

    public void refresh() {
        // Flags the adapter as changed before notifying, so the pager re-queries its pages.
        pagerAdapter.setDataChanged(true);
        pagerAdapter.notifyDataSetChanged();

    }

    /**
     * Passed to the repository and the adapter as their progress listener; the notification is
     * ignored here.
     */
    @Override
    public void onLoading(boolean isLoading) {

    }

    public void scrollToFirst() {
        try {
            // Does nothing before onCreateView has bound the pager.
            if (viewPager != null)
                viewPager.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoading(boolean o) {
        // The catch covers calls made before bindViews, while loadFreshLayout is still null.
        try {
            loadFreshLayout.setVisibility(o ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.brief_layout, container, false);
        activity = getActivity();
        // The contains check keeps the section from being added twice when onCreateView runs again
        // on the same instance.
        if (section != null && !selectedSections.contains(section)) {
            selectedSections.add(section);
        }
        bindViews(rootView);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {

                Logger.info("position of swipe- " + position);
                if (articlePages != null) {
                    // Load the next page when the user is close to the end
                    if (!isLoadingMore && articlePages.size() > 0 && articlePages.get(0) != null && articlePages.get(0).size() > 0 && position > 0 &&
                            position >= articlePages.get(0).size() - 3) {
                        // Set before loadArticles so further swipes during the request do not
                        // start a second fetch.
                        isLoadingMore = true;
                        pageNumber = pageNumber + 1;
                        setLoading(true);
                        loadArticles(false);
                        if (pagerAdapter != null)
                            pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Each new view starts over at page 1 with no load-more pending, then makes a fresh
        // request.
        pageNumber = 1;
        isLoadingMore = false;
        loadArticles(true);

        return rootView;
    }
}
