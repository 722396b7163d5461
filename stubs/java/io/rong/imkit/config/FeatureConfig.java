// Stand-in for the IM SDK's feature switches (RongConfigCenter.featureConfig()).
package io.rong.imkit.config;

public class FeatureConfig {

    /** Quoting a message in a reply: the stand-in's screen has no quoting. */
    public void enableReference(boolean enable) {
    }
}
