/*
 * Holds membership values as strings: four tiers (1, 3, 6 and 12), each with a value, a total and
 * a status, plus chargeVip, flowerTotal, isMonth with monthLeft, and isVIP with vipLeft. Getters
 * return what the setters last stored, or null before that. No method ties a tier's value to its
 * total or status, so filling them consistently is left to the caller.
 */
package com.quavinia.model.bean;

public class VipBean {

    /**
     * Each tier follows the same three-field pattern, such as vip6, vip6total and vip6Status:
     * status fields use a capital S and total fields a lowercase t.
     */
    private String vip1;
    private String vip1total;
    private String vip1Status;
    private String vip3;
    /**
     * Only this field starts with a capital V, yet its accessors are getVip3total and setVip3total
     * like the other tiers, so introspection exposes it as vip3total.
     */
    private String Vip3total;
    private String vip3Status;

    private String vip6;
    private String vip6total;
    private String vip6Status;

    private String vip12;
    private String vip12total;
    private String vip12Status;

    private String chargeVip;
    private String flowerTotal;

    /**
     * isMonth with monthLeft and isVIP with vipLeft form two pairs whose members are set
     * separately, so one can change without the other.
     */
    private String isMonth;
    private String monthLeft;

    /**
     * The getter getIsVIP maps to the property isVIP under introspection, because the field is a
     * String, not a boolean.
     */
    private String isVIP;
    private String vipLeft;


    public String getVip1() {
        return vip1;
    }

    public void setVip1(String vip1) {
        this.vip1 = vip1;
    }

    public String getVip1total() {
        return vip1total;
    }

    public void setVip1total(String vip1total) {
        this.vip1total = vip1total;
    }

    public String getVip1Status() {
        return vip1Status;
    }

    public void setVip1Status(String vip1Status) {
        this.vip1Status = vip1Status;
    }

    public String getVip3() {
        return vip3;
    }

    public void setVip3(String vip3) {
        this.vip3 = vip3;
    }

    public String getVip3total() {
        return Vip3total;
    }

    public void setVip3total(String vip3total) {
        // No this. is needed, because the parameter vip3total differs in case from the field
        // Vip3total, so the name resolves to the field; renaming the parameter to Vip3total would
        // assign the parameter to itself.
        Vip3total = vip3total;
    }

    public String getVip3Status() {
        return vip3Status;
    }

    public void setVip3Status(String vip3Status) {
        this.vip3Status = vip3Status;
    }

    public String getVip6() {
        return vip6;
    }

    public void setVip6(String vip6) {
        this.vip6 = vip6;
    }

    public String getVip6total() {
        return vip6total;
    }

    public void setVip6total(String vip6total) {
        this.vip6total = vip6total;
    }

    public String getVip6Status() {
        return vip6Status;
    }

    public void setVip6Status(String vip6Status) {
        this.vip6Status = vip6Status;
    }

    public String getVip12() {
        return vip12;
    }

    public void setVip12(String vip12) {
        this.vip12 = vip12;
    }

    public String getVip12total() {
        return vip12total;
    }

    public void setVip12total(String vip12total) {
        this.vip12total = vip12total;
    }

    public String getVip12Status() {
        return vip12Status;
    }

    public void setVip12Status(String vip12Status) {
        this.vip12Status = vip12Status;
    }

    public String getChargeVip() {
        return chargeVip;
    }

    public void setChargeVip(String chargeVip) {
        this.chargeVip = chargeVip;
    }

    public String getFlowerTotal() {
        return flowerTotal;
    }

    public void setFlowerTotal(String flowerTotal) {
        this.flowerTotal = flowerTotal;
    }

    public String getIsMonth() {
        return isMonth;
    }

    public void setIsMonth(String isMonth) {
        this.isMonth = isMonth;
    }

    public String getMonthLeft() {
        return monthLeft;
    }

    public void setMonthLeft(String monthLeft) {
        this.monthLeft = monthLeft;
    }

    public String getIsVIP() {
        return isVIP;
    }

    public void setIsVIP(String isVIP) {
        this.isVIP = isVIP;
    }

    public String getVipLeft() {
        return vipLeft;
    }

    public void setVipLeft(String vipLeft) {
        this.vipLeft = vipLeft;
    }
}
