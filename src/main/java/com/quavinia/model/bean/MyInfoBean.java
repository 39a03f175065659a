/*
 * Bundles an id, a face URL and a nickname with membership, certify and count values, plus
 * baseinfo, extinfo and vipleft, into a mutable bean of string fields. Each getter returns what
 * its setter last stored, or null before that. Nothing links one field to another, so keeping
 * isVip and vipleft consistent, for example, is up to whoever fills the bean.
 */
package com.quavinia.model.bean;

public class MyInfoBean {

    /**
     * baseinfo and extinfo sit alongside the separate fields below; they are neither derived from
     * those fields nor update them.
     */
    private String baseinfo;
    private String extinfo;
    private String vipleft;

    private String id;
    private String faceurl;
    private String nickname;
    private String full;
    private String treasure;
    /**
     * isMonth and isVip are Strings, so introspection reads getIsMonth as a property named
     * isMonth, not as a boolean month property with an is-prefixed getter.
     */
    private String isMonth;
    private String isVip;
    private String phoneCertify;
    private String faceCertify;
    private String emailCertify;
    private String nameCertify;
    /**
     * photoNum is text, so turning it into a count needs Integer.parseInt or similar, which throws
     * NumberFormatException for null or empty values.
     */
    private String photoNum;

    public String getBaseinfo() {
        return baseinfo;
    }

    public void setBaseinfo(String baseinfo) {
        this.baseinfo = baseinfo;
    }

    public String getExtinfo() {
        return extinfo;
    }

    public void setExtinfo(String extinfo) {
        this.extinfo = extinfo;
    }

    public String getVipleft() {
        return vipleft;
    }

    public void setVipleft(String vipleft) {
        this.vipleft = vipleft;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getTreasure() {
        return treasure;
    }

    public void setTreasure(String treasure) {
        this.treasure = treasure;
    }

    public String getIsMonth() {
        return isMonth;
    }

    public void setIsMonth(String isMonth) {
        this.isMonth = isMonth;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getPhoneCertify() {
        return phoneCertify;
    }

    public void setPhoneCertify(String phoneCertify) {
        this.phoneCertify = phoneCertify;
    }

    public String getFaceCertify() {
        return faceCertify;
    }

    public void setFaceCertify(String faceCertify) {
        this.faceCertify = faceCertify;
    }

    public String getEmailCertify() {
        return emailCertify;
    }

    public void setEmailCertify(String emailCertify) {
        this.emailCertify = emailCertify;
    }

    public String getNameCertify() {
        return nameCertify;
    }

    public void setNameCertify(String nameCertify) {
        this.nameCertify = nameCertify;
    }

    public String getPhotoNum() {
        return photoNum;
    }

    public void setPhotoNum(String photoNum) {
        this.photoNum = photoNum;
    }
}
