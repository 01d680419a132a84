package br.com.peltatra.app.models.classes;

import br.com.peltatra.app.models.classes.enums.AttendancePaymentStatus;
import br.com.peltatra.app.models.classes.enums.Status;
import br.com.peltatra.app.models.classes.enums.TechType;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * A request for a technician's visit. Status, tech type and payment status are stored as the
 * enum constant names, so Realm queries can match them by name.
 */
public class Attendance extends RealmObject implements Serializable {

    @PrimaryKey
    private long id;
    private Long serverId;
    private Boolean notified;
    private User user;
    private Tech tech;
    private String status;
    private String dateTime;
    private Float rating;
    private long cancelFee;
    private String techReview;
    private String description;
    private String techType;
    private String paymentStatus;
    private String startedTime;
    private String createdTime;
    private String finishedTime;
    /**
     * Minutes until the technician arrives, as text, e.g. "12".
     */
    private String eta;
    private double addressLatitude;
    private double addressLongitude;
    private String totalValue;
    private Card card;
    private Address address;

    public Attendance() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public Status getStatus() {
        return status != null ? Status.valueOf(status) : null;
    }

    public void setStatus(Status status) {
        this.status = status != null ? status.name() : null;
    }

    public TechType getTechType() {
        return techType != null ? TechType.valueOf(techType) : null;
    }

    public void setTechType(TechType techType) {
        this.techType = techType != null ? techType.name() : null;
    }

    public void setPaymentStatus(AttendancePaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus != null ? paymentStatus.name() : null;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime != null ? dateTime.toString() : null;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public long getCancelFee() {
        return cancelFee;
    }

    public void setCancelFee(long cancelFee) {
        this.cancelFee = cancelFee;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTechReview() {
        return techReview;
    }

    public void setTechReview(String techReview) {
        this.techReview = techReview;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getStartedTime() {
        return startedTime;
    }

    public void setStartedTime(String startedTime) {
        this.startedTime = startedTime;
    }

    public String getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(String finishedTime) {
        this.finishedTime = finishedTime;
    }

    public String getEta() {
        return eta;
    }

    public void setETA(String eta) {
        this.eta = eta;
    }

    public void setAddressLatitude(double addressLatitude) {
        this.addressLatitude = addressLatitude;
    }

    public void setAddressLongitude(double addressLongitude) {
        this.addressLongitude = addressLongitude;
    }

    public String getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(String totalValue) {
        this.totalValue = totalValue;
    }

    public Tech getTech() {
        return tech;
    }

    public void setTech(Tech tech) {
        this.tech = tech;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
