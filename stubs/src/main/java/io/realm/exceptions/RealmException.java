// Stand-in for Realm Java's io.realm.exceptions.RealmException: the unchecked error of the store.
package io.realm.exceptions;

public class RealmException extends RuntimeException {

    public RealmException(String message, Throwable cause) {
        super(message, cause);
    }
}
