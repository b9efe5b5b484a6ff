package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;

/**
 * Realm-stored entry of the row lists (comments, likes, menus, tabs, collection items). No code
 * reads or writes an entry's content, so it declares no fields.
 */
public class RowItem extends RealmObject {
}
