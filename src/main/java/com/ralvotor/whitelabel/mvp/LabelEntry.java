/*
 * Stores a label string and a name string as a Realm object that can also be Java-serialized. The
 * accessors assign and return the fields unchanged, and both strings start null on a new unmanaged
 * instance.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_ralvotor_whitelabel_mvp_LabelEntryRealmProxyInterface;

import java.io.Serializable;

/**
 * Realm-persisted label/name pair that is also Serializable; realmGet$name() reads name and realmGet$label()
 * reads label.
 */
public class LabelEntry extends RealmObject implements com_ralvotor_whitelabel_mvp_LabelEntryRealmProxyInterface, Serializable {
    private String label;
    private String name;

    /**
     * Only Realm's proxy subclasses pass the instanceof test and get their context injected.
     */
    public LabelEntry() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public void realmSet$name(String value) {
        this.name = value;
    }

    @Override
    public String realmGet$label() {
        return this.label;
    }

    @Override
    public void realmSet$label(String value) {
        this.label = value;
    }
}
