/*
 * Backs an expandable list for choosing categories: each group is a Category2 from groups, its
 * children are that group's posts list, and a checkbox shows whether the item's id appears in
 * selected. The adapter keeps the caller's lists by reference and only reads them; nothing here
 * changes selected, so the caller must update that list and refresh the view. A group with
 * children acts as a header with an expand caret and no checkbox, while a group without children
 * shows its own checkbox. Config can lock the first group's checkbox.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Category2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseExpandableListAdapter {

    public ArrayList<Category2> groups;
    Context context;
    ArrayList<Category2>selected;
    public CategoryListAdapter(Context context,
                               ArrayList<Category2> groups,ArrayList<Category2>selected) {
        this.groups = groups;
        this.selected=selected;

        this.context = context;
    }
    /**
     * Linear scan comparing ids case-insensitively; returns the index of the first match or -1.
     * For example, ids "Sports" and "sports" match.
     */
    private int  findSelectedIndex(Category2 g1){
        for(int j = 0; j < selected.size(); j++) {
            Category2 post2 = selected.get(j);
            if(g1.id.equalsIgnoreCase(post2.id)) {
                return j;
            }
        }
        return -1;
    }
    /**
     * Children are looked up directly from groups in getChildView and getChildrenCount, not
     * through this method.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

       // A new row is inflated on every call and convertView is ignored, so child views are never
       // reused.
       final Category2 p = groups.get(groupPosition).posts.get(childPosition);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.edit_child_list_item,
                parent, false);
        TextView tvChild = (TextView) convertView
                .findViewById(R.id.tv_childcontent);
        ImageView childContentImage = (ImageView) convertView
                .findViewById(R.id.childContentImage);
        CheckBox catCheck = (CheckBox) convertView
                .findViewById(R.id.catergoryCheck);
        tvChild.setText(p.name);
        // An empty icon URL hides the image; any other value is loaded by Picasso, using the
        // default placeholder while loading and on error.
        if (p.icon.equalsIgnoreCase("")) {
            childContentImage.setVisibility(View.GONE);

        } else {
            childContentImage.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(p.icon)
                    .error(R.drawable.placeholder_default_image)
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(childContentImage);
        }
        int selectedIndex=findSelectedIndex(p);
        // The check state is set both ways because it comes only from selected, not from earlier
        // taps on this row.
        if(selectedIndex!=-1) {

            catCheck.setChecked(true);

        }else{

            catCheck.setChecked(false);
        }

      return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).posts.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final Category2 group = groups.get(groupPosition);
        // Group views are reused, so every field below is reset each time.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.edit_group_list_item, null);
        }
        final TextView tvParent = (TextView) convertView
                .findViewById(R.id.tv_groupcontent);

        final ImageView iconExpandCollapse = (ImageView) convertView
                .findViewById(R.id.iconExpandCollapse);
        final ImageView categoryIcon=(ImageView)convertView.findViewById(R.id.categoryIcon);
        final CheckBox groupCheck=(CheckBox)convertView.findViewById(R.id.groupCatergoryCheck);
        tvParent.setText(group.name);
        System.out.println("icon"+group.icon);
        if(group.icon.equalsIgnoreCase("")){

            categoryIcon.setVisibility(View.GONE);
        }else{


            categoryIcon.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(group.icon)
                    .error(R.drawable.placeholder_default_image)
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(categoryIcon);
        }
        // The checkbox is enabled first so a view reused from position 0 does not stay disabled at
        // other positions.
        groupCheck.setEnabled(true);
        if(groupPosition==0){
            // The first group's checkbox can be locked by config.
            if(AppConfig.getInstance().design.lockFirstGroup){
               groupCheck.setEnabled(false);

            }
        }

        // A group with children shows a caret that points down when expanded and right when
        // collapsed, and hides its checkbox; a group with no children is itself selectable.
        if(getChildrenCount(groupPosition)!=0) {
            iconExpandCollapse.setVisibility(View.VISIBLE);
            Drawable d = null;
            if(isExpanded){
                d = new com.joanzapata.android.iconify.IconDrawable(context, com.joanzapata.android.iconify.Iconify.IconValue.fa_caret_down).color(Color.BLACK).actionBarSize();
            }else{
                d = new com.joanzapata.android.iconify.IconDrawable(context, com.joanzapata.android.iconify.Iconify.IconValue.fa_caret_right).color(Color.BLACK).actionBarSize();
            }
            iconExpandCollapse.setImageDrawable(d);


            groupCheck.setVisibility(View.GONE);


        }else{

            groupCheck.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the caret's space, so group titles stay aligned.
            iconExpandCollapse.setVisibility(View.INVISIBLE);

            int selectedIndex=findSelectedIndex(group);
            if(selectedIndex!=-1) {

                groupCheck.setChecked(true);

            }else{

                groupCheck.setChecked(false);
            }
        }
        return convertView;


    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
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
