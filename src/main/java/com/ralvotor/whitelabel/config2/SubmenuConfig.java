/*
 * Reads a submenu's colors and font sizes, each key in its own try block with its own fallback. A
 * null JSON makes every read throw, so all the fallbacks apply.
 */
package com.ralvotor.whitelabel.config2;

import org.json.JSONObject;

public class SubmenuConfig {
    public int fontSize;
    public int selectedFontSize;
    public String menuColor;
    public String fontColor;
    public String selectedColor;
    public String headerFontColor;
    public SubmenuConfig(JSONObject submenuJson) {
        try {
            menuColor = submenuJson.getString("mc");
        } catch (Exception ex) {
            menuColor = "#ffffff";
        }

        try {
            fontSize = submenuJson.getInt("fs");
        } catch (Exception ex) {
            fontSize = 15;
        }

        try {
            // This uses the same "fs" key as fontSize, so the two sizes differ only when "fs" is
            // missing, at 15 and 16.
            selectedFontSize = submenuJson.getInt("fs");
        } catch (Exception ex) {
            selectedFontSize = 16;
        }

        try {
            fontColor = submenuJson.getString("fc");
        } catch (Exception ex) {
            fontColor = "#000000";
        }

        try {
            headerFontColor = submenuJson.getString("hfc");
        } catch (Exception ex) {
            // These fallbacks differ from MenuConfig's: the header font color is "#cccccc" here
            // but an empty string there, and the selected color is "#ffffff" here but "#888888"
            // there.
            headerFontColor = "#cccccc";
        }

        try {
            selectedColor = submenuJson.getString("smc");
        } catch (Exception ex) {
            selectedColor = "#ffffff";
        }
    }
}
