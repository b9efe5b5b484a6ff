/*
 * Runs the app's request layer inside Robolectric: ApiClient's plain JSON request and the cache
 * entry it leaves, a small CachedRequest subclass for online, offline and failing fetches, and
 * PublicKeyPinningTrustManager on a pinned and a foreign certificate. The cache that the tests
 * read, seed and clear is the one RequestManager's request queue holds, keyed by the request URL.
 * AppRun.init runs once when the class loads, and each test then works on the application
 * Robolectric provides.
 */
package com.ralvotor.whitelabel.other.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.other.networkmanager.PublicKeyPinningTrustManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/** The network layer against the server stand-in: plain and cached requests, their failures, the key pinning. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    static {
        AppRun.init();
    }

    /**
     * Used both as the request URL and as the cache key: the first test reads RequestManager's
     * cache under it, and the offline test answers from what the online fetch left there.
     */
    private static final String META = "https://mobile-api.publisher.example/v3/post/getmeta/mk/epaper/v/1.0";
    /**
     * The server answers this URL with 404. The failure test asserts that 404 before it seeds a
     * copy under the same key.
     */
    private static final String MISSING = "https://mobile-api.publisher.example/v3/no/such/endpoint";

    private final Application app = RuntimeEnvironment.getApplication();

    /** A CachedRequest that keeps what it was handed. */
    static class Fetch extends CachedRequest {
        /**
         * done is set by both callbacks, so a wait on it ends on success and on error alike.
         * Whichever of data and error the other callback would fill stays null.
         */
        JSONObject data;
        VolleyError error;
        boolean done;

        Fetch(Context context) {
            super(context);
        }

        @Override
        protected void init() {
        }

        @Override
        protected void onSuccess(JSONObject data, String apiTag) {
            this.data = data;
            done = true;
        }

        @Override
        protected void onError(VolleyError error, String apiTag) {
            this.error = error;
            done = true;
        }
    }

    /**
     * Starts a cached fetch with flag false and tag "test", then waits up to 20000 for either
     * callback. The test fails if neither arrives.
     */
    private Fetch fetch(String url) {
        Fetch f = new Fetch(app);
        f.fetchData(url, false, "test");
        assertTrue(AppRun.idleUntil(() -> f.done, 20000));
        return f;
    }

    @Test
    public void aPlainRequestIsAnsweredAndKeptUntilCleared() throws Exception {
        // A one-slot array, because the lambda can only capture effectively final locals yet has
        // to hand the response out.
        JSONObject[] answer = new JSONObject[1];
        ApiClient client = ApiClient.getInstance(app);
        // The error listener does nothing, so a failed request shows up as the wait below timing
        // out.
        client.sendJsonRequest(META, response -> answer[0] = response, error -> { });
        assertTrue(AppRun.idleUntil(() -> answer[0] != null, 20000));
        assertEquals("dailyherald", answer[0].getJSONObject("data").getJSONObject("epaper").getString("k"));
        assertTrue(RequestManager.getInstance(app).getCachedString(0, META).contains("dailyherald"));

        client.clearRequest(META);
        assertNull(RequestManager.getInstance(app).getCachedString(0, META));
    }

    @Test
    public void offlineACachedRequestAnswersFromTheCache() throws Exception {
        assertEquals("dailyherald", fetch(META).data.getJSONObject("data").getJSONObject("epaper").getString("k"));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Fetch offline = new Fetch(app);
        offline.fetchData(META, false, "test");
        // Asserted with no wait: with no network, the cached answer reaches onSuccess within
        // fetchData itself.
        assertTrue(offline.done);
        assertEquals("dailyherald", offline.data.getJSONObject("data").getJSONObject("epaper").getString("k"));
    }

    @Test
    public void aFailedRequestFallsBackToTheOldCopyOrReportsTheError() throws Exception {
        // Dropping any entry first means no kept copy can answer, so the 404 has to reach onError.
        RequestManager.getInstance(app).getRequestQueue().getCache().remove(MISSING);
        Fetch failed = fetch(MISSING);
        assertNull(failed.data);
        assertEquals(404, failed.error.networkResponse.statusCode);

        // An entry with only its data set, stored under the same URL key the request uses. The
        // next 404 then ends in onSuccess with this body and no error.
        Cache.Entry old = new Cache.Entry();
        old.data = "{\"status\":true,\"data\":\"old copy\"}".getBytes(StandardCharsets.UTF_8);
        RequestManager.getInstance(app).getRequestQueue().getCache().put(MISSING, old);
        Fetch stale = fetch(MISSING);
        assertNull(stale.error);
        assertEquals("old copy", stale.data.getString("data"));
    }

    @Test
    public void theServersKeyIsPinnedAndAnUntrustedChainRefused() throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/server/truststore.p12")) {
            trusted.load(in, "changeit".toCharArray());
        }
        X509Certificate server = (X509Certificate) trusted.getCertificate(trusted.aliases().nextElement());
        PublicKeyPinningTrustManager pinning = new PublicKeyPinningTrustManager(app);
        // Once this check accepts the server's chain, its key is found in the class's preferences.
        pinning.checkServerTrusted(new X509Certificate[]{server}, "RSA");
        // The stored form is the encoded key read as an unsigned integer in lowercase hex. For
        // example, leading bytes 0x30 0x82 give "3082", and any leading zero digits are dropped.
        String key = new BigInteger(1, server.getPublicKey().getEncoded()).toString(16);
        assertEquals(key, app.getSharedPreferences(PublicKeyPinningTrustManager.class.getName(), Context.MODE_PRIVATE)
                .getString("RALVOTOR_MOBI_PUBLIC_KEY_PREF", null));

        KeyStore system = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), "changeit".toCharArray());
        X509Certificate other = null;
        for (String alias : java.util.Collections.list(system.aliases())) {
            X509Certificate c = (X509Certificate) system.getCertificate(alias);
            if (c.getPublicKey().getAlgorithm().equals("RSA")) {
                other = c;
                break;
            }
        }
        assertNotNull(other);
        // The AssertionError is not a CertificateException, so it escapes the catch and fails the
        // test; only a refusal is swallowed.
        try {
            pinning.checkServerTrusted(new X509Certificate[]{other}, "RSA");
            throw new AssertionError("an untrusted chain was accepted");
        } catch (CertificateException expected) {
        }
    }
}
