/*
 * Holds four text values as a mutable bean: each getter returns exactly what its setter last
 * stored, and every field reads as null until it is set.
 */
package com.quavinia.model.bean;

public class AbBean {

    /**
     * All values are strings, so any numeric use of money or the counts needs an explicit parse.
     */
    private String money;
    private String coincount;
    private String showcount;
    private String explain;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCoincount() {
        return coincount;
    }

    public void setCoincount(String coincount) {
        this.coincount = coincount;
    }

    public String getShowcount() {
        return showcount;
    }

    public void setShowcount(String showcount) {
        this.showcount = showcount;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
