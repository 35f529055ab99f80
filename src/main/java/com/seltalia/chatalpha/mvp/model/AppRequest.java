/*
 * Serializable carrier of four strings: data, channel, sign and check. Its plain accessors store
 * values exactly as given, with no trimming or checks, and every field stays null until its setter
 * is called.
 */
package com.seltalia.chatalpha.mvp.model;

import java.io.Serializable;

public class AppRequest implements Serializable {

    private String data;
    private String channel;
    private String sign;
    private String check;

    public String getChannel() {
        return channel;
    }

    public String getCheck() {
        return check;
    }

    public String getData() {
        return data;
    }

    public String getSign() {
        return sign;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
