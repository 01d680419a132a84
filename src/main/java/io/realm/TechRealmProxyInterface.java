/*
 * Declares the Realm get/set accessor pairs for a Tech, including the linked Address and Account
 * objects that the two-argument TechUtil.getTechFromJSON fills in.
 */
package io.realm;

import br.com.peltatra.app.models.classes.Account;
import br.com.peltatra.app.models.classes.Address;

public interface TechRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    /**
     * Both id and serverId are primitive longs; the one-argument TechUtil.getTechFromJSON gives
     * them the same value.
     */
    public long realmGet$serverId();
    public void realmSet$serverId(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$CPF();
    public void realmSet$CPF(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    /**
     * The tech type is stored as a string.
     */
    public String realmGet$techType();
    public void realmSet$techType(String value);
    public String realmGet$pictureUrl();
    public void realmSet$pictureUrl(String value);
    public Address realmGet$address();
    public void realmSet$address(Address value);
    public Account realmGet$account();
    public void realmSet$account(Account value);
}
