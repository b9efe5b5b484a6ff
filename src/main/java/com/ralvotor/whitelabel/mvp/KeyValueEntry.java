package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.r;

/**
 * Realm-persisted key/value string pair; a() and b() read key and value, the one-argument
 * overloads write them.
 */
public class KeyValueEntry extends RealmObject implements r {
    private String key;
    private String value;

    public KeyValueEntry() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String a() {
        return this.key;
    }

    @Override
    public void a(String str) {
        this.key = str;
    }

    @Override
    public String b() {
        return this.value;
    }

    @Override
    public void b(String str) {
        this.value = str;
    }
}
