// Stand-in for the IM SDK's row event listener type (io.rong.imkit.widget.adapter.IViewProviderListener):
// the list hands it to its providers; the app's providers take it without calling it.
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
}
