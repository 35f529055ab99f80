/*
 * Immutable data for one banner line: the three values are fixed at construction and only read
 * back through getters, so a changed line needs a new object.
 */
package com.seltalia.chatalpha.mvp.model;

/** One line of the scrolling "who just bought" banner. */
public class BarrageViewBean {

    private final String content;
    private final String time;
    private final String headPictureUrl;

    public BarrageViewBean(String content, String time, String headPictureUrl) {
        this.content = content;
        this.time = time;
        this.headPictureUrl = headPictureUrl;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getHeadPictureUrl() {
        return headPictureUrl;
    }
}
