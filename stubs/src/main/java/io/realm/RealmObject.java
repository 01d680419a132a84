// Stand-in for Realm Java's io.realm.RealmObject, the base of the stored models. An object the store
// holds knows its store, as a managed Realm object does; a copy made outside the store does not.
package io.realm;

public abstract class RealmObject {

    transient Realm.Store store;

    public void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("This object is not stored in a Realm.");
        }
        store.remove(this);
    }
}
