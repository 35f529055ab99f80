/*
 * Gson-parsed page of writing records for WriteRecordPresenter; every record field stays a string,
 * and a page answered without a list parses to an empty one.
 */
package com.seltalia.chatalpha.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of the user's writing records. */
public class WriteListBean implements Serializable {

    private List<ListDTO> list = new ArrayList<>();

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO implements Serializable {
        /** The template's title. */
        private String type;
        private String que;
        private String res;
        /**
         * Kept as the server's text; nothing here turns it into a date.
         */
        private String createTime;

        public String getType() {
            return type;
        }

        public String getQue() {
            return que;
        }

        public String getRes() {
            return res;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
