package com.brivatia.sunlogin.interfaces;

import com.brivatia.sunlogin.pojo.UpgradeInfo;

/**
 * The interface Version check result listener.
 */
public interface IVersionCheckResultListener {
    /**
     * On latest version.
     */
    void onLatestVersion();

    /**
     * On new version.
     *
     * @param upgradeInfo the upgrade info
     */
    void onNewVersion(UpgradeInfo upgradeInfo);
}
