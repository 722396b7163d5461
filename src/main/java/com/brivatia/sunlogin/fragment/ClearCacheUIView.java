/*
 * Shows two disk sizes, the activity's cache directory and the chat message folder, and lets the
 * user tick either row and delete its contents. The sizes are measured and the files deleted
 * inside RxJava `Flowable` chains whose scheduling comes from `Subscribe.switchSchedulers()`. The
 * results land in the size fields and the row labels. Two flags record which rows are ticked;
 * `isClearing` blocks toggling while a delete runs. Both subscriptions are kept so `onDestroy` can
 * dispose them.
 */
package com.brivatia.sunlogin.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.ClearCompleteDialog;
import com.brivatia.sunlogin.utils.FileOperationUtils;
import com.brivatia.sunlogin.utils.LogUtil;
import com.brivatia.sunlogin.utils.StorageManagerUtils;
import com.brivatia.sunlogin.utils.Subscribe;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;

public class ClearCacheUIView extends FragmentUI {
    private static final String TAG = ClearCacheUIView.class.getSimpleName();
    private static final String OTHER_CACHE_SIZE = "OTHER_CACHE_SIZE";
    private static final String CHAT_CACHE_SIZE = "CHAT_CACHE_SIZE";
    private TextView totalSize;
    private TextView otherCacheSize;
    private TextView chatCacheSize;
    private Button clearCache;
    /**
     * Ticked state of the "other cache" row; read by the delete step, so it must not change while
     * `isClearing` is true.
     */
    private boolean isOtherLogCheck;
    private boolean isChatLogCheck;
    /**
     * Last measured or cleared byte count for the chat folder; a row whose size is zero or less
     * cannot be ticked.
     */
    private long chatLogSize;
    private long otherLogSize;
    private View mView;
    private Drawable checkDrawable;
    private Drawable unCheckDrawable;
    private Disposable disposable;
    private View loadingView;
    private ImageView loadingImg;
    private View contentView;
    private Disposable calculateDisposable;
    private File cacheFile;
    /**
     * True from the tap on the clear button until the delete succeeds or fails; row taps are
     * ignored meanwhile.
     */
    private boolean isClearing;
    private ClearCompleteDialog clearCompleteDialog;
    private String chatFileParentPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so `initView` and the size measurement run only on
        // the first call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.clear_cache_view, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        cacheFile = getActivity().getCacheDir();
        ((TextView) mView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.clear_cache);
        totalSize = mView.findViewById(R.id.total_space);
        chatCacheSize = mView.findViewById(R.id.chat_log_size);
        otherCacheSize = mView.findViewById(R.id.other_cache_size);
        checkDrawable = getActivity().getResources().getDrawable(R.drawable.check_img);
        unCheckDrawable = getActivity().getResources().getDrawable(R.drawable.uncheck_img);
        contentView = mView.findViewById(R.id.content_view);
        loadingView = mView.findViewById(R.id.loading_view);
        loadingImg = mView.findViewById(R.id.loading_img);
        // Toggles the chat row and swaps its right-hand check icon. Empty rows and rows tapped
        // during a delete are ignored.
        mView.findViewById(R.id.chat_log_info).setOnClickListener((view) -> {
            if (chatLogSize <= 0) return;

            if (isClearing) return;

            isChatLogCheck = !isChatLogCheck;
            chatCacheSize.setCompoundDrawablesWithIntrinsicBounds(null, null, isChatLogCheck ? checkDrawable : unCheckDrawable, null);
            updateCheckStatus();
        });
        mView.findViewById(R.id.other_cache_info).setOnClickListener((view) -> {
            if (otherLogSize <= 0) return;

            if (isClearing) return;
            isOtherLogCheck = !isOtherLogCheck;
            otherCacheSize.setCompoundDrawablesWithIntrinsicBounds(null, null, isOtherLogCheck ? checkDrawable : unCheckDrawable, null);
            updateCheckStatus();
        });
        clearCache = mView.findViewById(R.id.clear_cache);
        clearCache.setOnClickListener((view) -> {
            clearCache();
        });
        // The chat path must be set before `updateSize`, whose map step builds a `File` from it.
        this.chatFileParentPath = StorageManagerUtils.getChatMessageFilePath(getActivity());
        updateSize();
    }

    /**
     * Shows the loader, measures both directories, then writes each row and their sum. For
     * example, 3 MB of cache and 5 MB of chat give a total of 8 MB.
     */
    private void updateSize() {
        showLoading();
        // The empty `HashMap` only carries the two sizes out of the map step, keyed by the
        // constants above.
        calculateDisposable = Flowable.just(new HashMap<String, Long>()).map((cacheMap) -> {
            long cacheSize = FileOperationUtils.getDirSize(this.cacheFile);
            long chatLogSize = FileOperationUtils.getDirSize(new File(this.chatFileParentPath));
            cacheMap.put(OTHER_CACHE_SIZE, cacheSize);
            cacheMap.put(CHAT_CACHE_SIZE, chatLogSize);
            return cacheMap;
        }).compose(Subscribe.switchSchedulers()).subscribe((cacheMap) -> {
            hideLoading();
            if (cacheMap != null) {
                // Unboxes the stored `Long` values; both keys are always put by the map step.
                otherLogSize = cacheMap.get(OTHER_CACHE_SIZE);
                chatLogSize = cacheMap.get(CHAT_CACHE_SIZE);
            }
            LogUtil.i(TAG, "cacheSize" + otherLogSize + "chatLogSize" + chatLogSize);
            totalSize.setText(formatString(otherLogSize + chatLogSize));
            chatCacheSize.setText(formatString(chatLogSize));
            otherCacheSize.setText(formatString(otherLogSize));
        }, (throwable) -> {
            hideLoading();
            LogUtil.i(TAG, "throwable" + throwable.getMessage());
        });
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // Glide may not have finished loading the GIF yet, so the drawable is type-checked before
        // it is stopped.
        if (loadingImg.getDrawable() instanceof GifDrawable) {
            GifDrawable drawable = (GifDrawable) loadingImg.getDrawable();
            if (drawable.isRunning()) {
                drawable.stop();
            }
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        Glide.with(getActivity()).load(R.drawable.load_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(loadingImg);
    }

    /**
     * The clear button is enabled only while at least one row is ticked.
     */
    private void updateCheckStatus() {
        if (!isOtherLogCheck && !isChatLogCheck) {
            clearCache.setEnabled(false);
        } else {
            clearCache.setEnabled(true);
        }
    }

    /**
     * Deletes whichever rows are ticked. Because the flags are read when the map step runs, row
     * toggles are blocked through `isClearing` until it finishes.
     */
    private void clearCache() {
        isClearing = true;
        clearCache.setEnabled(false);
        clearCache.setText(R.string.clearing);
        disposable = Flowable.just(true).map((clearCache) -> {
            if (isOtherLogCheck) {
                FileOperationUtils.deleteAllFile(cacheFile);
            }
            if (isChatLogCheck) {
                FileOperationUtils.deleteAllFile(new File(this.chatFileParentPath));
            }
            // The boolean is passed through unchanged; only success versus error matters to the
            // subscriber.
            return clearCache;
        }).compose(Subscribe.switchSchedulers()).subscribe((success) -> {
            clearSuccess();
        }, (throwable) -> {
            // A failed delete leaves the rows as they are and lets the user try again.
            isClearing = false;
            clearCache.setText(R.string.clear_cache);
            updateCheckStatus();
        });
    }

    /**
     * Resets only the rows that were ticked. For example, with chat at 5 MB, other at 3 MB and
     * only "other" ticked, the total becomes the formatted 5 MB and the chat row stays as it was.
     */
    private void clearSuccess() {
        isClearing = false;
        // The dialog is created once and reused on later clears.
        if (clearCompleteDialog == null) {
            clearCompleteDialog = new ClearCompleteDialog(getActivity());
        }
        clearCompleteDialog.show();
        if (isChatLogCheck) {
            chatLogSize = 0;
            isChatLogCheck = false;
            chatCacheSize.setText("0M");
            chatCacheSize.setCompoundDrawablesWithIntrinsicBounds(null, null, unCheckDrawable, null);
        }
        if (isOtherLogCheck) {
            otherLogSize = 0;
            isOtherLogCheck = false;
            otherCacheSize.setText("0M");
            otherCacheSize.setCompoundDrawablesWithIntrinsicBounds(null, null, unCheckDrawable, null);
        }
        totalSize.setText(formatString(chatLogSize + otherLogSize));
        clearCache.setText(R.string.clear_cache);
        // Both flags are now false, so the button is disabled, just as `updateCheckStatus` would
        // leave it.
        clearCache.setEnabled(false);
    }

    /**
     * Zero or negative sizes show as the fixed "0M" text instead of going through the size
     * formatter.
     */
    private String formatString(long size) {
        if (size > 0) {
            return FileOperationUtils.FormatFileSize(size);
        } else {
            return "0M";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes both the delete and the measurement subscriptions, so their callbacks no longer
        // reach views of a destroyed fragment.
        Subscribe.disposable(disposable, calculateDisposable);
    }
}
