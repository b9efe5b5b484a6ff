package com.android.rwconnectlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.android.rwconnectlib.activity.LoginActivity;
import com.android.rwconnectlib.network.SessionStore;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountRoutes;

/** The account jobs, from the e-paper home's shelf login. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    static {
        AppRun.init();
    }

    @Test
    public void registerConfirmLogsInAndTheShelfSeesTheSession() throws Exception {
        Activity home = Accounts.epaperHome();
        LoginActivity login = Accounts.openLogin(home);
        String email = "reader1@mail.example";
        Accounts.register(login, email, "secret1");
        assertTrue(Accounts.confirm(login, AccountRoutes.codeFor(email)));

        String session = SessionStore.getSession(home);
        assertEquals(email, AccountRoutes.emailFor(session));
        assertEquals("Logout", ((TextView) home.findViewById(R.id.login_logoutBT)).getText().toString());
    }
}
