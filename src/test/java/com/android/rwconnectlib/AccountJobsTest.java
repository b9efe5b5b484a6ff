/*
 * Robolectric tests that drive the account flows through the app's own screens, starting from the
 * e-paper home. Accounts types and taps, and AppRun waits for conditions and takes over each
 * activity a tap starts. Results are checked on both sides: SessionStore's local key, and
 * AccountRoutes' server-side mapping from that key to an email. Mailed codes are read back from
 * the console through Accounts.mailedCode.
 */
package com.android.rwconnectlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.rwconnectlib.activity.ForgotPasswordActivity;
import com.android.rwconnectlib.activity.LoginActivity;
import com.android.rwconnectlib.network.SessionStore;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountRoutes;

/** The account jobs, reached from the e-paper home: its shelf's login, or a priced title's add-to-cart. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    static {
        // Runs once when the class loads, so AppRun is set up before the first test builds an
        // activity.
        AppRun.init();
    }

    @Test
    public void registerAndConfirmFromAPurchaseLogsInAndTheScreenSeesTheSession() throws Exception {
        Activity home = Accounts.epaperHome();
        // the magazines tab, then the priced issue's card and its add-to-cart button
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        // The magazine cards fill in asynchronously, so the test waits up to 5000 ms for the card
        // to appear before looking it up again and tapping it.
        AppRun.idleUntil(() -> Accounts.card(home, "Weekend Living, December 2026") != null, 5000);
        Accounts.card(home, "Weekend Living, December 2026").performClick();
        Activity title = AppRun.follow(home, 5000);
        assertTrue(AppRun.idleUntil(() -> title.findViewById(R.id.addtocart).getVisibility() == View.VISIBLE, 5000));
        title.findViewById(R.id.addtocart).performClick();
        // Without a session, add-to-cart leads to the login screen. follow hands that screen back
        // typed as LoginActivity.
        LoginActivity login = AppRun.follow(title, 5000);
        String email = "buyer1@mail.example";
        Accounts.register(login, email, "secret1");
        // the code as the mail printed on the server stand-in's console gives it
        assertTrue(Accounts.confirm(login, Accounts.mailedCode(email)));

        // The key stored locally must be one the server maps to the new account's email, showing
        // the login completed on both sides.
        assertEquals(email, AccountRoutes.emailFor(SessionStore.getSessionKey(title)));
        assertEquals("You are now logged in", ShadowToast.getTextOfLatestToast());
        // the title screen goes on with the new session: the profile it asks for is the account's
        assertTrue(AppRun.idleUntil(() -> "buyer1".equals(Helper.getPreferenceString(title, "USER_DATA", "USER_DISPLAY_NAME")), 5000));
    }

    /**
     * Signs up first, so the test starts with a live session, then logs out through the same
     * header button that shows Login otherwise.
     */
    @Test
    public void logoutEndsTheSessionOnTheServerAndClearsIt() throws Exception {
        Activity home = Accounts.epaperHome();
        Accounts.signUp(home, "reader2@mail.example", "secret2");
        // The key is kept before logging out, so the server can afterwards be asked whether that
        // old key still names an account.
        String session = SessionStore.getSessionKey(home);
        // the shelf's header shows the account's name from its profile
        assertTrue(AppRun.idleUntil(() -> "reader2".contentEquals(
                ((TextView) home.findViewById(R.id.shelfRV).findViewById(R.id.name)).getText()), 5000));
        assertEquals("Logout", ((TextView) home.findViewById(R.id.login_logoutBT)).getText().toString());

        home.findViewById(R.id.login_logoutBT).performClick();
        // The logout tap opens its own screen, which finishes by itself once the server call is
        // done.
        Activity logout = AppRun.follow(home, 5000);
        assertTrue(AppRun.idleUntil(logout::isFinishing, 5000));

        // Both the local key and the server's mapping for the old key must be gone.
        assertNull(SessionStore.getSessionKey(home));
        assertNull(AccountRoutes.emailFor(session));
        assertEquals("logged out", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() throws Exception {
        Activity home = Accounts.epaperHome();
        String email = "reader3@mail.example";
        Accounts.register(Accounts.openLogin(home), email, "secret3");
        // The registration code is kept now, because the reset mails a newer code to the same
        // address and mailedCode returns only the latest one. The account stays unconfirmed, so
        // this first code is still needed at the end.
        String confirmCode = Accounts.mailedCode(email);
        LoginActivity login = Accounts.openLogin(home);

        login.findViewById(R.id.tv_forgot_password).performClick();
        ForgotPasswordActivity forgot = AppRun.follow(login, 5000);
        Accounts.type(forgot, R.id.et_email, email);
        forgot.findViewById(R.id.btn_request_password).performClick();
        assertTrue(AppRun.idleUntil(() -> forgot.findViewById(R.id.ll_update_container).getVisibility() == View.VISIBLE, 5000));
        // At this point the latest mail to the address carries the reset code.
        Accounts.type(forgot, R.id.et_confirmation_code, Accounts.mailedCode(email));
        Accounts.type(forgot, R.id.et_password, "newpass3");
        Accounts.type(forgot, R.id.et_repassword, "newpass3");
        forgot.findViewById(R.id.btn_update_password).performClick();
        assertTrue(AppRun.idleUntil(forgot::isFinishing, 5000));
        assertEquals("Password updated. Please log in.", ShadowToast.getTextOfLatestToast());

        // the new password passes; the account still waits for its code, so the code form opens
        Accounts.logIn(login, email, "newpass3");
        assertTrue(AppRun.idleUntil(() -> login.findViewById(R.id.ll_confirm_container).getVisibility() == View.VISIBLE, 5000));
        // Logging in with the new password reaches the code form, and the first code saved above
        // completes the login.
        assertTrue(Accounts.confirm(login, confirmCode));
        assertEquals(email, AccountRoutes.emailFor(SessionStore.getSessionKey(home)));
    }

    @Test
    public void googleAndFacebookEndNotSignedIn() throws Exception {
        Activity home = Accounts.epaperHome();
        LoginActivity login = Accounts.openLogin(home);
        ShadowActivity screen = shadowOf(login);

        login.findViewById(R.id.btn_login_fb).performClick();
        // The condition never holds, so this only lets the looper run for 300 ms, giving the
        // Facebook tap time to act before the screen is checked.
        AppRun.idleUntil(() -> false, 300);
        assertFalse(login.isFinishing());

        login.findViewById(R.id.btn_login_gmail).performClick();
        // Google sign-in starts for a result. The test answers it as cancelled through the shadow,
        // so no Google service is reached.
        ShadowActivity.IntentForResult signIn = screen.getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        screen.receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Please try later.", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertNull(SessionStore.getSessionKey(home));
    }
}
