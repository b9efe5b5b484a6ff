/*
 * Shows one e-paper section as a two-column grid of edition covers, with full-width section
 * headers and ad rows, and may send a push-subscription request for a free edition. onCreate reads
 * the section from the arguments and sizes the cards from the screen width. onCreateView binds the
 * views and fills the shared items list with header and edition rows. It then inserts banner and
 * top ads into that same list and attaches a new EpaperAdapter. The adapter maps each ListItem's
 * type string to a view type, and that view type decides the layout, the span width and the
 * binding. When the first edition list starts with a zero or empty price, a subscription request
 * runs, and a successful response subscribes to a topic through the push client; a static flag in
 * HomeActivity guards this path.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.viewerlib.ViewerSettings;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.EPaper.coreClasses.EpaperSection;
import com.ralvotor.whitelabel.awsPush.client.AwsPushClient;
import com.ralvotor.whitelabel.awsPush.client.TopicSubscription;
import com.ralvotor.whitelabel.config.AdConfig;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.settings.AdsSettings;
import com.ralvotor.whitelabel.config2.PageAdsConfig;
import com.ralvotor.whitelabel.other.ads.AdController;
import com.ralvotor.whitelabel.other.ads.NativeAdRenderer;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.RequestManager;
import com.ralvotor.whitelabel.other.network.SessionJsonRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

public class HomeEpaperFragment extends Fragment {

    Typeface titleFont;
    private RecyclerView recyclerView;
    private EpaperAdapter adapter;
    /**
     * These fields are static, so every instance of this fragment shares them; each onCreate sets
     * headerPadding to 20 and cardWidth from the current screen width.
     */
    private static int headerPadding;
    private static int cardWidth;
    /**
     * onCreate sets cardHeight and imageWidth, and each edition bind applies them to the cover
     * image.
     */
    private int cardHeight;
    private int imageWidth;
    private DisplayMetrics metrics;
    private FragmentActivity activity;
    private SharedPreferences preferences;
    /**
     * Each edition bind overwrites this field, so it holds the last edition bound rather than the
     * one the user tapped.
     */
    private EPaperEdition selectedIssue;
    private EpaperSection section;
    /**
     * Each edition bind overwrites this field with that edition's cover URL before the URL is
     * checked and loaded.
     */
    private String coverUrl;
    private AdConfig adConfig;
    /**
     * setupAds sets this from the page ads config, and the bind of a view type 5 row reads it.
     */
    private PageAdsConfig.PageAdConfig topAdConfig;
    private AdsSettings settings;
    int adStep=1;
    int adOffset=0;
    int adCount=1;

    /**
     * insertBannerAds resets this and adCount at the start of each call and uses them to place
     * slots further down the list.
     */
    int lastAdIndex=0;

    public static HomeEpaperFragment newInstance(EpaperSection section) {
        HomeEpaperFragment fragment = new HomeEpaperFragment();
        Bundle args = new Bundle();
        // section goes into the Bundle, so a recreated fragment gets it back in onCreate.
        args.putSerializable("section", section);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Caches the activity and the shared preferences named after the AwsPushClient class;
     * loadSubscription reads the stored topic values from there. The adapter attached here wraps
     * whatever items holds at that moment, and onCreateView replaces it once the list is built.
     */
    private void bindViews(final View view) {
        activity = getActivity();
        preferences = activity.getSharedPreferences(AwsPushClient.class.getName(), Context.MODE_PRIVATE);
        recyclerView = (RecyclerView) view.findViewById(R.id.homeEpaperRV);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setEnabled(false);

        setupAdapter();


        // Two columns, so edition cards sit two to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);


        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {

            @Override
            public int getSpanSize(int position) {
                // Headers (1), native ads (3), banner ads (4) and the top ad (5) fill both
                // columns, and editions (2) take one column each.
                if (adapter.getItemViewType(position) == 1 || adapter.getItemViewType(position) == 3 || adapter.getItemViewType(position) == 4|| adapter.getItemViewType(position) == 5) {
                    return 2;
                }

                return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        // If AppConfig is not ready, the exception is printed and settings stays null. The next
        // block then throws on settings.getAdConfig(), which is also caught, so adConfig stays
        // null and setupAds adds no banners.
        if (settings == null) {
            try {
                settings = AppConfig.getInstance().appExtras.adSettings;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (adConfig == null) {
            try {
                adConfig = settings.getAdConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * The adapter keeps the fragment's own items list by reference, so rows that setupAds adds to
     * that list also appear in the adapter.
     */
    public class EpaperAdapter extends RecyclerView.Adapter {
        private FragmentActivity activity;
        private ArrayList<ListItem> items;

        public EpaperAdapter(FragmentActivity activity, ArrayList<ListItem> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Chooses the layout from the view type: header layout for 1, native ad layout for 3,
         * footer layout for both banner kinds (4 and 5), and the half-image card for everything
         * else.
         */
        public EpaperViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater;
            int layout;
            if (viewType == 1) {
                inflater = LayoutInflater.from(parent.getContext());
                layout = R.layout.list_subsription_epaper_header;
            }
            else if (viewType == 3) {

                inflater = LayoutInflater.from(parent.getContext());
                layout = R.layout.item_native_ad;
            }else if(viewType == 4 || viewType==5){
                inflater = LayoutInflater.from(parent.getContext());
                layout = R.layout.footer;
            } else {

                inflater = LayoutInflater.from(parent.getContext());
                layout = R.layout.half_image_view;
            }
            View view = inflater.inflate(layout, parent, false);
            return new EpaperViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EpaperViewHolder holderType = (EpaperViewHolder) holder;
            bindHolder(holderType, position);
        }

        public void bindHolder(EpaperViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            bindItem(holder, items, viewType, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The type string is matched without regard to case: "header" gives 1, "nativeADs" gives
         * 3, "bannerADs" gives 4, "topAD" gives 5, and any other string, such as "value", gives 2.
         */
        @Override
        public int getItemViewType(int position) {
            if (items != null && items.size() > 0 && items.get(position).getType().equalsIgnoreCase("header")) {
                return 1;
            }
            if (items != null && items.size() > 0 && items.get(position).getType().equalsIgnoreCase("nativeADs")) {
                return 3;
            }
            if (items != null && items.size() > 0 && items.get(position).getType().equalsIgnoreCase("bannerADs")) {
                return 4;
            }
            if (items != null && items.size() > 0 && items.get(position).getType().equalsIgnoreCase("topAD")) {
                return 5;
            }


            return 2;
        }

        public void bindItem(EpaperViewHolder holder, ArrayList<ListItem> items, int itemViewType, int position) {
            if (itemViewType == 2) {
                holder.view.setPadding(15, 0, 15, 50);
                holder.coverImage.setPadding(0, headerPadding, 0, 0);
                final EPaperEdition issue = items.get(position).getIssue();
                // Removes the app's configured prefix and suffix text from the issue title
                // wherever they appear, so only the edition's own name is shown.
                String title = issue.getIssueTitle().replace(AppConfig.initialize(getActivity()).appExtras.prefixTitle, "").replace(AppConfig.initialize(getActivity()).appExtras.suffixTitle, "");
                holder.titleText.setText(title);
                holder.dateText.setText(Helper.formatShortDate(issue.getIssueDate()));
                coverUrl = issue.getCoverUrl();
                // Uses the sizes from onCreate; for example, a 1080-pixel-wide screen gives a 480
                // by 720 cover.
                holder.coverImage.getLayoutParams().width = imageWidth;
                holder.coverImage.getLayoutParams().height = cardHeight;
                holder.coverImage.requestLayout();
                // A null, empty or "false" cover URL skips loading, and the view shows the
                // placeholder instead.
                if (!"false".equals(coverUrl) && coverUrl != null&&!TextUtils.isEmpty(coverUrl)) {
                    Picasso.with(getActivity()).load(coverUrl).error(R.drawable.place_holder_epaper_listing).placeholder(R.drawable.place_holder_epaper_listing)
                            .into(holder.coverImage);
                } else {
                    Picasso.with(getActivity()).cancelRequest(holder.coverImage);
                    holder.coverImage.setImageResource(R.drawable.place_holder_epaper_listing);
                }

                /*read button section*/
                holder.readButton.setBackgroundColor(Color.WHITE);
                holder.readButton.setRadius(4);
                holder.readButton.setBorderWidth(1);
                holder.readButton.setBorderColor(Color.BLACK);
                holder.readButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
                holder.readButton.setTextColor(Color.BLACK);
                selectedIssue = issue;
                // The read button opens the issue's PDF through openPdf.
                holder.readButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPdf(issue);
                    }
                });

                final String cover_uri = coverUrl;
                // Tapping anywhere on the card opens the edition's description screen through
                // Helper.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Helper.openTitleDescription(issue, activity);
                    }
                });
            } else if (itemViewType == 1) {
                // Header rows hide the layout's divider view and show the subsection title at 16
                // size.
                holder.headerText.setTextSize(16);
                holder.view.findViewById(R.id.view).setVisibility(View.GONE);
                holder.headerText.setText(items.get(position).getTitle());
            } else if (itemViewType == 3) {
                // Builds a renderer for the placeholder with the listing native-ad config from
                // AppConfig; the renderer object is not kept.
                new NativeAdRenderer(HomeEpaperFragment.this.activity, holder.adPlaceholder,AppConfig.getInstance().design.listingAds.nativeAd);
            }
            else if (itemViewType == 4){
                // The container is hidden before the AdController is built. The width and height
                // are config strings parsed with Integer.parseInt, so a value that is not numeric
                // throws NumberFormatException during the bind.
                holder.bannerContainer.setVisibility(View.GONE);
                new AdController(holder.bannerContainer,HomeEpaperFragment.this.activity,Integer.parseInt(adConfig.getAdWidth()), Integer.parseInt(adConfig.getAdHeight()),"listing-epaper",adConfig.getAdUnitId());
            }
            else if (itemViewType == 5){
                // Works the same way as the banner row, but takes its size and unit id from the
                // top-ad config and uses the "top-epaper" label.
                holder.bannerContainer.setVisibility(View.GONE);
                new AdController(holder.bannerContainer,HomeEpaperFragment.this.activity,Integer.parseInt(topAdConfig.getAdWidth()), Integer.parseInt(topAdConfig.getAdHeight()),"top-epaper",topAdConfig.getAdUnitId());
            }
        }

        public class EpaperViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private TextView dateText;
            private FancyButton readButton;
            private ImageView coverImage;
            public View view;
            private TextView headerText;
            private FrameLayout adPlaceholder;
            private LinearLayout bannerContainer;

            /**
             * Looks up only the views its type uses and leaves the others null, so bindItem must
             * be called with the same view type as this holder.
             */
            public EpaperViewHolder(View itemView,int type) {
                super(itemView);
                view = itemView;

                if(type==2){
                    dateText = (TextView) view.findViewById(R.id.date);
                    readButton = (FancyButton) view.findViewById(R.id.readButton);
                    // The read button starts hidden in every edition card.
                    readButton.setVisibility(View.GONE);
                    titleText = (TextView) view.findViewById(R.id.title);
                    coverImage = (ImageView) view.findViewById(R.id.iv_latest_vol_image);
                }else if(type==1){
                    headerText = (TextView) view.findViewById(R.id.collectionTV);
                }else if(type==3){
                    adPlaceholder=(FrameLayout)view.findViewById(R.id.fl_adplaceholder);
                }else if(type==4 || type==5){
                    bannerContainer=(LinearLayout)view.findViewById(R.id.linearLayout);
                }

            }
        }
    }

    /**
     * One grid row. The type is "header", "value", "bannerADs" or "topAD" as created in this
     * fragment, and only "value" rows carry an issue.
     */
    private class ListItem {
        String title;
        EPaperEdition issue;
        String type;

        public String getTitle() {
            return title;
        }

        public void setIssue(EPaperEdition issue) {
            this.issue = issue;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public EPaperEdition getIssue() {
            return issue;
        }
    }

    /**
     * This list is shared with the adapter and is cleared at the start of each section build in
     * onCreateView.
     */
    ArrayList<ListItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment expects the arguments that newInstance sets, and casts them back to
        // EpaperSection.
        section = (EpaperSection) getArguments().getSerializable("section");
        headerPadding = 20;
        metrics = Helper.getDisplayMetrics3(getActivity());
        // Half the screen width minus a margin; for example, 1080 pixels gives a card width of 510
        // and an image width of 480.
        cardWidth = (metrics.widthPixels / 2) - 30;
        imageWidth = cardWidth - 30;
        // On narrow screens the 30-pixel inset is given back; for example, a 240-pixel screen
        // gives a card width of 90 and an image width of 90 instead of 60.
        if (imageWidth <= 100) {
            imageWidth = imageWidth + 30;
        }
        // The cover is 1.5 times as tall as it is wide, so a 480-pixel width gives a height of
        // 720.
        cardHeight = (int) (imageWidth * 1.5);
        titleFont = Typeface.createFromAsset(getActivity().getAssets(),"fonts/epapertitlefont.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_epaper, container, false);
        bindViews(rootView);
        AppConfig.initialize(getActivity());
        // With no section, the grid stays empty and no ads are added.
        if (section != null) {

                items.clear();
                // A non-null but empty subsection list adds no rows, because the else branch runs
                // only when the list is null.
                if(section.getSubSections()!=null){
                    if(section.getSubSections().size()>0){
                        ArrayList<EpaperSection> floatingObjects=section.getSubSections();
                        ArrayList<EPaperEdition> freeArrangedIssue=null;
                        int length=floatingObjects.size();
                        try {
                            // Only the first subsection's editions go to the free-issue check; if
                            // reading them throws, the list stays null and subscribeFreeFirstIssue
                            // sends nothing.
                            freeArrangedIssue = floatingObjects.get(0).getEditions();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        subscribeFreeFirstIssue("https://api.epaper.example/v2/whitelabel/subscribe/",freeArrangedIssue);

                        // Each subsection adds one header row and then its editions, in order, so
                        // a header is always directly above its own cards.
                        for(int i=0;i<length;i++){
                            ArrayList<EPaperEdition> arrangedIssue=floatingObjects.get(i).getEditions();
                            String headerTitle=floatingObjects.get(i).getTitle();
                            ListItem listItem = new ListItem();
                            listItem.setTitle(headerTitle);
                            listItem.setType("header");
                            listItem.setIssue(null);
                            items.add(listItem);
                            int size=arrangedIssue.size();
                            if (arrangedIssue.size()>0) {
                                addItems(arrangedIssue,size);
                            }
                        }

                    }
                }else{
                    // When there are no subsections, the section's editions are added with no
                    // header row.
                    ArrayList<EPaperEdition> arrangedIssue=section.getEditions();
                    if (arrangedIssue.size()>0) {
                        subscribeFreeFirstIssue("https://api.epaper.example/v2/whitelabel/subscribe/",arrangedIssue);
                        addItems(arrangedIssue,arrangedIssue.size());
                    }

                }

                // Ads are inserted before the adapter is rebuilt so that the new adapter sees
                // them; if setupAds throws, the list is shown with whatever rows it has so far.
                try {
                    setupAds();
                }catch (Exception e){
                    e.printStackTrace();
                }
                setupAdapter();
        }


        return rootView;
    }

    /**
     * Adds the first size editions as "value" rows with an empty title.
     */
    private void addItems(ArrayList<EPaperEdition> arrangedIssue,int size) {
        for (int i = 0; i < size; i++) {
            ListItem listItem = new ListItem();
            listItem.setTitle("");
            listItem.setType("value");
            listItem.setIssue(arrangedIssue.get(i));

            items.add(listItem);
        }
    }

    /**
     * Banners are inserted first and the top ad is then placed at index 0, so every banner slot
     * computed here moves down by one in the final list.
     */
    private void setupAds() {

        if (adConfig != null) {
            if (settings.isAdsEnabled()) {
                insertBannerAds();
            }
        }
        if (settings != null) {
            if (settings.getPageAdsConfig() != null) {
                topAdConfig = settings.getPageAdsConfig().topAd;
                if(topAdConfig.isEnabled()){
                    addTopAd();
                }
            }
        }
    }

    /**
     * Treats the first edition as free when its price is empty or not above zero, and then sends
     * at most one subscription request while HomeActivity's flag is clear. A price that is not
     * numeric throws NumberFormatException, which the outer catch prints, and no request is sent.
     */
    private void subscribeFreeFirstIssue(String url, ArrayList<EPaperEdition> freeArrangedIssue) {
        try {

            if(freeArrangedIssue!=null && freeArrangedIssue.size()>0){
                String subscriptionPriceForSubscription = freeArrangedIssue.get(0).getPrice();
                double ted=0;
                if(Helper.isNonEmpty(subscriptionPriceForSubscription)){
                    ted=Double.parseDouble(subscriptionPriceForSubscription);
                }

                // Any value of zero or below, including an empty price, counts as free.
                if(ted<=0){
                    final String titleId = freeArrangedIssue.get(0).getTitleId();
                    // HomeActivity.subscriptionPromptShown is set before the request so other
                    // fragments do not start a second one. It is cleared after a push subscription
                    // in registerPush, or when the request fails or returns a false status.
                    if (Helper.getPreferenceBoolean(getActivity(), TitleDescriptionActivity.class.getName(), "FIRST_TIME", true) && titleId != null && !TextUtils.isEmpty(titleId) && url!=null && !TextUtils.isEmpty(url) && HomeActivity.subscriptionPromptShown == false) {
                        HomeActivity.subscriptionPromptShown = true;
                        requestSubscription(url, titleId);
                    }
                }


            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sends the title id as the single request parameter; method code 1 is passed to
     * SessionJsonRequest.
     */
    private void requestSubscription(String url, final String titleId) {
        Map<String, String> params = new HashMap<>();
        params.put("title_id", titleId);
        SessionJsonRequest jsonRequest = new SessionJsonRequest(getActivity(), 1, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A false status or an error response clears the prompt flag so it can be tried
                // again.
                if (response.optBoolean("status")) {
                    JSONObject data = response.optJSONObject("data");
                    String topic_arn = data.optString("topic_arn");
                    try {
                        loadSubscription(titleId, topic_arn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    HomeActivity.subscriptionPromptShown = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HomeActivity.subscriptionPromptShown = false;
            }
        });
        // Sets a 20-second timeout, one retry and a backoff multiplier of 1.0.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // The URL is also used as the queue tag for the request.
        RequestManager.getInstance(getActivity()).addToRequestQueue(jsonRequest, url);
    }

    /**
     * Calls subscribe on the push client for the topic and title id, then clears the prompt flag
     * so that later screens may ask again.
     */
    private void registerPush(AwsPushClient client, TopicSubscription topicSubscription, final String titleId) {
        if (topicSubscription != null) {
            client.subscribe(activity, topicSubscription, titleId);
            HomeActivity.subscriptionPromptShown =false;
        }

    }

    private void loadSubscription(String titleId, String topic_arn) {
        AwsPushClient client = AwsPushClient.getInstance(activity);
        if (client != null) {
            // Pairs the topic ARN with the value stored under that ARN in the push preferences, or
            // with an empty string if nothing is stored.
            TopicSubscription topicSubscription = new TopicSubscription(topic_arn, preferences.getString(topic_arn, ""));
            if (topicSubscription != null) {
                registerPush(client, topicSubscription, titleId);
            }
        }
    }

    /**
     * Configures the viewer with the application context when it has no context yet, then opens
     * the issue's PDF URL with the "pdf" type. If configuration throws, the error is printed and
     * openViewer still runs.
     */
    private void openPdf(EPaperEdition issue) {
        try {
            ViewerSettings.getInstance();
            if (ViewerSettings.getContext() == null) {
                Helper.configureViewer(getActivity().getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewerSettings.getInstance().openViewer(getContext(), "pdf", issue.getPdfUrl().toString(), false);
    }

    /**
     * Each call replaces the adapter with a new one over the same items list.
     */
    private void setupAdapter() {
        adapter = new EpaperAdapter(activity, items);
        recyclerView.setAdapter(adapter);
    }
    /**
     * A top-ad row is added only when the list already has rows, so an empty section never shows
     * an ad alone.
     */
    private void addTopAd(){
        if(items.size()>0){
            ListItem listItem = new ListItem();
            listItem.setTitle("");
            listItem.setType("topAD");
            items.add(0,listItem);}
    }
    /**
     * Inserts banner rows into items at widening gaps. For example, with an interval of 3 and nine
     * edition rows and no headers: at i=0 the slot is 3, and since 0+3 is odd it moves to 4. At
     * i=1 the slot is 2*3+3=9, and 1+9 is even, so the ad stays at 9. At i=2 the slot is 18, which
     * is past the end of the list, so nothing is added.
     */
    private void insertBannerAds() {

        int interval=adConfig.count;
        adCount=1;
        lastAdIndex=0;
        // The loop bound re-reads the size, so inserted rows extend it. adCount goes up on every
        // pass, even when nothing is inserted, so the gaps keep growing.
        for (int i=0;i<items.size();i++) {

            int index=i;

            // Slot for the next banner: counter times interval plus the previous slot. Example:
            // interval 4, adCount 2, lastAdIndex 4 gives 12. adCount and lastAdIndex are reset
            // at the start of each call, so every call starts at the top.
            int insertIndex=adCount++*interval+lastAdIndex;

            if(insertIndex<items.size()){
                ListItem listItem = new ListItem();
                listItem.setTitle("");
                listItem.setType("bannerADs");
                // The slot is recorded before the parity and header shifts are applied.
                lastAdIndex=insertIndex;
                if (((index+insertIndex) % 2 != 0))
                    insertIndex=insertIndex+1;
                // a header before the slot shifts the ad by one position
                boolean hasHeader=false;
                // The scan stops at the first header it finds, so several headers before the slot
                // still move the ad by only one position.
                for(int k=0;k<insertIndex;k++) {
                    if(items.get(k).type.equalsIgnoreCase("header")){
                        hasHeader=true;
                        break;
                    }
                }

                if(hasHeader)
                    insertIndex=insertIndex+1;
                // The shifts above can push the slot past the end of the list, so the ad is added
                // only if the slot is still in range.
                if(insertIndex<items.size())
                    items.add(insertIndex,listItem);

            }

        }
    }
}
