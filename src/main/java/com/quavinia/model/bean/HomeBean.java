/*
 * Holds one user card as plain fields with getters and setters and no logic; each getter returns
 * the field exactly as last set. Setters store null and empty text unchanged. RecommentsBean and
 * SelectLoveBean extend this class, so a field added or renamed here changes them too.
 */
package com.quavinia.model.bean;

/**
 * One user card in a list (home, search, likes, messages). Every value is an unparsed
 * String that stays null until its setter runs; each list fills only the fields its reply has.
 */
public class HomeBean {

    private String id;//用户id
    /**
     * age, height and unreadtotal are text; parsing them with Integer.parseInt throws
     * NumberFormatException on null or non-digit text.
     */
    private String age;//年龄
    private String city;//城市
    private String degree;//学历
    private String faceurl;//头像
    private String height;//身高
    private String house;//住房
    private String marry;//婚姻状况
    private String nickname;//昵称
    private String province;//省份
    /**
     * vip, islike and issayhi are flags kept as text, so they must be compared with String.equals,
     * not ==, which compares references.
     */
    private String vip;//是否vip
    private String islike;//是否喜欢
    private String issayhi;//是否打过招呼
    private String money;//收入
    /**
     * The time text is kept as received; no date parsing happens here.
     */
    private String lasttime;//最后消息时间
    private String unreadtotal;//未读消息数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getMarry() {
        return marry;
    }

    public void setMarry(String marry) {
        this.marry = marry;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getIssayhi() {
        return issayhi;
    }

    public void setIssayhi(String issayhi) {
        this.issayhi = issayhi;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getUnreadtotal() {
        return unreadtotal;
    }

    public void setUnreadtotal(String unreadtotal) {
        this.unreadtotal = unreadtotal;
    }
}
