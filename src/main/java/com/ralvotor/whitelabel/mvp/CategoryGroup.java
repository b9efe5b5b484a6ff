package com.ralvotor.whitelabel.mvp;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.p;

/**
 * Realm-persisted group tying an ItemCollection config, a list of CategoryPair entries and a
 * TagRecord style; accessors implement the Realm proxy interface.
 */
public class CategoryGroup extends RealmObject implements p {
    private ItemCollection config;
    private RealmList<CategoryPair> entries;
    private TagRecord style;

    public CategoryGroup() {
        // Realm proxies must have their object context injected before any field is touched.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public TagRecord E_() {
        return this.style;
    }

    @Override
    public RealmList a() {
        return this.entries;
    }

    @Override
    public void a(TagRecord realmAttr) {
        this.style = realmAttr;
    }

    @Override
    public void a(ItemCollection realmCollection) {
        this.config = realmCollection;
    }

    @Override
    public ItemCollection b() {
        return this.config;
    }
}
