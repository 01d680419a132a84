// Stand-in for Realm Java's io.realm.RealmSchema: the classes the store holds, by simple name.
package io.realm;

public class RealmSchema {

    private final Realm.Store store;

    RealmSchema(Realm.Store store) {
        this.store = store;
    }

    /** The class's schema, or null when the store holds no class of that name. */
    public RealmObjectSchema get(String className) {
        return store.tableNamed(className) != null ? new RealmObjectSchema() : null;
    }

    public void remove(String className) {
        Class<?> table = store.tableNamed(className);
        if (table != null) {
            store.clear(table);
        }
    }
}
