// Stand-in for Realm Java's io.realm.DynamicRealm: a migration's view of the store by class name.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(Realm.Store store) {
        schema = new RealmSchema(store);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
