// Stand-in for Realm Java's io.realm.annotations.PrimaryKey (the served library needs Android native
// libraries that don't load on the JVM): marks the field the store keys a class's objects by.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
