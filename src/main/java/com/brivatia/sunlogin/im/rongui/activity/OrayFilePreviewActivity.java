/*
 * Wraps the kit's file preview screen with a custom header, status bar styling and its own open
 * action. After the base screen is built, it pads the content below the status bar, connects the
 * header back button to this click handler and sets the title. On the download button, download
 * info states 1 and 6 open the stored local file with the app's file helper. Any other state goes
 * to the base handler.
 */
package com.brivatia.sunlogin.im.rongui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.FileOperationUtils;
import com.brivatia.sunlogin.utils.StatusBarUtil;

import io.rong.imkit.activity.FilePreviewActivity;

import java.io.File;

@Deprecated
public class OrayFilePreviewActivity extends FilePreviewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Only delegates to the base class.
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = (FrameLayout) findViewById(R.id.rc_ac_ll_content_container);
        setStatusBar(this, container);
        View btnBack = findViewById(R.id.g_headtitle_leftback_button);
        btnBack.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.g_headtitle_title_textview);
        textView.setText(getResources().getString(R.string.file_preview));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.g_headtitle_leftback_button) {
            finish();
        } else if (id == R.id.rc_ac_btn_download_button) {
            if (mFileDownloadInfo.state == 1 || mFileDownloadInfo.state == 6) {
                openFile(mFileMessage.getName(),mFileMessage.getLocalPath());
            } else  {
                super.onClick(v);
            }
        }
    }

    @Override
    public void openFile(String fileName,Uri fileUri) {
        // The file name is not used. A null URI or an empty path makes this a no-op.
        if (fileUri != null && !TextUtils.isEmpty(fileUri.getPath())) {
            File file = new File(fileUri.getPath());
            FileOperationUtils.openFile(file,this);
        }
    }

    private void setStatusBar(Context context, View view) {
        if (view != null) {
            // Top padding equal to the status bar height keeps the content out from under the
            // translucent status bar set next.
            view.setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0);
        }
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        setDarkMode();
    }

    private void setDarkMode() {
        // Dark status bar mode is applied only from API level 23 (M) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setDarkMode(this);
        }
    }


}
