/*
 * An immutable set of seven device strings, all fixed by the constructor and only readable through
 * getters, so one instance describes the device as it was when built.
 */
package com.brivatia.sunlogin.pojo;

/**
 * The device description handed to the remote engine.
 */
public class ClientInfoBean {
    private final String hostName;
    private final String macAddress;
    private final String cpu;
    private final String memory;
    private final String appVersion;
    private final String osVersion;
    private final String language;

    /**
     * Arguments are stored as given with no checks, so null or empty values reach the getters
     * unchanged; every parameter is a String, so swapped arguments still compile.
     */
    public ClientInfoBean(String hostName, String macAddress, String cpu, String memory, String appVersion, String osVersion, String language) {
        this.hostName = hostName;
        this.macAddress = macAddress;
        this.cpu = cpu;
        this.memory = memory;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.language = language;
    }

    public String getHostName() {
        return hostName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getCpu() {
        return cpu;
    }

    public String getMemory() {
        return memory;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getLanguage() {
        return language;
    }
}
