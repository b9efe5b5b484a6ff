// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of KeyValueEntry.
package io.realm;

public interface com_ralvotor_whitelabel_mvp_KeyValueEntryRealmProxyInterface {
    String realmGet$key();
    void realmSet$key(String value);
    String realmGet$value();
    void realmSet$value(String value);
}
