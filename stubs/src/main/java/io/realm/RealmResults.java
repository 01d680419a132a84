// Stand-in for Realm Java's io.realm.RealmResults: a live list of a query's matches.
package io.realm;

import java.util.AbstractList;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.matches().get(index);
    }

    @Override
    public int size() {
        return query.matches().size();
    }

    public E first() {
        return get(0);
    }

    /**
     * Needs no write transaction here, unlike Realm, which throws IllegalStateException.
     */
    public boolean deleteAllFromRealm() {
        boolean any = false;
        for (E object : query.matches()) {
            query.store().remove(object);
            any = true;
        }
        return any;
    }
}
