/*
 * Order answer parsed by Gson: tid is the value ApiService's orderResult takes back, and params
 * holds the pay channel's fields as strings, passed on without conversion.
 */
package com.seltalia.chatalpha.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An order created on the server, with what the pay channel needs to take it. */
public class WxPayParamBean implements Serializable {

    private String tid;
    /**
     * Null when the answer has no params object; nothing here creates one.
     */
    private ParamsBean params;

    public String getTid() {
        return tid;
    }

    public ParamsBean getParams() {
        return params;
    }

    public static class ParamsBean implements Serializable {
        private String params;
        private String timestamp;
        private String sign;
        private String prepayid;
        private String partnerid;
        private String noncestr;
        /**
         * package is a Java keyword, so the field takes another name and this annotation maps the
         * JSON key onto it.
         */
        @SerializedName("package")
        private String packageX;

        public String getParams() {
            return params;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPackageX() {
            return packageX;
        }
    }
}
