// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of KeyValueEntry, kept under the short name that KeyValueEntry implements.
package io.realm;

public interface r {
    String a();
    void a(String str);
    String b();
    void b(String str);
}
