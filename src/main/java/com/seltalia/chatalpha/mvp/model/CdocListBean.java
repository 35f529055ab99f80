/*
 * Serializable wrapper around a list of ListDTO entries, each carrying a long docid, string fields
 * such as title, image and top, and three int font values.
 */
package com.seltalia.chatalpha.mvp.model;

import java.io.Serializable;
import java.util.List;

public class CdocListBean implements Serializable {


    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    /**
     * Non-static inner class with getters only, so each instance belongs to an enclosing
     * CdocListBean and its private fields can be filled only by reflection or deserialization.
     */
    public class ListDTO implements Serializable{

        private long docid;
        private String image;
        private String mayInner;
        private String remark;
        private String title;
        private String top;
        private int font1;
        private int font2;
        private int font3;

        public long getDocid() {
            return docid;
        }

        public int getFont1() {
            return font1;
        }

        public int getFont2() {
            return font2;
        }

        public int getFont3() {
            return font3;
        }

        public String getImage() {
            return image;
        }

        public String getMayInner() {
            return mayInner;
        }

        public String getRemark() {
            return remark;
        }

        public String getTitle() {
            return title;
        }

        public String getTop() {
            return top;
        }
    }
}
