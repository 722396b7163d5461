// Stand-in for the IM SDK's list of row providers (io.rong.imkit.widget.adapter.ProviderManager).
package io.rong.imkit.widget.adapter;

import java.util.ArrayList;
import java.util.List;

public class ProviderManager<P> {

    private final List<P> providers = new ArrayList<>();

    /** Puts the provider in the place of the one of the old class; adds it when there is none. */
    public void replaceProvider(Class<?> oldProviderClass, P provider) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).getClass() == oldProviderClass) {
                providers.set(i, provider);
                return;
            }
        }
        providers.add(provider);
    }
}
