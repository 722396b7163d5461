// Stand-in for the IM SDK's image message content (io.rong.message.ImageMessage).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    // Kept as text so that the message can travel in an Intent as a Serializable.
    private final String thumbUri;
    private final String localUri;

    private ImageMessage(Uri thumbUri, Uri localUri) {
        this.thumbUri = thumbUri == null ? null : thumbUri.toString();
        this.localUri = localUri == null ? null : localUri.toString();
    }

    public static ImageMessage obtain(Uri thumbUri, Uri localUri) {
        return new ImageMessage(thumbUri, localUri);
    }

    public Uri getThumUri() {
        return thumbUri == null ? null : Uri.parse(thumbUri);
    }

    public Uri getLocalUri() {
        return localUri == null ? null : Uri.parse(localUri);
    }
}
