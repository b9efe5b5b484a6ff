/*
 * Lists the volumes recorded as last read in a grid, reloading them from ViewerSettings on every
 * resume through LoadLastReadTask. A normal tap opens a volume in PdfViewerActivity unless its
 * type is "epub". A long press, or toggleSelectionMode, switches the LastReadAdapter into
 * selection mode, where taps flip checkboxes and an options bar offers select all, unselect all,
 * cancel and delete. Deletion hands the selected ids to ViewerSettings.updateVolumes, rereads the
 * list and rebuilds the adapter through setItems. The adapter field stays null until the first
 * non-empty load, and the selection methods other than toggleSelectionMode use it without a null
 * check.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.Volume;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.globals.Logger;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class LastReadActivity extends BaseGridActivity {

    /**
     * Both this and activity point at this instance once onCreate runs; the task and the listeners
     * reach the activity through them.
     */
    private Context context;

    private LastReadActivity activity;

    /**
     * The list the grid currently shows; each load and each deletion replaces it, and click
     * handlers index into it by grid position.
     */
    private ArrayList<Volume> items = new ArrayList<Volume>();
    private GridView gridView;
    private ProgressBar progressBar;
    private LinearLayout noContentLayout;
    /**
     * Holds selection mode and the selected items; rebuilt on every non-empty load and by
     * setItems, so selection state never outlives one adapter.
     */
    private LastReadAdapter adapter;

    /**
     * Bar holding the delete and cancel buttons and the selection count; it slides in and out from
     * above.
     */
    private ViewAnimator optionsAnimator;
    private ImageView deleteButton, cancelButton;
    private TextView selectionText;
    /**
     * Popup with the select-all and unselect-all actions; onCreate sizes it to half the screen
     * width.
     */
    public LinearLayout selectAllOptions, selectSeparator;
    public TextView selectAllText, unselectAllText;
    public LinearLayout selectionTextLayout;

    /**
     * Zero or a negative count shows "No item selected"; a count of 3 shows "3 items selected".
     */
    public void updateSelectionCount(int count) {
        if (count <= 0) {
            selectionText.setText("No item selected");
        } else {
            selectionText.setText(count + " items selected");
        }
    }

    /**
     * Builds a fresh adapter over the given list, so any selection held by the previous adapter is
     * not carried over.
     */
    public void setItems(ArrayList<Volume> items) {
        this.items = items;
        adapter = new LastReadAdapter(activity, this.items);
        gridView.setAdapter(adapter);
    }

    /**
     * Selected ids are read from the current adapter before setItems replaces it, then the
     * last-read list is read back so the grid shows what the store now holds. Only an empty result
     * switches to the empty-state layout; the toast appears in both cases.
     */
    public void deleteSelectedItems() {
        adapter.getSelectedPositions();
        ArrayList<String> ids = adapter.getSelectedIds();
        ViewerSettings.getInstance().updateVolumes(ids);
        items = ViewerSettings.getInstance().getLastReads(context);
        setItems(items);
        if (items.isEmpty()) {
            gridView.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
        }
        Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * A null adapter means no list has been loaded, so there is nothing to select. Turning the
     * mode off also goes through hideSelectAllOptions, which clears the selection;
     * notifyDataSetChanged makes the grid rebind its items in the new mode.
     */
    public void toggleSelectionMode() {

        if (adapter == null) {
            Toast.makeText(activity, "No Items To Delete !", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!adapter.selectionMode) {
            adapter.selectionMode = true;
        } else {
            adapter.selectionMode = false;
            hideSelectAllOptions();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Width in pixels of the default display; onCreate uses it to size the select-all popup and
     * the loader compares it with 750.
     */
    public int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    /**
     * Slides the bar down from one bar height above its place over 200 ms. It becomes visible at
     * animation start so it is drawn during the slide, and the guard skips the animation when it
     * is already showing.
     */
    public void showSelectAllOptions() {
        if (optionsAnimator.getVisibility() != View.VISIBLE) {
            Animation a = new TranslateAnimation(0, 0, -optionsAnimator.getHeight(), 0);
            a.setDuration(200);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    optionsAnimator.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            optionsAnimator.startAnimation(a);
        }
    }

    /**
     * Slides the bar up by its own height over 200 ms and hides it only when the animation ends,
     * so it stays drawn while moving. The reset after the block runs even when the bar was already
     * hidden: popup hidden, selection mode off, all items unselected. The adapter must be non-null
     * here.
     */
    public void hideSelectAllOptions() {
        if (optionsAnimator.getVisibility() == View.VISIBLE) {
            Animation a = new TranslateAnimation(0, 0, 0, -optionsAnimator.getHeight());
            a.setDuration(200);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    optionsAnimator.setVisibility(View.GONE);
                }
            });
            optionsAnimator.startAnimation(a);
        }
        selectAllOptions.setVisibility(View.GONE);
        adapter.selectionMode = false;
        adapter.unselectAll();
        adapter.notifyDataSetChanged();
    }

    /**
     * Flips the popup between shown and gone; it is the tap action on the selection-count text.
     */
    public void toggleSelectAllOptions() {
        if (selectAllOptions.getVisibility() == View.VISIBLE) {
            selectAllOptions.setVisibility(View.GONE);
        } else {
            selectAllOptions.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(" Ralvotor : onConfigurationChanged");
        // Reapplies the numColumns value inherited from BaseGridActivity, since this activity
        // handles configuration changes itself.
        gridView.setNumColumns(numColumns);
        gridView.invalidate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("com.ralvotor.app.v3.activity.LastReadActivity", " onCreate:: start ");
        activity = this;
        context = this;
        setContentView(R.layout.lastread);

        initScreen("Last Reads");
        gridView = (GridView) findViewById(R.id.lv_productcontentList);
        progressBar = (ProgressBar) findViewById(R.id.marker_progress);
        noContentLayout = (LinearLayout) findViewById(R.id.ll_nocontent);

        optionsAnimator = (ViewAnimator) findViewById(R.id.va_lastreadoptions);
        deleteButton = (ImageView) optionsAnimator.findViewById(R.id.btn_lastreaddelete);
        cancelButton = (ImageView) optionsAnimator.findViewById(R.id.btn_lastreadcancel);
        selectionText = (TextView) optionsAnimator.findViewById(R.id.tv_lastreadtext);
        selectionTextLayout = (LinearLayout) optionsAnimator.findViewById(R.id.ll_lastreadtext);
        selectAllText = (TextView) findViewById(R.id.tv_selectall);
        unselectAllText = (TextView) findViewById(R.id.tv_unselectall);
        selectAllOptions = (LinearLayout) findViewById(R.id.selectalloptions);
        selectSeparator = (LinearLayout) findViewById(R.id.ll_selectseperator);
        // The popup takes half the screen width: a 1080 px screen gives 540 px; requestLayout
        // applies the new width.
        ViewGroup.LayoutParams layoutParams = selectAllOptions.getLayoutParams();
        double width = getScreenWidth();
        double calculatedWidth = width * 0.5;
        layoutParams.width = (int) calculatedWidth;
        selectAllOptions.requestLayout();
        selectAllText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selects everything, redraws the grid and closes the popup; the unselect-all
                // handler below mirrors this.
                adapter.selectAll();
                adapter.notifyDataSetChanged();
                selectAllOptions.setVisibility(View.GONE);
            }
        });
        unselectAllText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.unselectAll();
                adapter.notifyDataSetChanged();
                selectAllOptions.setVisibility(View.GONE);
            }
        });

        selectionTextLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSelectAllOptions();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves selection mode off and the selection cleared either way: if the mode was
                // off, the toggle turns it on and hideSelectAllOptions turns it off again.
                toggleSelectionMode();
                hideSelectAllOptions();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ArrayList<Integer> toDelete = adapter.getSelectedPositions();
                // A null or empty selection stops here, before any dialog is built.
                if (toDelete == null || toDelete.size() == 0) {
                    Toast.makeText(activity, "No item to Delete", Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Delete");
                // The positive button carries the "Cancel" label and only leaves selection mode;
                // the negative "Delete" button runs the deletion. Because the dialog is
                // cancelable, dismissing it with back runs neither handler and selection mode
                // stays on.
                builder.setMessage("Are you sure, you want to delete these items").setCancelable(true)
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                toggleSelectionMode();
                                hideSelectAllOptions();
                            }
                        }).setNegativeButton("Delete", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.info("com.ralvotor.app.v3.activity.LastReadActivity", "Delete Was Clicked>>>>>>>>>>");
                        // Deletion runs before the mode is toggled, so the ids come from the
                        // adapter that holds the user's selection; afterwards the toggle acts on
                        // the adapter built by setItems.
                        deleteSelectedItems();
                        dialog.cancel();
                        toggleSelectionMode();
                        hideSelectAllOptions();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });


        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar takes the configured primary color; Color.parseColor throws if that value is
        // not a valid color string.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(AppConfig.initialize(this).design.colors.primaryColor));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Helper.setActionBarTitle("Last Reads", this);

        Logger.verbose("com.ralvotor.app.v3.activity.LastReadActivity", " onCreate:: end ");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new task runs on every resume, so reads made in the viewer show up when the user comes
        // back, and the adapter is rebuilt each time.
        LoadLastReadTask loadTask = new LoadLastReadTask();
        loadTask.execute();

    }

    private class LoadLastReadTask extends AsyncTask<String, Void, ArrayList<Volume>> {
        @Override
        protected void onPreExecute() {
            // Only the spinner is visible while loading; onPostExecute then shows either the grid
            // or the empty-state layout.
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.GONE);
        }

        protected ArrayList<Volume> doInBackground(String... param) {

            // Loads the list on the background thread; onPostExecute stores result in the
            // activity's items field on the main thread.
            return ViewerSettings.getInstance().getLastReads(context);
        }

        @Override
        protected void onProgressUpdate(Void... progress) {

        }

        protected void onPostExecute(ArrayList<Volume> result) {
            Logger.debug("com.ralvotor.app.v3.activity.LastReadActivity", " onPostExecute:: start ");
            progressBar.setVisibility(View.GONE);
            // The result replaces items before the branch, so click handlers registered below
            // index into this list.
            items = result;
            if (!items.isEmpty()) {
                Logger.debug("com.ralvotor.app.v3.activity.LastReadActivity", " onPostExecute:: size "
                        + items.isEmpty());
                noContentLayout.setVisibility(View.GONE);

                adapter = new LastReadAdapter(activity, items);
                int colCount = 1;

                if (activity.getScreenWidth() > 750) {
                    colCount = 2;
                }

                gridView.setNumColumns(2);
                gridView.setAdapter(adapter);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> view, View item, int position, long arg3) {
                        // In selection mode a tap only flips the item's checkbox and opens
                        // nothing.
                        if (adapter != null && adapter.selectionMode) {
                            CheckBox checkBox = (CheckBox) item.findViewById(R.id.cb_lastreaditem);
                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                            } else {
                                checkBox.setChecked(true);
                            }

                        } else {
                            // The tap is logged before the document type decides whether a viewer
                            // opens; non-EPUB volumes open in PdfViewerActivity with their volume
                            // id in "volume_id".
                            String extraText = "read : " + items.get(position).getVolumeId();
                            Helper2.logToFile(context, extraText, "clicked", "LastReadActivity", 0);
                            if (items.get(position).getDocType().equals("epub")) {
                                // EPUB volumes are not opened from this screen
                            } else {
                                Intent intent = new Intent(activity, PdfViewerActivity.class);
                                intent.putExtra("volume_id", items.get(position).getVolumeId());
                                startActivity(intent);
                            }

                        }
                    }
                });


                gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> view, View item, int position, long id) {
                        // Checks the pressed item and toggles the mode; returning true consumes
                        // the press so the click listener does not also fire. If selection mode
                        // was already on, the toggle turns it off and clears the selection through
                        // hideSelectAllOptions.
                        CheckBox checkBox = (CheckBox) item.findViewById(R.id.cb_lastreaditem);
                        checkBox.setChecked(true);
                        toggleSelectionMode();
                        return true;
                    }
                });
                gridView.setVisibility(View.VISIBLE);
            } else {
                // An empty list hides the grid; the adapter and listeners from an earlier
                // non-empty load are left in place.
                Logger.debug("com.ralvotor.app.v3.activity.LastReadActivity", " onPostExecute:: in else ");
                gridView.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.VISIBLE);
            }

        }

    }


}
