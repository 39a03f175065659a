package com.quavinia.model.bean;

/**
 * One prepaid card kind from Util.getCode: its id keys the list of PayCodeBean amounts.
 */
public class PayCodeNameBean {

    private String id;//卡类id
    private String name;//卡类名称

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
