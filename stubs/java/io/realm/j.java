// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of TagRecord, kept under the short name that TagRecord implements.
package io.realm;

public interface j {
    String a();
    void a(String name);
}
