/*
 * Checks how the meta config's JSON is read into config objects. AppSettings takes the "design"
 * object and builds a HomeConfig, whose sections list holds one Category2 or subclass for each
 * served section, and SettingsConfig reads the settings. The tests use both the served stub file
 * and small inline JSON. They cover defaults for fields that are missing or of the wrong type, an
 * inactive home, and a section list dropped whole when one entry breaks, plus CardTheme's label
 * flag and UpdateInfo's default interval. Sizes given in dp are compared after conversion through
 * Helper.dipToPixels, so the expected pixel values follow the test device's density.
 */
package com.ralvotor.whitelabel.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** The meta config read into its classes as AppConfig.parseConfig does: "settings" and "design". */
@RunWith(RobolectricTestRunner.class)
public class MetaConfigTest {
    static {
        AppRun.init();
    }

    /**
     * Robolectric's application context, passed to the config constructors, which convert dp sizes
     * to pixels with it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static JSONObject served() throws Exception {
        // Reads the stub server's meta file as UTF-8; the path is relative to the directory the
        // tests run from.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/meta/default.json")), "UTF-8"));
    }

    private int dp(int value) {
        // The int cast drops any fraction of the pixel value, so a result such as 82.5 becomes 82,
        // which matches the int fields it is compared with.
        return (int) Helper.dipToPixels(context, value);
    }

    private ArrayList<Category2> homeSections(String sections) throws Exception {
        // Wraps a sections array in the smallest design that yields sections: an active home (s 1)
        // and a resources header style, so custom_misc entries are kept.
        JSONObject design = new JSONObject("{\"home\":{\"s\":1,\"design\":{\"sections\":" + sections + "}},"
                + "\"resources\":{\"header\":{\"sec\":{\"fs\":15}}}}");
        return new AppSettings(context, design).home.sections;
    }

    @Test
    public void theServedHomeSectionsLandInTheirKinds() throws Exception {
        HomeConfig home = new AppSettings(context, served().getJSONObject("design")).home;
        ArrayList<Category2> s = home.sections;
        // The served stub holds eleven home sections, and the positions checked below follow its
        // order.
        assertEquals(11, s.size());
        // An exact class check: the first section must be a plain Category2, not one of its
        // subclasses.
        assertEquals(Category2.class, s.get(0).getClass());
        assertEquals("101", s.get(0).id);

        CustomCategorySection custom = (CustomCategorySection) s.get(2);
        assertEquals("custom_cat", custom.summary);
        assertEquals("103", custom.category.id);
        assertEquals("Sports", custom.category.name);
        assertEquals("https://img.publisher.example/640x200/1b5e20.png", custom.bannerImage);
        // Heights are stored already converted to pixels, while the image ratio below stays the
        // raw comma-separated string.
        assertEquals(dp(110), custom.height);
        assertEquals("16,5", custom.imageRatio);

        CustomDoubleSection twin = (CustomDoubleSection) s.get(4);
        assertEquals(2, twin.items.size());
        assertEquals("epaper", twin.items.get(0).getType());
        assertEquals("https://www.publisher.example/about", twin.items.get(1).getLink());
        assertEquals(dp(90), twin.items.get(1).height);

        assertEquals(HeaderCard.class, s.get(6).getClass());
        CustomMiscSection misc = (CustomMiscSection) s.get(7);
        assertEquals("Explore", misc.getTitle());
        // Delta 0, so the header text size must be exactly 17.
        assertEquals(17f, misc.headerStyle.textSize, 0f);
        assertEquals("#B71C1C", misc.headerStyle.textColor);
        assertEquals("104", misc.items.get(0).customCategory.id);
        // An item with no category keeps customCategory null and carries a URL instead.
        assertNull(misc.items.get(1).customCategory);
        assertEquals("https://www.publisher.example/about", misc.items.get(1).getUrl());

        EpaperCategoriesSection papers = (EpaperCategoriesSection) s.get(8);
        assertEquals("Today's e-paper", papers.name);
        assertEquals(dp(160), papers.minHeight);
        // subscribedIds is empty even for the served section.
        assertTrue(papers.subscribedIds.isEmpty());

        DefaultSection epaper = (DefaultSection) s.get(10);
        assertEquals("epaper", epaper.summary);
        assertEquals("https://img.publisher.example/640x160/3e2723.png", epaper.bannerImage);
        // A missing url reads as an empty string rather than null, and padding index 3 holds 8 dp
        // in pixels.
        assertEquals("", epaper.url);
        assertEquals(dp(8), (int) epaper.padding[3]);
    }

    @Test
    public void missingOrWrongTypedDesignFieldsTakeTheSiblingsDefaults() throws Exception {
        // Each entry has a wrong-typed or unknown field: a string height "tall", a string value
        // where an object belongs, a string subscribed_ids, a string header, and an unrecognised
        // section_type.
        ArrayList<Category2> s = homeSections("["
                + "{\"section_type\":\"custom_cat\",\"design\":{\"h\":\"tall\",\"m\":\"8,4\"},\"value\":\"Sports\"},"
                + "{\"section_type\":\"customdouble\",\"design\":{\"h\":\"tall\"},\"value\":{\"items\":[{\"image\":\"x\"}]}},"
                + "{\"section_type\":\"EpaperCategories_Collection\",\"value\":{\"subscribed_ids\":\"7\"}},"
                + "{\"section_type\":\"custom_misc\",\"design\":{\"header\":\"none\"},\"value\":{\"title\":\"T\"}},"
                + "{\"section_type\":\"some_new_kind\",\"value\":{\"url\":\"https://u.example/\"}}]");
        // None of the wrong types drops a section: all five are kept.
        assertEquals(5, s.size());

        CustomCategorySection custom = (CustomCategorySection) s.get(0);
        // A value given as a plain string leaves the category null.
        assertNull(custom.category);
        // The unreadable height falls back to the raw number 200, not converted from dp, unlike
        // the double item's fallback of dp(100) below.
        assertEquals(200, custom.height);
        // padding[0] holds the 5 dp default; the given "m" value of 8,4 does not set it.
        assertEquals(Helper.dipToPixels(context, 5), custom.padding[0], 0f);
        assertNull(custom.bannerImage);

        CustomDoubleSection.CustomDoubleItem item = ((CustomDoubleSection) s.get(1)).items.get(0);
        // The item's height falls back to 100 dp in pixels, and its margin at index 2 to 5 dp.
        assertEquals(dp(100), item.height);
        assertEquals(Helper.dipToPixels(context, 5), item.margins[2], 0f);

        EpaperCategoriesSection papers = (EpaperCategoriesSection) s.get(2);
        assertEquals("", papers.name);
        assertEquals("", papers.imageUrl);
        // With no design at all, the name and image are empty strings and minHeight is 0, and a
        // string subscribed_ids leaves the set empty.
        assertEquals(0, papers.minHeight);
        assertTrue(papers.subscribedIds.isEmpty());

        CustomMiscSection misc = (CustomMiscSection) s.get(3);
        // A header given as a string rather than an object gives no headerStyle, and a value with
        // no items gives an empty list, not null.
        assertNull(misc.headerStyle);
        assertTrue(misc.items.isEmpty());

        DefaultSection unknown = (DefaultSection) s.get(4);
        // An unrecognised section_type becomes a DefaultSection whose summary keeps the type
        // string.
        assertEquals("some_new_kind", unknown.summary);
        assertEquals("https://u.example/", unknown.url);
    }

    @Test
    public void aBrokenSectionDropsTheWholeListAndAnInactiveHomeHasNone() throws Exception {
        // The second entry has no section_type, and that one failure empties the whole list rather
        // than skipping the entry.
        assertTrue(homeSections("[{\"section_type\":\"custom_cat\",\"value\":{\"id\":\"1\"}},{\"value\":{}}]").isEmpty());

        HomeConfig off = new AppSettings(context, new JSONObject("{\"home\":{\"s\":0,\"name\":\"Home\"}}")).home;
        // With s set to 0 nothing else is read: the sections and even the given name stay null.
        assertFalse(off.active);
        assertNull(off.sections);
        assertNull(off.name);
        // custom_misc needs the design's "resources": without them the section is left out.
        HomeConfig bare = new HomeConfig(context, new JSONObject("{\"home\":{\"s\":1,\"design\":{\"sections\":["
                + "{\"section_type\":\"custom_misc\",\"value\":{}},{\"section_type\":\"weather\",\"design\":{\"fc\":\"#0D47A1\"}}]}}}"));
        // Only the weather card remains, and sectionItems also has exactly one entry.
        assertEquals(1, bare.sections.size());
        assertEquals("#0D47A1", ((WeatherCard) bare.sections.get(0)).fontColor);
        assertEquals(1, bare.sectionItems.size());
    }

    @Test
    public void theServedSettingsAreRead() throws Exception {
        // SettingsConfig is given the whole served object, whereas AppSettings above is given only
        // its "design" part.
        SettingsConfig settings = new SettingsConfig(context, served());
        // The feed's top-ad row is sized from ads.pa.t.
        assertEquals("320", settings.adSettings.pageAds.topAd.getWidth());
        assertEquals("50", settings.adSettings.pageAds.topAd.getHeight());
        assertFalse(settings.comscore.getEnabled());
        assertFalse(settings.ontabEnabled);
        assertEquals("ripple", settings.ontabType);
        assertEquals("full", settings.categoryObj);
        assertTrue(settings.cmsFeatures.widgetEnabled);
        ProjectsConfig projects = settings.cmsFeatures.projectsConfig;
        assertFalse(projects.enabled);
        assertEquals("Choose edition", projects.title);
        // projects stays a raw JSONArray, and its entries are read by key.
        assertEquals("epaper", projects.projects.getJSONObject(1).getString("k"));
    }

    @Test
    public void missingSettingsFallBackAndTheSitesChooserReadsItsKeys() throws Exception {
        SettingsConfig none = new SettingsConfig(context, new JSONObject("{\"settings\":{}}"));
        // Defaults for an empty settings object; absent sub-objects such as comscore and
        // cmsFeatures stay null rather than getting default instances.
        assertEquals(5, none.swipeCount);
        assertNull(none.comscore);
        assertNull(none.cmsFeatures);
        assertEquals("YOUR_FLURRY_API_KEY", none.flurryKey);
        assertEquals("full", none.categoryObj);

        SettingsConfig settings = new SettingsConfig(context, new JSONObject("{\"settings\":{\"ads\":{\"i_swipe_count\":\"often\"},"
                + "\"cms_features\":{\"projects\":{\"s\":true,\"h_title\":\"Pick a site\",\"projects\":[{\"id\":\"a\"},{\"id\":\"b\"}]},\"widget\":\"yes\"}}}"));
        // A non-numeric i_swipe_count falls back to 5, and a widget flag given as the string yes
        // reads as false.
        assertEquals(5, settings.swipeCount);
        assertFalse(settings.cmsFeatures.widgetEnabled);
        ProjectsConfig projects = settings.cmsFeatures.projectsConfig;
        // projects.s set to true turns the chooser on, and h_title becomes its title.
        assertTrue(projects.enabled);
        assertEquals("Pick a site", projects.title);
        assertEquals("b", projects.projects.getJSONObject(1).getString("id"));

        // Built straight from an empty object: disabled, with an empty title and a null array.
        ProjectsConfig empty = new ProjectsConfig(new JSONObject("{}"));
        assertFalse(empty.enabled);
        assertEquals("", empty.title);
        assertNull(empty.projects);
    }

    @Test
    public void aCardWithTheCategoryLabelFlagShowsTheLabel() throws Exception {
        CardTheme card = new CardTheme(context, new JSONObject("{\"type\":\"banner\",\"isCatLabel\":1}"));
        // isCatLabel and category_label are both read as the flag: either one set to 1 turns it
        // on, and with neither it stays off.
        assertTrue(card.showCategoryLabel);
        assertTrue(new CardTheme(context, new JSONObject("{\"category_label\":1}")).showCategoryLabel);
        assertFalse(new CardTheme(context, new JSONObject("{\"type\":\"banner\"}")).showCategoryLabel);
    }

    @Test
    public void anUpdateWithoutAnIntervalAsksEveryTwelveHours() throws Exception {
        AppSettings design = new AppSettings(context, new JSONObject("{\"update\":{\"s\":true,\"details\":{\"msg\":\"New version\",\"version\":\"9.0\"}}}"));
        // With details present but no interval, the interval defaults to 12 hours; an explicit 6
        // is used as given.
        assertEquals(12, design.updateInfo.getIntervalHours());
        assertEquals(6, new UpdateInfo(context, new JSONObject("{\"s\":true,\"details\":{\"interval\":6}}")).getIntervalHours());
    }
}
