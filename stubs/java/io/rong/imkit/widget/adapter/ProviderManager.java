// Stand-in for the IM SDK's list of row providers (io.rong.imkit.widget.adapter.ProviderManager).
package io.rong.imkit.widget.adapter;

public class ProviderManager<P> {

    /** Puts the provider in the place of the one of the old class: the stand-in has no conversation list to use it. */
    public void replaceProvider(Class<?> oldProviderClass, P provider) {
    }
}
