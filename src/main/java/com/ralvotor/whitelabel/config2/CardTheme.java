/*
 * Builds a card layout style from one JSON object, field by field. Each read sits in its own try,
 * so a missing or mistyped key falls back to a fixed default without affecting the other fields.
 * Colors, alignments and sizes come from the top level or from the nested "excerpt", "t", "by" and
 * "date" objects. Dimensions given in dp are stored in pixels through Helper.dipToPixels. A null
 * object sets only visible, leaving every other field at its initializer or Java default.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;
import android.view.WindowManager;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class CardTheme {


	public Categories categories;
	public String backgroundColor;
	public int columns = 1;
	public int rows = 2;
	public float[] margin = new float[4];
	public float[] padding = new float[4];
	public float width;
	public float height;
	public boolean visible;
	public float cornerRadius;
	public boolean shareEnabled;
	public String sharingIcon;
	public String contentType;
	public String layoutType;
	public String imageRatio;
	public boolean excerptEnabled;
	public boolean bylineEnabled;
	public boolean dateEnabled;
	public String excerptColor;
	public float excerptFontSize;
	public float excerptLargeFontSize;
	public String excerptAlignment;
	public String excerptFontFamily;
	public String titleColor;
	public float titleFontSize;
	public float titleLargeFontSize;
	public String titleAlignment;
	public String dateColor;
	public String bylineColor;
	public String bylineFontFamily;
	public float bylineFontSize;
	public float dateFontSize;
	public float bylineLargeFontSize;
	public float dateLargeFontSize;
	public String dateFontFamily;
	public String bylineAlignment;
	public String bylineSeparator;
	public String bylineTextColor;
	public int tapFontSize;
	public String tapColor;
	public String menuColor;
	public String imageScaleType;
	public boolean cardLabelEnabled;
	public boolean showCategoryLabel;
	// Set by CardConfig from its separator.
	public SeparatorConfig extraStyle;
	public boolean firstItemLarge;

	/**
	 * Leaves every field at its declared default, including visible as false and margin and
	 * padding as four zeros.
	 */
	public CardTheme() {
	}

	public CardTheme(Context context, JSONObject jsonObject) {

		try {
			this.visible = true;
		} catch (Exception ex) {
			visible = false;
		}

		WindowManager mWinMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// With a null object, columns stays 1, rows stays 2, and the strings stay null.
		if (jsonObject != null) {

			try {
				// getString throws JSONException when "bg" is absent, and the catch substitutes
				// white.
				backgroundColor = jsonObject.getString("bg");
			} catch (Exception e) {
				backgroundColor = "#FFFFFF";
			}
			try {
				menuColor = jsonObject.getString("menu_c");
			} catch (Exception e) {
				menuColor = "#FFFFFF";
			}

			try {
				contentType = jsonObject.getString("type");
			} catch (Exception e) {
				contentType = "titleThenImage";
			}

			try {
				// Reads the same "type" key as contentType, with the same fallback, so the two
				// fields always hold the same string.
				layoutType = jsonObject.getString("type");
			} catch (Exception e) {
				layoutType = "titleThenImage";
			}

			try {
				imageScaleType = jsonObject.getString("scale_type_image");
			} catch (Exception e) {
				imageScaleType = "CENTER_CROP";

			}

			try {
				// "card_count" is "columns,rows", so "3,2" gives 3 columns and 2 rows. A missing
				// key gives "", which splits into one part, so the defaults of 1 and 2 stay. Parts
				// after the second are ignored.
				String card_count = jsonObject.optString("card_count");
				String[] card_count_array = card_count.split(",");
				if (card_count_array != null && card_count_array.length >= 2) {
					columns = Integer.parseInt(card_count_array[0]);
					rows = Integer.parseInt(card_count_array[1]);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			try {

				// "m" holds four comma-separated dp integers, for example "4,8,4,8", each stored
				// in pixels at the same index.
				String m = jsonObject.getString("m");

				String[] spl = m.split(",");
				margin[0] = Helper.dipToPixels(context, Integer.parseInt(spl[0]));
				margin[1] = Helper.dipToPixels(context, Integer.parseInt(spl[1]));
				margin[2] = Helper.dipToPixels(context, Integer.parseInt(spl[2]));
				margin[3] = Helper.dipToPixels(context, Integer.parseInt(spl[3]));

			} catch (Exception ex) {
				margin[0] = Helper.dipToPixels(context, 5);
				margin[1] = Helper.dipToPixels(context, 5);
				margin[2] = Helper.dipToPixels(context, 5);
				margin[3] = Helper.dipToPixels(context, 5);

			}
			try {
				// "p" uses the same four-part scheme and the same 5dp fallback as the margin.
				String p = jsonObject.getString("p");
				String[] spl = p.split(",");
				padding[0] = Helper.dipToPixels(context, Integer.parseInt(spl[0]));
				padding[1] = Helper.dipToPixels(context, Integer.parseInt(spl[1]));
				padding[2] = Helper.dipToPixels(context, Integer.parseInt(spl[2]));
				padding[3] = Helper.dipToPixels(context, Integer.parseInt(spl[3]));
			} catch (Exception ex) {
				padding[0] = Helper.dipToPixels(context, 5);
				padding[1] = Helper.dipToPixels(context, 5);
				padding[2] = Helper.dipToPixels(context, 5);
				padding[3] = Helper.dipToPixels(context, 5);

			}
			try {
				// Without "w" the width is 320dp and without "h" the height is 300dp, both
				// converted to pixels.
				width = Helper.dipToPixels(context, jsonObject.getInt("w"));
			} catch (Exception ex) {
				width = Helper.dipToPixels(context, 320);
			}
			try {
				height = Helper.dipToPixels(context, jsonObject.getInt("h"));
			} catch (Exception ex) {
				height = Helper.dipToPixels(context, 300);
			}

			try {
				JSONObject excerpt_JSO = jsonObject.optJSONObject("excerpt");
				this.excerptEnabled = Helper.getFlagFromJson(excerpt_JSO, "s");
			} catch (Exception ex) {
				excerptEnabled = false;
			}

			try {
				// The label is on only for an integer "isCatLabel" of exactly 1; a missing key
				// gives 0. A later step can still switch it on through "category_label".
				this.showCategoryLabel = (jsonObject.optInt("isCatLabel") == 1) ? true : false;
			} catch (Exception ex) {
				this.showCategoryLabel = false;
			}

			try {
				// When "excerpt" is absent, optJSONObject returns null and the chained getString
				// throws NullPointerException, which the catch turns into the fallback; every
				// nested read below behaves the same way.
				excerptColor = jsonObject.optJSONObject("excerpt").getString("fc");
			} catch (Exception ex) {
				excerptColor = "#000000";
			}

			try {
				excerptFontSize = jsonObject.optJSONObject("excerpt").getInt("fs");
			} catch (Exception ex) {
				excerptFontSize = 16;
			}

			try {
				// Reads the same "fs" key as excerptFontSize, so the two sizes differ only in
				// their fallbacks, 16 and 18; the title, byline and date size pairs follow the
				// same pattern.
				excerptLargeFontSize = jsonObject.optJSONObject("excerpt").getInt("fs");
			} catch (Exception ex) {
				excerptLargeFontSize = 18;
			}

			try {
				// optString returns "" for a missing "ta" inside an existing "excerpt", so "l"
				// applies only when the whole "excerpt" object is absent; the title and byline
				// alignments work the same way.
				excerptAlignment = jsonObject.optJSONObject("excerpt").optString("ta");
			} catch (Exception ex) {
				excerptAlignment = "l";
			}

			try {
				titleColor = jsonObject.optJSONObject("t").getString("fc");
			} catch (Exception ex) {
				titleColor = "#000000";
			}

			try {
				titleFontSize = jsonObject.optJSONObject("t").getInt("fs");
			} catch (Exception ex) {
				titleFontSize = 18;
			}

			try {
				titleLargeFontSize = jsonObject.optJSONObject("t").getInt("fs");
			} catch (Exception ex) {
				titleLargeFontSize = 22;
			}

			try {
				titleAlignment = jsonObject.optJSONObject("t").optString("ta");
			} catch (Exception ex) {
				titleAlignment = "l";
			}

			try {
				bylineAlignment = jsonObject.optJSONObject("by").optString("ta");
			} catch (Exception ex) {
				bylineAlignment = "l";
			}

			try {
				JSONObject byline_JSO = jsonObject.optJSONObject("by");
				this.bylineEnabled = Helper.getFlagFromJson(byline_JSO, "s");
			} catch (Exception ex) {
				// Unlike the excerpt flag, the byline flag falls back to true when reading fails.
				bylineEnabled = true;
			}

			try {
				bylineColor = jsonObject.optJSONObject("by").getString("fc");
			} catch (Exception ex) {
				bylineColor = "#888888";
			}

			try {
				bylineFontFamily = jsonObject.optJSONObject("by").getString("fn");
			} catch (Exception ex) {
				bylineFontFamily = "HelveticaNeue-Light";
			}

			try {
				bylineFontSize = jsonObject.optJSONObject("by").getInt("fs");
			} catch (Exception ex) {
				bylineFontSize = 12.0f;
			}

			try {
				bylineLargeFontSize = jsonObject.optJSONObject("by").getInt("fs");
			} catch (Exception ex) {
				bylineLargeFontSize = 13.0f;
			}
			try {
				// optInt and optString do not throw on a missing key, so an absent "tap_fs" gives
				// 0 and an absent "tap_fc" gives "".
				tapFontSize = jsonObject.optInt("tap_fs");
			} catch (Exception ex) {
				tapFontSize = 12;
			}

			try {
				tapColor = jsonObject.optString("tap_fc");
			} catch (Exception ex) {
				tapColor = "#ffffff";
			}

			try {
				bylineSeparator = jsonObject.optJSONObject("by").getString("sp");
			} catch (Exception ex) {
				bylineSeparator = " | ";
			}

			try {
				// Reads the same "by" "fc" value as bylineColor, with the same fallback.
				this.bylineTextColor = jsonObject.optJSONObject("by").getString("fc");
			} catch (Exception ex) {
				bylineTextColor = "#888888";
			}

			try {
				// The corner radius is given in dp and stored in pixels, with a 5dp fallback.
				cornerRadius = Helper.dipToPixels(context, jsonObject.getInt("cr"));
			} catch (Exception ex) {
				cornerRadius = Helper.dipToPixels(context, 5);
			}

			try {
				shareEnabled = Helper.getFlagFromJson(jsonObject, "share");
			} catch (Exception ex) {
				shareEnabled = false;
			}
			try {
				sharingIcon = jsonObject.getString("sharingIcon");
			} catch (Exception ex) {
				sharingIcon = "";
			}

			try {
				// The date flag falls back to true when reading fails.
				dateEnabled = Helper.getFlagFromJson(jsonObject.optJSONObject("date"), "s");
			} catch (Exception ex) {
				dateEnabled = true;
			}

			try {
				this.dateColor = jsonObject.optJSONObject("date").getString("fc");
			} catch (Exception ex) {
				dateColor = "#FF5600";
			}

			try {
				cardLabelEnabled = Helper.getFlagFromJson(jsonObject, "isCardLabelEnable");
			} catch (Exception ex) {
				cardLabelEnabled = false;
			}

			try {
				// Unlike the other text styles, both font families are read from the top level
				// rather than from a nested object.
				this.dateFontFamily = jsonObject.getString("dateFontFamily");
			} catch (Exception ex) {
				dateFontFamily = "HelveticaNeue-Light";
			}

			try {
				dateFontSize = jsonObject.optJSONObject("date").getInt("fs");
			} catch (Exception ex) {
				dateFontSize = 12.0f;
			}

			try {
				dateLargeFontSize = jsonObject.optJSONObject("date").getInt("fs");
			} catch (Exception ex) {
				dateLargeFontSize = 13.0f;
			}

			try {
				excerptFontFamily = jsonObject.getString("excerptFontFamily");
			} catch (Exception ex) {
				excerptFontFamily = "RobotoCondensed-Light";
			}
			// Stored as given, with no fallback; a missing "ir" leaves "".
			this.imageRatio = jsonObject.optString("ir");

			try {
				firstItemLarge = Helper.getFlagFromJson(jsonObject, "first_large");
			} catch (Exception ex) {
				firstItemLarge = false;
			}
			try {
				// OR keeps a true value set from "isCatLabel" == 1, so either key can turn the
				// category label on.
				showCategoryLabel = showCategoryLabel || Helper.getFlagFromJson(jsonObject, "category_label");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
