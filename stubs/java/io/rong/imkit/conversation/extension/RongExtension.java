// Stand-in for the IM SDK's conversation input area (io.rong.imkit.conversation.extension.RongExtension):
// a text field whose send button sends a text message, and a button that opens the plugin panel.
package io.rong.imkit.conversation.extension;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

public class RongExtension extends LinearLayout {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private List<IPluginModule> plugins;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Joins the input area to the conversation; the plugins are asked for once, here. */
    public void bindToConversation(Fragment fragment, Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        EditText input = findViewById(R.id.rc_edit_text);
        findViewById(R.id.rc_send_toggle).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.trim().isEmpty()) {
                return;
            }
            input.setText("");
            Message message = Message.obtain(targetId, conversationType, TextMessage.obtain(text));
            RongIM.getInstance().sendMediaMessage(message, null, null, null);
        });
        ViewGroup panel = findViewById(R.id.rc_plugin_panel);
        findViewById(R.id.rc_plugin_toggle).setOnClickListener(v ->
                panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        plugins = RongExtensionManager.getInstance().getExtensionConfig().getPluginModules(conversationType, targetId);
        panel.removeAllViews();
        for (int i = 0; i < plugins.size(); i++) {
            IPluginModule plugin = plugins.get(i);
            int index = i;
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(plugin.obtainDrawable(getContext()));
            icon.setOnClickListener(v -> {
                panel.setVisibility(View.GONE);
                plugin.onClick(fragment, this, index);
            });
            panel.addView(icon);
        }
    }

    /** Hands an activity result to the plugin whose index is above the request code's low byte. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        // The plugins here must build this request code themselves; the SDK's RongExtension offers
        // startActivityForPluginResult, which builds the code for the plugin.
        int index = (requestCode >> 8) - 1;
        if (plugins != null && index >= 0 && index < plugins.size()) {
            plugins.get(index).onActivityResult(requestCode, resultCode, data);
        }
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }
}
