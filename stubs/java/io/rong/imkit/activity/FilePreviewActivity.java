// Stand-in for the IM SDK's file preview screen (io.rong.imkit.activity.FilePreviewActivity): shows
// a file message (extras "FileMessage" and "Message"), downloads a received file from the
// message server into the chat file folder, and opens it.
package io.rong.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.common.LibStorageUtils;
import io.rong.imkit.R;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FilePreviewActivity extends Activity implements View.OnClickListener {

    public static class FileDownloadInfo {
        public static final int NOT_DOWNLOAD = 0;
        /** A received file that was downloaded. */
        public static final int DOWNLOADED = 1;
        /** A file this side sent: it is here already. */
        public static final int SENT_FILE = 6;

        public int state;
    }

    protected FileDownloadInfo mFileDownloadInfo;
    protected FileMessage mFileMessage;
    private Button downloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_ac_file_preview);
        mFileMessage = (FileMessage) getIntent().getSerializableExtra("FileMessage");
        Message message = (Message) getIntent().getSerializableExtra("Message");
        mFileDownloadInfo = new FileDownloadInfo();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            mFileDownloadInfo.state = FileDownloadInfo.SENT_FILE;
        } else if (downloadFile().exists()) {
            mFileMessage.setLocalPath(Uri.fromFile(downloadFile()));
            mFileDownloadInfo.state = FileDownloadInfo.DOWNLOADED;
        }
        ((ImageView) findViewById(R.id.rc_ac_iv_file_type_image))
                .setImageResource(FileTypeUtils.fileTypeImageId(this, mFileMessage.getName()));
        ((TextView) findViewById(R.id.rc_ac_tv_file_name)).setText(mFileMessage.getName());
        ((TextView) findViewById(R.id.rc_ac_tv_file_size)).setText(FileTypeUtils.formatFileSize(mFileMessage.getSize()));
        downloadButton = findViewById(R.id.rc_ac_btn_download_button);
        downloadButton.setOnClickListener(this);
        showState();
    }

    private File downloadFile() {
        return new File(LibStorageUtils.getMediaDownloadDir(this, "file"), mFileMessage.getName());
    }

    private void showState() {
        downloadButton.setText(mFileDownloadInfo.state == FileDownloadInfo.NOT_DOWNLOAD ? R.string.rc_ac_file_download : R.string.rc_ac_file_open);
    }

    @Override
    public void onClick(View v) {
        if (mFileDownloadInfo.state == FileDownloadInfo.NOT_DOWNLOAD) {
            File file = downloadFile();
            // The copy runs synchronously on the main thread with no progress shown, and a failure
            // only deletes the partial file; the SDK's screen downloads through the IM client and
            // shows a progress bar.
            try (InputStream in = getContentResolver().openInputStream(mFileMessage.getMediaUrl());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                file.delete();
                return;
            }
            mFileMessage.setLocalPath(Uri.fromFile(file));
            mFileDownloadInfo.state = FileDownloadInfo.DOWNLOADED;
            showState();
        } else {
            openFile(mFileMessage.getName(), mFileMessage.getLocalPath());
        }
    }

    /** Opens the file in an app that views its type, when there is one. */
    public void openFile(String fileName, Uri fileUri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName.replace(' ', '_')).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(fileUri, mimeType == null ? "*/*" : mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
