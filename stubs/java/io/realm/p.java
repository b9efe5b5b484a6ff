// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of CategoryGroup, kept under the short name that CategoryGroup implements.
package io.realm;

import com.ralvotor.whitelabel.mvp.ItemCollection;
import com.ralvotor.whitelabel.mvp.TagRecord;

public interface p {
    TagRecord E_();
    RealmList a();
    void a(TagRecord realmAttr);
    void a(ItemCollection realmCollection);
    ItemCollection b();
}
