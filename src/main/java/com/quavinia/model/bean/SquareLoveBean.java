/*
 * Describes one pairing entry as a mutable bean of string fields: an id, a title, a nickname, logo
 * URL and hometown for each side, a description and a blessing count. Getters return what the
 * setters last stored and start at null.
 */
package com.quavinia.model.bean;

public class SquareLoveBean {

    private String id;//id
    private String title;//标题
    /**
     * The boy and girl fields form matching triples of nickname, logo URL and hometown, each with
     * its own accessors, so nothing is shared between the two sides.
     */
    private String boynickname;//男方昵称
    private String boylogourl;//男方头像
    private String boyhometown;//男方城市
    private String girlnickname;//女方昵称
    private String girllogourl;//女方头像
    private String girlhometown;//女方城市
    private String desc;//简介
    /**
     * The count is kept as text, so raising it means parsing, adding and storing a new string; for
     * example "12" becomes "13".
     */
    private String blessingnum;//祝福数量


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBoynickname() {
        return boynickname;
    }

    public void setBoynickname(String boynickname) {
        this.boynickname = boynickname;
    }

    public String getBoylogourl() {
        return boylogourl;
    }

    public void setBoylogourl(String boylogourl) {
        this.boylogourl = boylogourl;
    }

    public String getBoyhometown() {
        return boyhometown;
    }

    public void setBoyhometown(String boyhometown) {
        this.boyhometown = boyhometown;
    }

    public String getGirlnickname() {
        return girlnickname;
    }

    public void setGirlnickname(String girlnickname) {
        this.girlnickname = girlnickname;
    }

    public String getGirllogourl() {
        return girllogourl;
    }

    public void setGirllogourl(String girllogourl) {
        this.girllogourl = girllogourl;
    }

    public String getGirlhometown() {
        return girlhometown;
    }

    public void setGirlhometown(String girlhometown) {
        this.girlhometown = girlhometown;
    }

    /**
     * The accessor pair for desc exposes a bean property also named desc.
     */
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBlessingnum() {
        return blessingnum;
    }

    public void setBlessingnum(String blessingnum) {
        this.blessingnum = blessingnum;
    }
}
