// Stand-in for the IM SDK's file message content (io.rong.message.FileMessage).
package io.rong.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import io.rong.imlib.model.MessageContent;

import java.io.File;

public class FileMessage extends MessageContent {

    private String name;
    private long size;
    // Kept as text so that the message can travel in an Intent as a Serializable.
    private String localPath;
    /** Where the message server keeps the file; a receiver downloads it from there. */
    private String mediaUrl;
    /** Upload or download progress, 0 to 100. */
    public int progress;

    public static FileMessage obtain(Context context, Uri uri) {
        FileMessage message = new FileMessage();
        message.localPath = uri.toString();
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    message.name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    message.size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                }
            }
        } else {
            File file = new File(uri.getPath());
            message.name = file.getName();
            message.size = file.length();
        }
        return message;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public Uri getLocalPath() {
        return localPath == null ? null : Uri.parse(localPath);
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath == null ? null : localPath.toString();
    }

    public Uri getMediaUrl() {
        return mediaUrl == null ? null : Uri.parse(mediaUrl);
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl == null ? null : mediaUrl.toString();
    }
}
