/*
 * Realm object wrapping a list of RowItem entries; the list is only read here, so it stays null on
 * an unmanaged instance unless Realm supplies it.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_ralvotor_whitelabel_mvp_ItemCollectionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class ItemCollection extends RealmObject implements com_ralvotor_whitelabel_mvp_ItemCollectionRealmProxyInterface {
    private RealmList<RowItem> items;

    public ItemCollection() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public RealmList realmGet$items() {
        return this.items;
    }
}
