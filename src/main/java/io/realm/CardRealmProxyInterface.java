/*
 * Declares the Realm get/set accessor pairs for a stored Card: owner name and document, number,
 * security code, expiry, a favorite flag and a link to its CardAddress.
 */
package io.realm;

import br.com.peltatra.app.models.classes.CardAddress;

public interface CardRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$ownerName();
    public void realmSet$ownerName(String value);
    public String realmGet$ownerLegalDocument();
    public void realmSet$ownerLegalDocument(String value);
    public String realmGet$number();
    public void realmSet$number(String value);
    public String realmGet$securityCode();
    public void realmSet$securityCode(String value);
    public String realmGet$goodThru();
    public void realmSet$goodThru(String value);
    public boolean realmGet$favorite();
    public void realmSet$favorite(boolean value);
    /**
     * The billing address is a linked CardAddress object, not inline fields.
     */
    public CardAddress realmGet$cardAddress();
    public void realmSet$cardAddress(CardAddress value);
}
