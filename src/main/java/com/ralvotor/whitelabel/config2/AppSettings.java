package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;


import org.json.JSONObject;

/**
 * The meta config's "design" object: colours, fonts, toolbar, menu, drawer, tabs, header, the
 * home screen, the card configs of each content type and the update prompt. Styles that are named
 * by a key (gradients, headers, separators, cards) are resolved from the design's "resources".
 * Every part falls back on its own: a missing object leaves its defaults, or null where the code
 * checks for null.
 */
public class AppSettings {
    public FontSettings fonts;
    public ThemeColors colors;
    public ToolbarConfig toolbar;
    public MenuConfig menu;
    public DrawerStyle drawer;
    public TabsStyle tabs;
    public ColorStyle header;
    public ColorStyle buttonStyle;
    public ColorStyle categoryLabelStyle;
    public ColorStyle titleStyle;
    public HomeConfig home;
    public SectionsConfig sections;
    public LayoutStyle layout;
    public CardConfig defaultCard;
    public CardConfig photosCard;
    public CardConfig videosCard;
    public CardConfig audioCard;
    public CardConfig relatedPosts;
    public String appBackgroundColor;
    public String backgroundColor;
    public String listBackgroundColor;
    public String pageBackgroundColor;
    public boolean lockFirstGroup;
    public boolean feedsCategoryEnabled;
    public AdsStyle adSettings;
    public ListingAds listingAds;
    public UpdateInfo updateInfo;

    public AppSettings(Context context, JSONObject design) {
        JSONObject resources = design.optJSONObject("resources");

        fonts = new FontSettings(design.optJSONObject("fonts"));
        colors = new ThemeColors(design.optJSONObject("colors"));

        toolbar = new ToolbarConfig(design);
        try {
            menu = new MenuConfig(context, design);
        } catch (Exception ex) {
            menu = null;
        }
        drawer = new DrawerStyle(context, design.optJSONObject("drawer"), resources);
        tabs = new TabsStyle(design.optJSONObject("tabs"));
        header = new ColorStyle(design.optJSONObject("header"));
        buttonStyle = new ColorStyle(design.optJSONObject("button"));
        categoryLabelStyle = new ColorStyle(design.optJSONObject("category_label"));
        titleStyle = new ColorStyle(design.optJSONObject("title"));

        try {
            home = new HomeConfig(context, design);
        } catch (Exception ex) {
            home = null;
        }

        // Per-category card designs; without a "sections" object there are none.
        try {
            sections = new SectionsConfig(context, design.getJSONObject("sections"), resources);
        } catch (Exception ex) {
            sections = null;
        }

        layout = new LayoutStyle(context, design.optJSONObject("layout"), resources);

        JSONObject cards = design.optJSONObject("cards");
        defaultCard = readCard(context, cards, "news", resources);
        photosCard = readCard(context, cards, "photos", resources);
        videosCard = readCard(context, cards, "videos", resources);
        audioCard = readCard(context, cards, "audio", resources);
        relatedPosts = readCard(context, cards, "related", resources);

        appBackgroundColor = design.optString("app_bg", "#FFFFFF");
        backgroundColor = design.optString("bg", "#FFFFFF");
        listBackgroundColor = design.optString("list_bg", "#FFFFFF");
        pageBackgroundColor = design.optString("page_bg", "#FFFFFF");
        lockFirstGroup = Helper.getFlagFromJson(design, "lock_first_group");
        feedsCategoryEnabled = Helper.getFlagFromJson(design, "feeds_category");

        adSettings = new AdsStyle(design.optJSONObject("ads"));
        // The card style of native ads in the e-paper lists: the card named by "native_ad" in
        // resources.cards.
        listingAds = new ListingAds(namedCard(context, resources, design, "native_ad"));

        updateInfo = new UpdateInfo(context, design.optJSONObject("update"));
    }

