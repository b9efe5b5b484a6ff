// Stand-in for Realm Java's io.realm.Realm (io.realm:realm-android-library), whose native storage
// engine can't load on a JVM. Objects are kept in memory, one store per configuration name, shared by
// every Realm opened on that configuration; writes need a transaction, and cancelling one restores
// the store as it was when the transaction began.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<String, Map<Class<?>, List<RealmModel>>> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    final Map<Class<?>, List<RealmModel>> store;
    private Map<Class<?>, List<RealmModel>> snapshot;
    private boolean closed;

    private Realm(Map<Class<?>, List<RealmModel>> store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * Each call returns a new Realm object over the shared store, while Realm caches one
     * reference-counted instance per thread and hands the same one back on that thread.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Map<Class<?>, List<RealmModel>> store = STORES.get(defaultConfiguration.getRealmFileName());
        if (store == null) {
            store = new LinkedHashMap<>();
            STORES.put(defaultConfiguration.getRealmFileName(), store);
        }
        return new Realm(store);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        // Only this object's transaction is checked: another Realm on the same store can be in one
        // at the same time, whereas Realm makes a second writer wait until the first ends.
        if (snapshot != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        synchronized (store) {
            snapshot = new LinkedHashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> table : store.entrySet()) {
                snapshot.put(table.getKey(), new ArrayList<>(table.getValue()));
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        snapshot = null;
    }

    public void cancelTransaction() {
        checkInTransaction();
        // Only the table lists come back; field changes made meanwhile to stored objects stay,
        // whereas Realm undoes every write of the cancelled transaction.
        synchronized (store) {
            store.clear();
            store.putAll(snapshot);
        }
        snapshot = null;
    }

    public boolean isInTransaction() {
        return !closed && snapshot != null;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
        commitTransaction();
    }

    /**
     * Stores a copy of each object and returns the stored copies. A row with the same @PrimaryKey
     * value is replaced; objects of a class without a primary key are added.
     */
    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        // Realm itself throws IllegalArgumentException here for a class without a @PrimaryKey;
        // this stub adds such rows.
        checkInTransaction();
        List<E> copies = copies(objects);
        for (E copy : copies) {
            store(copy);
        }
        // The returned copies are the stored rows themselves, with no write check, so changing
        // them outside a transaction changes the store, whereas Realm's managed objects throw.
        return copies;
    }

    /** Stores a copy of each object, as copyToRealmOrUpdate does, without returning them. */
    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        copyToRealmOrUpdate(objects);
    }

    public void deleteAll() {
        checkInTransaction();
        synchronized (store) {
            store.clear();
        }
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (snapshot != null) {
            cancelTransaction();
        }
        closed = true;
    }

    private static <E extends RealmModel> List<E> copies(Iterable<E> objects) {
        if (objects == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            if (object == null) {
                throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
            }
            copies.add(copyOf(object));
        }
        return copies;
    }

    private void store(RealmModel row) {
        Field key = primaryKey(row.getClass());
        synchronized (store) {
            List<RealmModel> table = store.get(row.getClass());
            if (table == null) {
                table = new ArrayList<>();
                store.put(row.getClass(), table);
            }
            if (key != null) {
                Object value = RealmQuery.value(key, row);
                for (int i = table.size() - 1; i >= 0; i--) {
                    Object existing = RealmQuery.value(key, table.get(i));
                    if (existing == null ? value == null : existing.equals(value)) {
                        table.remove(i);
                    }
                }
            }
            table.add(row);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /** The rows of a class as they stand now. */
    List<RealmModel> rows(Class<?> clazz) {
        synchronized (store) {
            List<RealmModel> table = store.get(clazz);
            return table == null ? new ArrayList<RealmModel>() : new ArrayList<>(table);
        }
    }

    boolean delete(RealmModel row) {
        synchronized (store) {
            List<RealmModel> table = store.get(row.getClass());
            if (table == null) {
                return false;
            }
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == row) {
                    table.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (snapshot == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** A field-by-field copy; lists are copied into new RealmLists, other values are shared. */
    @SuppressWarnings("unchecked")
    private static <E extends RealmModel> E copyOf(E object) {
        try {
            Constructor<E> constructor = (Constructor<E>) object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = constructor.newInstance();
            for (Class<?> c = object.getClass(); c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(object);
                    if (value instanceof RealmList) {
                        RealmList<Object> list = new RealmList<>();
                        list.addAll((RealmList<?>) value);
                        value = list;
                    }
                    field.set(copy, value);
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(object.getClass().getName() + " needs a constructor without arguments", e);
        }
    }
}
