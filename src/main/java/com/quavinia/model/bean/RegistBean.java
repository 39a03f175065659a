package com.quavinia.model.bean;

/**
 * Result of register, quick register and login: the status pair from "msg" beside the user
 * values. rstcode is null when the reply had no "msg".
 */
public class RegistBean {

    private String rstcode;//状态码
    private String rsttext;//状态说明
    private String id;//用户id
    private String account;//账号
    private String pwd;//密码
    private String faceurl;//头像
    private String age;//年龄
    private String sex;//性别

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
