// Stand-in for the IM SDK's input-area plugin (io.rong.imkit.conversation.extension.component.plugin.IPluginModule).
package io.rong.imkit.conversation.extension.component.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;

public interface IPluginModule {

    Drawable obtainDrawable(Context context);

    /**
     * The plugin at index was tapped. A plugin that starts an activity for a result puts index + 1
     * above the low byte of its request code, ((index + 1) << 8) + code, so that the result comes
     * back to it through onActivityResult.
     */
    void onClick(Fragment currentFragment, RongExtension extension, int index);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
