/*
 * Plain holder of upgrade package data: two flags, isUpgrade and isForce, and three strings for
 * the new version text, the upgrade address and the upgrade description.
 */
package com.brivatia.sunlogin.pojo;

/**
 * 升级包信息
 */
public class UpgradeInfo {
    private boolean isUpgrade;
    private boolean isForce;
    private String newVersionInfo;
    private String upgradeUrl;
    private String upgradeInfo;

    public String getNewVersionInfo() {
        return newVersionInfo;
    }

    public void setNewVersionInfo(String newVersionInfo) {
        this.newVersionInfo = newVersionInfo;
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setUpgrade(boolean upgrade) {
        isUpgrade = upgrade;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public String getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(String upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public boolean isForce() {
        return isForce;
    }

    /**
     * There is no setForce method; the force flag is written through this isForce(boolean)
     * overload of the getter's name.
     */
    public void isForce(boolean isForce) {
        this.isForce = isForce;
    }

    @Override
    public String toString() {
        // Prints isUpgrade and the three strings; isForce does not appear in the output.
        return "UpgradeInfo{" +
                "isUpgrade=" + isUpgrade +
                ", newVersionInfo='" + newVersionInfo + '\'' +
                ", upgradeUrl='" + upgradeUrl + '\'' +
                ", upgradeInfo='" + upgradeInfo + '\'' +
                '}';
    }
}
