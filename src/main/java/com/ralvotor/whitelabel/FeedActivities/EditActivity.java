/*
 * Lets the user choose which categories appear on the home screen, using two lists from the launch
 * intent: all categories and the currently bookmarked ones. onCreate copies all categories,
 * dropping child posts of type link and any top-level category of type epaper, settings, home or
 * link. It then binds both lists to an expandable list whose group and child clicks add to or
 * remove from bookmarkCategories. The OK button sorts the selection into allCategories order,
 * replaces the stored categories through BookmarkDbHelper, and finishes with resultOk; back
 * returns resultCancel.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class EditActivity extends BaseActivity {

    /**
     * Result codes set by this activity: 0 when the user backs out, 1 after the selection has been
     * saved.
     */
    public static int resultCancel = 0;
    public static int resultOk = 1;
    ArrayList<Category2> allCategories = new ArrayList<Category2>();
    ArrayList<Category2> bookmarkCategories = new ArrayList<Category2>();
    ExpandableListView listView;
    Context context;
    FancyButton okButton;

    /**
     * Matches by id, ignoring case, rather than by object identity, so the fresh Category2 copies
     * made for child clicks still remove the stored entry.
     */
    private void removeCategory(Category2 category) {

        for (int i = 0; i < bookmarkCategories.size(); i++) {

            if (bookmarkCategories.get(i).id.equalsIgnoreCase(category.id)) {

                bookmarkCategories.remove(bookmarkCategories.get(i));
            }
        }
    }

    /**
     * The stored categories are cleared before the sorted selection is saved, so afterwards the
     * database holds only this list; the result intent carries a string extra set to "true".
     */
    private void clearCurrentActivity() {

        BookmarkDbHelper helper = new BookmarkDbHelper(this);
        helper.clearCategories();
        Intent intent = new Intent();
        intent.putExtra("ic_menu_refresh_light", "true");
        sortSelected();
        helper.saveCategories(bookmarkCategories);
        setResult(resultOk, intent);
        this.finish();
    }

    /**
     * Rebuilds bookmarkCategories in the order of allCategories. A leading entry with id 0 is kept
     * first; then each top-level category that has an id match in the selection is added once. For
     * example, all = [A, B, C] with selection [0, C, A] gives [0, A, C]. Selected entries whose id
     * matches no top-level category are not kept.
     */
    private void sortSelected() {

        ArrayList<Category2> arrayList = new ArrayList<Category2>();

        if (!bookmarkCategories.isEmpty() && bookmarkCategories.get(0).id.equalsIgnoreCase("0")){

            arrayList.add(bookmarkCategories.get(0));
        }
        for (int i = 0; i < allCategories.size(); i++) {

            for (int j = 0; j < bookmarkCategories.size(); j++) {

                if (allCategories.get(i).id.equalsIgnoreCase(bookmarkCategories.get(j).id)) {

                    arrayList.add(allCategories.get(i));
                    break;

                }
            }
        }
        bookmarkCategories = arrayList;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(resultCancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Rotation follows the sync flag: free user rotation when it is set, portrait otherwise.
        if (AppConfig.initialize(EditActivity.this).syncEnabled) {

            setRequestedOrientation(ActivityInfo
                    .SCREEN_ORIENTATION_FULL_USER);

        } else {
            setRequestedOrientation(ActivityInfo
                    .SCREEN_ORIENTATION_PORTRAIT);

        }
        setTheme(R.style.AppThemeDark);

        this.context = this;
        setContentView(R.layout.activity_edit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Helper.applyActionBarBackground(this);

        try {
            AnalyticsHelper.logScreenView("Edit Activity", this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Edit Home Screen");

        // Both extras are expected; a missing allCategories list would fail at the size() call
        // below.
        bookmarkCategories = (ArrayList<Category2>) this.getIntent().getSerializableExtra("bookmarketCategories");

        ArrayList<Category2> arrayList = (ArrayList<Category2>) this.getIntent().getSerializableExtra("allCategories");

        allCategories = new ArrayList<>();
        // Each category is appended and stripped of its link-type children. It is then removed
        // again by index if its own type is excluded; size always points at the item just added.
        for (int i = 0; i < arrayList.size(); i++) {

            allCategories.add(arrayList.get(i));

            int size=allCategories.size()-1;

            for (int j=0;j<allCategories.get(size).posts.size();j++){

                if (allCategories.get(size).posts.get(j).type.equalsIgnoreCase("link")){

                    allCategories.get(size).posts.remove(j);
                    // Stepping j back after a removal makes the loop check the child that shifted
                    // into slot j, so consecutive link children are all removed.
                    j--;
                }
            }

            if (allCategories.get(size).type.equalsIgnoreCase("epaper")||allCategories.get(size).type.equalsIgnoreCase("settings")||allCategories.get(size).type.equalsIgnoreCase("home")||allCategories.get(size).type.equalsIgnoreCase("link")){
                allCategories.remove(size);
            }

        }

        listView = (ExpandableListView) findViewById(R.id.editList);
        listView.setGroupIndicator(null);

        CategoryListAdapter categoryListAdapter = new CategoryListAdapter(this, allCategories, bookmarkCategories);
        listView.setAdapter(categoryListAdapter);
        listView.setOnGroupClickListener(new GroupClickListener());
        listView.setOnChildClickListener(new ChildClickListener());


        findViewById(R.id.okEditButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCurrentActivity();
            }
        });

        okButton = (FancyButton) findViewById(R.id.okEditButton);
        okButton.setBackgroundColor(Color.parseColor(AppConfig.initialize(this).design.buttonStyle.backgroundColor));
        okButton.setRadius(4);
        okButton.setBorderWidth(1);
        okButton.setBorderColor(getResources().getColor(R.color.black));
        okButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        okButton.setTextColor( Color.parseColor(AppConfig.initialize(this).design.buttonStyle.textColor));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {


            Log.d("Go to action(Grp)", "" + groupPosition);

            CheckBox checkBox = (CheckBox) v.findViewById(R.id.groupCatergoryCheck);

            if ((groupPosition == 0) && (AppConfig.getInstance().design.feedsCategoryEnabled)) {

                return false;   // the first group is the feeds entry and is not toggled
            }

            // Only groups that show a checkbox can be toggled. The method returns false in every
            // case, so the list still handles the group click itself.
            if (checkBox.isShown()) {

                Category2 category = allCategories.get(groupPosition);

                if (checkBox.isChecked()) {

                    removeCategory(category);
                    checkBox.setChecked(false);

                } else {

                    // Group additions are capped at 10 bookmarks; at that size the click is
                    // refused with a toast. Removal is never limited.
                    if (bookmarkCategories.size() >= 10) {

                        Toast.makeText(context, "You can select maximum 10 categories", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    bookmarkCategories.add(category);
                    checkBox.setChecked(true);
                }
            }


            return false;
        }

    }

    private class ChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            Log.d("Go to action(Child)", groupPosition + "/" + childPosition);

            CheckBox checkBox = (CheckBox) v.findViewById(R.id.catergoryCheck);

            Category2 category = allCategories.get(groupPosition).posts.get(childPosition);

            // A new Category2 built from the child's fields is stored, so the bookmark does not
            // share the instance held in allCategories.
            Category2 category2 = new Category2(category.id, category.name,category.type,category.icon, category.posts, category.webpageLink);

            // Child selections have no 10-item cap. The checkbox is flipped only after the list
            // has been updated.
            if (checkBox.isChecked()) {

                removeCategory(category2);
            } else {

                bookmarkCategories.add(category2);
            }
            checkBox.setChecked(!checkBox.isChecked());

            return false;
        }

    }
}
