// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of EpaperVolume, kept under the short name that EpaperVolume implements.
package io.realm;

public interface at {
    void b(String paramString);
    String c();
    void c(String paramString);
    void c(boolean paramBoolean);
    int d();
    void d(boolean paramBoolean);
    boolean e();
    String f();
    boolean g();
}
