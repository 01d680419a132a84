// Stand-in for Realm Java's io.realm.RealmObjectSchema. The store keeps whole Java objects, so a
// field that the model class declares is already there and adding it changes nothing.
package io.realm;

public class RealmObjectSchema {

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return this;
    }
}
