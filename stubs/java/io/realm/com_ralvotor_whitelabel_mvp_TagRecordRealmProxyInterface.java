// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of TagRecord.
package io.realm;

public interface com_ralvotor_whitelabel_mvp_TagRecordRealmProxyInterface {
    String realmGet$label();
    void realmSet$label(String value);
}
