package com.ralvotor.whitelabel.EPaper;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.rwconnectlib.network.SessionStore;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.other.helper.Helper;

import com.ralvotor.whitelabel.awsPush.AwsPushManager;
import com.ralvotor.whitelabel.awsPush.client.AwsPushClient;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.kotlinFiles.epaper.EpaperVolume;

import io.realm.Realm;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The user's steps on the e-paper screens, shared by the e-paper tests. */
final class Epapers {
    private Epapers() {
    }

    /** Starts the program on a site, as the language chooser leaves it ("epaper": feed off, e-paper on). */
    static <T extends Activity> T start(String site) throws Exception {
        // as in a new process: the singletons kept in this JVM are made again from this Application
        for (Class<?> type : new Class<?>[]{AppConfig.class, AwsPushClient.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AwsPushManager.instance = null;
        // storage allowed, as the user accepts the prompt of the title screen
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Helper.saveStringPreference(RuntimeEnvironment.getApplication(), ChooseLanguage.class.getName(),
                "SELECTED_LANGUAGE_KEY", site);
        return AppRun.startApp();
    }

    /** The e-paper home with its sections loaded. */
    static Activity home() throws Exception {
        Activity home = start("epaper");
        if (!waitFor(home, "Daily Herald, 18 Dec 2026")) throw new AssertionError("no sections");
        return home;
    }

    /** The twin app's home, opened by choosing Daily Herald on its first screen. */
    static Activity twinHome() throws Exception {
        forgetEditions();
        Activity choose = start("epapertwin");
        if (!waitFor(choose, "Daily Herald")) throw new AssertionError("no editions to choose");
        tapItem(choose, "Daily Herald");
        return tap(choose, R.id.btn_subscribe_done);
    }

    /** Every visible text on the screen. */
    static List<String> texts(Activity a) {
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }

    static boolean waitFor(Activity a, String text) {
        return AppRun.idleUntil(() -> texts(a).contains(text), 8000);
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the list row (or grid cell) that shows the text, and returns the screen it opens. */
    static <T extends Activity> T tapRow(Activity a, String text) throws Exception {
        tapItem(a, text);
        return AppRun.follow(a, 5000);
    }

    /** Taps the list row (or grid cell) that shows the text. */
    static void tapItem(Activity a, String text) {
        View row = find(a.getWindow().getDecorView(), text);
        ViewParent parent = row.getParent();
        while (!(parent instanceof RecyclerView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        row.performClick();
    }

    /** Taps a button and returns the screen it opens. */
    static <T extends Activity> T tap(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return AppRun.follow(a, 5000);
    }

    /** Opens an edition's title screen from the home, with its issues and clips loaded. */
    static TitleDescriptionActivity title(Activity home, String edition, String shown) throws Exception {
        TitleDescriptionActivity title = tapRow(home, edition);
        if (!waitFor(title, shown)) throw new AssertionError(texts(title).toString());
        return title;
    }

    static Activity shelf(Activity home, String entry) throws Exception {
        return tapRow(home, entry);
    }

    /** Empties the store of followed editions (the Realm stand-in outlives a test). */
    static void forgetEditions() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(EpaperVolume.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /** Registers on the login screen from the shelf, confirms with the stand-in's code; returns the session key. */
    static String signUp(Activity home, String email) throws Exception {
        Activity login = tap(home, R.id.login_logoutBT);
        login.findViewById(R.id.tv_register).performClick();
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, "secret99");
        type(login, R.id.et_repassword, "secret99");
        login.findViewById(R.id.btn_register).performClick();
        AppRun.idleUntil(() -> shown(login, R.id.ll_confirm_container), 5000);
        type(login, R.id.et_confirmation_code, stubserver.AccountRoutes.codeFor(email));
        login.findViewById(R.id.btn_submit_confirm_code).performClick();
        if (!AppRun.idleUntil(login::isFinishing, 5000)) throw new AssertionError("not logged in");
        return SessionStore.getSessionKey(home);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static final int ERROR = R.id.errorTV;
}
