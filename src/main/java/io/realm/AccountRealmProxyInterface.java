/*
 * Declares the Realm get/set accessor pairs for an Account's stored fields: a primitive long id
 * plus string bank, agency, operation, account number and account type.
 */
package io.realm;

public interface AccountRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$bank();
    public void realmSet$bank(String value);
    public String realmGet$agencyNumber();
    public void realmSet$agencyNumber(String value);
    public String realmGet$operationNumber();
    public void realmSet$operationNumber(String value);
    public String realmGet$accountNumber();
    public void realmSet$accountNumber(String value);
    public String realmGet$accountType();
    public void realmSet$accountType(String value);
}
