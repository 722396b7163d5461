package com.brivatia.sunlogin.pojo;

/**
 * A connected session plugin: its name and the index the engine gave it.
 */
public class PluginStatus {
    private final String pluginName;
    private final int index;

    public PluginStatus(String pluginName, int index) {
        this.pluginName = pluginName;
        this.index = index;
    }

    public String getPluginName() {
        return pluginName;
    }

    public int getIndex() {
        return index;
    }
}
