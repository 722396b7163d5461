package com.brivatia.sunlogin.interfaces;

import com.brivatia.sunlogin.pojo.UpgradeInfo;

/**
 * The interface Version check action listener.
 */
public interface IVersionCheckActionListener {
    /**
     * On update.
     *
     * @param upgradeInfo the upgrade info
     */
    void onUpdate(UpgradeInfo upgradeInfo);

    /**
     * On update cancel.
     */
    void onUpdateCancel();

    /**
     * On check finish.
     */
    void onCheckFinish();

    /**
     * Receives the same UpgradeInfo type as onUpdate, for moving on to the next check step.
     */
    void onCheckNext(UpgradeInfo upgradeInfo);

}
