/*
 * Realm object that links one ItemCollection (config), one TagRecord (style) and a list of
 * CategoryPair entries. Each accessor reads or writes its backing field directly, and entries is
 * only ever read here.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_ralvotor_whitelabel_mvp_CategoryGroupRealmProxyInterface;

public class CategoryGroup extends RealmObject implements com_ralvotor_whitelabel_mvp_CategoryGroupRealmProxyInterface {
    private ItemCollection config;
    private RealmList<CategoryPair> entries;
    private TagRecord style;

    /**
     * The instanceof test is true only for Realm's proxy subclasses, which get their object
     * context injected before any accessor runs.
     */
    public CategoryGroup() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public TagRecord realmGet$style() {
        return this.style;
    }

    @Override
    public RealmList realmGet$entries() {
        return this.entries;
    }

    @Override
    public void realmSet$style(TagRecord value) {
        this.style = value;
    }

    @Override
    public void realmSet$config(ItemCollection value) {
        this.config = value;
    }

    @Override
    public ItemCollection realmGet$config() {
        return this.config;
    }
}
