/*
 * Reads the navigation menu style from the "menu" object, plus a gradient looked up in
 * resources.gradients. The vertical-menu values are read first because the horizontal tab values
 * ("horiz_*") fall back to them when absent, so reordering the blocks would change those
 * fallbacks. If "menu" is missing, every read throws, the exception is caught and the defaults
 * apply. The menus argument itself must not be null.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class MenuConfig {
    public String menuType;
    public boolean submenuEnabled;
    public int fontSize;
    public int selectedFontSize;
    public String menuColor;
    public String fontColor;
    public String selectedColor;

    public String tabBackgroundColor;
    public String tabTextColor;
    public int horizontalFontSize;
    public String indicatorColor;
    public String headerFontColor;
    public String horizontalHeaderFontColor;
    public SubmenuConfig submenuConfig;
    public GradientStyle gradient;

    public MenuConfig(Context context, JSONObject menus) {
        JSONObject menu = menus.optJSONObject("menu");

        try {
            menuType = menu.getString("type");
        } catch (Exception ex) {
            menuType = "LeftSlidingMenuDrawer";
        }

        try {
            submenuEnabled = Helper.getFlagFromJson(menu.getJSONObject("submenu"), "s");
        } catch (Exception ex) {
            submenuEnabled = false;
        }
        // A "TopTabsPagerMenu" type turns submenuEnabled on whatever the flag says. submenuConfig
        // can still be null here when there is no "submenu" object.
        if (menuType.equalsIgnoreCase("TopTabsPagerMenu")) submenuEnabled = true;

        try {
            fontSize = menu.getInt("fs");
        } catch (Exception ex) {
            fontSize = 15;
        }

        try {
            // This reads the same "fs" key as fontSize, so both sizes match when the key is
            // present; only their fallbacks differ, 15 and 16.
            selectedFontSize = menu.getInt("fs");
        } catch (Exception ex) {
            selectedFontSize = 16;
        }

        try {
            menuColor = menu.getString("mc");
        } catch (Exception ex) {
            menuColor = "#ffffff";
        }

        try {
            fontColor = menu.getString("fc");
        } catch (Exception ex) {
            fontColor = "#000000";
        }

        try {
            selectedColor = menu.getString("smc");
        } catch (Exception ex) {
            selectedColor = "#888888";
        }

        try {
            // For example, with "mc" set to "#123456" and no "horiz_mc", tabBackgroundColor
            // becomes "#123456". With neither key present, both colors are "#ffffff".
            tabBackgroundColor = menu.getString("horiz_mc");
        } catch (Exception ex) {
            tabBackgroundColor = menuColor;
        }

        try {
            tabTextColor = menu.getString("horiz_fc");
        } catch (Exception ex) {
            tabTextColor = fontColor;
        }

        try {
            // getInt throws when the key is missing, so the fontSize fallback is used.
            horizontalFontSize = menu.getInt("horiz_fs");
        } catch (Exception e) {
            horizontalFontSize = fontSize;
        }

        try {
            indicatorColor = menu.getString("horiz_smc");
        } catch (Exception ex) {
            indicatorColor = selectedColor;
        }

        try {
            // An empty-string fallback here is also what horizontalHeaderFontColor inherits when
            // "horiz_hfc" is missing.
            headerFontColor = menu.getString("hfc");
        } catch (Exception ex) {
            headerFontColor = "";
        }

        try {
            horizontalHeaderFontColor = menu.getString("horiz_hfc");
        } catch (Exception ex) {
            horizontalHeaderFontColor = headerFontColor;
        }

        try {
            submenuConfig = new SubmenuConfig(menu.getJSONObject("submenu"));
        } catch (Exception ex) {
            submenuConfig = null;
        }

        try {
            // A missing "resources" or "gradients" object makes the next call throw, and gradient
            // stays null.
            String key = menu.optString("g");
            gradient = new GradientStyle(menus.optJSONObject("resources").optJSONObject("gradients").getJSONObject(key));
        } catch (Exception ex) {
            gradient = null;
        }
    }
}
