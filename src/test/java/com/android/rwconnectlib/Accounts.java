package com.android.rwconnectlib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.rwconnectlib.activity.LoginActivity;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The user's steps on the account screens, shared by the account tests. */
final class Accounts {
    private Accounts() {
    }

    /** The console from here on (still printed), where the server stand-in shows the mail it would send. */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    static {
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                console.write(b);
            }
        }, true));
    }

    /** The code in the last mail to the address that the console shows, as its user reads it there. */
    static String mailedCode(String email) {
        Matcher mail = Pattern.compile("mail to " + Pattern.quote(email) + ": .* code is (\\d+)").matcher(console.toString());
        String code = null;
        while (mail.find()) code = mail.group(1);
        return code;
    }

    /** Starts the program on the e-paper site, as the language chooser leaves it. */
    static Activity epaperHome() throws Exception {
        Helper.saveStringPreference(RuntimeEnvironment.getApplication(), ChooseLanguage.class.getName(),
                "SELECTED_LANGUAGE_KEY", "epaper");
        return AppRun.startApp();
    }

    /** Taps "Login" in the shelf's header and returns the login screen. */
    static LoginActivity openLogin(Activity home) throws Exception {
        home.findViewById(R.id.login_logoutBT).performClick();
        return AppRun.follow(home, 5000);
    }

    /** Registers, confirms with the code the stand-in issued and waits for the login to close. */
    static void signUp(Activity home, String email, String password) throws Exception {
        LoginActivity login = openLogin(home);
        register(login, email, password);
        if (!confirm(login, stubserver.AccountRoutes.codeFor(email))) throw new AssertionError("not logged in");
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the register form and waits for the code form. */
    static void register(LoginActivity login, String email, String password) {
        login.findViewById(R.id.tv_register).performClick();
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        type(login, R.id.et_repassword, password);
        login.findViewById(R.id.btn_register).performClick();
        AppRun.idleUntil(() -> login.findViewById(R.id.ll_confirm_container).getVisibility() == View.VISIBLE, 5000);
    }

    static void logIn(LoginActivity login, String email, String password) {
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Enters the code and waits for the login screen to close. */
    static boolean confirm(LoginActivity login, String code) {
        type(login, R.id.et_confirmation_code, code);
        login.findViewById(R.id.btn_submit_confirm_code).performClick();
        return AppRun.idleUntil(login::isFinishing, 5000);
    }

    /** The error shown on a field, or null. */
    static String error(Activity a, int id) {
        CharSequence error = ((EditText) a.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Whether a text (a snackbar's, say) is on the screen. */
    static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** The list row (a RecyclerView child) that holds the text, or null. */
    static View card(Activity a, String text) {
        return card(a.getWindow().getDecorView(), text);
    }

    private static View card(View v, String text) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                if (v instanceof android.support.v7.widget.RecyclerView && find(child, text)) return child;
                View found = card(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (find(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
