// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of LabelEntry.
package io.realm;

public interface com_ralvotor_whitelabel_mvp_LabelEntryRealmProxyInterface {
    String realmGet$name();
    void realmSet$name(String value);
    String realmGet$label();
    void realmSet$label(String value);
}
