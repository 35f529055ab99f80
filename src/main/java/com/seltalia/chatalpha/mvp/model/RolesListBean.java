/*
 * Role list parsed by Gson from the answer's data, as RolesPresenter does; the list starts empty,
 * so an answer without it gives no roles rather than null.
 */
package com.seltalia.chatalpha.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RolesListBean implements Serializable {

    private List<ListDTO> list = new ArrayList<>();

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO implements Serializable {
        private String title;
        /**
         * Handed to the image loader, which shows a placeholder when it cannot load.
         */
        private String image;
        /** The chat type of the role's conversation. */
        private int type;
        private String remark;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public int getType() {
            return type;
        }

        public String getRemark() {
            return remark;
        }
    }
}
