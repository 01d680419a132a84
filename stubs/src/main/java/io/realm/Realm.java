// Stand-in for Realm Java's io.realm.Realm (the served library needs Android native libraries that
// don't load on the JVM). A small working store: objects kept in memory per class and primary key,
// one store per configuration file, so that each fresh start begins empty like a fresh install.
// Objects the store hands out are its own (managed, live) ones; stored and copied-out objects are
// copies of what was passed, as Realm gives.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    private final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration first.");
        }
        synchronized (STORES) {
            Store store = STORES.get(defaultConfiguration.path);
            if (store == null) {
                store = new Store();
                STORES.put(defaultConfiguration.path, store);
            }
            return new Realm(store);
        }
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /**
     * Does nothing here, so writes need no open transaction, unlike Realm, which throws
     * IllegalStateException on writes outside one.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * An exception from execute leaves its changes in the store here, unlike Realm, which cancels
     * the transaction and rolls them back.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    /**
     * A key that already exists overwrites the stored object with a fresh instance's field values
     * here, unlike Realm, which throws RealmPrimaryKeyConstraintException.
     */
    public <E> E createObject(Class<E> clazz, Object primaryKeyValue) {
        RealmObject object = (RealmObject) newInstance(clazz);
        Field key = primaryKey(clazz);
        try {
            key.set(object, key.getType() == long.class || key.getType() == Long.class
                    ? ((Number) primaryKeyValue).longValue() : primaryKeyValue);
        } catch (IllegalAccessException e) {
            throw new RealmException("Can't set the primary key of " + clazz.getSimpleName(), e);
        }
        return clazz.cast(store.put(object));
    }

    /**
     * An existing primary key updates the stored object here, unlike Realm, which throws
     * RealmPrimaryKeyConstraintException.
     */
    public <E> E copyToRealm(E object) {
        return copyToRealmOrUpdate(object);
    }

    public <E> E copyToRealmOrUpdate(E object) {
        @SuppressWarnings("unchecked")
        E stored = (E) store.put((RealmObject) object);
        return stored;
    }

    /**
     * Copies unmanaged objects too, unlike Realm, which throws IllegalArgumentException for them.
     */
    public <E> E copyFromRealm(E object) {
        @SuppressWarnings("unchecked")
        E copy = (E) copy((RealmObject) object, null);
        return copy;
    }

    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    public void delete(Class<?> clazz) {
        store.clear(clazz);
    }

    /**
     * Only sets the flag, so the instance keeps working after close, unlike Realm, which throws
     * IllegalStateException when a closed Realm is used.
     */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /** One configuration file's objects: per class, by primary key (or by the object itself). */
    static final class Store {

        private final Map<Class<?>, Map<Object, RealmObject>> tables = new LinkedHashMap<>();

        synchronized List<Object> all(Class<?> clazz) {
            Map<Object, RealmObject> table = tables.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<Object>(table.values());
        }

        synchronized Class<?> tableNamed(String simpleName) {
            for (Class<?> clazz : tables.keySet()) {
                if (clazz.getSimpleName().equals(simpleName)) {
                    return clazz;
                }
            }
            return null;
        }

        /** Stores a copy of the object, or updates the stored one with its primary key; returns the stored one. */
        synchronized RealmObject put(RealmObject object) {
            if (object.store == this) {
                return object;
            }
            Map<Object, RealmObject> table = tables.get(object.getClass());
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(object.getClass(), table);
            }
            Field key = primaryKey(object.getClass());
            RealmObject stored = key != null ? table.get(read(object, key.getName())) : null;
            if (stored == null) {
                stored = (RealmObject) newInstance(object.getClass());
                stored.store = this;
            }
            copy(object, stored, this);
            table.put(key != null ? read(stored, key.getName()) : stored, stored);
            return stored;
        }

        synchronized void remove(Object object) {
            Map<Object, RealmObject> table = tables.get(object.getClass());
            if (table != null && table.values().remove(object)) {
                ((RealmObject) object).store = null;
            }
        }

        synchronized void clear(Class<?> clazz) {
            for (Object object : all(clazz)) {
                remove(object);
            }
        }
    }

    /** Copies the fields; linked objects go into the store when one is given, else are copied too. */
    private static RealmObject copy(RealmObject from, Store into) {
        return copy(from, (RealmObject) newInstance(from.getClass()), into);
    }

    private static RealmObject copy(RealmObject from, RealmObject to, Store into) {
        try {
            for (Field field : fields(from.getClass())) {
                Object value = field.get(from);
                if (value instanceof RealmObject) {
                    value = into != null ? into.put((RealmObject) value) : copy((RealmObject) value, null);
                }
                field.set(to, value);
            }
        } catch (IllegalAccessException e) {
            throw new RealmException("Can't copy " + from.getClass().getSimpleName(), e);
        }
        return to;
    }

    static Object read(Object object, String fieldName) {
        try {
            for (Field field : fields(object.getClass())) {
                if (field.getName().equals(fieldName)) {
                    return field.get(object);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RealmException("Can't read " + fieldName, e);
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + object.getClass().getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static List<Field> fields(Class<?> clazz) {
        synchronized (FIELDS) {
            List<Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Can't create " + clazz.getSimpleName(), e);
        }
    }
}
