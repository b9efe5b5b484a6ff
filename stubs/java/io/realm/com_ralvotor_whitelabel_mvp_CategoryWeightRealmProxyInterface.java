// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of CategoryWeight.
package io.realm;

public interface com_ralvotor_whitelabel_mvp_CategoryWeightRealmProxyInterface {
    Double realmGet$weight();
    void realmSet$weight(Double value);
    String realmGet$categoryId();
    void realmSet$categoryId(String value);
    String realmGet$categoryName();
    void realmSet$categoryName(String value);
}
