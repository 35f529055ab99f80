/*
 * Serializable list of ListBean entries, each describing a priced plan. An entry holds an activity
 * type, days, old price, first-pay price, pid, title, top title, button text, remarks and boolean
 * alipay and weixin flags. The outer list has only a getter.
 */
package com.seltalia.chatalpha.mvp.model;

import java.io.Serializable;
import java.util.List;

public class VipBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Non-static inner class. buttonText, topTitle, firstPayPrice, alipay and weixin have getters
     * but no setters, so only reflection or deserialization fills them.
     */
    public class ListBean implements Serializable{

        private int activityType;
        private boolean alipay;
        private String buttonText;
        private String topTitle;
        private int days;
        private double oldPrice;
        private String pid;
        private double firstPayPrice;
        private String remarks;
        private String title;
        private boolean weixin;

        public int getActivityType() {
            return activityType;
        }

        public String getButtonText() {
            return buttonText;
        }

        public int getDays() {
            return days;
        }

        public double getOldPrice() {
            return oldPrice;
        }

        public String getPid() {
            return pid;
        }

        /**
         * Returns firstPayPrice; there is no field named price.
         */
        public double getPrice() {
            return firstPayPrice;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getTitle() {
            return title;
        }

        public String getTopTitle() {
            return topTitle;
        }

        /**
         * Read-only flags reporting whether the alipay and weixin options are set for this entry.
         */
        public boolean isAlipay() {
            return alipay;
        }

        public boolean isWeixin() {
            return weixin;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public void setDays(int days) {
            this.days = days;
        }



        public void setOldPrice(double oldPrice) {
            this.oldPrice = oldPrice;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
