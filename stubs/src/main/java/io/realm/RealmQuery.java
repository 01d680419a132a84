// Stand-in for Realm Java's io.realm.RealmQuery: conditions on the models' fields, read by name.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {

    private interface Condition {
        boolean matches(Object value);
    }

    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return where(fieldName, v -> v != null && value != null && ((Number) v).longValue() == value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return where(fieldName, v -> Arrays.asList(values).contains(v));
    }

    /**
     * An unknown field name fails only when the query is checked against a stored object, unlike
     * Realm, which throws IllegalArgumentException as the condition is added.
     */
    private RealmQuery<E> where(String fieldName, Condition condition) {
        fields.add(fieldName);
        conditions.add(condition);
        return this;
    }

    /** The results follow the store: they are read again on each access, as Realm's live results are. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> matches = matches();
        return matches.isEmpty() ? null : matches.get(0);
    }

    /** The highest value of a numeric field among the matches, or null when nothing matches. */
    public Number max(String fieldName) {
        // Gives a Long and drops any fraction, unlike Realm, which returns the field's own numeric
        // type.
        Long max = null;
        for (E object : matches()) {
            Number value = (Number) Realm.read(object, fieldName);
            if (value != null && (max == null || value.longValue() > max)) {
                max = value.longValue();
            }
        }
        return max;
    }

    List<E> matches() {
        List<E> result = new ArrayList<>();
        for (Object object : store.all(clazz)) {
            boolean all = true;
            for (int i = 0; i < fields.size() && all; i++) {
                all = conditions.get(i).matches(Realm.read(object, fields.get(i)));
            }
            if (all) {
                result.add(clazz.cast(object));
            }
        }
        return result;
    }

    Realm.Store store() {
        return store;
    }
}
