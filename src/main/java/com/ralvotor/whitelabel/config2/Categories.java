package com.ralvotor.whitelabel.config2;

/**
 * The categories a card theme applies to. CardTheme declares a field of this type; nothing reads
 * or fills it, so it has no members and the field stays null.
 */
public class Categories {
}
