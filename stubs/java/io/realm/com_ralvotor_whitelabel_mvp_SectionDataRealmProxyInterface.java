// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of SectionData.
package io.realm;

public interface com_ralvotor_whitelabel_mvp_SectionDataRealmProxyInterface {
    String realmGet$url();
    void realmSet$tags(String value);
    String realmGet$date();
    void realmSet$contentType(String value);
    String realmGet$source();
    void realmSet$mediaUrl(String value);
    String realmGet$tags();
    void realmSet$duration(String value);
    String realmGet$contentType();
    void realmSet$language(String value);
    String realmGet$mediaUrl();
    void realmSet$region(String value);
    String realmGet$duration();
    void realmSet$shareUrl(String value);
    String realmGet$language();
    void realmSet$slug(String value);
    String realmGet$region();
    void realmSet$caption(String value);
    String realmGet$shareUrl();
    void realmSet$owner(String value);
    String realmGet$slug();
    void realmSet$link(String value);
    String realmGet$caption();
    void realmSet$status(String value);
    /**
     * The four list getters here return a raw RealmList and have no realmSet$ partner, unlike the
     * interface Realm's annotation processor generates, which gives each list getter its element
     * type and declares a setter for every list field.
     */
    RealmList realmGet$comments();
    void realmSet$category(String value);
    RealmList realmGet$likes();
    void realmSet$code(String value);
    String realmGet$owner();
    void realmSet$sectionName(String value);
    String realmGet$link();
    String realmGet$status();
    String realmGet$category();
    String realmGet$code();
    boolean realmGet$featured();
    long realmGet$timestamp();
    String realmGet$sectionName();
    RealmList realmGet$photos();
    RealmList realmGet$articles();
    void realmSet$timestamp(long value);
    void realmSet$featured(boolean value);
    void realmSet$title(String value);
    void realmSet$author(String value);
    void realmSet$summary(String value);
    String realmGet$title();
    void realmSet$thumbnail(String value);
    String realmGet$author();
    void realmSet$url(String value);
    String realmGet$summary();
    void realmSet$date(String value);
    String realmGet$thumbnail();
    void realmSet$source(String value);
}
