package com.quavinia.model.bean;

/**
 * One sender in the new-message notice: the id and name of the other user.
 */
public class NoticeBean {

    private String tuid;//对方id
    private String tuname;//对方昵称

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getTuname() {
        return tuname;
    }

    public void setTuname(String tuname) {
        this.tuname = tuname;
    }
}
