/*
 * Serializable holder of ten String fields with plain accessors and no logic, so it can be passed
 * in an Intent or Bundle. Every value, including rate and totaltrade, stays as unparsed text and
 * reads as null until set.
 */
package com.beltebex.privatebultler.bean;

import java.io.Serializable;

public class ServiceInfo implements Serializable{
    private String memberid;
    private String digest;
    private String photo;
    private String areabig;
    private String totaltrade;
    private String rate;
    private String products;
    /**
     * tags and notags are separate strings; nothing in this class links or checks them against
     * each other.
     */
    private String tags;
    private String notags;
    private String phone;
    public String getMemberid() {
        return memberid;
    }
    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }
    public String getAreabig() {
        return areabig;
    }
    public void setAreabig(String areabig) {
        this.areabig = areabig;
    }
    public String getDigest() {
        return digest;
    }
    public void setDigest(String digest) {
        this.digest = digest;
    }
    public String getPhoto() {
        return photo;
    }
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    public String getTotaltrade() {
        return totaltrade;
    }
    public void setTotaltrade(String totaltrade) {
        this.totaltrade = totaltrade;
    }
    public String getRate() {
        return rate;
    }
    public void setRate(String rate) {
        this.rate = rate;
    }
    public String getProducts() {
        return products;
    }
    public void setProducts(String products) {
        this.products = products;
    }
    public String getTags() {
        return tags;
    }
    public void setTags(String tags) {
        this.tags = tags;
    }
    public String getNotags() {
        return notags;
    }
    public void setNotags(String notags) {
        this.notags = notags;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    

}
