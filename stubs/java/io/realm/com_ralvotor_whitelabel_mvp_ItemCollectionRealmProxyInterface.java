// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of ItemCollection.
package io.realm;

public interface com_ralvotor_whitelabel_mvp_ItemCollectionRealmProxyInterface {
    RealmList realmGet$items();
}
