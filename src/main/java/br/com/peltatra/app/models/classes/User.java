/*
 * Realm-stored user profile, also Serializable, holding only plain fields with getters and
 * setters. The id is the Realm primary key and the email is required. The IUserApp interface it
 * implements declares no methods, so it adds no behaviour.
 */
package br.com.peltatra.app.models.classes;

import br.com.peltatra.app.models.interfaces.IUserApp;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.Serializable;

public class User extends RealmObject implements IUserApp, Serializable {

    /**
     * Realm keeps primary keys unique, so each User stored as its own row needs a different id.
     */
    @PrimaryKey
    private long id;

    /**
     * Realm rejects null for a required field, so a User must have an email before it is stored,
     * and a stored one cannot be given a null email.
     */
    @Required
    private String email;

    private String name;
    private String pictureUrl;
    private String legalDocument;
    private String phone;

    private String socialId;

    private String accessToken;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getLegalDocument() {
        return legalDocument;
    }

    public void setLegalDocument(String legalDocument) {
        this.legalDocument = legalDocument;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getSocialId() {
        return this.socialId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return this.accessToken;
    }
}
