/*
 * Feeds an ExpandableListView that forms the navigation drawer: each group is a Category2 and its
 * children are that entry's posts list. Every view bind reads size, color and visibility rules
 * from AppConfig.initialize(context).design, so the adapter stores no styling of its own.
 * getChildrenCount drives both the child rows and whether a group shows its expand control, and
 * hideChildren in the config turns all children off. The group at selectedGroups[0] gets the
 * selected colors. Icons load from a URL through Picasso unless the entry's type matches one of
 * the built-in kinds, which draw a local glyph instead.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config2.GradientStyle;
import com.ralvotor.whitelabel.config2.HomeConfig;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import static com.joanzapata.android.iconify.Iconify.IconValue.fa_archive;
import static com.joanzapata.android.iconify.Iconify.IconValue.fa_bell_o;
import static com.joanzapata.android.iconify.Iconify.IconValue.fa_bookmark_o;
import static com.joanzapata.android.iconify.Iconify.IconValue.fa_caret_down;
import static com.joanzapata.android.iconify.Iconify.IconValue.fa_caret_right;
import static com.joanzapata.android.iconify.Iconify.IconValue.fa_cloud;
import static com.joanzapata.android.iconify.Iconify.IconValue.fa_cog;
import static com.joanzapata.android.iconify.Iconify.IconValue.fa_newspaper_o;

public class FeedDrawerAdapter extends BaseExpandableListAdapter {
    Context context;
    public ArrayList<Category2> groups;
    /**
     * Only index 0 is read, as the highlighted group position; the caller owns the array and can
     * change it between redraws.
     */
    public int[] selectedGroups;

    public FeedDrawerAdapter(Context context, ArrayList<Category2> groups, int[] selectedGroups) {
        this.groups = groups;
        this.selectedGroups = selectedGroups;
        this.context = context;

    }

    @Override
    public Object getChild(int pos_, int pos2_) {
        return groups.get(pos_).posts.get(pos2_);
    }

    /**
     * All ids are 0 and hasStableIds returns false, so the list does not rely on ids to track
     * rows.
     */
    @Override
    public long getChildId(int arg0, int arg1) {
        return 0;
    }

    /**
     * Reuses arg3 when the list passes a recycled row and inflates a child row otherwise. The name
     * is prefixed with three spaces to indent it under its group.
     */
    @Override
    public View getChildView(int pos, int pos2, boolean arg2, View arg3, ViewGroup arg4) {
        final Category2 info = groups.get(pos).posts.get(pos2);
        if (arg3 == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            arg3 = inflater.inflate(R.layout.drawer_list_item_child, arg4, false);
        }

        TextView child = (TextView) arg3.findViewById(R.id.menuTextView);
        ImageView categoryIcon = (ImageView) arg3.findViewById(R.id.categoryIcon);


        child.setText("   " + info.name);


        // A missing drawer or childStyle throws here; the catch leaves the layout's text size in
        // place.
        try {
            child.setTextSize(AppConfig.initialize(context).design.drawer.childStyle.textSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        child.setTextColor(Color.parseColor(AppConfig.initialize(context).design.drawer.textColor));


        // An empty icon string hides the image. Any other value is loaded as a URL, with the
        // default image shown while loading and on error.
        if (!info.icon.equalsIgnoreCase("")) {
            categoryIcon.setVisibility(View.VISIBLE);
            Picasso.with(context).load(info.icon).
                    error(R.drawable.placeholder_default_image)
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(categoryIcon);
        } else {
            categoryIcon.setVisibility(View.GONE);
        }


        return arg3;
    }

    @Override
    public int getChildrenCount(int pos) {
        // Returning 0 here also makes getGroupView hide every expand control, since it checks this
        // count.
        if (AppConfig.initialize(context).design.drawer.hideChildren) {
            return 0;
        } else {
            return groups.get(pos).posts.size();
        }
    }

    @Override
    public Object getGroup(int pos) {
        return groups.get(pos);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int pos) {
        return 0;
    }

    /**
     * Rows are recycled, so every property that varies by group (text, colors, background, icon
     * and expander) is set on each call rather than only when the row is inflated.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View arg2, final ViewGroup parent) {
        Category2 info = groups.get(groupPosition);


        if (arg2 == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            arg2 = inflater.inflate(R.layout.drawer_list_item, null);
        }
        TextView menuTextView = (TextView) arg2.findViewById(R.id.menuTextView);
        ImageView categoryIcon = (ImageView) arg2.findViewById(R.id.categoryIcon);
        ImageView expandIcon = (ImageView) arg2.findViewById(R.id.iconExpandCollapse);
        LinearLayout expandLayout = (LinearLayout) arg2.findViewById(R.id.iconExpandLL);

        menuTextView.setText(info.name);
        try {
            menuTextView.setTextSize(AppConfig.initialize(context).design.drawer.textSize);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Group 0 hides its expander when the home config is active and renderAsSubCategory is
        // set; a failure reading the home config leaves h null and the expander shown.
        if (getChildrenCount(groupPosition) != 0) {

            HomeConfig h = null;
            try {
                h = AppConfig.initialize(context).design.home;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (groupPosition == 0 && h != null && h.active && h.renderAsSubCategory) {
                expandLayout.setVisibility(View.GONE);
            } else {
                expandLayout.setVisibility(View.VISIBLE);
            }
            expandLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // isExpanded is the state when this row was bound; after the toggle the list
                    // redraws the row, which installs a listener carrying the new state.
                    if (isExpanded)
                        ((ExpandableListView) parent).collapseGroup(groupPosition);
                    else
                        ((ExpandableListView) parent).expandGroup(groupPosition, true);


                }
            });

            Drawable icon = null;
            // The caret points down when the group is open and right when it is closed, tinted
            // with the drawer text color.
            if (isExpanded) {
                icon = (new com.joanzapata.android.iconify.IconDrawable(context, fa_caret_down)).color(Color.parseColor(AppConfig.initialize(context).design.drawer.textColor)).actionBarSize();
            } else {
                icon = (new com.joanzapata.android.iconify.IconDrawable(context, fa_caret_right)).color(Color.parseColor(AppConfig.initialize(context).design.drawer.textColor)).actionBarSize();
            }
            expandIcon.setImageDrawable(icon);
        } else {
            // INVISIBLE rather than GONE keeps the expander's space, so group names line up
            // whether or not they have children.
            expandLayout.setVisibility(View.INVISIBLE);
        }

        GradientStyle gs = null;
        try {
            gs = AppConfig.initialize(context).design.drawer.gradient;
        } catch (Exception e) {
            e.printStackTrace();
        }

        menuTextView.setTextColor(Color.parseColor(AppConfig.initialize(context).design.drawer.textColor));
        // Example: with selectedGroups[0] == 3, row 3 uses selectedTextColor and
        // selectedBackgroundColor. Other rows use textColor and turn transparent when the gradient
        // is enabled, or backgroundColor otherwise. Setting the background on every branch clears
        // colors left on a recycled row.
        if (groupPosition == selectedGroups[0]) {
            menuTextView.setTextColor(Color.parseColor(AppConfig.initialize(context).design.drawer.selectedTextColor));
            arg2.setBackgroundColor(Color.parseColor(AppConfig.initialize(context).design.drawer.selectedBackgroundColor));
        } else {
            menuTextView.setTextColor(Color.parseColor(AppConfig.initialize(context).design.drawer.textColor));
            if (gs != null && gs.enabled)
                arg2.setBackgroundColor(Color.TRANSPARENT);
            else
                arg2.setBackgroundColor(Color.parseColor(AppConfig.initialize(context).design.drawer.backgroundColor));
        }


        // The URL icon is set first, and the type checks below then override it. Each check
        // cancels any pending Picasso load so a late image cannot replace the built-in glyph; for
        // example, a "Weather" entry that also has an icon URL still ends up showing the cloud.
        if (!info.icon.equalsIgnoreCase("")) {
            categoryIcon.setVisibility(View.VISIBLE);
            Picasso.with(context).load(info.icon).
                    error(R.drawable.placeholder_default_image)
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(categoryIcon);
        } else {
            // Cancels a load started for whatever group this recycled row showed before.
            Picasso.with(context).cancelRequest(categoryIcon);
            categoryIcon.setVisibility(View.GONE);
        }
        // Type matching ignores case, and the checks are independent ifs; because the type strings
        // all differ, at most one of them applies.
        if (info.type.equalsIgnoreCase("epaper")) {
            Picasso.with(context).cancelRequest(categoryIcon);
            categoryIcon.setVisibility(View.VISIBLE);

            Drawable icon = (new com.joanzapata.android.iconify.IconDrawable(context, fa_newspaper_o)).color(Color.parseColor(AppConfig.initialize(context).design.drawer.textColor)).actionBarSize();
            categoryIcon.setImageDrawable(icon);
        }
        if (info.type.equalsIgnoreCase("Notifications")) {
            Picasso.with(context).cancelRequest(categoryIcon);
            categoryIcon.setVisibility(View.VISIBLE);
            Drawable icon = (new com.joanzapata.android.iconify.IconDrawable(context, fa_bell_o)).color(Color.parseColor(AppConfig.initialize(context).design.drawer.textColor)).actionBarSize();

            categoryIcon.setImageDrawable(icon);
        }
        if (info.type.equalsIgnoreCase("Weather")) {
            Picasso.with(context).cancelRequest(categoryIcon);
            categoryIcon.setVisibility(View.VISIBLE);
            Drawable icon = (new com.joanzapata.android.iconify.IconDrawable(context, fa_cloud)).color(Color.parseColor(AppConfig.initialize(context).design.drawer.textColor)).actionBarSize();

            categoryIcon.setImageDrawable(icon);
        }
        if (info.type.equalsIgnoreCase("Recent Stories")) {
            Picasso.with(context).cancelRequest(categoryIcon);
            categoryIcon.setVisibility(View.VISIBLE);
            Drawable icon = (new com.joanzapata.android.iconify.IconDrawable(context, fa_archive)).color(Color.parseColor(AppConfig.initialize(context).design.drawer.textColor)).actionBarSize();

            categoryIcon.setImageDrawable(icon);
        }

        if (info.type.equalsIgnoreCase("favorite")){
            Picasso.with(context).cancelRequest(categoryIcon);
            categoryIcon.setVisibility(View.VISIBLE);
            Drawable icon = (new com.joanzapata.android.iconify.IconDrawable(context, fa_bookmark_o)).color(Color.parseColor(AppConfig.initialize(context).design.drawer.textColor)).actionBarSize();

            categoryIcon.setImageDrawable(icon);
        }

        if (info.type.equalsIgnoreCase("settings")){
            Picasso.with(context).cancelRequest(categoryIcon);
            categoryIcon.setVisibility(View.VISIBLE);
            Drawable icon = (new com.joanzapata.android.iconify.IconDrawable(context, fa_cog)).color(Color.parseColor(AppConfig.initialize(context).design.drawer.textColor)).actionBarSize();

            categoryIcon.setImageDrawable(icon);
        }

        if (info.type.equalsIgnoreCase("language")){
            Picasso.with(context).cancelRequest(categoryIcon);
            categoryIcon.setVisibility(View.VISIBLE);
            MaterialIcons icon = MaterialIcons.md_language;
            // mutate() gives this row its own drawable state, so the color filter does not tint
            // other uses of the same resource.
            final Drawable myIcon = context.getResources().getDrawable(R.drawable.change_language );
            myIcon.mutate().setColorFilter(Color.parseColor(AppConfig.initialize(context).design.drawer.textColor), PorterDuff.Mode.SRC_ATOP);
            categoryIcon.setImageDrawable(myIcon);
        }

        if (info.type.equalsIgnoreCase("popularNews")){
            Picasso.with(context).cancelRequest(categoryIcon);
            categoryIcon.setVisibility(View.VISIBLE);
            MaterialIcons icon = MaterialIcons.md_trending_up;
            // Built with the com.joanzapata.iconify IconDrawable and MaterialIcons imported at the
            // top, while the other glyphs use the com.joanzapata.android.iconify class named in
            // full.
            categoryIcon.setImageDrawable(new IconDrawable(context, icon)
                    .color(Color.parseColor(AppConfig.initialize(context).design.drawer.textColor))
                    .actionBarSize());
        }


        return arg2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child row accepts taps.
     */
    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }


}
