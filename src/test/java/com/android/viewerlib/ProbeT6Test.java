package com.android.viewerlib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeT6Test {
    static { AppRun.init(); }

    static void dump(View v, String ind, StringBuilder sb) {
        String id = "";
        try { id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        sb.append(ind).append(v.getClass().getSimpleName()).append(" ").append(id).append(v.getVisibility()==View.VISIBLE?"":" (hidden)");
        if (v instanceof TextView) sb.append(" '").append(((TextView) v).getText()).append("'");
        sb.append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ", sb);
    }
    static View find(View v, String name) {
        try { if (v.getId() != View.NO_ID && v.getResources().getResourceEntryName(v.getId()).equals(name)) return v; } catch (Exception e) {}
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View f = find(((ViewGroup) v).getChildAt(i), name); if (f != null) return f; }
        return null;
    }
    static void p(Activity a) { StringBuilder sb = new StringBuilder(); dump(a.getWindow().getDecorView(), "", sb); System.out.println("=== " + a.getClass().getSimpleName() + "\n" + sb); }

    @Test
    public void probe() throws Exception {
        Helper.saveStringPreference(RuntimeEnvironment.getApplication(), ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "epaper");
        Activity home = AppRun.startApp();
        AppRun.idleUntil(() -> false, 3000);
        p(home);
        View card = find(home.getWindow().getDecorView(), "iv_latest_vol_image");
        System.out.println("CARD " + card);
        View c = card; while (c != null && !c.hasOnClickListeners()) c = (View) c.getParent();
        c.performClick();
        Activity title = AppRun.follow(home, 5000);
        AppRun.idleUntil(() -> false, 2000);
        p(title);
        find(title.getWindow().getDecorView(), "iv_latest_vol_image").performClick();
        Activity viewer = AppRun.follow(title, 5000);
        System.out.println("VIEWER " + viewer);
        AppRun.idleUntil(() -> false, 3000);
        p(viewer);
        Activity next = AppRun.follow(viewer, 5000);
        AppRun.idleUntil(() -> false, 3000);
        p(next);
    }
}
