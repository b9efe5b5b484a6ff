/*
 * Maps sections of a feed to the flat positions their rows take and picks the card design for each
 * section. The resolver keeps a list of sections and a parallel list of article lists indexed the
 * same way. getItemAt resolves a section's CardConfig from AppConfig, either by detail-section
 * lookup or by section type, and both position methods count rows from those designs. The static
 * helpers read column counts and per-section design overrides.
 */
package com.ralvotor.whitelabel.mvp;

import android.content.Context;

import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config2.CardConfig;
import com.ralvotor.whitelabel.config2.SectionItem;
import com.ralvotor.whitelabel.config2.SectionsConfig;

import java.util.ArrayList;

public class FeedPositionResolver {
    /**
     * getInstance builds the shared resolver once and ignores its arguments afterwards, so a later
     * call with other sections still returns the first resolver.
     */
    private static FeedPositionResolver instance;
    private Context context;
    private ArrayList<Category2> sections;
    private ArrayList<ArrayList<Article>> itemsBySection;
    private boolean detailMode;

    public FeedPositionResolver(Context context, ArrayList<Category2> sections, ArrayList<ArrayList<Article>> itemsBySection, boolean detailMode) {
        this.context = context;
        this.sections = sections;
        this.itemsBySection = itemsBySection;
        this.detailMode = detailMode;
    }

    public static FeedPositionResolver getInstance(Context context, ArrayList<Category2> sections, ArrayList<ArrayList<Article>> itemsBySection, boolean detailMode) {
        if (instance == null)
            instance = new FeedPositionResolver(context, sections, itemsBySection, detailMode);

        return instance;
    }

    /**
     * Starts at 2 and takes otherCardStyle.columns when that style exists; a present feed style
     * only ends the method early with that same value. For example, otherCardStyle.columns = 3
     * gives 3, and a null config gives 2.
     */
    public static int getColumnCount(CardConfig defaultCardConfig) {
        int columnCount = 2;
        try {
            if (defaultCardConfig != null) {
                if (defaultCardConfig.otherCardStyle != null) {
                    columnCount = defaultCardConfig.otherCardStyle.columns;
                }
                if (defaultCardConfig.feedCardStyle != null) {
                    // the feed style's column count is read but not applied
                    int feedColumnCount = defaultCardConfig.feedCardStyle.columns;
                    return columnCount;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return columnCount;
    }

    /**
     * Returns the design at the index in sectionList that sectionId has in sectionIds; for
     * example, ids [a, b] with sectionId b give sectionList.get(1).design. Any failure in the
     * lookup is caught and cardConfig is returned, including a null sectionsConfig or a
     * sectionList shorter than sectionIds.
     */
    public static CardConfig resolveOverride(Context context, CardConfig cardConfig, String sectionId) {
        SectionsConfig sectionsConfig = null;
        try {
            sectionsConfig = AppConfig.initialize(context).design.sections;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ArrayList<String> sectionIds = sectionsConfig.sectionIds;
            if (sectionsConfig != null && sectionsConfig.enabled && sectionIds.size() > 0 && sectionIds.contains(sectionId)) {
                int indexof = sectionIds.indexOf(sectionId);
                if (sectionsConfig.sectionList != null && sectionsConfig.sectionList.size() > 0) {
                    return sectionsConfig.sectionList.get(indexof).design;
                } else
                    return cardConfig;
            } else
                return cardConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardConfig;
    }

    // Maps a flat feed position to the index of the section it falls in
    public int getSectionIndexForPosition(int position, ArrayList<ArrayList<Article>> itemsBySection) {
        int sectionIndex = 0;
        // Each section takes one row plus its content: a blocklist adds its article count, another
        // resolved design adds one, and a null design adds nothing. Take section 0 as a blocklist
        // with 3 articles and section 1 as another design. Position 2 reaches i = 3 and returns 0.
        // Position 5 moves on with i = 4, adds 1 to reach 5 and returns 1.
        if (detailMode) {
            if (position == 0) {
                return 0;
            }
            int i = 0;
            while (i <= position) {
                CardConfig item = getItemAt(sectionIndex);
                if (item != null) {
                    if (item.type.equalsIgnoreCase("blocklist")) {
                        // Counting uses the itemsBySection argument rather than the field, and i
                        // stays unchanged when that list has no entry for this section.
                        if (itemsBySection.size() > sectionIndex) {
                            i = i + itemsBySection.get(sectionIndex).size();
                        }
                    } else {
                        i++;
                    }
                }

                if (i >= position) {
                    return sectionIndex;
                } else {
                    sectionIndex++;
                }
                i++;
            }
            return sectionIndex;
        } else {
            return 0;
        }
    }

    /**
     * Adds up the rows of the sections before the match, counted as in getSectionIndexForPosition.
     * A blocklist with 3 articles followed by a single-card section puts the third section at 4 +
     * 2 = 6. An unknown id returns 0, the same as the first section.
     */
    public int getPositionOfSection(Category2 category) {
        int position = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (category.id.equalsIgnoreCase(sections.get(i).id)) {
                return position;
            } else {
                CardConfig item = getItemAt(i);
                if (item != null) {
                    if (item.type.equalsIgnoreCase("blocklist")) {
                        if (itemsBySection.size() > i && itemsBySection.get(i).size() > 0) {
                            position += itemsBySection.get(i).size();
                        }
                    } else {
                        position++;
                    }
                }
            }
            position++;
        }
        return 0;
    }

    /**
     * The argument is a section index into sections, not a feed position. In detail mode only
     * sections whose summary is category_detail can resolve. Summary and type are matched without
     * regard to case, and AppConfig.initialize(context) runs on every non-detail lookup.
     */
    public CardConfig getItemAt(int position) {
        Category2 category = sections.get(position);
        if (detailMode) {
            if (category.summary.equalsIgnoreCase("category_detail")) {
                SectionItem sectionContainerType = findCategoryDetail(category);
                if (sectionContainerType != null) {
                    return sectionContainerType.design;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            if (category.type.equalsIgnoreCase("videos")) {
                return AppConfig.initialize(context).design.videosCard;
            } else if (category.type.equalsIgnoreCase("photos")) {
                return AppConfig.initialize(context).design.photosCard;
            } else if (category.type.equalsIgnoreCase("audio")) {
                return AppConfig.initialize(context).design.audioCard;
            } else {
                return AppConfig.initialize(context).design.defaultCard;
            }
        }
    }

    public SectionItem findCategoryDetail(Category2 category) {
        SectionItem itemMain = null;

        // The loop has no break, so when several category_detail items share the category id the
        // last one wins; the result is null when none match.
        for (SectionItem sectionItem : AppConfig.initialize(context).design.home.sectionItems) {
            if (sectionItem.sectionType.equalsIgnoreCase("category_detail")) {

                if (sectionItem.section.id.equalsIgnoreCase(category.id)) {
                    itemMain = sectionItem;
                }
            }
        }
        return itemMain;
    }
}
