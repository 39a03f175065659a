/*
 * Gathers a result code and result text with seventeen other string settings into one mutable
 * bean: charge values, page URLs, slogans, an index image, a registration way, a service phone,
 * q-prefixed values and a notify time. Each field is a String that stays null until its setter
 * runs. No method converts, validates or relates one field to another, so a caller reads and
 * writes each value on its own.
 */
package com.quavinia.model.bean;

public class MainInfoBean {

    /**
     * rstcode and rsttext sit beside the content fields, so one instance carries both a result
     * status and the data.
     */
    private String rstcode;
    private String rsttext;

    private String chargeVip;
    private String chargeMonth;
    private String chargeFlower;
    /**
     * URLs are kept as plain strings without parsing, so a malformed address is stored and
     * returned without error.
     */
    private String helpUrl;
    private String feedbackUrl;
    private String aboutUrl;
    private String introduceDefault;
    private String serviceTel;
    private String detailSlogan;
    private String indexSlogan;
    private String indexImg;
    private String regWay;
    /**
     * The q-prefixed values are raw text like the rest; reading one as a number needs an explicit
     * parse such as Integer.parseInt, which throws NumberFormatException on null or non-digit
     * text.
     */
    private String qFirsttime;
    private String qIntervalTime;
    private String qTotal;
    private String qSwitch;
    private String notifyTime;


    /**
     * The accessor keeps the lowercase q after get and set, so JavaBeans introspection derives the
     * property name qSwitch, matching the field; a getQSwitch accessor would instead derive
     * QSwitch, because two leading capitals are left unchanged.
     */
    public String getqSwitch() {
        return qSwitch;
    }

    public void setqSwitch(String qSwitch) {
        this.qSwitch = qSwitch;
    }

    public String getqFirsttime() {
        return qFirsttime;
    }

    public void setqFirsttime(String qFirsttime) {
        this.qFirsttime = qFirsttime;
    }

    public String getqIntervalTime() {
        return qIntervalTime;
    }

    public void setqIntervalTime(String qIntervalTime) {
        this.qIntervalTime = qIntervalTime;
    }

    public String getqTotal() {
        return qTotal;
    }

    public void setqTotal(String qTotal) {
        this.qTotal = qTotal;
    }

    public String getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(String notifyTime) {
        this.notifyTime = notifyTime;
    }

    public String getRegWay() {
        return regWay;
    }

    public void setRegWay(String regWay) {
        this.regWay = regWay;
    }

    public String getIndexImg() {
        return indexImg;
    }

    public void setIndexImg(String indexImg) {
        this.indexImg = indexImg;
    }

    public String getIndexSlogan() {
        return indexSlogan;
    }

    public void setIndexSlogan(String indexSlogan) {
        this.indexSlogan = indexSlogan;
    }

    public String getDetailSlogan() {
        return detailSlogan;
    }

    public void setDetailSlogan(String detailSlogan) {
        this.detailSlogan = detailSlogan;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public String getIntroduceDefault() {
        return introduceDefault;
    }

    public void setIntroduceDefault(String introduceDefault) {
        this.introduceDefault = introduceDefault;
    }

    public String getAboutUrl() {
        return aboutUrl;
    }

    public void setAboutUrl(String aboutUrl) {
        this.aboutUrl = aboutUrl;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getChargeFlower() {
        return chargeFlower;
    }

    public void setChargeFlower(String chargeFlower) {
        this.chargeFlower = chargeFlower;
    }

    public String getChargeMonth() {
        return chargeMonth;
    }

    public void setChargeMonth(String chargeMonth) {
        this.chargeMonth = chargeMonth;
    }

    public String getChargeVip() {
        return chargeVip;
    }

    public void setChargeVip(String chargeVip) {
        this.chargeVip = chargeVip;
    }

    /**
     * Returned unchanged as text, so compare it with equals: == on strings tests identity, not
     * content.
     */
    public String getRstcode() {
        return rstcode;
    }

    public void setRstcode(String rstcode) {
        this.rstcode = rstcode;
    }

    public String getRsttext() {
        return rsttext;
    }

    public void setRsttext(String rsttext) {
        this.rsttext = rsttext;
    }
}
