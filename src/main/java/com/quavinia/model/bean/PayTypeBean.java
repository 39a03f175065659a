/*
 * Holds one payment type as seven String fields with getters and setters and no logic or
 * validation.
 */
package com.quavinia.model.bean;

/**
 * One payment type from the server. status, sque and timeOut are text like the rest.
 */
public class PayTypeBean {

    private String id;//支付方式id
    /**
     * The icon address is stored as given; nothing here loads or checks it.
     */
    private String logoUrl;//图标
    private String payName;//名称
    private String remark;//备注
    /**
     * This is a sort key kept as text. Ordering by it with String comparison puts "10" before "9",
     * so parse it first for numeric order.
     */
    private String sque;//排序
    private String status;//状态
    /**
     * The timeout is text with no unit stated here; parse it before any arithmetic.
     */
    private String timeOut;//超时

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSque() {
        return sque;
    }

    public void setSque(String sque) {
        this.sque = sque;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }
}
