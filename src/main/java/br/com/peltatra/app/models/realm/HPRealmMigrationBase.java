package br.com.peltatra.app.models.realm;

import android.support.annotation.NonNull;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;

/**
 * Migration data base to current schema of objects
 */
abstract class HPRealmMigrationBase implements RealmMigration {

    private static final String ATTENDANCE = "Attendance";

    /**
     * Package-visible so the subclass can remove this class by name.
     */
    static final String DASHBOARD = "Dashboard";

    @Override
    public void migrate(@NonNull DynamicRealm realm, long oldVersion, long newVersion) {

        // The incremented value is the target version, so upgrading from version 1 runs
        // doMigrationToVersion2.
        oldVersion++;
        switch ((int) oldVersion) {
            case 2:
                doMigrationToVersion2(realm);
                break;
        }
    }

    /**
     * Migration data base to version 2 of objects schema
     * @param realm to get schema objects
     */
    private void doMigrationToVersion2(@NonNull DynamicRealm realm) {
        RealmObjectSchema schemaAttendance = realm.getSchema().get(ATTENDANCE);
        // Skips the change when the schema has no Attendance class. The boxed Boolean type makes
        // the new field nullable, so existing rows hold null.
        if( schemaAttendance != null ) {
            schemaAttendance.addField("notified", Boolean.class);
        }
    }
}
