package com.seltalia.chatalpha.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One chat's history and the user's free replies left. */
public class ChatListBean implements Serializable {

    private int count;
    private List<ListDTO> list = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO implements Serializable {
        private String id;
        /** "que" for the user's question, "res" for a reply. */
        private String type;
        private String str;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getStr() {
            return str;
        }
    }
}
