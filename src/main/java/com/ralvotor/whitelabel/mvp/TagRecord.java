package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;

/**
 * Realm object holding one label string, read and written through a() and a(String).
 */
public class TagRecord extends RealmObject implements io.realm.j {
    private String label;

    public TagRecord(){


    }
    @Override
    public String a() {
        return label;
    }

    @Override
    public void a(String name) {
        this.label = name;
    }


}
