package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;

/**
 * Realm object holding one label string, read and written through realmGet$label() and realmSet$label(String).
 */
public class TagRecord extends RealmObject implements io.realm.com_ralvotor_whitelabel_mvp_TagRecordRealmProxyInterface {
    private String label;

    public TagRecord(){


    }
    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public void realmSet$label(String value) {
        this.label = value;
    }


}
