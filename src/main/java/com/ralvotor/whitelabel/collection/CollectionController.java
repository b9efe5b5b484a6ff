/*
 * Fills a header row with the user's subscribed e-paper collection. load2 takes the section
 * config, binds the views, and reads the subscribed volume ids from Realm in one transaction,
 * seeding Realm from the configured ids when none are stored; it then requests the collection JSON
 * through ApiClient. A parsed response shows the header, sizes it from the section config and
 * builds the horizontal list with CollectionAdapter over the first returned section's editions,
 * while a parse or network error hides the header. The adapter receives the subscribedIds list
 * held here.
 */
package com.ralvotor.whitelabel.collection;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.EpaperCollectionResponse;
import com.ralvotor.whitelabel.EPaper.coreClasses.EpaperSection;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config2.EpaperCategoriesSection;
import com.ralvotor.whitelabel.kotlinFiles.epaper.EpaperVolume;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.utilities.GravitySnapHelper;
import com.ralvotor.whitelabel.other.utilities.ParallaxScrollListener;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.json.JSONObject;

public class CollectionController {

    private Context context;
    private CollectionAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout headerLayout;
    private EpaperCategoriesSection section;
    /**
     * Replaced, not refilled, by each parsed response.
     */
    private ArrayList<EpaperSection> collections = new ArrayList<>();
    private ArrayList<String> subscribedIds = new ArrayList<>();
    /**
     * Holds the EpaperVolume rows built from configured ids when Realm is seeded.
     */
    ArrayList<EpaperVolume> pendingSubscriptions = new ArrayList<>();
    private ImageView backButton;
    private TextView titleView, editButton;
    private int listWidth;
    private Realm realm;

    public CollectionController(Context context) {
        this.context = context;
    }

    /**
     * Skipped when no section is configured, which leaves listWidth at 0. The height is the larger
     * of the header's minimum height and section.minHeight, and the item width keeps a 346:628
     * ratio to it: a height of 628 gives 346, and 400 gives 400*346/628 = 220 after integer
     * division.
     */
    private void applyLayoutConfig() {
        if (section != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
            // section.margins must hold at least four values, used in setMargins order as left,
            // top, right and bottom.
            layoutParams.setMargins((int) section.margins[0], (int) section.margins[1], (int) section.margins[2], (int) section.margins[3]);
            int height = headerLayout.getMinimumHeight();
            if (section.minHeight > height) {
                height = section.minHeight;
            }
            layoutParams.height = height;
            listWidth = height * 346 / 628;
        }
    }

    private void bindViews(View view) {
        // Reset on every load, so a load without a section passes a width of 0 to the adapter.
        listWidth = 0;
        backButton = (ImageView) view.findViewById(R.id.backIV);
        recyclerView = (RecyclerView) view.findViewById(R.id.epaperRV);
        headerLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        titleView = (TextView) view.findViewById(R.id.titleTV);
        editButton = (TextView) view.findViewById(R.id.editTV);
    }

    /**
     * Success parses the sections and builds the list; any failure, on the network or in parsing,
     * hides the header.
     */
    private void fetchCollections(String url) {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    EpaperCollectionResponse responseObj =
                            new EpaperCollectionResponse(response.toString());
                    collections.clear();
                    // setupRecyclerView reads collections.get(0), so an empty section list throws
                    // there and the catch hides the header.
                    collections = responseObj.getSections();
                    headerLayout.setVisibility(View.VISIBLE);
                    // Sizing runs before setupRecyclerView because the adapter is created with the
                    // listWidth computed here.
                    applyLayoutConfig();
                    setupRecyclerView();
                } catch (Exception e) {
                    e.printStackTrace();
                    headerLayout.setVisibility(View.GONE);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                headerLayout.setVisibility(View.GONE);
            }
        };
        ApiClient.getInstance(context).sendJsonRequest(url, listener, errorListener);
    }

    private void initRealm() {
        Realm.init(context);
        // deleteRealmIfMigrationNeeded drops the stored data, subscriptions included, when the
        // schema changes, instead of migrating it.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
        realm = Realm.getDefaultInstance();
    }

    /**
     * Only cancels an open transaction; closing the instance is left to the finally block in
     * load2.
     */
    private void closeRealm() {
        if (realm != null && realm.isInTransaction())
            realm.cancelTransaction();
    }

    /**
     * Needs a non-null section for its name and optional image; the adapter is built over the
     * first section's editions and the subscribedIds list held here.
     */
    private void setupRecyclerView() {
        titleView.setText(section.name);
        if ((section.imageUrl != null) && (!TextUtils.isEmpty(section.imageUrl)))
            Picasso.with(context).load(section.imageUrl).into(backButton);

        recyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CollectionAdapter(context,
                collections.get(0).getEditions(), subscribedIds, listWidth);
        recyclerView.addOnScrollListener(new ParallaxScrollListener(backButton));
        recyclerView.setAdapter(adapter);
        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(recyclerView);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SubscribeEpaperCollection.class);
                intent.putExtra("screen_name", "MainActivity");
                context.startActivity(intent);
            }
        });
    }

    /**
     * section stays null unless category2 is an EpaperCategoriesSection; the request url is
     * collectionUrl, then epaperKey, then "/order/order".
     */
    public void load2(View view, Category2 category2) {
        try {
        if (category2 instanceof EpaperCategoriesSection)
                section = (EpaperCategoriesSection) category2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindViews(view);
        initRealm();

        String url = AppConfig.initialize(context).collectionUrl
                + AppConfig.initialize(context).epaperKey + "/order/order";

        if (realm != null) {
            // The read and any seed writes share one transaction, which is committed at the end or
            // cancelled on error; finally always closes the instance.
            realm.beginTransaction();
            try {
            RealmResults volumes = realm.where(EpaperVolume.class)
                    .equalTo("subscribed", true)
                    .findAll();
            subscribedIds.clear();
            // Stored subscribed volumes take precedence over the config, and their ids become
            // strings to match the edition ids that the adapter compares.
            if (volumes != null && volumes.size() > 0) {
                for (int index = 0; index < volumes.size(); index++) {
                    subscribedIds.add(String.valueOf(((EpaperVolume) volumes.get
                            (index)).getId()));
                }
            } else {
                    // nothing stored yet: seed the store from the configured ids
                    subscribedIds = new ArrayList<>();
                    if (section != null && section.subscribedIds != null)
                        subscribedIds.addAll(section.subscribedIds);
                    if (subscribedIds != null && subscribedIds.size() > 0) {
                        for (int index = 0; index < subscribedIds.size(); index++) {
                            EpaperVolume epaperVolume = new EpaperVolume();
                            // Configured ids must be numeric strings; anything else throws
                            // NumberFormatException out of load2 once the transaction is
                            // cancelled.
                            epaperVolume.setId(Integer.parseInt(subscribedIds.get(index)));
                            epaperVolume.setSubscribed(true);
                            pendingSubscriptions.add(epaperVolume);
                        }
                        if (pendingSubscriptions != null && pendingSubscriptions.size() > 0) {
                            realm.insertOrUpdate(pendingSubscriptions);
                        }
                    }
            }
                realm.commitTransaction();
            } catch (Throwable e) {
                // On any failure, the open transaction is cancelled before the error is
                // rethrown, so the Realm instance is not left mid-transaction.
                closeRealm();
                throw e;
            } finally {
                realm.close();
            }
        }
        // Runs even when Realm was not opened; the adapter is built only when the response
        // arrives, by which time subscribedIds is filled.
        fetchCollections(url);
    }
}
