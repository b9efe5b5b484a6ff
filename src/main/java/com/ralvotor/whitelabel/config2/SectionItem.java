/*
 * Builds one home-list entry from a section JSON and the whole config. The section_type picks
 * which Category2 subtype, if any, becomes the section, and category_detail and nativead entries
 * also get a CardConfig design. Designs are looked up through home.design.category_designs, using
 * resources from the whole config. Unlike the section list HomeConfig builds alongside it, types
 * not matched here leave section null rather than falling back to a default.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config.NativeAdsCategory;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionItem {
    public CardConfig design;
    public Category2 section;
    public String sectionType;
    public boolean hidden = false;

    public SectionItem(Context context, JSONObject mainJsonObject, JSONObject allObject) {
        // These start as empty objects so that a missing part of the config makes later lookups
        // fail into their catch blocks instead of hitting null references.
        JSONObject value = new JSONObject();
        JSONObject designObject = new JSONObject();
        JSONObject resourceObject = new JSONObject();

        try {
            // Both come from one try, so when home.design is missing, resourceObject also stays
            // empty even if "resources" exists. custom_misc sections then get an empty resources
            // object.
            designObject = allObject.getJSONObject("home").getJSONObject("design");
            resourceObject = allObject.getJSONObject("resources");
        } catch (Exception e) {
        }

        // A section marked "hidden": 1 is still built but left out of the visible items.
        this.hidden = Helper.getFlagFromJson(mainJsonObject, "hidden");

        try {
            // section_type must be present, because the comparisons below dereference it.
            this.sectionType = mainJsonObject.getString("section_type");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Types are compared case-insensitively. Only category_detail and nativead build a design;
        // notification_hub, my_section, radio, category_link and unknown types leave section null.
        if (this.sectionType.equalsIgnoreCase("category_detail")) {
            this.design = buildDesign(context, mainJsonObject, designObject, resourceObject);
            try {
                // A missing "value" leaves section null, while the design already built is kept.
                value = mainJsonObject.getJSONObject("value");
                this.section = new Category2(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (this.sectionType.equalsIgnoreCase("category_link")) {
            // no section object for this type

        } else if (this.sectionType.equalsIgnoreCase("web_link")) {
            this.section = new LinkCard(context, mainJsonObject, "web_link");

        } else if (this.sectionType.equalsIgnoreCase("epaper")) {
            this.section = new DefaultSection(context, mainJsonObject);
        } else if (this.sectionType.equalsIgnoreCase("livetv")) {
            this.section = new LiveTvSection(context, mainJsonObject);
        } else if (this.sectionType.equalsIgnoreCase("notification_hub")) {

        } else if (this.sectionType.equalsIgnoreCase("my_section")) {

        } else if (this.sectionType.equalsIgnoreCase("radio")) {

        } else if (this.sectionType.equalsIgnoreCase("weather")) {
            this.section = new WeatherCard(context, mainJsonObject, "weather");

        } else if (this.sectionType.equalsIgnoreCase("bannerAd")) {
            this.section = new SimpleCard(context, mainJsonObject, "bannerAd");

        } else if (this.sectionType.equalsIgnoreCase("horoscope")) {
            this.section = new HoroscopeSection(context, mainJsonObject, "horoscope");

        } else if (this.sectionType.equalsIgnoreCase("cricket")) {
            this.section = new HeaderCard(context, mainJsonObject, "cricket");

        } else if (this.sectionType.equalsIgnoreCase("EpaperCategories_Collection")) {
            this.section = new EpaperCategoriesSection(context, mainJsonObject);

        } else if (this.sectionType.equalsIgnoreCase("customdouble")) {
            this.section = new CustomDoubleSection(context, mainJsonObject, "customdouble");

        } else if (this.sectionType.equalsIgnoreCase("custom_misc")) {
            this.section = new CustomMiscSection(context, mainJsonObject, resourceObject);

        } else if (this.sectionType.equalsIgnoreCase("nativead")) {
            this.design = buildDesign(context, mainJsonObject, designObject, resourceObject);
            this.section = new NativeAdsCategory(context);

        } else if (sectionType.equalsIgnoreCase("custom_cat")) {
            this.section = new CustomCategorySection(context, mainJsonObject);

        }
    }


    /**
     * Looks up the section's "design" id in category_designs and builds a CardConfig with the
     * resources. Example: a section with "design": "d2" uses category_designs.d2. A missing id,
     * map or entry returns null.
     */
    private CardConfig buildDesign(Context context, JSONObject mainjson, JSONObject desginjson, JSONObject resurceobject) {


        try {
            String designId = mainjson.getString("design");

            JSONObject designObject = desginjson.getJSONObject("category_designs");
            JSONObject mainObject = designObject.getJSONObject(designId);

            if (mainObject != null) {
                return new CardConfig(context, mainObject, resurceobject);
            } else
                return null;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
