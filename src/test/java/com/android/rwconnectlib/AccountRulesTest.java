/*
 * Robolectric tests of the messages the account forms show when input or a server answer is
 * refused. Each test first registers an account and then opens a fresh login screen. That way the
 * address exists on the server but is unconfirmed. Checks done on the form show their field error
 * at once. Refusals from the server arrive later, so those checks wait with AppRun.idleUntil.
 * Errors are read through Accounts.error, on-screen text through Accounts.shows, and toasts
 * through ShadowToast.
 */
package com.android.rwconnectlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.android.rwconnectlib.activity.ForgotPasswordActivity;
import com.android.rwconnectlib.activity.LoginActivity;
import com.android.rwconnectlib.network.SessionStore;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the account forms tell the user when the input or the server's answer is refused. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    static {
        AppRun.init();
    }

    @Test
    public void loginFormShowsEachRefusalOnItsField() throws Exception {
        Activity home = Accounts.epaperHome();
        String email = "rules1@mail.example";
        LoginActivity login = Accounts.openLogin(home);
        // Registering leaves this screen on the code form. After Back, a newly opened login screen
        // starts on the plain login form.
        Accounts.register(login, email, "secret1");
        login.onBackPressed();
        LoginActivity again = Accounts.openLogin(home);

        // Empty email and empty password are refused before any request, so both errors are read
        // without waiting.
        Accounts.logIn(again, "", "");
        assertEquals("Invalid email", Accounts.error(again, R.id.et_email));
        Accounts.logIn(again, email, "");
        assertEquals("Enter password", Accounts.error(again, R.id.et_password));
        // An unknown address and a wrong password reach the server, so their errors are waited
        // for.
        Accounts.logIn(again, "nobody@mail.example", "secret1");
        assertTrue(AppRun.idleUntil(() -> "No account with this email".equals(Accounts.error(again, R.id.et_email)), 5000));
        Accounts.logIn(again, email, "wrong-1");
        assertTrue(AppRun.idleUntil(() -> "Wrong password".equals(Accounts.error(again, R.id.et_password)), 5000));

        // With no active network, the login is refused before sending. The toast is read at once,
        // and no session key is stored.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Accounts.logIn(again, email, "secret1");
        assertEquals("No Network", ShadowToast.getTextOfLatestToast());
        assertNull(SessionStore.getSessionKey(home));
    }

    @Test
    public void registerAndConfirmFormsShowTheirRefusals() throws Exception {
        Activity home = Accounts.epaperHome();
        String email = "rules2@mail.example";
        LoginActivity first = Accounts.openLogin(home);
        Accounts.register(first, email, "secret2");
        first.onBackPressed();
        LoginActivity login = Accounts.openLogin(home);

        login.findViewById(R.id.tv_register).performClick();
        Accounts.type(login, R.id.et_email, "other@mail.example");
        Accounts.type(login, R.id.et_password, "secret2");
        Accounts.type(login, R.id.et_repassword, "secret3");
        login.findViewById(R.id.btn_register).performClick();
        // A mismatch between the two password fields is caught on the form, so the error is on the
        // repeat field immediately.
        assertEquals("Passwords must match", Accounts.error(login, R.id.et_repassword));

        // A second registration with the same address is refused by the server, and the refusal
        // lands on the email field.
        Accounts.register(login, email, "secret2");
        assertTrue(AppRun.idleUntil(() -> "An account with this email exists".equals(Accounts.error(login, R.id.et_email)), 5000));

        // A new address gets through to the code form. An empty code is then refused locally, and
        // a wrong code is refused by the server.
        Accounts.register(login, "rules3@mail.example", "secret3");
        login.findViewById(R.id.btn_submit_confirm_code).performClick();
        assertEquals("Enter confirmation code", Accounts.error(login, R.id.et_confirmation_code));
        // confirm returns false because the screen does not finish within its 5000 ms wait. By
        // then the server's refusal is on the code field.
        assertFalse(Accounts.confirm(login, "not-the-code"));
        assertEquals("Wrong confirmation code", Accounts.error(login, R.id.et_confirmation_code));
    }

    @Test
    public void forgotPasswordShowsTheServersRefusals() throws Exception {
        Activity home = Accounts.epaperHome();
        String email = "rules4@mail.example";
        LoginActivity login = Accounts.openLogin(home);
        Accounts.register(login, email, "secret4");
        login.onBackPressed();
        login = Accounts.openLogin(home);
        login.findViewById(R.id.tv_forgot_password).performClick();
        ForgotPasswordActivity forgot = AppRun.follow(login, 5000);

        Accounts.type(forgot, R.id.et_email, "nobody@mail.example");
        forgot.findViewById(R.id.btn_request_password).performClick();
        // The request for an unknown address is refused by the server on the email field.
        assertTrue(AppRun.idleUntil(() -> "No account with this email".equals(Accounts.error(forgot, R.id.et_email)), 5000));

        Accounts.type(forgot, R.id.et_email, email);
        forgot.findViewById(R.id.btn_request_password).performClick();
        assertTrue(AppRun.idleUntil(() -> forgot.findViewById(R.id.ll_update_container).getVisibility() == View.VISIBLE, 5000));
        // The code is wrong on purpose. The unequal passwords are checked first and stop the
        // update, so the error is read without waiting.
        Accounts.type(forgot, R.id.et_confirmation_code, "000000x");
        Accounts.type(forgot, R.id.et_password, "newpass4");
        Accounts.type(forgot, R.id.et_repassword, "newpass5");
        forgot.findViewById(R.id.btn_update_password).performClick();
        assertEquals("Passwords must match", Accounts.error(forgot, R.id.et_repassword));
        Accounts.type(forgot, R.id.et_repassword, "newpass4");
        forgot.findViewById(R.id.btn_update_password).performClick();
        // With matching passwords the update reaches the server. Its refusal shows as on-screen
        // text rather than a field error, and the screen stays open.
        assertTrue(AppRun.idleUntil(() -> Accounts.shows(forgot, "Wrong confirmation code"), 5000));
        assertFalse(forgot.isFinishing());
    }
}
