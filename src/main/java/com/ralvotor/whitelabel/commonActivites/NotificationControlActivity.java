package com.ralvotor.whitelabel.commonActivites;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.adapters.NotificationSettingsAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Notification settings: switches for night delivery, sound and vibration, kept in the
 * "notification_enable_database" preferences that the push service reads. The night row comes
 * first, as the adapter's position-0 reset expects.
 */
public class NotificationControlActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_control);

        setupToolbar("Notification Settings");

        ArrayList<String> settingNames = new ArrayList<>(Arrays.asList(
                "Notifications at night(10 pm to 7 am)", "Sound", "Vibration"));
        RecyclerView settingsList = (RecyclerView) findViewById(R.id.settingRV);
        settingsList.setLayoutManager(new LinearLayoutManager(this));
        settingsList.setAdapter(new NotificationSettingsAdapter(this, R.layout.notification_settings_item, settingNames,
                getSharedPreferences("notification_enable_database", Context.MODE_PRIVATE)));
    }
}
