/*
 * Shows an article's photos in a swipeable pager with a title bar, a page counter, a caption area
 * and share and back buttons. onCreateView inflates the layout and initViews wires the views.
 * loadGallery then opens Realm and uses the local SectionData and ConfigData rows to decide
 * whether the photos it has are enough or the full post must be fetched over the network. Either
 * path ends in setupPager, which builds a fresh adapter each time. The post field is shared state
 * that several paths replace, and the adapter holds its own reference that setupPager keeps in
 * step; Realm is opened in loadGallery and closed in onDestroyView.
 */
package com.ralvotor.whitelabel.NewPhotoGallery;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.Category3;
import com.ralvotor.whitelabel.mvp.CategoryPair;
import com.ralvotor.whitelabel.mvp.ConfigData;
import com.ralvotor.whitelabel.mvp.SectionData;
import com.ralvotor.whitelabel.other.ads.InterstitialAdLoader;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.utilities.ShareHelper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;

import java.util.ArrayList;

import org.json.JSONObject;

public class PhotoGalleryFragment extends Fragment implements PhotoViewFragment.OnTapListener {
    /**
     * Page selections since the last interstitial; reset to 0 each time one is created.
     */
    int pageViewCount = 0;
    /**
     * Number of interstitials created so far; it scales the next threshold in onPageSelected.
     */
    int adCycle = 0;
    /**
     * Holds the most recent interstitial loader; a new one replaces it at each threshold.
     */
    InterstitialAdLoader interstitialAd;
    /**
     * Post whose photos are shown; set by newInstance, not stored in the arguments bundle, and
     * replaced by getPostPhotos, fetchGalleryFromServer and setupPager.
     */
    Article post;
    private LinearLayout inflatedLayout;
    private ViewPager pager;
    private RelativeLayout toolbarLayout;
    private FragmentActivity activity;
    private View rootView;
    private TextView pageCounterView;
    private ImageView backIcon;
    private ImageView shareIcon;
    /**
     * True while the caption shows its truncated form; it is shared by every page, and
     * toggleCaption does not reset it, so its value carries over when the page changes.
     */
    private boolean captionExpanded = true;
    /**
     * Tracks whether the toolbar, title bar and caption bar are showing; toggleBars flips it.
     */
    private boolean barsVisible = true;
    TextView captionView;
    TextView titleView;
    /**
     * Opened by initRealm and closed and set to null in onDestroyView.
     */
    private Realm realm;

    /**
     * The post is assigned straight to the field, so an instance re-created by the system starts
     * with post null.
     */
    public static Fragment newInstance(Article post) {
        PhotoGalleryFragment photoViewFragment = new PhotoGalleryFragment();
        photoViewFragment.post = post;
        return photoViewFragment;
    }

