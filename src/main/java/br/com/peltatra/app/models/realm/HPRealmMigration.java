/*
 * Runs the base migration, then, for a migration from version 1 only, also removes the Dashboard
 * class. The local increment is needed because super's increment changes only its own parameter.
 */
package br.com.peltatra.app.models.realm;

import android.support.annotation.NonNull;

import io.realm.DynamicRealm;

public class HPRealmMigration extends HPRealmMigrationBase {

    @Override
    public void migrate(@NonNull DynamicRealm realm, long oldVersion, long newVersion) {
        super.migrate(realm, oldVersion, newVersion);

        oldVersion++;
        switch ((int) oldVersion) {
            case 2:
                realm.getSchema().remove(DASHBOARD);
                break;
        }

    }
}
