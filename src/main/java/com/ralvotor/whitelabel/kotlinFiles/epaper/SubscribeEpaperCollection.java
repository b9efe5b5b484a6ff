/*
 * Loads the stored subscriptions from Realm into selectedIds, then fetches the collection,
 * flattens its section tree into one edition list and shows it in a grid. Tapping a cell toggles
 * its id in selectedIds, which is the one shared selection state, and saveSubscriptions writes
 * that set back to Realm in a single transaction. The Realm instance opened in onCreate is the one
 * used on save and is closed in onDestroy.
 */
package com.ralvotor.whitelabel.kotlinFiles.epaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.EPaper.coreClasses.EpaperCollectionResponse;
import com.ralvotor.whitelabel.EPaper.coreClasses.EpaperSection;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The subscribe screen: lists the editions of the e-paper collection with the subscribed ones
 * ticked; Done keeps the ticked editions as subscribed volumes in Realm, notes that the user has
 * subscribed, and opens the e-paper home unless another screen ("screen_name" extra) opened this one.
 */
public class SubscribeEpaperCollection extends AppCompatActivity {

    /**
     * Flat edition list that the adapter reads by position; it is cleared and refilled on each
     * successful response.
     */
    private ArrayList<EPaperEdition> editions = new ArrayList<>();
    /**
     * Edition ids ticked on screen, held as strings; it starts as the stored subscriptions and is
     * what Done saves.
     */
    private HashSet<String> selectedIds = new HashSet<>();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView errorView;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_epaper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Choose your editions");
        recyclerView = (RecyclerView) findViewById(R.id.subscribeRV);
        // Three editions per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        errorView = (TextView) findViewById(R.id.errorTV);
        Button doneButton = (Button) findViewById(R.id.btn_subscribe_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSubscriptions();
            }
        });

        Realm.init(this);
        // The default configuration is set before getDefaultInstance so that instance uses it;
        // with deleteRealmIfMigrationNeeded a schema change drops the stored data instead of
        // failing to open.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
        realm = Realm.getDefaultInstance();
        // Stored ids are ints, so they are turned into strings to match edition ids: a volume with
        // id 12 ticks the edition whose id is "12".
        RealmResults<EpaperVolume> subscribed = realm.where(EpaperVolume.class).equalTo("subscribed", true).findAll();
        for (EpaperVolume volume : subscribed) {
            selectedIds.add(String.valueOf(volume.getId()));
        }
        // Called after selectedIds is filled, so the first bind already shows the stored ticks.
        loadEditions();
    }

    private void loadEditions() {
        progressBar.setVisibility(View.VISIBLE);
        // The request URL is the config's collection URL with the e-paper key appended.
        String url = AppConfig.initialize(this).collectionUrl + AppConfig.initialize(this).epaperKey;
        ApiClient.getInstance(this).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                try {
                    editions.clear();
                    // Created per response, so deduplication starts fresh on each load.
                    HashSet<String> seen = new HashSet<>();
                    // Any parse failure lands in the catch below and shows the error view instead
                    // of the grid.
                    for (EpaperSection section : new EpaperCollectionResponse(response.toString()).getSections()) {
                        addEditions(section, seen);
                    }
                    // The adapter is set only once the list is complete.
                    recyclerView.setAdapter(new EditionAdapter());
                } catch (Exception e) {
                    e.printStackTrace();
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    // an edition listed in several sections is offered once
    private void addEditions(EpaperSection section, HashSet<String> seen) {
        // Depth-first: a section's own editions come before those of its subsections, and the
        // first place an id appears fixes its position, so section A [1, 2] with subsection B [2,
        // 3] gives 1, 2, 3.
        for (EPaperEdition edition : section.getEditions()) {
            if (seen.add(edition.getId())) {
                editions.add(edition);
            }
        }
        // A section with no subsections returns null here, which ends the recursion.
        if (section.getSubSections() != null) {
            for (EpaperSection sub : section.getSubSections()) {
                addEditions(sub, seen);
            }
        }
    }

    private void saveSubscriptions() {
        ArrayList<EpaperVolume> volumes = new ArrayList<>();
        // Only ticked ids are saved; an edition that was unticked is removed by the delete below
        // and not inserted again.
        for (String id : selectedIds) {
            EpaperVolume volume = new EpaperVolume();
            // Volume ids are ints, so each string id is parsed back.
            volume.setId(Integer.parseInt(id));
            volume.setSubscribed(true);
            volumes.add(volume);
        }
        // The delete and the insert share one transaction, so the stored set is replaced as a
        // whole.
        realm.beginTransaction();
        realm.where(EpaperVolume.class).equalTo("subscribed", true).findAll().deleteAllFromRealm();
        realm.insertOrUpdate(volumes);
        realm.commitTransaction();
        // Marks the subscription step as done, stored with this class's name and the key
        // SUBSRIBED_FOR_EPAPPER.
        Helper.saveBooleanPreference(this, SubscribeEpaperCollection.class.getName(), "SUBSRIBED_FOR_EPAPPER", true);
        // With no screen_name extra the flow goes on to the e-paper home; when a caller passed
        // one, finish alone returns to that caller.
        if (getIntent().getStringExtra("screen_name") == null) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // realm is null only if onCreate stopped before it was opened.
        if (realm != null) {
            realm.close();
        }
    }

    private class EditionAdapter extends RecyclerView.Adapter<EditionAdapter.EditionHolder> {

        class EditionHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView titleView;
            CheckBox checkBox;

            EditionHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.epaperIV);
                titleView = (TextView) view.findViewById(R.id.titleTV);
                checkBox = (CheckBox) view.findViewById(R.id.cb_subscribe);
            }
        }

        @Override
        public EditionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscribe_epaper, parent, false);
            return new EditionHolder(view);
        }

        @Override
        public void onBindViewHolder(final EditionHolder holder, int position) {
            // Holders are reused, so every view is reset on bind, including the placeholder image
            // and the tick.
            final EPaperEdition edition = editions.get(position);
            holder.titleView.setText(edition.getTitle());
            if (Helper.isNonEmpty(edition.getImageUrl())) {
                Picasso.with(SubscribeEpaperCollection.this).load(edition.getImageUrl())
                        .placeholder(R.drawable.place_holder_epaper_listing).into(holder.imageView);
            } else {
                holder.imageView.setImageResource(R.drawable.place_holder_epaper_listing);
            }
            // The tick is read from selectedIds rather than kept in the view, so a recycled holder
            // shows the right state for its new edition.
            holder.checkBox.setChecked(selectedIds.contains(edition.getId()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the id was not ticked, so this either unticks or
                    // ticks: a first tap on a ticked "7" removes it, a second tap adds it back.
                    if (!selectedIds.remove(edition.getId())) {
                        selectedIds.add(edition.getId());
                    }
                    holder.checkBox.setChecked(selectedIds.contains(edition.getId()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return editions.size();
        }
    }
}
