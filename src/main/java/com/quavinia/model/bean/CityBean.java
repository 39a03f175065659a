package com.quavinia.model.bean;

/**
 * One city read from the city XML. p_id is the id of the province it sits in.
 */
public class CityBean {

    private String p_id;//省份id
    private String c_id;//城市id
    private String c_name;//城市名

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }
}
