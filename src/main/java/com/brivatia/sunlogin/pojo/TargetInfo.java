package com.brivatia.sunlogin.pojo;

/**
 * Holds three strings that are null until set. toString prints an unset field as 'null'.
 */
public class TargetInfo {
    private String slAveFastCode;
    private String deviceUnique;
    private String slaveChatId;

    public String getSlAveFastCode() {
        return slAveFastCode;
    }

    public void setSlAveFastCode(String slAveFastCode) {
        this.slAveFastCode = slAveFastCode;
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
                "slAveFastCode='" + slAveFastCode + '\'' +
                ", deviceUnique='" + deviceUnique + '\'' +
                ", slaveChatId='" + slaveChatId + '\'' +
                '}';
    }
}
