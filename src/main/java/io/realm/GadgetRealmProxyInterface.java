/*
 * Declares the Realm get/set accessor pairs for a Gadget: a long id, a name and a string status.
 */
package io.realm;

public interface GadgetRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
}
