/*
 * Serializable user record holding a token, id code, long primary key, nickname, mobile, openid,
 * head, create and expire times and a forever flag. Setters store values as given. token, openid
 * and activiteFlag have getters but no setters here.
 */
package com.seltalia.chatalpha.mvp.model;

import java.io.Serializable;

public class UserBean implements Serializable {

    private String token;
    private String idcode;
    private long pk_id;
    private String nickName;
    /**
     * Starts at 0, and nothing in this class changes it.
     */
    private int activiteFlag = 0;
    private String mobile;
    private String openid;

    public int getActiviteFlag() {
        return activiteFlag;
    }

    private String head;
    private long createTime;
    /**
     * Read with isForever() and written with setForever(), which assigns the field directly.
     */
    private boolean isForever;

    /**
     * Stored as a raw long alongside createTime; the isForever flag is separate and does not
     * change it.
     */
    private long expireTime;

    public long getCreateTime() {
        return createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getHead() {
        return head;
    }

    public String getIdcode() {
        return idcode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenid() {
        return openid;
    }

    public long getPk_id() {
        return pk_id;
    }

    public String getToken() {
        return token;
    }

    public boolean isForever() {
        return isForever;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setForever(boolean forever) {
        isForever = forever;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setIdcode(String idcode) {
        this.idcode = idcode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPk_id(long pk_id) {
        this.pk_id = pk_id;
    }
}
