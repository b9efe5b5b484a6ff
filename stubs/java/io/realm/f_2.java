// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of CategoryWeight, kept under the short name that CategoryWeight implements.
package io.realm;

public interface f_2 {
    Double B_();
    void a(Double weight2);
    String a();
    void a(String categoryId2);
    String b();
    void b(String categoryName2);
}
