package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.graphics.Typeface;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.File;
import java.util.HashMap;

/**
 * Typefaces of the config's fonts, loaded once per font name. A font comes from the fonts folder
 * that AppConfig downloads into (the config's font URLs), else from the app's assets under
 * "fonts/", else it is null and the view keeps its default. The config code sets instance to null
 * when a new config arrives, so the next lookup loads the new files.
 */
public class FontManager {

    public static FontManager instance;

    private final Context context;
    private final HashMap<String, Typeface> typefaces = new HashMap<>();

    private FontManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager(context);
        }
        return instance;
    }

    public synchronized Typeface getFont(String fontName) {
        if (typefaces.containsKey(fontName)) {
            return typefaces.get(fontName);
        }
        Typeface typeface = null;
        try {
            File file = new File(Helper.getFontsDirectory(context), fontName);
            if (file.isFile()) {
                typeface = Typeface.createFromFile(file);
            }
        } catch (Exception e) {
            typeface = null;
        }
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            } catch (Exception e) {
                typeface = null;
            }
        }
        typefaces.put(fontName, typeface);
        return typeface;
    }
}
