// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of NewsArticle.
package io.realm;

public interface com_ralvotor_whitelabel_mvp_NewsArticleRealmProxyInterface {
    void realmSet$guid(String value);
    void realmSet$title(String value);
    void realmSet$summary(String value);
    void realmSet$imageUrl(String value);
    void realmSet$link(String value);
    void realmSet$author(String value);
    void realmSet$publishedDate(String value);
    void realmSet$source(String value);
    void realmSet$videoUrl(String value);
    void realmSet$audioUrl(String value);
    String realmGet$guid();
    void realmSet$category(String value);
    String realmGet$title();
    void realmSet$thumbnailUrl(String value);
    String realmGet$summary();
    void realmSet$tags(String value);
    String realmGet$imageUrl();
    void realmSet$contentType(String value);
    String realmGet$link();
    void realmSet$metadata(String value);
    String realmGet$author();
    String realmGet$publishedDate();
    String realmGet$source();
    String realmGet$videoUrl();
    String realmGet$audioUrl();
    String realmGet$category();
    String realmGet$thumbnailUrl();
    String realmGet$tags();
    String realmGet$contentType();
    String realmGet$metadata();
}
