// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of CategoryPair.
package io.realm;

public interface com_ralvotor_whitelabel_mvp_CategoryPairRealmProxyInterface {
    String realmGet$categoryId();
    void realmSet$categoryId(String value);
    void realmSet$categoryName(String value);
    String realmGet$categoryName();
}
