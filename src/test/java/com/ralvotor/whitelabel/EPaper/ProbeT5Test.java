package com.ralvotor.whitelabel.EPaper;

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
public class ProbeT5Test {
    static { AppRun.init(); }

    static void dump(View v, String ind, StringBuilder sb) {
        String id = "";
        try { id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        sb.append(ind).append(v.getClass().getSimpleName()).append(" ").append(id).append(v.getVisibility()==View.VISIBLE?"":" (hidden)");
        if (v instanceof TextView) sb.append(" '").append(((TextView) v).getText()).append("'");
        sb.append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ", sb);
    }

    @Test
    public void probe() throws Exception {
        Helper.saveStringPreference(RuntimeEnvironment.getApplication(), ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "epaper");
        Activity home = AppRun.startApp();
        System.out.println("HOME=" + home.getClass());
        AppRun.idleUntil(() -> false, 4000);
        StringBuilder sb = new StringBuilder();
        dump(home.getWindow().getDecorView(), "", sb);
        System.out.println(sb);
    }
}
