// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of CategoryGroup.
package io.realm;

import com.ralvotor.whitelabel.mvp.ItemCollection;
import com.ralvotor.whitelabel.mvp.TagRecord;

public interface com_ralvotor_whitelabel_mvp_CategoryGroupRealmProxyInterface {
    TagRecord realmGet$style();
    RealmList realmGet$entries();
    void realmSet$style(TagRecord value);
    void realmSet$config(ItemCollection value);
    ItemCollection realmGet$config();
}
