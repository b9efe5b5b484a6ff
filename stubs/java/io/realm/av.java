// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of ItemCollection, kept under the short name that ItemCollection implements.
package io.realm;

public interface av {
    RealmList a();
}
