package com.quavinia.model.bean;

/**
 * One recommended user on the square. The same card fields as HomeBean plus the reason
 * text; all are Strings.
 */
public class RecommentsBean {

    private String id;//用户id
    private String age;//年龄
    private String city;//城市
    private String degree;//学历
    private String faceurl;//头像
    private String height;//身高
    private String house;//住房
    private String marry;//婚姻状况
    private String nickname;//昵称
    private String province;//省份
    private String vip;//是否vip
    private String islike;//是否喜欢
    private String issayhi;//是否打过招呼
    private String reason;//推荐理由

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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
