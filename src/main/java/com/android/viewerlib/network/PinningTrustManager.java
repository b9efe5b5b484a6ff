/*
 * Validates server certificates for the app's TLS connections in two stages: the platform's
 * default trust managers check the chain first, then the leaf's public key, as hex, must match one
 * of two keys stored in preferences. On a mismatch it fetches a JSON document of registered keys
 * over the network, and a match there is saved through ViewerSettings and accepted. Validation and
 * pinning failures set Helper2.showUpdatePopUp before throwing.
 */
package com.android.viewerlib.network;

import android.content.Context;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.download.FileDownloader;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.Logger;
import com.android.viewerlib.utility.Preferences;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class PinningTrustManager implements X509TrustManager {

    private final Preferences prefs;
	private Context context;

    public PinningTrustManager(Context context) {
    	this.context=context;
        prefs = new Preferences(this.context);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
    }

    /**
     * Stored domain key, or an empty string when none is set.
     */
    private String getStoredKey() {
        String pref = prefs.getString("ralvotor.public.key.pref");
        if (pref != null && !pref.isEmpty()) {
            return pref;
        }
        return "";
    }

    /**
     * Case-insensitive match against either stored key; the API key may be null, which
     * equalsIgnoreCase treats as no match, and any exception counts as not pinned.
     */
    private boolean isKeyPinned(String key) {
        try {
            String apiKey = getStoredApiKey();
            Logger.debug("public_key pininig >> ", "api_key >>"+apiKey);
            String domainKey = getStoredKey();
            Logger.debug("public_key pininig >> ", "domain_key >>"+domainKey);
            return key.equalsIgnoreCase(domainKey) || key.equalsIgnoreCase(apiKey);
        }
        catch (Exception e){
            return false;
        }
    }

    /**
     * Unlike getStoredKey, returns null rather than an empty string when nothing is set.
     */
    private String  getStoredApiKey(){
        Preferences prefs = new Preferences(context);
        String pref = prefs.getString("ralvotor.api.public.key.pref");
        if (pref != null && !pref.isEmpty()) {
            return pref;
        }
        return null;
    }
		
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
       if(chain == null) {
			throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
       }
        
        // An empty chain also raises the update flag before throwing.
        if (!(chain.length > 0)) {
        	Helper2.showUpdatePopUp=true;
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }
        
        //First check for if there is any certificate error 
        //and only then do public_key pinning
        try {
			// With a null KeyStore the factory uses the platform's default trusted roots; every
			// returned manager must accept the chain, and any exception raises the flag and is
			// rethrown as a CertificateException.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    "X509");
			factory.init((KeyStore) null);

			TrustManager[] trustManagers = factory.getTrustManagers();
			for (TrustManager trustManager : trustManagers) {
				((X509TrustManager) trustManager).checkServerTrusted(chain,
                        authType);
                    }
		} catch (Exception e) {
			Helper2.showUpdatePopUp=true;
			Logger.debug("public_key pininig ", "CertificateException");
			throw new CertificateException(e.toString());
		}
        
        PublicKey key = chain[0].getPublicKey();
        // Signum 1 reads the encoded key bytes as a positive number, so the hex has no sign and
        // leading zeros are dropped; e.g. bytes 0x0F 0xAB give "fab". Stored keys must be in this
        // same form to match.
        String encoded = new BigInteger(1 /* positive */, key.getEncoded())
                .toString(16);

        Logger.debug("public_key pininig encoded>> ", encoded);

        if (!isKeyPinned(encoded)) {
                Logger.debug("public_key pininig >> ", " not matched >> loading from server");
            // A synchronous network fetch for the registered keys, run inside the TLS handshake.
            String response = FileDownloader.fetchUrl(
                    "https://cache.pressviewer.example/apps/lifecycle/pk.json");
            JSONObject registeredObject;
            try {
                    Logger.debug("public_key pininig >> ", " in try >>" + response);
                // This CertificateException is not caught by the JSONException handler below, so
                // it leaves the method directly.
                if(response==null) {
                    Helper2.showUpdatePopUp=true;
                    throw new CertificateException("Not trusted");
                }

                registeredObject = new JSONObject(response);

                String registeredKey = registeredObject.getString("readhwere_key");
                String registeredApiKey = registeredObject.getString("readhwere_api_key");
                // On a match the old preference is removed, the new key is saved through
                // ViewerSettings, and the chain is accepted.
                if(encoded.equalsIgnoreCase(registeredKey)){
                    prefs.remove("ralvotor.public.key.pref");
                    ViewerSettings.saveDomainPublicKey(registeredKey);
                    return;
                }else if(encoded.equalsIgnoreCase(registeredApiKey)){
                    prefs.remove("ralvotor.api.public.key.pref");
                    ViewerSettings.saveApiPublicKey(registeredApiKey);
                    return;
                }
            } catch (JSONException e) {
                    // Malformed JSON or a missing field falls through to the rejection below.
                    Logger.debug("public_key pininig >> ", " in catch >>");
            }

                Logger.debug("public_key pininig >> ", " setting showUpdatePopUp to true >>");
            Helper2.showUpdatePopUp=true;
            throw new CertificateException("Not trusted");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

}
