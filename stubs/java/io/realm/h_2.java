// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of CategoryPair, kept under the short name that CategoryPair implements.
package io.realm;

public interface h_2 {
    String C_();
    void a(String categoryId);
    void b(String categoryName);
    String d();
}
