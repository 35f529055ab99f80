/*
 * Serializable version-check result with a force-upgrade boolean and an ordered LinkedList of
 * UpgradesBean entries. Each entry carries an update number, message, id, url, version string and
 * int force flag. Unlike CheckVersion, its field names, forceUpgrade and upgrades, match the
 * accessor names.
 */
package com.seltalia.chatalpha.mvp.model;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 更新数据模型
 */
public class Version implements Serializable {

    /**
     * 生成的序列 ID
     */
    private static final long serialVersionUID = -7241422035310338721L;

    /**
     * 是否强制更新
     */
    private boolean forceUpgrade;

    /**
     * Null until setUpgrades is called; getUpgrades hands out this same list, so changes made
     * through it show up here.
     */
    private LinkedList<UpgradesBean> upgrades;



    public LinkedList<UpgradesBean> getUpgrades() {
        return upgrades;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public void setUpgrades(LinkedList<UpgradesBean> upgrades) {
        this.upgrades = upgrades;
    }

    /**
     * Non-static inner class: each instance is bound to an enclosing Version object, and Java
     * serialization of an entry also writes that Version.
     */
    public class UpgradesBean implements Serializable {

        private int updatenum;
        private String updatemsg;
        private String updateid;
        private String url;
        private String version;
        /**
         * Int flag per entry, independent of the object-level forceUpgrade boolean.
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

    }
}
