package br.com.peltatra.app.models.realm;

import br.com.peltatra.app.models.classes.Account;
import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.models.classes.Card;
import br.com.peltatra.app.models.classes.CardAddress;
import br.com.peltatra.app.models.classes.FAQ;
import br.com.peltatra.app.models.classes.User;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out primary keys: one counter per model, starting from the highest key stored when the
 * app started, so new keys never repeat stored ones.
 */
public final class RealmPKFactory {

    private static RealmPKFactory instance;

    private final Map<Class<? extends RealmObject>, Long> keys = new HashMap<>();

    public static synchronized RealmPKFactory getInstance() {
        if (instance == null) {
            instance = new RealmPKFactory();
        }
        return instance;
    }

    public synchronized void initialize(Realm realm) {
        Class<? extends RealmObject>[] models = new Class[]{Account.class, Address.class, Attendance.class,
                Card.class, CardAddress.class, FAQ.class, User.class};
        for (Class<? extends RealmObject> model : models) {
            Number max = realm.where(model).max("id");
            keys.put(model, max != null ? max.longValue() : 0L);
        }
    }

    public synchronized long nextKey(Class<? extends RealmObject> clazz) {
        Long last = keys.get(clazz);
        long next = (last != null ? last : 0L) + 1;
        keys.put(clazz, next);
        return next;
    }
}
