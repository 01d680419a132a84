/*
 * Declares the Realm get/set accessor pairs for an FAQ entry: id, title and text.
 */
package io.realm;

public interface FAQRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$text();
    public void realmSet$text(String value);
}
