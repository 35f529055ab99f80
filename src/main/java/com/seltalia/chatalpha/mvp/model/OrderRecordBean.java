/*
 * Serializable list of RecordsBean order entries, each with an order id, a double balance, a
 * create time string and remarks; there are getters only.
 */
package com.seltalia.chatalpha.mvp.model;

import java.io.Serializable;
import java.util.List;

public class OrderRecordBean implements Serializable {

    private List<RecordsBean> list;

    public List<RecordsBean> getRecords() {
        return list;
    }

    public class RecordsBean implements Serializable{

        private String orderid;
        private double balance;
        private String createtime;
        private String remarks;
        public String getOrderid() {
            return orderid;
        }


        public double getBalance() {
            return balance;
        }

        /**
         * Getter names differ from the fields: getTime reads createtime and getTitle reads
         * remarks.
         */
        public String getTime() {
            return createtime;
        }

        public String getTitle() {
            return remarks;
        }
    }
}
