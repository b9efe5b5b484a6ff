// Stand-in for Realm Java's io.realm.RealmObject: the base class of the models that the Realm
// stand-in stores.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
