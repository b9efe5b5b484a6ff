// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of SectionData, kept under the short name that SectionData implements.
package io.realm;

public interface ap {
    String A();
    void A(String str);
    String B();
    void B(String str);
    String C();
    void C(String str);
    String D();
    void D(String str);
    String E();
    void E(String str);
    String F();
    void F(String str);
    String G();
    void G(String str);
    String H();
    void H(String str);
    String I();
    void I(String str);
    String J();
    void J(String str);
    String K();
    void K(String str);
    String L();
    void L(String str);
    RealmList M();
    void M(String str);
    RealmList N();
    void N(String str);
    String O();
    void O(String str);
    String P();
    String Q();
    String R();
    String S();
    boolean T();
    long U();
    String V();
    RealmList W();
    RealmList X();
    void b(long j);
    void b(boolean z);
    void t(String str);
    void u(String str);
    void v(String str);
    String w();
    void w(String str);
    String x();
    void x(String str);
    String y();
    void y(String str);
    String z();
    void z(String str);
}
