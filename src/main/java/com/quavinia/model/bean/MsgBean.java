package com.quavinia.model.bean;

/**
 * One chat message. sendtype "1" and "2" pick the two row layouts; msgtime is text as
 * received or as Util.getDate gives it.
 */
public class MsgBean {

    private String uuid;//自己的id
    private String tuid;//对方id
    private String nickname;//昵称
    private String faceurl;//头像
    private String msgcontent;//消息内容
    private String msgtime;//消息时间
    private String sendtype;//发送类型

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    public void setMsgcontent(String msgcontent) {
        this.msgcontent = msgcontent;
    }

    public String getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(String msgtime) {
        this.msgtime = msgtime;
    }

    public String getSendtype() {
        return sendtype;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }
}
