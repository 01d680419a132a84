// Stand-in for Realm Java's io.realm.RealmMigration: the app's schema step between versions.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
