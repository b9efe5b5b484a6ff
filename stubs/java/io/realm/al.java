// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of NewsArticle, kept under the short name that NewsArticle implements.
package io.realm;

public interface al {
    void a(String str);
    void b(String str);
    void c(String str);
    void d(String str);
    void e(String str);
    void f(String str);
    void g(String str);
    void h(String str);
    void i(String str);
    void j(String str);
    String k();
    void k(String str);
    String l();
    void l(String str);
    String m();
    void m(String str);
    String n();
    void n(String str);
    String o();
    void o(String str);
    String p();
    String q();
    String r();
    String s();
    String t();
    String u();
    String v();
    String w();
    String x();
    String y();
}
