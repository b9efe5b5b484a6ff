/*
 * Holds one parsed sign for the list adapter; its icon is found by matching the "sign" value,
 * ignoring case, against KEYS and taking the ICONS entry at the same index.
 */
package com.ralvotor.whitelabel.Horoscope;

import com.loksatta.epaper.R;

import org.json.JSONObject;

/**
 * One sign's reading: its display name, the reading text and the sign's icon, chosen by the
 * sign's key ("aries" ... "pisces").
 */
public class HoroscopeSign {

    /**
     * KEYS and ICONS are paired by index, so both must keep the same length and order; "LEO"
     * matches index 4 and gets sign_leo.
     */
    private static final String[] KEYS = {"aries", "taurus", "gemini", "cancer", "leo", "virgo",
            "libra", "scorpio", "sagittarius", "capricorn", "aquarius", "pisces"};
    private static final int[] ICONS = {R.drawable.sign_aries, R.drawable.sign_taurus, R.drawable.sign_gemini,
            R.drawable.sign_cancer, R.drawable.sign_leo, R.drawable.sign_virgo, R.drawable.sign_libra,
            R.drawable.sign_scorpio, R.drawable.sign_sagittarius, R.drawable.sign_capricorn,
            R.drawable.sign_aquarius, R.drawable.sign_pisces};

    private String name, title;
    /**
     * Stays the generic image when the key is missing or matches no entry.
     */
    private int iconResId = R.drawable.noimage;

    public HoroscopeSign(JSONObject json) {
        name = json.optString("name");
        title = json.optString("text");
        String key = json.optString("sign");
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equalsIgnoreCase(key))
                iconResId = ICONS[i];
        }
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }
}
