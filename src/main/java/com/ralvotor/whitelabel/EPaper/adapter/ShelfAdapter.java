/*
 * Feeds a RecyclerView shelf list from a list of ShelfItem entries, where each item's own view
 * type picks the layout and styling. onCreateViewHolder and onBindViewHolder hand off to
 * createHolder and bindHolder, and both branch on type 2 for a sign-in header row; any other type
 * becomes a titled row with an optional icon. Row taps go to the ItemClickListener and the
 * header's button goes to the ActionListener, so both must be set through their setters before the
 * list is shown. The header reads the session key and the stored user profile each time it is
 * bound.
 */
package com.ralvotor.whitelabel.EPaper.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.rwconnectlib.AppController;
import com.bumptech.glide.Glide;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity.ShelfItem;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class ShelfAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so getItemCount and getItemViewType always read the caller's current list
     * contents.
     */
    private ArrayList<ShelfItem> items;
    private ItemClickListener itemClickListener;
    private ActionListener actionListener;
    private Activity activity;

    public interface ActionListener {
        public void onItemClick(View view, int position, ArrayList<ShelfItem> items);
        public void onLoginClick(View view, int position, ArrayList<ShelfItem> items);
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int position, ArrayList<ShelfItem> items);
    }


    /**
     * Holds the views for either layout; only the fields for its own view type are looked up and
     * the rest stay null, so bindHolder must branch on the same type.
     */
    public class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        private ImageView iconView,profileImage;
        private LinearLayout parentLayout;
        private TextView nameView,websiteView;
        private Button loginButton;
        private Activity activity;

        public RowViewHolder(View view, Activity act,int viewType) {
            super(view);
            // The whole row is the click target, and taps are routed through onClick below.
            view.setOnClickListener(this);
            activity = act;
            if(viewType == 2)
            {
                nameView = view.findViewById(R.id.name);
                websiteView = view.findViewById(R.id.website);
                loginButton = view.findViewById(R.id.login_logoutBT);
                profileImage = view.findViewById(R.id.img_profile);
            }else {
                titleView = view.findViewById(R.id.titleTV);
                iconView = view.findViewById(R.id.item_iconIV);
                parentLayout = view.findViewById(R.id.parentLL);
            }
        }

        @Override
        public void onClick(View view) {
            // Reports the adapter position and the full list; itemClickListener is called without
            // a null check, so it must be set before any row is tapped.
            itemClickListener.onItemClick(view, getAdapterPosition(),items);
        }
    }

    public ShelfAdapter(HomeActivity context, ArrayList<ShelfItem> items) {
        this.items = items;
        // Kept as a plain Activity for inflating icons, reading preferences and loading images
        // with Glide.
        this.activity = (Activity) context;
    }

    public RowViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        if(viewType == 2)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_sigin_layout_epaper, parent, false);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epaper_slider, parent, false);
        }

        RowViewHolder rowViewHolder = new RowViewHolder(view, this.activity,viewType);
        return rowViewHolder;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void bindHolder(final RowViewHolder holder, final int position) {

        // Re-read from the item so it matches the layout that createHolder inflated for this
        // holder.
        int viewType = getItemViewType(position);
        if(viewType == 2)
        {
            String sessionToken = AppController.getInstance().getSessionKey(activity);
            Drawable userIcon = new IconDrawable(activity, Iconify.IconValue.fa_user).color(Color.parseColor("#ffffff")).sizeDp(75);
            // Holders are recycled, so visibility is reset on every bind rather than trusted from
            // a previous item.
            holder.nameView.setVisibility(View.VISIBLE);
            // A non-null, non-empty session key counts as logged in and shows the stored display
            // name and picture; otherwise the guest text and a white user icon are shown.
            if(sessionToken != null && !sessionToken.equalsIgnoreCase(""))
            {
                String userData_UserNamePref = Helper.getPreferenceString(activity, "USER_DATA", "USER_DISPLAY_NAME");
                String userData_UserImagePref = Helper.getPreferenceString(activity, "USER_DATA", "USER_DISPLAY_PIC");

                holder.nameView.setText(userData_UserNamePref);
                holder.nameView.setTextSize(17);
                Glide.with(this.activity).load(userData_UserImagePref).into(holder.profileImage);
                holder.loginButton.setText("Logout");
            }else {
                holder.nameView.setText("Welcome Guest, login to sync your shelf across devices.");
                holder.nameView.setTextSize(15);
                holder.loginButton.setText("Login");
                holder.profileImage.setImageDrawable(userIcon);
            }
            // A new listener is set on each bind so it captures this row's position.
            holder.loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chooses by the label set just above, ignoring case: "Login" goes to
                    // onLoginClick, and "Logout" goes to onItemClick.
                    if(holder.loginButton.getText().toString().equalsIgnoreCase("login"))
                    {
                        actionListener.onLoginClick(v, position, items);
                    }else {
                        actionListener.onItemClick(v, position,items);
                    }

                }
            });
        }else {
            holder.titleView.setText(items.get(position).getTitle());

            Iconify.IconValue icon = items.get(position).getIconType();

            // Visibility is set in both branches because a recycled holder may still show another
            // item's icon.
            if (icon != null) {
                holder.iconView.setVisibility(View.VISIBLE);
                Drawable drawable = new IconDrawable(activity, icon).color(Color.parseColor("#000000")).actionBarSize();
                holder.iconView.setImageDrawable(drawable);

            } else
                holder.iconView.setVisibility(View.GONE);

            // Type 1 rows are bold black text on light grey; any other non-header type gets 17sp
            // text on white.
            if (viewType == 1) {
                holder.titleView.setTypeface(null, Typeface.BOLD);
                holder.titleView.setTextColor(Color.BLACK);
                holder.titleView.setTextSize(17);
                holder.parentLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
            } else {
                holder.titleView.setTextSize(17);
                holder.parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int pos){
        // A null or empty list falls back to type 0, which is handled as a plain row.
        if(items != null && items.size() >0)
        {
            return items.get(pos).getViewType();
        }else {
            return 0;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RowViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
