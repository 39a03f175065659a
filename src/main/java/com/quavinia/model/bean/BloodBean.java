package com.quavinia.model.bean;

/**
 * One entry of the 血型 code table in Util: the id sent to the server and the text shown.
 * Id "99" is the 点击选择 placeholder.
 */
public class BloodBean {

    private String id;//编号
    private String name;//名称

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
