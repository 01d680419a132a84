package br.com.peltatra.app.models.classes;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * A payment card. The number is stored without mask characters; favourite cards are the ones the
 * user saved.
 */
public class Card extends RealmObject implements Serializable {

    @PrimaryKey
    private long id;
    private String ownerName;
    private String ownerLegalDocument;
    private String number;
    private String securityCode;
    private String goodThru;
    private boolean favorite;
    private CardAddress cardAddress;

    public Card() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerLegalDocument() {
        return ownerLegalDocument;
    }

    public void setOwnerLegalDocument(String ownerLegalDocument) {
        this.ownerLegalDocument = ownerLegalDocument;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getGoodThru() {
        return goodThru;
    }

    public void setGoodThru(String goodThru) {
        this.goodThru = goodThru;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public CardAddress getCardAddress() {
        return cardAddress;
    }

    public void setCardAddress(CardAddress cardAddress) {
        this.cardAddress = cardAddress;
    }
}
