// Stand-in for the IM SDK's file-name view (io.rong.imkit.widget.EllipsizeTextView): one line,
// shortened in the middle so that the extension stays visible.
package io.rong.imkit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsizeTextView extends TextView {

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    public void setAdaptiveText(String text) {
        setText(text);
    }
}
