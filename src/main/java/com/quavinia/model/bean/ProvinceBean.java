package com.quavinia.model.bean;

/**
 * One province read from the city XML; its cities are kept apart, keyed by p_id.
 */
public class ProvinceBean {

    private String p_id;//省份id
    private String p_name;//省份名

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }
}
