// Stand-in for the IM SDK's feature switches (RongConfigCenter.featureConfig()).
package io.rong.imkit.config;

public class FeatureConfig {

    private boolean referenceEnabled = true;

    /** Quoting a message in a reply (the stand-in's screen has no quoting; the switch is kept). */
    public void enableReference(boolean enable) {
        this.referenceEnabled = enable;
    }
}
