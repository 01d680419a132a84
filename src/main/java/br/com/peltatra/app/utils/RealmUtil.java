/*
 * Deletes and copies Attendance records from the default Realm, filtered by status or by id. Each
 * public method opens its own Realm instance and keeps it open while it works with results
 * produced under other instances, then closes it in finally. Writes go through executeTransaction,
 * which runs them in a separate instance and logs RealmException instead of throwing.
 */
package br.com.peltatra.app.utils;

import android.support.annotation.NonNull;

import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.models.classes.enums.Status;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;

import java.util.List;

public final class RealmUtil {

    /**
     * Matches the stored status field against the enum constant names, so the query relies on
     * status being saved as name(). The live results it returns belong to a Realm instance closed
     * before return, so callers must keep another instance open on the same thread to use them.
     */
    private static RealmResults<Attendance> getAttendancesFromStatuses(Status... statuses) {
        String[] statusNames = new String[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
            statusNames[i] = statuses[i].name();
        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            return realm.where(Attendance.class)
                    .in("status", statusNames)
                    .findAll();
        } catch (RealmException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    public static void removeAttendancesFromRealmByStatuses(Status... statuses) {
        // Held open so the results stay usable after getAttendancesFromStatuses closes its instance.
        final Realm realm = Realm.getDefaultInstance();
        try {
            final RealmResults<Attendance> attendances = getAttendancesFromStatuses(statuses);
            if (attendances == null || attendances.isEmpty())
                return;
            final Realm.Transaction transaction = new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    attendances.deleteAllFromRealm();
                }
            };
            executeTransaction(transaction);
        } finally {
            realm.close();
        }
    }

    /**
     * Blocks until the write commits; a RealmException is printed and swallowed, so callers cannot
     * tell whether the delete happened.
     */
    private static void executeTransaction(Realm.Transaction transaction) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(transaction);
        } catch (RealmException e) {
            e.printStackTrace();
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * copyFromRealm detaches the matches into plain objects, so the returned list stays readable
     * after realm is closed; returns null on a RealmException.
     */
    public static List<Attendance> getAttendancesFromStatusesCopy(Status... statuses) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<Attendance> attendances = getAttendancesFromStatuses(statuses);
            if (attendances == null)
                return null;
            return realm.copyFromRealm(attendances);
        } catch (RealmException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * The attendance must be non-null, since its id is read before any check; the lookup happens
     * outside the transaction and the managed object is deleted inside it.
     */
    public static void removeAttendanceFromRealm(Attendance attendance) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            final Attendance attendanceInRealm = realm.where(Attendance.class)
                    .equalTo("id", attendance.getId())
                    .findFirst();
            Realm.Transaction transaction = new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    // An attendance no longer stored has nothing to delete.
                    if (attendanceInRealm != null)
                        attendanceInRealm.deleteFromRealm();
                }
            };
            executeTransaction(transaction);
        } catch (RealmException e) {
            e.printStackTrace();
        } finally {
            if (realm != null)
                realm.close();
        }
    }
}
