/*
 * Shows notification options as rows of switches and stores each switch's state in the given
 * SharedPreferences under a key chosen from the row's name. Each bind sets the row label, attaches
 * a change listener that repaints the switch and saves its state, and then sets the switch from
 * the stored values. Switch colours come from the app's theme primary colour and are loaded again
 * before every repaint into two fields shared by all rows. The row layout resource is passed in,
 * so it must contain the item, item_iconIV (a Switch) and categoryIconIV ids.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.commonActivites.NotificationControlActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config2.AppSettings;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class NotificationSettingsAdapter extends RecyclerView.Adapter {

    private ArrayList<String> settingNames;
    private SharedPreferences preferences;
    private Activity activity;
    private int layoutId;
    /**
     * Shared by every holder. loadThemeColors overwrites them, and they stay 0 if loading fails
     * before assignment.
     */
    private int thumbColor, trackColor;
     public NotificationSettingsAdapter(NotificationControlActivity activity, int layoutId, ArrayList<String> settingNames, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.settingNames = settingNames;
        this.layoutId = layoutId;
        this.preferences = sharedPreferences;
    }


    /**
     * Matches the row name against three fixed labels, ignoring case. A name that matches none of
     * them is not saved. commit() writes synchronously, so the value is stored before the listener
     * returns.
     */
    private void saveSetting(int position, boolean checked) {
        if (settingNames.get(position).equalsIgnoreCase("Sound")) {
            preferences.edit().putBoolean("IsPushNotoficationSoundEnabled", checked).commit();

        } else if (settingNames.get(position).equalsIgnoreCase("Vibration")) {
            preferences.edit().putBoolean("IsPushNotoficationVibrationEnabled", checked).commit();
        }
        else if (settingNames.get(position).equalsIgnoreCase("Notifications at night(10 pm to 7 am)")) {
            preferences.edit().putBoolean("ISPUSHNOTIFICATIONNotificationsAtNight", checked).commit();
        }
    }

    /**
     * Colours are loaded again on every call, so a theme change shows up at the next toggle. The
     * MULTIPLY tint uses the theme colours when checked and gray/light gray when not, and it is
     * applied only on API 16 and above.
     */
    private void updateSwitchColors(boolean checked, Switch toggle) {
        //set Switch Color as Per App Color
        loadThemeColors();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toggle.getThumbDrawable().setColorFilter(checked ? thumbColor : Color.GRAY, PorterDuff.Mode.MULTIPLY);
            toggle.getTrackDrawable().setColorFilter(checked ? trackColor : Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
        }
    }

    public SwitchViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId,
                        parent, false);
        return new SwitchViewHolder(itemView, activity);
    }

    public void loadThemeColors() {
        try {
            AppSettings appSettings = AppConfig.initialize(activity).design;
            // Any exception here, such as a malformed colour string, is caught and printed. The
            // colour fields then keep their previous values.
            if (appSettings != null) {
                // a white primary color would hide the switch, so fall back to black and gray
                if (appSettings.colors.primaryColor.equalsIgnoreCase("#FFFFFF")) {
                    thumbColor = Color.BLACK;
                    trackColor = Color.GRAY;
                } else {
                    thumbColor = Helper.getDarkenedColor(activity,appSettings);
                    trackColor = Color.parseColor(appSettings.colors.primaryColor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindItem(final SwitchViewHolder holder, final int position) {

    // The night row gets a two-line label instead of its stored name, with the last 15 characters
    // shown smaller.
    if(settingNames.get(position).equalsIgnoreCase("Notifications at night(10 pm to 7 am)"))
    {
        String msg="Enable notifications at night \n (10 pm to 7 am)";
        Spannable spannableString = new SpannableString(msg);

        AbsoluteSizeSpan overlaySize = new AbsoluteSizeSpan(12, true);
        // Length minus 15 marks the start of "(10 pm to 7 am)", which is exactly 15 characters.
        // Only that suffix is drawn at 12dp, because the true flag makes the size
        // device-independent.
        spannableString.setSpan(overlaySize, msg.length()-15, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.titleText.setText(spannableString, TextView.BufferType.SPANNABLE);
    }else {
        holder.titleText.setText("" + settingNames.get(position));
    }

        // The listener is attached before the setChecked calls below, so those calls fire it. It
        // then repaints the switch and writes the same value back for this row's position.
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                updateSwitchColors(isChecked, holder.toggle);
                saveSetting(position, holder.toggle.isChecked());
            }
        });

        // A missing key counts as enabled, so every option starts switched on until the user turns
        // it off.
        boolean isPushNotoficationVibrationEnabled = preferences.getBoolean("IsPushNotoficationVibrationEnabled", true);
        boolean isPushNotoficationSoundEnabled = preferences.getBoolean("IsPushNotoficationSoundEnabled", true);
        boolean isPushNotoficationNightEnabled = preferences.getBoolean("ISPUSHNOTIFICATIONNotificationsAtNight", true);

        if (isPushNotoficationVibrationEnabled) {
            if (settingNames.get(position).equalsIgnoreCase("Vibration")) {
                holder.toggle.setChecked(true);
            }
        } else if (settingNames.get(position).equalsIgnoreCase("Vibration")) {
            holder.toggle.setChecked(false);
        }
        if (isPushNotoficationSoundEnabled) {
            if (settingNames.get(position).equalsIgnoreCase("Sound")) {
                holder.toggle.setChecked(true);
            }
        } else if (settingNames.get(position).equalsIgnoreCase("Sound")) {
            holder.toggle.setChecked(false);
        }

        if (isPushNotoficationNightEnabled) {
            if (settingNames.get(position).equalsIgnoreCase("Notifications at night(10 pm to 7 am)")) {
                holder.toggle.setChecked(true);
                // Returning here means an enabled night row never reaches the position-0 step
                // below.
                return;
            }
        } else if (settingNames.get(position).equalsIgnoreCase("Notifications at night(10 pm to 7 am)")) {
            holder.toggle.setChecked(false);
        }
        if(position==0)
        {
            holder.toggle.setChecked(false);
        }


    }

    @Override
    public int getItemCount() {
        if (settingNames.size()>0) {
            return settingNames.size();

        }else{
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SwitchViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Inner class, because its constructor calls the adapter's loadThemeColors and
     * updateSwitchColors.
     */
    public class SwitchViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private Activity activity;
        Switch toggle;

        public SwitchViewHolder(View v, Activity activity) {
            super(v);
            this.activity = activity;
            titleText = (TextView) v.findViewById(R.id.item);
            toggle = (Switch) v.findViewById(R.id.item_iconIV);
            loadThemeColors();
            // Paints the switch for its state as inflated, before any bind has set it.
            updateSwitchColors(toggle.isChecked(), toggle);
            // INVISIBLE hides the icon but keeps its space, so the title and switch keep their
            // positions.
            v.findViewById(R.id.categoryIconIV).setVisibility(View.INVISIBLE);
        }
    }
}
