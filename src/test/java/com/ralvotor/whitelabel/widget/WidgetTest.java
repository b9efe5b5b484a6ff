/*
 * Runs SimpleWidgetProvider on Robolectric's AppWidgetManager. A new widget makes the provider
 * load the feed, keep its JSON in the provider's preferences under key 101, and show headlines in
 * widget_layout. tap rebuilds the update broadcast a widget button sends and delivers it to a new
 * provider, whose type extra picks the action. Both tests reset Picasso's static singleton by
 * reflection before the app starts.
 */
package com.ralvotor.whitelabel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.widget.JsonParser.SimpleWidgetProvider;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    static {
        AppRun.init();
    }

    /** A tap on a widget button: the update broadcast the widget's own PendingIntent holds. */
    static void tap(Application app, int id, int type) {
        // An update for this one widget id, with the type extra telling the provider which button
        // was pressed.
        Intent intent = new Intent(app, SimpleWidgetProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}).putExtra("type", type);
        // Called directly, and the views read straight afterwards already show the result, so the
        // provider handles the tap within onReceive.
        new SimpleWidgetProvider().onReceive(app, intent);
    }

    @Test
    public void widgetShowsTheFeedsHeadlinesAndOpensTheStory() throws Exception {
        // Picasso is one per process, and the tests share the process but not the app: start a new
        // one for this app, so the widget's thumbnails reach the widget manager that holds it.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // The field is static, so the target object is null.
        singleton.set(null, null);
        AppRun.startApp();
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // createWidget has the provider update the new widget, which starts loading the feed.
        int id = shadowOf(manager).createWidget(SimpleWidgetProvider.class, R.layout.widget_layout);
        SharedPreferences kept = app.getSharedPreferences(SimpleWidgetProvider.class.getName(), 0);
        // Not asserted; the wait ends once a non-empty feed is kept under 101.
        AppRun.idleUntil(() -> !kept.getString("101", "").isEmpty(), 10000);
        // the first headline shows as the feed comes, before (and without) its image
        TextView headline = shadowOf(manager).getViewFor(id).findViewById(R.id.desc);
        assertEquals("Monsoon reaches Mumbai two days early", headline.getText().toString());
        // Type 1 steps to the next item, the second headline.
        tap(app, id, 1);
        headline = shadowOf(manager).getViewFor(id).findViewById(R.id.desc);
        assertEquals("New coastal bridge opens to traffic", headline.getText().toString());
        // Type 5 opens the headline shown, passing its index 1 as the string extra "position".
        tap(app, id, 5);
        Intent story = shadowOf(app).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("1", story.getStringExtra("position"));
    }

    @Test
    public void aKeptFeedIsShownFirstAndThenRefreshedFromTheServer() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        AppRun.startApp();
        Application app = RuntimeEnvironment.getApplication();
        // the feed kept from an earlier day
        SharedPreferences kept = app.getSharedPreferences(SimpleWidgetProvider.class.getName(), 0);
        // One item with an empty thumbnail, committed before the widget exists so that its first
        // update finds it.
        kept.edit().putString("101", "{\"status\":true,\"data\":[{\"post_id\":\"90\",\"post_title\":\"Yesterday's top story\",\"post_thumbimage\":\"\"}]}").commit();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(SimpleWidgetProvider.class, R.layout.widget_layout);
        TextView headline = shadowOf(manager).getViewFor(id).findViewById(R.id.desc);
        // Read with no wait: the kept copy is shown as soon as the widget is made.
        assertEquals("Yesterday's top story", headline.getText().toString());
        // The server's feed then replaces the kept JSON, and the widget shows its first headline.
        assertTrue(AppRun.idleUntil(() -> kept.getString("101", "").contains("Monsoon reaches Mumbai"), 10000));
        headline = shadowOf(manager).getViewFor(id).findViewById(R.id.desc);
        assertEquals("Monsoon reaches Mumbai two days early", headline.getText().toString());
    }
}
