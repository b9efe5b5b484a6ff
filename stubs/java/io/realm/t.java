// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of LabelEntry, kept under the short name that LabelEntry implements.
package io.realm;

public interface t {
    String a();
    void a(String str);
    String b();
    void b(String str);
}
