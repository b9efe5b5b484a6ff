package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.t;

import java.io.Serializable;

/**
 * Realm-persisted label/name pair that is also Serializable; a() reads name and b() reads label.
 */
public class LabelEntry extends RealmObject implements t, Serializable {
    private String label;
    private String name;

    public LabelEntry() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String a() {
        return this.name;
    }

    @Override
    public void a(String str) {
        this.name = str;
    }

    @Override
    public String b() {
        return this.label;
    }

    @Override
    public void b(String str) {
        this.label = str;
    }
}
