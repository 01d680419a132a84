/*
 * Declares the Realm get/set accessor pairs for a card's billing address: a primitive long id and
 * string city, street, number, complement, neighborhood, postal code and state.
 */
package io.realm;

public interface CardAddressRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$city();
    public void realmSet$city(String value);
    public String realmGet$street();
    public void realmSet$street(String value);
    public String realmGet$number();
    public void realmSet$number(String value);
    public String realmGet$complement();
    public void realmSet$complement(String value);
    public String realmGet$neighborhood();
    public void realmSet$neighborhood(String value);
    public String realmGet$postalCode();
    public void realmSet$postalCode(String value);
    public String realmGet$state();
    public void realmSet$state(String value);
}