    /**
     * Returns the api-key field of the ConfigData row whose postId matches; loadGallery parses it
     * as a count. A missing row leaves data null, so the next line throws and the result stays
     * empty.
     */
    private String lookupPostTitle(final String postId) {
        String value = "";
        try {
            // Read inside a transaction that is committed after the read; an exception here cancels
            // the transaction and returns an empty string.
            realm.beginTransaction();
            final ConfigData data = realm.where(ConfigData.class).equalTo("postId", postId).findFirst();
            value = data.getApiKey();
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
        return value;
    }

    /**
     * Shows the truncated caption for the page and installs a click handler that swaps between the
     * full plain text, captured once here, and the truncated form rebuilt by showCaption.
     */
    private void toggleCaption(final int position) {
        final String caption = showCaption(position);

        captionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // True means the truncated form is on screen, so this click expands to the full
                // text.
                if (captionExpanded) {
                    captionView.setText(caption);
                    captionExpanded = false;

                } else {
                    showCaption(position);
                    captionExpanded = true;
                }
            }

        });

    }

    /**
     * Requests the full post by id. On a successful response with non-empty content, it makes that
     * post current, rebuilds the pager and caches the post in Realm as a SectionData row. A status
     * of false or empty content leaves the screen unchanged; a null body, a parse error or a
     * network error go to showNoInternetMessage.
     */
    @SuppressWarnings("ConstantConditions")
    private void fetchGalleryFromServer(final Context context, final String post_id, String state) {
        // Example: with id 42 the path is postByIdUrl followed by 42/token/, then the feed key,
        // then /object/full.
        String url = AppConfig.postByIdUrl + post_id + "/token/" + AppConfig.initialize(context).feedKey + "/object/full";

        ApiClient.getInstance(context)
                .sendJsonRequest(url, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            try {
                                if (jsonObject.getBoolean("status")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    final Article article = new Article(context, data);
                                    if (article != null && article.content != null && !TextUtils.isEmpty(article.content)) {

                                        // Replaced before setupPager so the new adapter and the
                                        // counter read the fetched gallery.
                                        post = article;
                                        setupPager();

                                        final ArrayList arc1 = new ArrayList<>();
                                        try {
                                            // realm is null once onDestroyView has run, and this
                                            // callback can arrive after that.
                                            if (realm != null) {
                                                realm.beginTransaction();
                                                arc1.add(Helper.articleToSectionData(new SectionData(), article));
                                                // copyToRealmOrUpdate inserts the row or overwrites
                                                // the one with the same primary key, so a later
                                                // loadGallery finds this data locally.
                                                realm.copyToRealmOrUpdate(arc1);
                                                realm.commitTransaction();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                showNoInternetMessage();
                            }
                        } else {
                            showNoInternetMessage();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                        showNoInternetMessage();
                    }
                });

    }

    /**
     * Starts the animation and marks the view INVISIBLE at once, so it stays hidden after the
     * animation ends; a null view is ignored.
     */
    private void animateOut(Animation top_out, RelativeLayout rl) {
        if (rl != null) {
            rl.startAnimation(top_out);
            rl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Renders the HTML caption to plain text and shows it. A caption longer than 200 characters is
     * cut to its first 200, followed by an ellipsis and a blue read more label. The full plain
     * text is returned either way. Example: a 250-character caption displays 200 characters plus
     * the label, and all 250 are returned.
     */
    private String showCaption(int position) {
        Spanned sp = Html.fromHtml(post.galleryImages.get(position).getCaption());
        String caption = sp.toString();
        if (sp.toString().length() > 200) {
            String shortCaption = sp.toString().substring(0, 200) + "...  ";
            sp = Html.fromHtml(shortCaption + "<font color='#3377FF'> read more</font>");
        }
        captionView.setText(sp);
        return caption;
    }

    /**
     * Returns the mediaUrl field of the SectionData row for the post, which loadGallery parses as
     * a count to compare with the ConfigData value; it stays empty when no row matches.
     */
    private String lookupPostCaption(final String postId) {

        String media = "";
        try {
            realm.beginTransaction();
            final SectionData data = realm.where(SectionData.class).equalTo("postId", postId).findFirst();
            media = data.getMediaUrl();
            realm.commitTransaction();
        } catch (Exception e) {

        }


        return media;
    }

    /**
     * Counterpart of animateOut: starts the animation and makes the view VISIBLE; null is ignored.
     */
    private void animateIn(Animation trans_bottom_in, RelativeLayout view) {
        if (view != null) {
            view.startAnimation(trans_bottom_in);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses a decimal long and gives 0 for null, empty or malformed text, so a missing count
     * compares as 0. Example: "12" gives 12, and "abc" gives 0.
     */
    private long parseLongSafe(String text) {
        long value = 0;
        try {
            if (text != null && !TextUtils.isEmpty(text)) {
                value = Long.parseLong(text);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        return value;
    }

    /**
     * Reads the SectionData row for the post and returns its photo list, and as a side effect
     * replaces post with an Article built from that row. Returns null when Realm is closed, no row
     * matches or the read throws.
     */
    private RealmList<CategoryPair> getPostPhotos(final String postId) {
        RealmList<CategoryPair> categories = null;
        try {
            if (realm != null) {
                realm.beginTransaction();
                final SectionData data = realm.where(SectionData.class).equalTo("postId", postId).findFirst();
                if (data != null) {
                    categories = data.getPhotos();
                    post = Helper.sectionDataToArticle(data, new Article(activity));
                }
                realm.commitTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return categories;
    }

    /**
     * Finds and wires the views from rootView, then calls loadGallery; rootView, activity and post
     * must be set first, as onCreateView and newInstance do.
     */
    private void initViews() {
        inflatedLayout = (LinearLayout) rootView.findViewById(R.id.inflatedLL);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        toolbarLayout = (RelativeLayout) rootView.findViewById(R.id.toolbarRL);
        ColorDrawable cd = new ColorDrawable(Color.parseColor("#88000000"));
        ColorDrawable toolbarColor = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{cd, toolbarColor});
        toolbarLayout.setBackground(cd);

        //initializing CaptionView
        captionView = (TextView) rootView.findViewById(R.id.imageCaption);
        titleView = (TextView) rootView.findViewById(R.id.imageTitle);
        backIcon = (ImageView) rootView.findViewById(R.id.backIV);
        setupBackIcon();

        // Tapping the back area finishes the host activity, not just this fragment.
        LinearLayout FrontLL = (LinearLayout) rootView.findViewById(R.id.backLL);
        FrontLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        shareIcon = (ImageView) rootView.findViewById(R.id.shareIV);
        LinearLayout shareLL = (LinearLayout) rootView.findViewById(R.id.shareLL);
        shareLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
        com.joanzapata.android.iconify.IconDrawable icon = new com.joanzapata.android.iconify.IconDrawable(activity, com.joanzapata.android.iconify.Iconify.IconValue.fa_share).color(Color.parseColor("#ffffff")).
                sizeDp(20);
        shareIcon.setImageDrawable(icon);
        titleView.setText(post.title);
        pageCounterView = (TextView) rootView.findViewById(R.id.toolbar_title);

        // Runs last because it may call setupPager, which needs pager, captionView and
        // pageCounterView found above.
        loadGallery();
    }

    /**
     * Makes the default configuration one that deletes the database file when its schema needs a
     * migration, so cached rows are lost rather than migrated. It then opens the instance used by
     * the lookups; loadGallery calls this on every run.
     */
    private void initRealm() {
        //realm init
        Realm.init(activity);

        final RealmConfiguration config = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        Realm.setDefaultConfiguration(config);
        realm = Realm.getDefaultInstance();
    }

    /**
     * Reports only in the lite version and only when no network is available. It tries a Snackbar
     * on the activity's content view and falls back to a Toast if that throws.
     */
    private void showNoInternetMessage() {
        try {
            if (Helper.isLiteVersion(activity)) {
                if (Helper.isNetworkAvailable(activity)) {

                } else {
                    //Show No Internet Connection Message
                    try {
                        Snackbar.make(activity.findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decides where the gallery comes from. Outside the lite version, a post that already has
     * photos is shown as is. Otherwise any existing photos are shown first, then the local
     * SectionData row is checked. With more than one stored photo, the post is refetched only if
     * the ConfigData count exceeds the row's count; with one photo or none, it is always fetched.
     * Example: counts of 12 and 10 trigger a fetch, and 10 and 10 rebuild the pager from the row.
     */
    @SuppressWarnings("ConstantConditions")
    public void loadGallery() {

        initRealm();

        String registeredImageCount = lookupPostTitle(post.id);
        boolean hasAdditionalPhotos = false;
        if (post.galleryImages == null || post.galleryImages.size() < 1) {
            hasAdditionalPhotos = true;
        }

        if (Helper.isLiteVersion(activity) || hasAdditionalPhotos) {
            if (post.galleryImages != null && post.galleryImages.size() > 0) {
                setupPager();
            }
            // May replace post with the row's data, so the setupPager call below shows the stored
            // photos.
            final RealmList<CategoryPair> categoryPairs = getPostPhotos(post.id);
            if (categoryPairs != null && categoryPairs.size() > 1) {

                String caption = lookupPostCaption(post.id);
                long captionCount = parseLongSafe(registeredImageCount);
                long cpCount = parseLongSafe(caption);

                if (captionCount > cpCount) {
                    fetchGalleryFromServer(activity, post.id, "");
                } else {
                    setupPager();
                }

            } else {
                fetchGalleryFromServer(activity, post.id, "");
            }
        } else {
            setupPager();
        }
    }

    /**
     * Builds a new adapter for the current post and resets the counter and the page listener. A
     * post without gallery images becomes a one-photo gallery from its large image or, failing
     * that, its thumbnail; with neither, the activity is finished. It can run more than once per
     * load, for example before and after a fetch.
     */
    public void setupPager() {

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(getChildFragmentManager(), post);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(1);

        // The first page gets no onPageSelected call, so its caption is applied here.
        if (post.galleryImages != null && post.galleryImages.size() > 0) {
            int position = pager.getCurrentItem();
            if (post.galleryImages.get(position).getCaption() != null
                    && !TextUtils.isEmpty(post.galleryImages.get(position).getCaption())) {
                toggleCaption(position);
            }
        } else {
            String imageUrl = null;
            if (post.imageLarge != null && !TextUtils.isEmpty(post.imageLarge)) {
                imageUrl = post.imageLarge;
            } else {
                imageUrl = post.thumbnail;
            }

            // Example: an empty imageLarge with thumbnail t.jpg gives a one-page gallery of t.jpg,
            // which is also the copy's large image and thumbnail.
            if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                Article newPost = new Article(activity);
                newPost.title = post.title;
                newPost.url = post.url;
                newPost.thumbnail = imageUrl;
                newPost.imageLarge = imageUrl;
                newPost.id = post.id;

                //a new section node contains single photo
                Category3 photo = new Category3();
                photo.setImageUrl(imageUrl);
                photo.setCaption("");

                newPost.galleryImages = new ArrayList<>();
                newPost.galleryImages.add(photo);

                // The adapter and this fragment's field both point to the single-photo copy.
                post = newPost;
                adapter.post = newPost;
                // The count now comes from the one-item list instead of the imageLarge fallback in
                // getCount.
                adapter.notifyDataSetChanged();
            } else {
                //No Gallery Content to show.
                Toast.makeText(getActivity(), "No gallery photos to show", Toast.LENGTH_SHORT).show();
                // Finishing ends this method before the counter line reads the gallery list.
                activity.finish();
                return;
            }
        }

        // Example: a gallery of 5 shows 1/5 here and 3/5 when the third page is selected.
        pageCounterView.setText("1/" + post.galleryImages.size());
        // Earlier listeners are cleared on every call, so the counting and ad logic run once per
        // page.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
                Log.e("pager", "onPageScrollState- " + position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                Log.e("pager", "onPageSelected- " + position);
                // post can be replaced while this listener lives, so the list is read afresh on
                // each selection.
                if (post != null && post.galleryImages != null &&
                        post.galleryImages.size() > 0) {
                    pageCounterView.setText((position + 1) + "/" + post.galleryImages.size());

                    if (post.galleryImages.get(position).getCaption() != null
                            && !TextUtils.isEmpty(post.galleryImages
                            .get(position).getCaption())) {
                        toggleCaption(position);
                    }

                    pageViewCount++;
                    // The threshold grows with each completed cycle: with an interval of 3, the
                    // first interstitial comes after 3 page selections, the next after 6 more,
                    // then 9 more. An interval of 0 shows no interstitial.
                    int PVC = (adCycle + 1) * AppConfig.initialize(activity).design.adSettings.interstitialInterval;
                    if (PVC > 0 && pageViewCount % PVC == 0) {
                        adCycle++;
                        pageViewCount = 0;
                        interstitialAd = new InterstitialAdLoader(activity, false);
                    }
                }
            }
        });

    }

    /**
     * Loads the support library's back arrow, using the overload that takes a theme on API 21 and
     * up. It tints the arrow white with SRC_ATOP, which keeps the arrow's shape and replaces its
     * colour.
     */
    public void setupBackIcon() {
        Drawable backIconDrawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backIconDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha, null);
        } else {
            backIconDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }

        backIconDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        backIcon.setImageDrawable(backIconDrawable);
    }

    /**
     * Shares only when storage write access is already granted, by constructing a ShareHelper with
     * the post and the layout root. Otherwise checkStoragePermission asks for access and the share
     * continues in onRequestPermissionsResult; exceptions are only logged.
     */
    public void shareImage() {
        try {
            if (checkStoragePermission()) {

                ShareHelper shareHelper = new ShareHelper(activity, post, inflatedLayout);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted. If it is not, on API 23 and up it
     * also requests the permission with code 112, which onRequestPermissionsResult matches; below
     * API 23 it just returns false.
     */
    public boolean checkStoragePermission() {
        boolean flag = false;
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            flag = true;
        }

        if (!flag) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
            }
        }

        return flag;
    }

    @Override
    public void onSingleTap() {
        toggleBars();
    }

    /**
     * Hides or shows the toolbar, title bar and caption bar together, flipping barsVisible. The
     * show branch also re-applies the current page's caption, using page 0 when the pager is
     * missing.
     */
    public void toggleBars() {
        try {
            if (barsVisible) {
                barsVisible = false;
                Animation trans_bottom_out = AnimationUtils.loadAnimation(activity, R.anim.trans_bottom_out);
                Animation trans_top_out = AnimationUtils.loadAnimation(activity, R.anim.trans_top_out);
                toolbarLayout.setVisibility(View.INVISIBLE);
                animateOut(trans_bottom_out, (RelativeLayout) rootView.findViewById(R.id.galleryCaptionBar));
                animateOut(trans_top_out, (RelativeLayout) rootView.findViewById(R.id.galleryTitleBar));
                animateOut(trans_top_out, toolbarLayout);
            } else {
                barsVisible = true;
                Animation trans_top_in = AnimationUtils.loadAnimation(activity, R.anim.trans_top_in);
                animateIn(AnimationUtils.loadAnimation(activity, R.anim.trans_bottom_in), (RelativeLayout) rootView
                        .findViewById(R.id.galleryCaptionBar));
                animateIn(trans_top_in, (RelativeLayout) rootView.findViewById(R.id.galleryTitleBar));
                animateIn(trans_top_in, toolbarLayout);
                // Errors in the caption step, such as an empty gallery list, are caught here after
                // the bars are already showing again.
                try {
                    int position = 0;
                    if (pager != null) {
                        position = pager.getCurrentItem();
                    }
                    if (post.galleryImages.get(position).getCaption() != null
                            && !TextUtils.isEmpty(post.galleryImages.get(position).getCaption())) {
                        toggleCaption(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflated without attaching; activity is cached before initViews, which uses it
        // throughout.
        rootView = inflater.inflate(R.layout.photo_sub_frag, container, false);
        activity = getActivity();


        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with initRealm; setting null lets the fetch callback detect a closed Realm.
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 112 matches the request in checkStoragePermission; when it is granted, the share
        // runs as in shareImage.
        switch (requestCode) {
            case 112:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ShareHelper shareHelper = new ShareHelper(activity, post, inflatedLayout);
                } else {
                    Toast.makeText(activity, "Please allow the permission to share this post", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Pager adapter that makes one PhotoViewFragment per page from its own reference to the post;
     * FragmentStatePagerAdapter saves and drops the fragments of pages that leave the offscreen
     * range.
     */
    public class PhotoPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        private final FragmentCache fragmentCache;
        private Article post;

        public PhotoPagerAdapter(FragmentManager supportFragmentManager, Article post) {
            super(supportFragmentManager);
            this.post = post;
            // The cache holds one fragment, so getItem builds a fresh fragment for any position
            // other than the last one made.
            fragmentCache = new FragmentCache(1);
        }

        @Override
        public int getCount() {
            // With no gallery list, the page count is 1 when imageUrl is non-empty and 0
            // otherwise.
            if (post.galleryImages == null || post.galleryImages.size() == 0) {
                return (post.imageLarge != null && !post.imageLarge.equalsIgnoreCase("")) ? 1 : 0;
            } else {
                return post.galleryImages.size();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // LruCache calls create for a missing key, so this returns a cached or newly built
            // fragment; the raw LruCache type is why the cast is needed.
            return (Fragment) fragmentCache.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the entry makes a later visit to this position build a new fragment instead
            // of reusing the destroyed one.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        private class FragmentCache extends LruCache {

            public FragmentCache(int maxSize) {
                super(maxSize);
            }

            /**
             * Uses imageLarge when the gallery list is empty, which matches getCount's single
             * page, and otherwise the image at that index; single taps call toggleBars on this
             * gallery.
             */
            protected Fragment createFragment(Integer integer) {
                String imageUrl = post.galleryImages.size() == 0 ? post.imageLarge : post.galleryImages.get(integer)
                        .getImageUrl();
                Fragment fragment = PhotoViewFragment.newInstance(new PhotoViewFragment.OnTapListener() {
                    @Override
                    public void onSingleTap() {
                        PhotoGalleryFragment.this.toggleBars();
                    }
                }, imageUrl);
                return fragment;
            }

            @Override
            protected Object create(Object key) {
                return createFragment((Integer) key);
            }
        }
    }
}
