// Stand-in for Realm Java's io.realm.RealmModel: the type of every object that a Realm stores.
package io.realm;

public interface RealmModel {
}
