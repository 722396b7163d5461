/*
 * Holds three string identifiers of a target, slaveFastCode, deviceUnique and slaveChatId, with
 * plain getters and setters. toString prints all three in quotes, and a field that was never set
 * prints as null.
 */
package com.brivatia.sunlogin.pojo;

public class TargetInfo {
    private String slaveFastCode;
    private String deviceUnique;
    private String slaveChatId;

    public String getSlaveFastCode() {
        return slaveFastCode;
    }

    public void setSlaveFastCode(String slaveFastCode) {
        this.slaveFastCode = slaveFastCode;
    }

    public String getDeviceUnique() {
        return deviceUnique;
    }

    public void setDeviceUnique(String deviceUnique) {
        this.deviceUnique = deviceUnique;
    }

    public String getSlaveChatId() {
        return slaveChatId;
    }

    public void setSlaveChatId(String slaveChatId) {
        this.slaveChatId = slaveChatId;
    }

    @Override
    public String toString() {
        return "TargetInfo{" +
                "slaveFastCode='" + slaveFastCode + '\'' +
                ", deviceUnique='" + deviceUnique + '\'' +
                ", slaveChatId='" + slaveChatId + '\'' +
                '}';
    }
}
