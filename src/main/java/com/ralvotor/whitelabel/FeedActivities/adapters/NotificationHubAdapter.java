/*
 * Lists notification records in a RecyclerView, one row per Metadata item, with its time, title
 * and an optional image loaded by Picasso. getItemViewType marks a "breaking_news" record whose
 * date has passed as type 3, and bindItem then shows an extra label holding the configured
 * breaking-news name. Tapping a row opens the post named by the record's getEpsilon value, or
 * shows getDelta in a dialog when that value is "0". The share menu item on each row works only
 * once storage write permission is granted; it then hands the record's fields and the container
 * layout to StoryShareHelper.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Metadata;
import com.ralvotor.whitelabel.customviews.PercentageCropImageView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.StoryShareHelper;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Class name: NotificationHubAdapter
 * Description: RecyclerView Adapter for Notification Hub List
 */
public class NotificationHubAdapter extends RecyclerView.Adapter<NotificationHubAdapter.NotificationHubViewHolder> {

    private Activity activity;
    private ArrayList<Metadata> items;
    /**
     * Only passed on to StoryShareHelper when a row is shared.
     */
    private LinearLayout container;


    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it;
     * getItemCount reads it directly, so it must not be null.
     */
    public NotificationHubAdapter(ArrayList<Metadata> items, Activity activity, LinearLayout container) {
        this.items = items;
        this.activity = activity;
        this.container = container;
    }


    /**
     * create ViewHolder
     */
    public NotificationHubViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_hub_list, parent, false);
        // viewType is passed along, but the holder's constructor does not read it.
        return new NotificationHubViewHolder(itemView, activity, viewType);
    }

    /**
     * actionCode and dialogMessage are filled in by bindItem on every bind, so a click always acts
     * on the record currently shown in the row.
     */
    public static class NotificationHubViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private PercentageCropImageView imageView;
        private Activity activity;
        String actionCode, dialogMessage;
        TextView timeView, titleView, expiredView;
        public Toolbar menuToolbar;

        public NotificationHubViewHolder(View itemView, Activity activity, int viewType) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.activity = activity;
            imageView = (PercentageCropImageView) itemView.findViewById(R.id.featuredCellImageView);
            timeView = (TextView) itemView.findViewById(R.id.tv_hub_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_hub_title);
            expiredView = (TextView) itemView.findViewById(R.id.expiredTV);
            menuToolbar = (Toolbar) itemView.findViewById(R.id.toolbar_menu);


            // The share menu is inflated once, when the holder is created; doing it in bindItem
            // would add duplicate items each time the row is recycled.
            if(menuToolbar !=null) {
                menuToolbar.inflateMenu(R.menu.share_menu);
            }

        }

        @Override
        public void onClick(View v) {
            // Relies on bindItem having set actionCode; the value "0" means there is no post to
            // open, so the record's message is shown instead.
            if (!actionCode.equalsIgnoreCase("0")) {
                Helper.openFullPost(activity, actionCode, true, "");
            } else {
                if (dialogMessage != null) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setTitle(activity.getResources().getString(R.string.app_name) + "");
                    dialog.setMessage(dialogMessage);
                    // A null listener just closes the dialog when "Ok" is pressed.
                    dialog.setPositiveButton("Ok", null);
                    dialog.show();
                }
            }
        }
    }


    /**
     * bind ViewHolder
     */
    public void bindItem(final NotificationHubViewHolder holder, final int position) {
        final Metadata item = items.get(position);
        final int viewType = getItemViewType(position);
        // Fallback label used if reading the breaking-news name from AppConfig throws.
        String title = "Breaking News";
        String shareLink = null;
        try {
            title = AppConfig.initialize(activity).appExtras.breakingNews.name;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // getLambda takes precedence over getKappa as the image URL; if both are null or empty,
        // shareLink stays null and the image is hidden.
        if ((item.getLambda() != null) && !TextUtils.isEmpty(item.getLambda())) {
            shareLink = item.getLambda();
        } else if ((item.getKappa() != null) && !TextUtils.isEmpty(item.getKappa())) {
            shareLink = item.getKappa();
        }

        holder.actionCode = item.getEpsilon();
        holder.dialogMessage = item.getDelta();
        holder.timeView.setText(item.getAlpha());
        // getDelta serves as both the row title and the dialog message set just above.
        holder.titleView.setText(item.getDelta());

        if ((shareLink != null) && !TextUtils.isEmpty(shareLink)) {
            holder.imageView.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(shareLink).placeholder(R.drawable.placeholder_default_image_square).into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }


        // Only past-dated breaking-news records get type 3, so only they show the expired label.
        if (viewType == 3) {
            holder.expiredView.setVisibility(View.VISIBLE);
            holder.expiredView.setText(title);
        } else {
            holder.expiredView.setVisibility(View.GONE);
        }

        // The icon is wrapped so tinting works on older platform versions, and mutated so the
        // black tint does not spread to other drawables sharing its state.
        Drawable overflowIcon = holder.menuToolbar.getOverflowIcon();
        if (overflowIcon != null) {
            overflowIcon = android.support.v4.graphics.drawable.DrawableCompat.wrap(overflowIcon);
            android.support.v4.graphics.drawable.DrawableCompat.setTint(overflowIcon.mutate(), Color.parseColor("#000000"));
            holder.menuToolbar.setOverflowIcon(overflowIcon);
        }


        // A final copy is needed because the anonymous listener below captures it.
        final String finalShareLink = shareLink;

        holder.menuToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.share) {
                    // When permission is missing, this asks for it and returns false, so nothing
                    // is shared; the user has to tap share again after granting.
                    if (requestStoragePermission(activity)) {
                        new StoryShareHelper(activity, finalShareLink, item.getDelta(), item.getIota(), item.getEpsilon(), item.getBeta(), container);
                    }
                }
                // Returns true for every item, so menu clicks are never passed on to other
                // handlers.
                return true;
            }
        });
    }


    @Override
    public NotificationHubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NotificationHubViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every path returns 1 except a "breaking_news" record whose getAlpha value parses as a
        // past date; if parsing throws, the row falls back to 1.
        if (items != null && items.size() > 0) {

            String type = items.get(position).getBeta();
            // breaking news whose date has passed is shown with view type 3
            if ((type != null) && !TextUtils.isEmpty(type) && type.equalsIgnoreCase("breaking_news")) {
                String possibleDate = items.get(position).getAlpha();
                try {
                    if (Helper.isPastDate(possibleDate)) {
                        return 3;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                return 1;
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }


    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. On API 23 and above it
     * starts a runtime request with request code 112, and the answer goes to the activity's
     * permission callback. Below API 23 it returns false without asking.
     */
    private static boolean requestStoragePermission(Activity activity) {
        int permissionStorage = android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionStorage == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                String[] PERMISSIONS_STORAGE = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                android.support.v4.app.ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 112);
            }
        }

        return false;
    }
}
