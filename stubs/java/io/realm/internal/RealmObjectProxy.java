// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy, the interface of the generated
// managed-object proxies; the Realm stand-in makes no proxies, so no object implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
