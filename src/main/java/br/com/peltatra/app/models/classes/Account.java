/*
 * A Realm-stored record of bank account details keyed by a long id, with a getter and setter for
 * each text field and no other logic.
 */
package br.com.peltatra.app.models.classes;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Account extends RealmObject {

    /**
     * Realm keeps this value unique among stored Account objects, so two records with the same id
     * cannot coexist.
     */
    @PrimaryKey private long id;
    private String agencyNumber;
    private String accountNumber;
    private String operationNumber;
    private String bank;
    private String accountType;

    /**
     * Realm needs a public no-argument constructor to create instances when reading records.
     */
    public Account(){}

    public String getAgencyNumber() {
        return agencyNumber;
    }

    public void setAgencyNumber(String agencyNumber) {
        this.agencyNumber = agencyNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getOperationNumber() {
        return operationNumber;
    }

    public void setOperationNumber(String operationNumber) {
        this.operationNumber = operationNumber;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