    /**
     * A missing card leaves null; FeedPositionResolver and the feed fall back when it is.
     */
    private static CardConfig readCard(Context context, JSONObject cards, String key, JSONObject resources) {
        try {
            return new CardConfig(context, cards.getJSONObject(key), resources);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The card in resources.cards that json names under key; a plain CardTheme where there is none.
     */
    private static CardTheme namedCard(Context context, JSONObject resources, JSONObject json, String key) {
        try {
            return new CardTheme(context, resources.getJSONObject("cards").getJSONObject(json.getString(key)));
        } catch (Exception ex) {
            return new CardTheme(context, null);
        }
    }

    /**
     * A missing object reads as an empty one, so that each key keeps its default.
     */
    private static JSONObject orEmpty(JSONObject json) {
        return json != null ? json : new JSONObject();
    }

    /**
     * URLs of the downloadable fonts; AppConfig.persistFiles keeps the files in step with them.
     */
    public static class FontSettings {
        public String titleFontUrl;
        public String titleFontRegularUrl;
        public String menuFontUrl;
        public String dateFontUrl;
        public String descriptionFontUrl;

        public FontSettings(JSONObject json) {
            if (json != null) {
                titleFontUrl = json.optString("title");
                titleFontRegularUrl = json.optString("title_regular");
                menuFontUrl = json.optString("menu");
                dateFontUrl = json.optString("date");
                descriptionFontUrl = json.optString("description");
            }
        }
    }

    /**
     * The brand colours: primary, accent and the text colour.
     */
    public static class ThemeColors {
        public String primaryColor = "#FFFFFF";
        public String accent = "#000000";
        public String textColor = "#000000";

        public ThemeColors(JSONObject json) {
            json = orEmpty(json);
            primaryColor = json.optString("primary", primaryColor);
            accent = json.optString("accent", accent);
            textColor = json.optString("fc", textColor);
        }
    }

    /**
     * The side drawer: colours and size of the items ("bg", "fc", "fs"), of the selected item
     * ("sbg", "sfc"), of child items ("child_fs"), whether children are hidden, and the gradient
     * named by "g" in resources.gradients.
     */
    public static class DrawerStyle {
        public String backgroundColor = "#FFFFFF";
        public String textColor = "#000000";
        public float textSize = 16;
        public String selectedBackgroundColor = "#EEEEEE";
        public String selectedTextColor = "#000000";
        public boolean hideChildren;
        public TextStyle childStyle;
        public GradientStyle gradient;

        public DrawerStyle(Context context, JSONObject json, JSONObject resources) {
            hideChildren = Helper.getFlagFromJson(json, "hide_children");
            json = orEmpty(json);
            backgroundColor = json.optString("bg", backgroundColor);
            textColor = json.optString("fc", textColor);
            textSize = json.optInt("fs", (int) textSize);
            selectedBackgroundColor = json.optString("sbg", selectedBackgroundColor);
            selectedTextColor = json.optString("sfc", selectedTextColor);
            childStyle = new TextStyle(json.optInt("child_fs", 14));
            try {
                gradient = new GradientStyle(resources.getJSONObject("gradients").getJSONObject(json.getString("g")));
            } catch (Exception ex) {
                gradient = null;
            }
        }
    }

    public static class TextStyle {
        public float textSize;

        public TextStyle(float textSize) {
            this.textSize = textSize;
        }
    }

    /**
     * Tab strips: background "bg", text "fc", indicator "ic" and text size "fs".
     */
    public static class TabsStyle {
        public String backgroundColor = "#FFFFFF";
        public String textColor = "#000000";
        public String indicatorColor = "#000000";
        public int textSize = 14;

        public TabsStyle(JSONObject json) {
            json = orEmpty(json);
            backgroundColor = json.optString("bg", backgroundColor);
            textColor = json.optString("fc", textColor);
            indicatorColor = json.optString("ic", indicatorColor);
            textSize = json.optInt("fs", textSize);
        }
    }

    /**
     * A background "bg" and a text colour "fc".
     */
    public static class ColorStyle {
        public String backgroundColor = "#FFFFFF";
        public String textColor = "#000000";

        public ColorStyle(JSONObject json) {
            json = orEmpty(json);
            backgroundColor = json.optString("bg", backgroundColor);
            textColor = json.optString("fc", textColor);
        }
    }

    /**
     * The story list's card themes: "first" for the first story and "theme" for the others, each
     * naming a card in resources.cards. A missing one is a plain CardTheme.
     */
    public static class LayoutStyle {
        public CardTheme firstTheme;
        public CardTheme theme;

        public LayoutStyle(Context context, JSONObject json, JSONObject resources) {
            firstTheme = namedCard(context, resources, json, "first");
            theme = namedCard(context, resources, json, "theme");
        }
    }

    /**
     * Story-screen ads: on/off "s" and the number of swipes between interstitials.
     */
    public static class AdsStyle {
        public boolean enabled;
        public int interstitialInterval = 5;

        public AdsStyle(JSONObject json) {
            enabled = Helper.getFlagFromJson(json, "s");
            interstitialInterval = orEmpty(json).optInt("interstitial_interval", 5);
        }
    }

    public static class ListingAds {
        public CardTheme nativeAd;

        public ListingAds(CardTheme nativeAd) {
            this.nativeAd = nativeAd;
        }
    }
}
