// Stand-in for Realm Java's io.realm.RealmConfiguration: names the store file that a Realm opens.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    final String path;

    private RealmConfiguration(String path) {
        this.path = path;
    }

    public static class Builder {

        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        /** The file lies in the files folder of the Context that Realm.init was given. */
        public RealmConfiguration build() {
            return new RealmConfiguration(new File(Realm.filesDir, name).getPath());
        }
    }
}
