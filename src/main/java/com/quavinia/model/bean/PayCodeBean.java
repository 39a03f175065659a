package com.quavinia.model.bean;

/**
 * One amount of a prepaid card kind from Util.getCode: the code sent and its label.
 */
public class PayCodeBean {

    private String id;//面额编码
    private String name;//面额

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
