/*
 * Replaces android.location.Geocoder under Robolectric, answering from a static list a test fills
 * with use(). Reverse lookups return the single nearest address by straight-line distance in
 * degrees; name lookups return those whose street appears in the query text, up to the limit.
 * isPresent always reports true, so code that checks for a geocoder goes on to call it.
 */
package br.com.peltatra.app;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The host's Geocoder as a run gives it addresses: the nearest one to a point, or the ones whose
 * street a name mentions.
 */
@Implements(Geocoder.class)
public class RunGeocoder {

    /**
     * Static, so it outlives a single test; each use() call replaces the whole list.
     */
    private static final List<Address> ADDRESSES = new ArrayList<>();

    public static void use(Address... addresses) {
        ADDRESSES.clear();
        ADDRESSES.addAll(Arrays.asList(addresses));
    }

    public static Address address(String street, String number, String district, String city, String state,
                                  String postalCode, double latitude, double longitude) {
        Address address = new Address(new Locale("pt", "BR"));
        address.setThoroughfare(street);
        address.setSubThoroughfare(number);
        address.setSubLocality(district);
        address.setLocality(city);
        address.setAdminArea(state);
        address.setPostalCode(postalCode);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : ADDRESSES) {
            double distance = Math.hypot(address.getLatitude() - latitude, address.getLongitude() - longitude);
            // Keeps one address whatever maxResults is; on equal distance the earlier one stays,
            // and an empty list gives an empty result.
            if (found.isEmpty() || distance < Math.hypot(found.get(0).getLatitude() - latitude, found.get(0).getLongitude() - longitude)) {
                found.clear();
                found.add(address);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : ADDRESSES) {
            // Matching is by case-sensitive substring, e.g. "Rua Augusta, 100" finds the address
            // whose thoroughfare is "Rua Augusta".
            if (found.size() < maxResults && locationName.contains(address.getThoroughfare())) {
                found.add(address);
            }
        }
        return found;
    }
}
