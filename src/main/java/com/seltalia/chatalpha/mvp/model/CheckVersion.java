/*
 * Serializable result of a version check: a force-upgrade flag plus an ordered LinkedList of
 * UpgradesBean entries. Each entry has an update number, message, id, url, version string and int
 * force flag. The accessor names differ from the fields: isForceUpgrade and setForceUpgrade use
 * upgrade, and getUpgrades and setUpgrades use upgradeMsg.
 */
package com.seltalia.chatalpha.mvp.model;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 更新数据模型
 */
public class CheckVersion implements Serializable {

    /**
     * 生成的序列 ID
     */
    private static final long serialVersionUID = -7241422035310338721L;


    /**
     * 是否强制更新
     */
    private boolean upgrade;
    /**
     * Null until setUpgrades is called; the getter returns this same list, so callers that modify
     * it change this object.
     */
    private LinkedList<UpgradesBean> upgradeMsg;

    public LinkedList<CheckVersion.UpgradesBean> getUpgrades() {
        return upgradeMsg;
    }
    public boolean isForceUpgrade() {
        return upgrade;
    }
    public void setForceUpgrade(boolean forceUpgrade) {
        this.upgrade = forceUpgrade;
    }
    public void setUpgrades(LinkedList<CheckVersion.UpgradesBean> upgradeMsg) {
        this.upgradeMsg = upgradeMsg;
    }
    /**
     * Non-static inner class, so every UpgradesBean instance is tied to an enclosing CheckVersion
     * instance and is created through one.
     */
    public class UpgradesBean implements Serializable {

        private int updatenum;
        private String updatemsg;
        private String updateid;
        private String url;
        private String version;
        /**
         * Per-entry force flag kept as an int, separate from the object-level boolean.
         */
        private int forceflag;

        public int getForceflag() {
            return forceflag;
        }

        public String getUpdateid() {
            return updateid;
        }

        public String getUpdatemsg() {
            return updatemsg;
        }

        public int getUpdatenum() {
            return updatenum;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public void setForceflag(int forceflag) {
            this.forceflag = forceflag;
        }

        public void setUpdateid(String updateid) {
            this.updateid = updateid;
        }

        public void setUpdatemsg(String updatemsg) {
            this.updatemsg = updatemsg;
        }

        public void setUpdatenum(int updatenum) {
            this.updatenum = updatenum;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }

    }}
