/*
 * Parses the "toolbar" object of a root config into colors, font sizes, a gradient and a list of
 * toolbar actions. Each "primaryactions" entry is matched by its "k" against the key constants. A
 * match sets the related flag and calls addAction, which builds a Section and stores it in
 * menuSections, in array order, and in menuSectionMap under that key. A "category" entry is first
 * turned into a Category2 by parseCategory and kept in the category field, so later entries carry
 * it while earlier ones carry null.
 */
package com.ralvotor.whitelabel.config2;

import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config.Section;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolbarConfig {

	/**
	 * Sections in the order their entries appear in "primaryactions".
	 */
	public ArrayList<Section> menuSections = new ArrayList<>();
    /**
     * The same sections keyed by each entry's "k".
     */
    public HashMap<String, Section> menuSectionMap = new HashMap<>();

	public boolean showLogo;
	public String backgroundColor;
	public String textColor;
	public float fontSize;
	public float largeFontSize;

	public GradientStyle gradient;
	public String iconColor;

	public boolean searchEnabled = false;
	public boolean popularPostEnabled = false;
	public boolean weatherEnabled = false;
	public boolean horoscopeEnabled = false;
	public boolean liveTvEnabled = false;
	public boolean epaperEnabled = false;
	public boolean notificationHubEnabled = false;
	public boolean favouriteEnabled = false;
	public boolean chooseLanguageEnabled = false;
	public boolean settingEnabled = false;

	/**
	 * The most recently parsed category entry, or null while none has been parsed.
	 */
	public Category2 category;// for category

    /**
     * These constants serve as the case labels of the switch in the constructor.
     */
    public final String searchKey = "search";
    public final String chooseLanguageKey = "choose_language";
    public final String liveTvKey = "livetv";
    public final String epaperKey = "epaper";
    public final String popularPostKey = "popularPost";
    public final String weatherKey = "weather";
    public final String horoscopeKey = "horoscope";
    public final String notificationHubKey = "notification_hub";
    public final String favouriteKey = "favourite";
    public final String settingKey = "setting";
    public final String categoryKey = "category";


	public ToolbarConfig(JSONObject json) {
		// Without "toolbar", jb is null, every read below throws NullPointerException, and each
		// field takes its fallback.
		JSONObject jb = json.optJSONObject("toolbar");
		try {
			backgroundColor = jb.getString("bg");
		} catch (Exception ex) {
			backgroundColor = "#FFFFFF";
		}
		try {
			textColor = jb.getString("fc");
		} catch (Exception ex) {
			textColor = "#000000";
		}
		try {
			iconColor = jb.getString("ic");
		} catch (Exception ex) {
			iconColor = "#000000";
		}
		try {
			showLogo = Helper.getFlagFromJson(jb, "logo");
		} catch (Exception ex) {
			showLogo = false;
		}
		try {
			fontSize = jb.getInt("fs");
		} catch (Exception ex) {
			fontSize = 16;
		}
		try {
			// Reads the same "fs" key as fontSize and differs only in its fallback of 18.
			largeFontSize = jb.getInt("fs");
		} catch (Exception ex) {
			largeFontSize = 18;
		}
		try {
			// "g" names an entry under the root's "resources" then "gradients"; a missing level at
			// any point leaves gradient null.
			String gradientName = jb.optString("g");
			gradient = new GradientStyle(json.optJSONObject("resources").optJSONObject("gradients").getJSONObject(gradientName));
		} catch (Exception ex) {
			gradient = null;
		}
		try {
			// The whole loop shares one try with an empty catch, so a non-object entry or an entry
			// without "k" stops processing there, while sections already added stay.
			JSONArray jsonArray = jb.getJSONArray("primaryactions");
			for (int j = 0; j < jsonArray.length(); j++) {

                // every action carries the category parsed so far
                Category2 category = this.category;
                String action = jsonArray.getJSONObject(j).getString("k");

                // An unknown key matches no case and produces no section. The fixed keys pass
                // codes 1 to 10 as the value.
                switch (action) {
                    case searchKey:

                        searchEnabled = true;

                        this.addAction(jsonArray, j, 1, category);
                        break;

                    case popularPostKey:

                        popularPostEnabled = true;

                        this.addAction(jsonArray, j, 5, category);
                        break;

                    case weatherKey:

                        weatherEnabled = true;

                        this.addAction(jsonArray, j, 6, category);
                        break;

                    case horoscopeKey:

                        this.horoscopeEnabled = true;

                        this.addAction(jsonArray, j, 7, category);

                        break;

                    case liveTvKey:

                        liveTvEnabled = true;

                        this.addAction(jsonArray, j, 3, category);

                        break;

                    case epaperKey:

                        epaperEnabled = true;

                        this.addAction(jsonArray, j, 4, category);

                        break;

                    case notificationHubKey:

                        notificationHubEnabled = true;

                        this.addAction(jsonArray, j, 8, category);

                        break;

                    case favouriteKey:

                        favouriteEnabled = true;

                        category = this.category;

                        this.addAction(jsonArray, j, 9, category);
                        break;

                    case chooseLanguageKey:

                        chooseLanguageEnabled = true;

                        this.addAction(jsonArray, j, 2, category);

                        break;

                    case settingKey:

                        settingEnabled = true;

                        this.addAction(jsonArray, j, 10, category);

                        break;

                    case categoryKey:

                        // If parsing fails, category keeps its previous value, and the section is
                        // still added with it.
                        try {
                            category = this.parseCategory(jsonArray, j);
                            this.category = category;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A category's value is its index plus 11, so an entry at index 2 gets 13.
                        // The value is at least 11, above every fixed code, and differs for each
                        // category position.
                        this.addAction(jsonArray, j, j + 11, category);
                        break;

                }

			}

		} catch (Exception ex) {
		}
	}

    /**
     * Builds a Category2 from the entry's "value" object. Top-level strings come from optString,
     * so missing keys give "". Sub-categories are collected into a list that keeps only the
     * visible ones.
     */
    private Category2 parseCategory(JSONArray jsonArray, int j) throws JSONException {

        // A missing "value" makes getJSONObject throw JSONException, which the call site
        // catches.
        JSONObject categoryInfo = jsonArray.optJSONObject(j).getJSONObject("value");

        String id = categoryInfo.optString("id");
        String name = categoryInfo.optString("name");
        String icon = categoryInfo.optString("icon");
        String webpageLink = categoryInfo.optString("webpage_link");
        ArrayList<Category2> categories2 = new ArrayList<Category2>();


        try {
            // A missing or non-array "sub_category" throws JSONException, caught below, and the
            // category gets an empty list.
            JSONArray subCategoryList = categoryInfo.getJSONArray("sub_category");
            for (int i = 0; i < subCategoryList.length(); i++) {
                // A non-object element gives null here; the resulting NullPointerException is not
                // a JSONException, so it escapes this catch and the constructor's category catch,
                // and ends the action loop.
                JSONObject subCatInfo = subCategoryList.optJSONObject(i);
                String idVal = subCatInfo.optString("id");
                String nameVal = subCatInfo.optString("name");
                String iconVal = subCatInfo.optString("icon");
                String typeVal = subCatInfo.optString("type");
                // optBoolean gives false when the key is missing, so only sub-categories marked
                // "is_visible": true are kept.
                boolean isVisible = subCatInfo.optBoolean("is_visible");
                String webpageLinkVal = "";
                try {
                    webpageLinkVal = subCatInfo.optString("webpage_link");
                } catch (Exception ex) {
                }
                // Sub-categories are built with a null list of their own children.
                Category2 subCategory = new Category2(idVal, nameVal, typeVal, iconVal, null, webpageLinkVal);
                if (isVisible)
                    categories2.add(subCategory);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String type = categoryInfo.optString("type");

        return new Category2(id, name, type, icon, categories2, webpageLink);
    }


    /**
     * Fills a Section from entry j: the title from "toolTip", the subtitle from "k", the icon from
     * "icon", the color from "action", the count from value, and the image from the category when
     * one is given.
     */
    private void addAction(JSONArray jsonArray, int j, int value, Category2 category) {

        try {
            Section section = new Section();
            section.setTitle(jsonArray.optJSONObject(j).optString("toolTip"));
            section.setSubtitle(jsonArray.optJSONObject(j).optString("k"));
            section.setIcon(jsonArray.optJSONObject(j).optString("icon"));
            section.setColor(jsonArray.optJSONObject(j).optString("action"));
            // The position is the 1-based array index and counts unmatched entries too, so the
            // third entry gets 3 even if the first two were skipped.
            section.setPosition(j + 1);
            section.setCount(value);
            if (category != null) {
                section.setImage(category);
            }

            this.menuSections.add(section);
            // Entries with the same "k" both stay in menuSections, but only the later one remains in
            // menuSectionMap.
            this.menuSectionMap.put(jsonArray.optJSONObject(j).optString("k"), section);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
