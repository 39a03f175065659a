package com.quavinia.model.bean;

/**
 * One recommended user on the square: the same card fields as HomeBean plus the reason text; all
 * are Strings.
 */
public class RecommentsBean extends HomeBean {

    private String reason;//推荐理由

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
