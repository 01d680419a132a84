/*
 * Declares the Realm get/set accessor pairs for an Address: a boxed id, string street-level fields
 * and coordinates, a nickname and a my_place flag.
 */
package io.realm;

public interface AddressRealmProxyInterface {
    /**
     * The id is a boxed Long, so unlike Account it can be null.
     */
    public Long realmGet$id();
    public void realmSet$id(Long value);
    public String realmGet$addressCity();
    public void realmSet$addressCity(String value);
    public String realmGet$addressStreet();
    public void realmSet$addressStreet(String value);
    public String realmGet$addressNumber();
    public void realmSet$addressNumber(String value);
    public String realmGet$addressNeighborhood();
    public void realmSet$addressNeighborhood(String value);
    public String realmGet$addressComplement();
    public void realmSet$addressComplement(String value);
    public String realmGet$addressZipCode();
    public void realmSet$addressZipCode(String value);
    public String realmGet$addressState();
    public void realmSet$addressState(String value);
    public String realmGet$addressCountry();
    public void realmSet$addressCountry(String value);
    public String realmGet$nickname();
    public void realmSet$nickname(String value);
    /**
     * Primitive boolean, so it reads false rather than null when never set.
     */
    public boolean realmGet$my_place();
    public void realmSet$my_place(boolean value);
    /**
     * Latitude and longitude are stored as strings here, while Attendance keeps its address
     * coordinates as doubles.
     */
    public String realmGet$latitude();
    public void realmSet$latitude(String value);
    public String realmGet$longitude();
    public void realmSet$longitude(String value);
}
