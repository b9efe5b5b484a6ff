/*
 * Holds app-wide values as public static fields that callers read directly, with no instance:
 * English menu and settings labels, a preference key for widget data, intent action names and an
 * id for a custom notification, font and HTML template asset file names, and a few other strings.
 * The fields are not final, so code anywhere can reassign one at runtime and every later reader
 * sees the new value.
 */
package com.ralvotor.whitelabel.config;

public class AppConstants {


    public static String clearOfflineDataLabel = "Clear Offline Data";
    public static String selectLanguageLabel = "Select Language";
    public static String feedbackLabel = "Feedback";
    public static String sendFeedbackLabel = "Send Feedback";
    public static String shareAppLabel = "Share App";
    public static String rateUsLabel = "Rate Us & Review";
    public static String moreLabel = "More";
    public static String aboutUsLabel = "About Us";
    public static String privacyPolicyLabel = "Privacy Policy";
    public static String termsLabel = "Terms and Conditions";
    public static String licensesLabel = "Licenses";
    public static String widgetDataKey = "WIDGET_DATA";

    /**
     * Each action name shares the customnotification.action prefix and must stay distinct, so that
     * whoever handles the intent can tell main, init, prev, play, next and the foreground start
     * and stop apart.
     */
    public static String mainAction = "customnotification.action.main";
    public static String initAction = "customnotification.action.init";
    public static String prevAction = "customnotification.action.prev";
    public static String playAction = "customnotification.action.play";
    public static String nextAction = "customnotification.action.next";
    public static String startForegroundAction = "customnotification.action.startforeground";
    public static String stopForegroundAction = "customnotification.action.stopforeground";
    /**
     * Android treats a notification posted again under the same id as a replacement for the one
     * already shown under that id.
     */
    public static int notificationId = 101;

    public static String titleFont = "titlefont.ttf";
    /**
     * titleFontRegular names the same asset file as titleFont, so both fields load one font.
     */
    public static String titleFontRegular = "titlefont.ttf";
    public static String descriptionFont = "desctext.ttf";
    public static String templateFile = "template.html";
    public static String menuFont = "menutext.ttf";
    public static String dateFont = "datetext.ttf";
    public static String weatherFont = "weatherfont.ttf";
    public static String storyTitleFont = "storyTitleFont.ttf";
    public static String montserratRegularFont = "Montserrat-Regular.ttf";
    public static String montserratBoldFont = "Montserrat-Bold.ttf";
    public static String notoNastaliqUrduFont = "NotoNastaliqUrdu-Regular.ttf";

    public static String placeholderUrl = "Place_Holder_Url";
    /**
     * Template asset name, kept apart from templateFile, which names template.html.
     */
    public static String defaultTemplateFile = "default_tN.html";
    public static String signingToken= "YOUR_TOKEN_HERE";
    public static String systemThemeLabel= "System";
    public static String clearCacheLabel= "Clear Cache";
    public static String clearBookmarksLabel= "Clear Bookmarks";
}
