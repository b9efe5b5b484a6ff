// Stand-in for Realm Java's io.realm.RealmResults: the rows a RealmQuery found in the Realm
// stand-in, sortable by a field and deletable from the store.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** The same rows ordered by the field, nulls first in ascending order. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        if (rows.isEmpty()) {
            return new RealmResults<>(realm, new ArrayList<E>());
        }
        final Field field = RealmQuery.field(rows.get(0).getClass(), fieldName);
        final int direction = sortOrder == Sort.DESCENDING ? -1 : 1;
        List<E> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E first, E second) {
                Comparable<Object> a = (Comparable<Object>) RealmQuery.value(field, first);
                Object b = RealmQuery.value(field, second);
                int order = a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
                return direction * order;
            }
        });
        return new RealmResults<>(realm, sorted);
    }

    /** Deletes these rows from the Realm; true when there were rows to delete. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        if (rows.isEmpty()) {
            return false;
        }
        for (E row : rows) {
            realm.delete(row);
        }
        rows.clear();
        return true;
    }
}
