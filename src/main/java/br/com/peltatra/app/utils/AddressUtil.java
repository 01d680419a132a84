/*
 * Maps a location JSON object onto an Address, with the caller-supplied id set unconditionally,
 * even when it is null. Keys that JSONUtil.isNullOrHasnt flags are skipped, leaving the Address
 * default for that field, and text keys are cast to String.
 */
package br.com.peltatra.app.utils;

import br.com.peltatra.app.models.classes.Address;

import org.json.JSONObject;

public final class AddressUtil {

    public static Address getAddressFromJSON(JSONObject jsonLocation, Long id){

        Address address = new Address();

        address.setId(id);

        // zip_code wins over postalCode; postalCode is consulted only when zip_code is flagged.
        if (!JSONUtil.isNullOrHasnt(jsonLocation, "zip_code")){
            String postalcode = (String) JSONUtil.get(jsonLocation, "zip_code");
            address.setAddressZipCode(postalcode);

        }else{
            if (!JSONUtil.isNullOrHasnt(jsonLocation, "postalCode")){
                String postalcode = (String) JSONUtil.get(jsonLocation, "postalCode");
                address.setAddressZipCode(postalcode);
            }
        }

        if (!JSONUtil.isNullOrHasnt(jsonLocation, "street")){
            String street = (String) JSONUtil.get(jsonLocation, "street");
            address.setAddressStreet(street);
        }

        // number is kept outside its block because the complement check at the end compares
        // against it.
        String number = null;

        if (!JSONUtil.isNullOrHasnt(jsonLocation, "number")){
            number = (String) JSONUtil.get(jsonLocation, "number");
            address.setAddressNumber(number);
        }

        if (!JSONUtil.isNullOrHasnt(jsonLocation, "state")){
            String state = (String) JSONUtil.get(jsonLocation, "state");
            address.setAddressState(state);
        }

        if (!JSONUtil.isNullOrHasnt(jsonLocation, "district")){
            String neighborhood = (String) JSONUtil.get(jsonLocation, "district");
            address.setAddressNeighborhood(neighborhood);
        }

        if (!JSONUtil.isNullOrHasnt(jsonLocation, "city")){
            String city = (String) JSONUtil.get(jsonLocation, "city");
            address.setAddressCity(city);
        }

        if (!JSONUtil.isNullOrHasnt(jsonLocation, "country")){
            String country = (String) JSONUtil.get(jsonLocation, "country");
            address.setAddressCountry(String.valueOf(country));
        }

        if (!JSONUtil.isNullOrHasnt(jsonLocation, "latitude")){

            try {
                // Coordinates may arrive as numbers or as text: a number is turned into a double
                // and then into text, so an integer -23 is stored as "-23.0", while a String value
                // makes the cast throw and is stored unchanged.
                double latitude = ((Number) JSONUtil.get(jsonLocation, "latitude")).doubleValue();
                address.setLatitude(String.valueOf(latitude));
            } catch(ClassCastException cce) {
                String latitude = (String) JSONUtil.get(jsonLocation, "latitude");
                address.setLatitude(latitude);
            }

        }

        if (!JSONUtil.isNullOrHasnt(jsonLocation, "longitude")){

            try {
                double longitude = ((Number) JSONUtil.get(jsonLocation, "longitude")).doubleValue();
                address.setLongitude(String.valueOf(longitude));
            } catch(ClassCastException cce) {
                String longitude = (String) JSONUtil.get(jsonLocation, "longitude");
                address.setLongitude(longitude);
            }

        }

        if (!JSONUtil.isNullOrHasnt(jsonLocation, "complement")){
            String complement = (String) JSONUtil.get(jsonLocation, "complement");
            // The complement is stored only when StringUtil.isNullOrEmpty does not flag number and
            // the complement differs from it; for example number "12" with complement "12" drops
            // the complement, and with no number read the complement is never kept.
            if (!StringUtil.isNullOrEmpty(number))
                if (!complement.equals(number))
                    address.setAddressComplement(complement);

        }

        return address;

    }

}
