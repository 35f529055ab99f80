/*
 * Serializable record of an installed package: its package name, a display name and a long install
 * time, with plain getters and setters.
 */
package com.seltalia.chatalpha.mvp.model;

import java.io.Serializable;

public class PkgInfo implements Serializable {

    private String pkgName;
    private String name;

    /**
     * Stored as a long; zero until setInstallTime is called.
     */
    private long installTime;

    public long getInstallTime() {
        return installTime;
    }

    public String getName() {
        return name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
