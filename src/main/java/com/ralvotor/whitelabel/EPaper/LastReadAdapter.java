/*
 * Binds the last-read volumes to grid cells and keeps a selection of them by list position. Each
 * bind sets the cell's two texts, restores its check box from the selected set and shows the box
 * only in selection mode. Check box changes, selectAll and unselectAll edit that set, and each
 * reports the new count to the activity through updateSelectionCount. getSelectedPositions and
 * getSelectedIds read the set back in ascending position order.
 */
package com.ralvotor.whitelabel.EPaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.viewerlib.utility.Volume;
import com.loksatta.epaper.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Grid cells of the last-read volumes. In selection mode every cell shows a check box; the checked
 * positions are kept here and the activity is told the count.
 */
public class LastReadAdapter extends BaseAdapter {

    private LastReadActivity activity;
    private ArrayList<Volume> volumes;
    /**
     * Positions into volumes, not volume ids; being a HashSet, selecting a position twice counts
     * it once.
     */
    private HashSet<Integer> selected = new HashSet<>();
    public boolean selectionMode = false;

    public LastReadAdapter(LastReadActivity activity, ArrayList<Volume> volumes) {
        this.activity = activity;
        // The list passed in is kept as is, so getCount and getView read whatever the caller's
        // list holds at that moment.
        this.volumes = volumes;
    }

    @Override
    public int getCount() {
        return volumes.size();
    }

    @Override
    public Object getItem(int position) {
        return volumes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.lastread_item, parent, false);
        }
        Volume volume = volumes.get(position);
        ((TextView) view.findViewById(R.id.tv_lastread_name)).setText(volume.getName());
        ((TextView) view.findViewById(R.id.tv_lastread_title)).setText(volume.getTitleName());

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_lastreaditem);
        // the listener is removed before the state is set, so rebinding a recycled cell selects nothing
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selected.contains(position));
        checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind because it captures this bind's position; a recycled
        // cell keeping its old listener would edit the previous cell's position.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selected.add(position);
                } else {
                    selected.remove(position);
                }
                activity.updateSelectionCount(selected.size());
            }
        });
        // In selection mode every bind calls the activity again, so its select-all options and
        // count are refreshed whenever any cell is drawn.
        if (selectionMode) {
            activity.showSelectAllOptions();
            activity.updateSelectionCount(selected.size());
        }
        return view;
    }

    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> positions = new ArrayList<>(selected);
        // HashSet order is unspecified, so the copy is sorted: a selection of {5, 1, 3} comes back
        // as [1, 3, 5].
        java.util.Collections.sort(positions);
        return positions;
    }

    public ArrayList<String> getSelectedIds() {
        ArrayList<String> ids = new ArrayList<>();
        // Ids follow the same ascending position order and are read from volumes as the list
        // stands now.
        for (Integer position : getSelectedPositions()) {
            ids.add(String.valueOf(volumes.get(position).getVolumeId()));
        }
        return ids;
    }

    public void selectAll() {
        // Adds every position from 0 to size − 1; positions already selected add nothing, so with
        // 4 volumes the count reported is 4.
        for (int i = 0; i < volumes.size(); i++) {
            selected.add(i);
        }
        activity.updateSelectionCount(selected.size());
    }

    public void unselectAll() {
        selected.clear();
        activity.updateSelectionCount(0);
    }
}
