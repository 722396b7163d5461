package com.brivatia.sunlogin.interfaces;

import com.brivatia.sunlogin.pojo.UpgradeInfo;

/**
 * The interface Update dialog click listener.
 */
public interface IUpdateDialogClickListener {
    /**
     * On cancel selected.
     */
    void onCancelSelected();

    /**
     * On confirm selected.
     *
     * @param upgradeInfo the upgrade info
     */
    void onConfirmSelected(UpgradeInfo upgradeInfo);
}
