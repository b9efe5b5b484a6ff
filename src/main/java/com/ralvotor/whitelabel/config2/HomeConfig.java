/*
 * Builds the home screen layout from the root config JSON. When the home block's "s" flag is set,
 * it reads the name, background, icon and design type, each with a fixed default. It then walks
 * design.sections, turning each entry into a SectionItem plus a Category2 subtype picked by
 * section_type, and these fill the sectionItems and sections lists. The header style is resolved
 * last, whether or not home is active. A section whose type-specific object is not built, such as
 * custom_misc without resources or popularPost outside its time window, is left out of both lists.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config.NativeAdsCategory;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeConfig {
    /**
     * Items for the home list. Hidden sections, and those with no built section object, are left
     * out, so indexes here do not line up with sections.
     */
    public ArrayList<SectionItem> sectionItems;
    public boolean active;
    public String name;
    public boolean renderAsSubCategory;
    /**
     * Section objects in config order. Like sectionItems, it is filled only when home is active
     * and stays null otherwise.
     */
    public ArrayList<Category2> sections;
    public String designType;
    public String background;
    public String icon;

    public boolean visible = true;

    // The header style of grouped sections, named by "design.header" in resources.header.
    public HeaderSection headerConfig;

    public HomeConfig(Context context, JSONObject mainJsonObject) {
        // A missing "home" object leaves this empty JSONObject, so the string and design lookups
        // below fall back to their defaults.
        JSONObject homeJsonObject = new JSONObject();
        try {
            homeJsonObject = mainJsonObject.getJSONObject("home");
        } catch (Exception e) {
        }
        try {

            this.active = Helper.getFlagFromJson(homeJsonObject, "s");
        } catch (Exception e) {
            this.active = false;
        }
        // Everything in this block is skipped when home is inactive, which leaves name, icon,
        // background, designType and both lists null.
        if (this.active) {
            try {
                this.name = homeJsonObject.getString("name");
            } catch (Exception e) {
                this.name = "Home";
            }

            try {
                // optBoolean does not throw; a missing key gives false.
                this.renderAsSubCategory = homeJsonObject.optBoolean("renderassubcategory");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.background = homeJsonObject.getString("bg");
            } catch (Exception e) {
                this.background = "#FFFFFF";
            }
            try {
                this.icon = homeJsonObject.getString("icon");
            } catch (Exception e) {
                this.icon = "";
            }
            // A missing "design" object and a missing "designType" both land on the
            // "verticallisting" default.
            try {
                JSONObject jsonObject = homeJsonObject.getJSONObject("design");
                this.designType = jsonObject.getString("designType");
            } catch (Exception e) {
                this.designType = "verticallisting";
            }

            try {

                // Any exception while walking the sections jumps to the outer catch, for example a
                // section without "section_type" or a category_detail without "value". That catch
                // replaces both lists with empty ones, dropping every section parsed so far.
                JSONArray sectionsArray = homeJsonObject.getJSONObject("design").getJSONArray("sections");
                sectionItems = new ArrayList<>();
                sections = new ArrayList<>();

                sectionItems.clear();
                if (sectionsArray.length() > 0) {
                    for (int x = 0; x < sectionsArray.length(); x++) {

                        JSONObject jsonObject = sectionsArray.getJSONObject(x);
                        // The SectionItem is built from the same entry plus the whole config, so
                        // its design lookup can reach home.design and resources.
                        SectionItem sectionItem = new SectionItem(context, jsonObject, mainJsonObject);
                        Category2 category2 = null;
                        String sectionType = jsonObject.getString("section_type");

                        if (sectionType.equalsIgnoreCase("category_detail")) {
                            category2 = new Category2(jsonObject.getJSONObject("value"));
                        } else if (sectionType.equalsIgnoreCase("weather")) {
                            category2 = new WeatherCard(context, jsonObject, sectionType);
                        } else if (sectionType.equalsIgnoreCase("bannerAd")) {
                            category2 = new SimpleCard(context, jsonObject, sectionType);
                        } else if (sectionType.equalsIgnoreCase("horoscope")) {
                            category2 = new HoroscopeSection(context, jsonObject, sectionType);
                        } else if (sectionType.equalsIgnoreCase("nativead")) {
                            category2 = new NativeAdsCategory(context);
                        } else if (sectionType.equalsIgnoreCase("customdouble")) {
                            category2 = new CustomDoubleSection(context, jsonObject, sectionType);
                        } else if (sectionType.equalsIgnoreCase("custom_misc")) {
                            // custom_misc needs the root "resources" object; without it category2
                            // stays null and the section is skipped.
                            JSONObject resourcesObject = mainJsonObject.optJSONObject("resources");
                            if (resourcesObject != null) {
                                category2 = new CustomMiscSection(context, jsonObject, resourcesObject);
                            }
                        } else if (sectionType.equalsIgnoreCase("web_link")) {
                            category2 = new LinkCard(context, jsonObject, sectionType);
                        } else if (sectionType.equalsIgnoreCase("cricket")) {
                            category2 = new HeaderCard(context, jsonObject, sectionType);
                        } else if (sectionType.equalsIgnoreCase("EpaperCategories_Collection")) {
                            category2 = new EpaperCategoriesSection(context, jsonObject);
                        } else if (sectionType.equalsIgnoreCase("custom_cat")) {
                            category2 = new CustomCategorySection(context, jsonObject);
                        } else if (sectionType.equalsIgnoreCase("popularPost")) {
                            // popular posts are only shown within 240 minutes of the last popular alarm
                            if (AppConfig.initialize(context).appExtras.features.popularNews.isEnabled()) {
                                long popularLastIndex = Helper.getLongPreference(context, PopularNewsActivity.class.getName(), "popular_alram_recieve_time");
                                long mills = System.currentTimeMillis() - popularLastIndex;
                                long minutes = TimeUnit.MILLISECONDS.toMinutes(mills);
                                if (minutes <= 240)
                                    category2 = new DefaultSection(context, jsonObject);
                            }
                        } else {
                            // Any unrecognised section_type falls back to a DefaultSection.
                            category2 = new DefaultSection(context, jsonObject);
                        }

                        if (category2 != null) {
                            // summary is overwritten with the raw section type, for example
                            // "weather".
                            category2.summary = sectionType;

                            // cardFound marks a usable id, meaning non-null and not "-1". Below,
                            // it decides whether an earlier section's post count is copied and
                            // whether a section of an unlisted type is added at all.
                            boolean cardFound = false;
                            try {
                                if (category2.id != null) {
                                    cardFound = !category2.id.equalsIgnoreCase("-1");
                                }
                            } catch (Exception e) {
                                cardFound = false;
                                e.printStackTrace();
                            }

                            try {
                                // sectionItem is added only here, after category2 was built, so a
                                // null category2 keeps it out as well.
                                if (!sectionItem.hidden) {
                                    sectionItems.add(sectionItem);
                                }
                                // Each of these types is appended here, so by the post-count step
                                // it is already the last element of sections.
                                if (category2 instanceof DefaultSection) {
                                    sections.add(category2);
                                }
                                if (category2 instanceof WeatherCard) {
                                    sections.add(category2);
                                }
                                if (category2 instanceof SimpleCard) {
                                    sections.add(category2);
                                }
                                if (category2 instanceof HoroscopeSection) {
                                    sections.add(category2);
                                }
                                if (category2 instanceof NativeAdsCategory) {
                                    sections.add(category2);
                                }
                                if (category2 instanceof CustomDoubleSection) {
                                    sections.add(category2);
                                }
                                if (category2 instanceof CustomMiscSection) {
                                    sections.add(category2);
                                }
                                if (category2 instanceof LinkCard) {
                                    sections.add(category2);
                                }
                                if (category2 instanceof HeaderCard) {
                                    sections.add(category2);
                                }
                                if (category2 instanceof EpaperCategoriesSection) {
                                    sections.add(category2);
                                }
                                if (category2 instanceof CustomCategorySection) {
                                    // This else belongs only to the CustomCategorySection check,
                                    // so types already added above also get the post-count lookup
                                    // here when their id is valid.
                                    sections.add(category2);
                                } else if (cardFound) {
                                    // take the post count of an earlier section with the same id
                                    try {
                                        // Scans earlier sections for the same id, compared
                                        // case-insensitively, and stops on reaching this object
                                        // itself. Example: with sections [A with id "12" and
                                        // postCount 8, B] and B's id "12", B.position becomes 8;
                                        // the first match wins.
                                        for (int y = 0; y < sections.size(); y++) {
                                            Category2 section = sections.get(y);
                                            if (section == category2) {
                                                break;
                                            }
                                            String sectionId = section.id;
                                            String card2Id = category2.id;
                                            if (card2Id != null && sectionId != null) {
                                                if (sectionId.equalsIgnoreCase(card2Id)) {
                                                    category2.position = section.postCount;
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Types appended above are already the last element and are
                                    // not added twice. An object of none of the listed types is
                                    // appended only here, so it needs a valid id to be kept.
                                    if (sections.isEmpty() || sections.get(sections.size() - 1) != category2) {
                                        sections.add(category2);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }


            } catch (Exception e) {
                sectionItems = new ArrayList<>();
                sections = new ArrayList<>();
            }
        }
        // Runs even when home is inactive. design.header names a key in resources.header, and that
        // entry plus the whole resources object build the header config; any missing piece leaves
        // it null.
        try {
            String key = homeJsonObject.getJSONObject("design").getString("header");
            JSONObject resources = mainJsonObject.getJSONObject("resources");
            this.headerConfig = new HeaderSection(context, resources, resources.getJSONObject("header").getJSONObject(key));
        } catch (Exception e) {
            this.headerConfig = null;
        }
    }
}
