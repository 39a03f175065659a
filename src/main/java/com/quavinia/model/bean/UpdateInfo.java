/*
 * Holds the update-check reply as eight String fields with getters and setters and no logic.
 */
package com.quavinia.model.bean;

/**
 * Reply of the update check. updatetype "1" downloads silently, "2" asks first; all
 * values are Strings.
 */
public class UpdateInfo {

    /**
     * rstcode and rsttext carry the status pair; like every field here, they stay null until set.
     */
    private String rstcode;//状态码
    private String rsttext;//状态说明
    private String content;//升级说明
    private String downloadurl;//下载地址
    /**
     * showversion is display text and tarversion is the target version. Comparing versions as
     * Strings orders "10" before "9", so parse them before a numeric comparison.
     */
    private String showversion;//显示版本
    private String tarversion;//目标版本
    private String title;//标题
    /**
     * Kept as text, so tests against "1" and "2" need String.equals, since == compares references.
     */
    private String updatetype;//升级方式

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getShowversion() {
        return showversion;
    }

    public void setShowversion(String showversion) {
        this.showversion = showversion;
    }

    public String getTarversion() {
        return tarversion;
    }

    public void setTarversion(String tarversion) {
        this.tarversion = tarversion;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdatetype() {
        return updatetype;
    }

    public void setUpdatetype(String updatetype) {
        this.updatetype = updatetype;
    }
}
