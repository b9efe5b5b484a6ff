/*
 * Holds one string key and one string value as a Realm object. Each accessor is a plain field read
 * or write with no trimming, default or null check, so both strings start null.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_ralvotor_whitelabel_mvp_KeyValueEntryRealmProxyInterface;

/**
 * Realm-persisted key/value string pair; realmGet$key() and realmGet$value() read key and value,
 * realmSet$key(String) and realmSet$value(String) write them.
 */
public class KeyValueEntry extends RealmObject implements com_ralvotor_whitelabel_mvp_KeyValueEntryRealmProxyInterface {
    private String key;
    private String value;

    /**
     * The proxy test lets a Realm-managed subclass attach its context before any field is
     * accessed.
     */
    public KeyValueEntry() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$key() {
        return this.key;
    }

    @Override
    public void realmSet$key(String value) {
        this.key = value;
    }

    @Override
    public String realmGet$value() {
        return this.value;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }
}
