/*
 * Declares the Realm get/set accessor pairs for an Attendance. It links the User, Tech, Card and
 * Address objects and holds its status, timing, rating, payment and location fields.
 */
package io.realm;

import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.models.classes.Card;
import br.com.peltatra.app.models.classes.Tech;
import br.com.peltatra.app.models.classes.User;

public interface AttendanceRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    /**
     * The primitive local id sits beside a boxed serverId, so the server id can be absent while
     * the local id cannot.
     */
    public Long realmGet$serverId();
    public void realmSet$serverId(Long value);
    public Boolean realmGet$notified();
    public void realmSet$notified(Boolean value);
    /**
     * These accessors hold links to other stored objects rather than copies of their ids.
     */
    public User realmGet$user();
    public void realmSet$user(User value);
    public Tech realmGet$tech();
    public void realmSet$tech(Tech value);
    public String realmGet$status();
    public void realmSet$status(String value);
    /**
     * All timestamps and the ETA are kept as strings, so any ordering or arithmetic needs parsing
     * first.
     */
    public String realmGet$dateTime();
    public void realmSet$dateTime(String value);
    public Float realmGet$rating();
    public void realmSet$rating(Float value);
    /**
     * cancelFee is a primitive long, while totalValue is a string.
     */
    public long realmGet$cancelFee();
    public void realmSet$cancelFee(long value);
    public String realmGet$techReview();
    public void realmSet$techReview(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$techType();
    public void realmSet$techType(String value);
    public String realmGet$paymentStatus();
    public void realmSet$paymentStatus(String value);
    public String realmGet$startedTime();
    public void realmSet$startedTime(String value);
    public String realmGet$createdTime();
    public void realmSet$createdTime(String value);
    public String realmGet$finishedTime();
    public void realmSet$finishedTime(String value);
    public String realmGet$eta();
    public void realmSet$eta(String value);
    /**
     * Coordinates are stored as doubles on the attendance itself, alongside the linked Address.
     */
    public double realmGet$addressLatitude();
    public void realmSet$addressLatitude(double value);
    public double realmGet$addressLongitude();
    public void realmSet$addressLongitude(double value);
    public String realmGet$totalValue();
    public void realmSet$totalValue(String value);
    public Card realmGet$card();
    public void realmSet$card(Card value);
    public Address realmGet$address();
    public void realmSet$address(Address value);
}
