/*
 * A Realm-stored, Serializable address with text fields for the street, number, complement,
 * neighborhood, city, state, country and zip code, coordinates held as strings, a nickname and a
 * my-place flag. Besides its accessors, it builds display strings in four formats. Each format
 * returns null when the street is null or empty, and otherwise appends only the parts that are
 * non-empty. Latitude and longitude are parsed to Double on request. EXTRA and EXTRA_ID are public
 * key strings.
 */
package br.com.peltatra.app.models.classes;

import br.com.peltatra.app.utils.StringUtil;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.Serializable;

public class Address extends RealmObject implements Serializable {

    public static final String EXTRA = "ADDRESS_EXTRA";
    public static final String EXTRA_ID = "extra-address-id";

    /**
     * A boxed Long, so the id can stay null until one is assigned.
     */
    @PrimaryKey
    private Long id;
    
    /**
     * Realm rejects a null street when saving; every formatting method also returns null without a
     * street.
     */
    @Required
    private String addressStreet;
    private String addressNumber;
    private String addressComplement;
    private String addressCity;
    private String addressState;
    private String addressNeighborhood;
    private String addressCountry;
    private String addressZipCode;
    /**
     * Stored as text; getDoubleLatitude and getDoubleLongitude turn these into numbers.
     */
    private String longitude;
    private String latitude;
    private String nickname;

    /**
     * Read and written through setMyPlace and isMyPlace, not through snake_case accessors.
     */
    private boolean my_place;


    public Address() {
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public Long getId() {
        return id;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }


    public String getAddressStreet() {
        return addressStreet;
    }

    public void setAddressStreet(String addressStreet) {
        this.addressStreet = addressStreet;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getAddressState() {
        return addressState;
    }

    public void setAddressState(String addressState) {
        this.addressState = addressState;
    }

    public String getAddressComplement() {
        return addressComplement;
    }

    public void setAddressComplement(String addressComplement) {
        this.addressComplement = addressComplement;
    }

    /**
     * Joins street, neighborhood, city and state with ", " and never includes the number or
     * complement. Example: street "Rua A", empty neighborhood, city "Recife", state "PE" gives
     * "Rua A, Recife, PE".
     */
    public String getSecureAddress() {
        String address = null;

        StringBuilder stringBuilder = new StringBuilder();

        if (!StringUtil.isNullOrEmpty(addressStreet)) {

            stringBuilder.append(addressStreet);

            if (!StringUtil.isNullOrEmpty(addressNeighborhood)) {
                stringBuilder.append(", ");
                stringBuilder.append(addressNeighborhood);
            }

            if (!StringUtil.isNullOrEmpty(addressCity)) {
                stringBuilder.append(", ");
                stringBuilder.append(addressCity);
            }

            if (!StringUtil.isNullOrEmpty(addressState)) {
                stringBuilder.append(", ");
                stringBuilder.append(addressState);
            }

            address = stringBuilder.toString();

        }

        return address;
    }

    /**
     * Same as getFullAddress(false), so the complement is left out.
     */
    public String getFullAddress() {
        return getFullAddress(false);
    }

    /**
     * Order is street, number, complement (only when withComplement is true), neighborhood, city,
     * state, each joined by ", ". Example: "Rua A", "10", complement "Apt 2", city "Recife", flag
     * true gives "Rua A, 10, Apt 2, Recife"; with the flag false it gives "Rua A, 10, Recife".
     */
    public String getFullAddress(boolean withComplement) {
        String address = null;

        StringBuilder stringBuilder = new StringBuilder();

        if (!StringUtil.isNullOrEmpty(addressStreet)) {

            stringBuilder.append(addressStreet);

            if (!StringUtil.isNullOrEmpty(addressNumber)) {
                stringBuilder.append(", ");
                stringBuilder.append(addressNumber);
            }

            if (withComplement && !StringUtil.isNullOrEmpty(addressComplement)) {
                stringBuilder.append(", ");
                stringBuilder.append(addressComplement);
            }

            if (!StringUtil.isNullOrEmpty(addressNeighborhood)) {
                stringBuilder.append(", ");
                stringBuilder.append(addressNeighborhood);
            }

            if (!StringUtil.isNullOrEmpty(addressCity)) {
                stringBuilder.append(", ");
                stringBuilder.append(addressCity);
            }

            if (!StringUtil.isNullOrEmpty(addressState)) {
                stringBuilder.append(", ");
                stringBuilder.append(addressState);
            }

            address = stringBuilder.toString();

        }

        return address;
    }

    /**
     * Always includes a non-empty complement, and uses mixed separators: ", " before number and
     * city, ". " before complement and neighborhood, " - " before state. Example: "Rua A", "10",
     * neighborhood "Centro", "Recife", "PE" gives "Rua A, 10. Centro, Recife - PE".
     */
    public String getFullAddressWithComplement() {
        String address = null;

        if (!StringUtil.isNullOrEmpty(addressStreet)) {

            address = addressStreet;

            if (!StringUtil.isNullOrEmpty(addressNumber)) {
                address += ", " + addressNumber;
            }

            if (!StringUtil.isNullOrEmpty(addressComplement)) {
                address += ". " + addressComplement;
            }

            if (!StringUtil.isNullOrEmpty(addressNeighborhood)) {
                address += ". " + addressNeighborhood;
            }

            if (!StringUtil.isNullOrEmpty(addressCity)) {
                address += ", " + addressCity;
            }

            if (!StringUtil.isNullOrEmpty(addressState)) {
                address += " - " + addressState;
            }
        }

        return address;
    }

    /**
     * Uses the separators of getFullAddressWithComplement but leaves out number and complement.
     * Example: "Rua A", "Centro", "Recife", "PE" gives "Rua A. Centro, Recife - PE".
     */
    public String getFullAddressWithNoNumber() {
        String address = null;


        if (!StringUtil.isNullOrEmpty(addressStreet)) {

            address = addressStreet;

            if (!StringUtil.isNullOrEmpty(addressNeighborhood)) {
                address += ". " + addressNeighborhood;
            }

            if (!StringUtil.isNullOrEmpty(addressCity)) {
                address += ", " + addressCity;
            }

            if (!StringUtil.isNullOrEmpty(addressState)) {
                address += " - " + addressState;
            }
        }


        return address;
    }

    public String getAddressNeighborhood() {
        return addressNeighborhood;
    }

    public void setAddressNeighborhood(String addressNeighborhood) {
        this.addressNeighborhood = addressNeighborhood;
    }

    public String getAddressZipCode() {
        return addressZipCode;
    }

    public void setAddressZipCode(String addressZipCode) {
        this.addressZipCode = addressZipCode;
    }

    public Double getDoubleLatitude() {
        // A null or empty latitude gives null. Otherwise Double.parseDouble is used, which throws
        // NumberFormatException for non-numeric text; getDoubleLongitude works the same way.
        return !StringUtil.isNullOrEmpty(this.latitude) ? Double.parseDouble(this.latitude) : null;
    }

    public Double getDoubleLongitude() {
        return !StringUtil.isNullOrEmpty(this.longitude) ? Double.parseDouble(this.longitude) : null;
    }

    public void setAddressCountry(String addressCountry) {
        this.addressCountry = addressCountry;
    }

    public String getAddressCountry() {
        return addressCountry;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setMyPlace(boolean my_place) {
        this.my_place = my_place;
    }

    public boolean isMyPlace() {
        return my_place;
    }
}
