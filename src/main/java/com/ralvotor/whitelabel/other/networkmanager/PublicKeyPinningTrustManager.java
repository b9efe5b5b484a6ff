/*
 * Checks server certificates in two stages. First, the platform's default trust managers must
 * accept the chain. Then the leaf certificate's public key, written as lowercase hex, must match
 * one of three keys saved in preferences. On a mismatch it downloads a JSON list of accepted keys
 * over a separate connection; if the key matches one of them, that key is saved under its own
 * preference name and the chain is accepted, so later handshakes match locally. Otherwise a
 * CertificateException rejects the connection.
 */
package com.ralvotor.whitelabel.other.networkmanager;

import android.content.Context;
import android.text.TextUtils;

import com.ralvotor.whitelabel.other.globals.Logger;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.PublicKey;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class PublicKeyPinningTrustManager implements X509TrustManager {


    private Context context;

    public PublicKeyPinningTrustManager(Context context) {

        this.context = context;

    }

    /**
     * Null and empty stored values both come back as an empty string, so callers can compare
     * without null checks; the two getters below do the same.
     */
    private String getPublicKeyPref() {
        String key = Helper.getPreferenceString(context, PublicKeyPinningTrustManager.class.getName(), "RALVOTOR_PUBLIC_KEY_PREF");

        if (key == null || key.isEmpty())
            key = "";

        return key;
    }

    private String getApiKeyPref() {
        String key = Helper.getPreferenceString(context, PublicKeyPinningTrustManager.class.getName(), "RALVOTOR_API_PUBLIC_KEY_PREF");

        if (key == null || key.isEmpty())
            key = "";

        return key;
    }

    private String getMobiKeyPref() {
        String key = Helper.getPreferenceString(context, PublicKeyPinningTrustManager.class.getName(), "RALVOTOR_MOBI_PUBLIC_KEY_PREF");

        if (key == null || key.isEmpty())
            key = "";

        return key;
    }

    private boolean matchesStoredKey(String encodedKey) {

        try {
            String apiKey = getApiKeyPref();
            String mobiKey = getMobiKeyPref();
            String publickey = getPublicKeyPref();
            // Case is ignored because BigInteger.toString(16) gives lowercase hex, while saved
            // keys may differ in case.
            if (encodedKey.equalsIgnoreCase(mobiKey) || encodedKey.equalsIgnoreCase(apiKey) || encodedKey.equalsIgnoreCase(publickey))
                return true;
            else
                return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns the body with line breaks removed, or null on any failure; the stream is closed in
     * every case.
     */
    public static String downloadUrl(String strUrl) {
        String data = null;
        InputStream iStream = null;
        try {
            URL url = new URL(strUrl);
            // Creating an http connection to communicate with url
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            if (urlConnection instanceof HttpsURLConnection) {
                // Validate against the platform's default trust store
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null arguments select the default key managers, trust managers and random
                // source, so this download is checked by the platform rather than by this class.
                sslContext.init(null, null, null);
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslContext.getSocketFactory());
            }
            // Connecting to url
            urlConnection.connect();
            // Reading data from url
            iStream = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
        } catch (Exception e) {
            Logger.debug(" ", "Error reading InputStream");
            data = null;

        } finally {
            try {
                if (iStream != null) {
                    iStream.close();
                }
            } catch (IOException e) {
                Logger.debug(" ",
                        "Error closing InputStream");
            }
        }
        return data;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        // A null or empty chain is rejected with IllegalArgumentException, not
        // CertificateException.
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        } else if (chain.length <= 0) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
            // A null KeyStore loads the system default trust store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();


            // Every default manager must accept the chain; any exception is rewrapped as
            // CertificateException, so the key comparison below runs only for chains the platform
            // trusts.
            for (TrustManager trustManager : trustManagers) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            }


        } catch (Exception e) {
            throw new CertificateException(e.toString());
        }

        PublicKey pubkey = chain[0].getPublicKey();
        Logger.debug("orig cert key >>", pubkey.toString());
        // Signum 1 reads the encoded key bytes as a positive number, and toString(16) drops
        // leading zeros, so the bytes 00 0A give a, not 000a.
        String encoded = new BigInteger(1 /* positive */, pubkey.getEncoded()).toString(16);
        Logger.debug("orig cert key encoded>>", encoded);

        if (!matchesStoredKey(encoded)) {

            // The download happens inside the handshake, on the thread that is making the
            // connection.
            String json = downloadUrl("https://cache.content.example/apps/lifecycle/rwpk.json");
            if (json != null) {
                try {
                    if (!TextUtils.isEmpty(json)) {

                        JSONObject jsonObject = new JSONObject(json);
                        // getString throws JSONException if any of the four names is missing,
                        // including the fourth, whose value is not used; that exception is
                        // swallowed and the certificate is rejected below.
                        String mobilePublicKey = jsonObject.getString("ralvotor_mobi_key");
                        String apiPublicKey = jsonObject.getString("readhwere_api_key");
                        String ralvoTorKey = jsonObject.getString("readhwere_key");
                        jsonObject.getString("ralvotor_cache_epapr_key");
                        // Only the key that matched is saved, each to its own preference, so a
                        // later match in matchesStoredKey needs no download.
                        if (encoded.equalsIgnoreCase(mobilePublicKey)) {
                            Helper.saveStringPreference(context, PublicKeyPinningTrustManager.class.getName(), "RALVOTOR_MOBI_PUBLIC_KEY_PREF", mobilePublicKey);
                            return;
                        } else if (encoded.equalsIgnoreCase(apiPublicKey)) {
                            Helper.saveStringPreference(context, PublicKeyPinningTrustManager.class.getName(), "RALVOTOR_API_PUBLIC_KEY_PREF", apiPublicKey);
                            return;
                        } else if (encoded.equalsIgnoreCase(ralvoTorKey)) {
                            Helper.saveStringPreference(context, PublicKeyPinningTrustManager.class.getName(), "RALVOTOR_PUBLIC_KEY_PREF", ralvoTorKey);
                            return;
                        }
                    }
                } catch (JSONException e) {

                }
            }

            Logger.debug("public_key pininig >> ", " setting showUpdatePopUp to true >>");


            // Reached when the download fails, the JSON cannot be parsed, or no listed key
            // matches.
            throw new CertificateException("Not trusted");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
