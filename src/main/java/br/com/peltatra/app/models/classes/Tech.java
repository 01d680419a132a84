package br.com.peltatra.app.models.classes;

import br.com.peltatra.app.models.classes.enums.TechType;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * The technician of an attendance. The tech type is stored as the TechType constant name.
 */
public class Tech extends RealmObject implements Serializable {

    private long id;
    private long serverId;
    private String name;
    private String CPF;
    private String email;
    private String phone;
    private String techType;
    private String pictureUrl;
    private Address address;
    private Account account;

    public Tech() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCPF() {
        return CPF;
    }

    public void setCPF(String CPF) {
        this.CPF = CPF;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public TechType getTechType() {
        return techType != null ? TechType.valueOf(techType) : null;
    }

    public void setTechType(TechType techType) {
        this.techType = techType != null ? techType.name() : null;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setAccount(Account account) {
        this.account = account;
    }
}
