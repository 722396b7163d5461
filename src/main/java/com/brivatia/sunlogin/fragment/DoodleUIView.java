/*
 * Shows a bitmap for annotation with arrow, circle and rectangle shapes, and keeps it in step with
 * a remote session through the shared DoodleRemoteViewUtils instance. onCreate picks the bitmap
 * and starts remote doodle mode. initView wires the toolbar, the drawing view, touch forwarding
 * and the remote listeners. Local tool changes and strokes are sent out, while remote strokes and
 * undo/redo/clear are replayed on this canvas. The inner wrapper keeps toolbar highlights matched
 * to the current shape, size, color and undo/redo stacks. Saving writes a JPG, posts it as an
 * image chat message and navigates away; onDestroy unregisters from and destroys the remote
 * helper.
 */
package com.brivatia.sunlogin.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.core.IDoodle;
import com.brivatia.sunlogin.core.IDoodleColor;
import com.brivatia.sunlogin.core.IDoodleSelectableItem;
import com.brivatia.sunlogin.core.IDoodleShape;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.doodle.DoodlePath;
import com.brivatia.sunlogin.doodle.DoodlePen;
import com.brivatia.sunlogin.doodle.DoodleShape;
import com.brivatia.sunlogin.im.interfaces.IRongMsgSendListener;
import com.brivatia.sunlogin.im.manager.RongImWrapper;
import com.brivatia.sunlogin.interfaces.IDoodleListener;
import com.brivatia.sunlogin.interfaces.IDoodleMotionEventListener;
import com.brivatia.sunlogin.interfaces.IDoodleOperationListener;
import com.brivatia.sunlogin.interfaces.IDoodleRequestChangeListener;
import com.brivatia.sunlogin.pojo.ColorType;
import com.brivatia.sunlogin.pojo.SizeType;
import com.brivatia.sunlogin.store.AppStoreConfig;
import com.brivatia.sunlogin.touch.DoodleOnTouchGestureListener;
import com.brivatia.sunlogin.touch.DoodleTouchDetector;
import com.brivatia.sunlogin.utils.DoodleRemoteViewUtils;
import com.brivatia.sunlogin.utils.ImageUtils;
import com.brivatia.sunlogin.utils.LogUtil;
import com.brivatia.sunlogin.utils.PermissionUtils;
import com.brivatia.sunlogin.utils.PluginManagerUtils;
import com.brivatia.sunlogin.utils.StringDealUtil;
import com.brivatia.sunlogin.widget.DoodleView;
import com.brivatia.sunlogin.wrapper.DoodleColor;

import io.rong.common.LibStorageUtils;
import io.rong.imlib.RongIMClient;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DoodleUIView extends FragmentUI implements View.OnClickListener, IDoodleRequestChangeListener {

    /**
     * File name start for saved images; onSaved appends the current millisecond time and the
     * suffix, giving for example prefix + 12345 + ".jpg".
     */
    private static final String DOODLE_NAME_PREFIX = "向日葵领航截图_";

    private static final String JPG_SUFFIX = ".jpg";

    /**
     * Inflated only while null, so later onCreateView calls return the same view and initView runs
     * once per fragment instance.
     */
    private View mView;

    private View doodle_container_view;

    /**
     * Size panel, shown by any shape button and hidden 200 ms after a touch-down on the canvas.
     */
    private View shapeInfo;

    private FrameLayout doodle_container;

    /**
     * The selected state of these buttons acts as their enabled flag: onClick ignores them unless
     * selected, and checkRedo sets it from the undo/redo stack counts.
     */
    private View redo_operation, undo_operation;

    /**
     * mDoodleView and mDoodle both hold the same wrapper instance, once as a view and once through
     * the drawing interface.
     */
    private DoodleView mDoodleView;

    private AlphaAnimation mViewHideAnimation, mViewShowAnimation;

    DoodleOnTouchGestureListener mTouchGestureListener;

    /**
     * Fixed start corner of the shape being drawn from remote events; while it is null, actionMove
     * does nothing.
     */
    private Point downPoint;

    private Runnable mHideDelayRunnable;

    /**
     * Image being annotated; its width is also passed when building remote paths.
     */
    private Bitmap bitmap;

    IDoodle mDoodle;

    DoodleRemoteViewUtils mDoodleRemoteViewUtils;

    /**
     * Item currently being shaped by remote down/move/up events.
     */
    private DoodlePath doodlePath;

    /**
     * Set once a plugin disconnect is handled, so the disconnect dialog shows once and onSaved
     * skips its camera-screen navigation, leaving the dialog to go to the login screen.
     */
    boolean isShowDisConnected;

    /**
     * Makes onStopRequest run exitDoodleMode at most once; initView resets it to false.
     */
    private boolean isExitDoodleMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bitmap = getArguments().getParcelable("FILE_PARAMS_BITMAP");
        }
        // Falls back to a bundled drawable when no bitmap came in the arguments, so the size
        // logging and path building have an image to read.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.splash_first);
        }
        LogUtil.i("SunloginRemoteHelp", "size>>>" + bitmap.getWidth() + "height>>>" + bitmap.getHeight());
        mDoodleRemoteViewUtils = DoodleRemoteViewUtils.getInstance();
        // Remote doodle mode starts here, before initView registers the operation, motion and
        // request listeners on the same singleton.
        mDoodleRemoteViewUtils.startDoodleMode();
        isShowDisConnected = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.main_ui_view, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        isExitDoodleMode = false;
        doodle_container_view = mView.findViewById(R.id.doodle_container_view);
        shapeInfo = mView.findViewById(R.id.shape_info);
        doodle_container = (FrameLayout) mView.findViewById(R.id.doodle_container);
        redo_operation = mView.findViewById(R.id.redo_operation);
        undo_operation = mView.findViewById(R.id.undo_operation);
        mView.findViewById(R.id.undo_operation).setOnClickListener(this);
        mView.findViewById(R.id.redo_operation).setOnClickListener(this);

        mView.findViewById(R.id.arrow_operation).setOnClickListener(this);
        mView.findViewById(R.id.circle_operation).setOnClickListener(this);
        mView.findViewById(R.id.rect_operation).setOnClickListener(this);
        mView.findViewById(R.id.cancel).setOnClickListener(this);
        mView.findViewById(R.id.confirm).setOnClickListener(this);

        mView.findViewById(R.id.small_shape).setOnClickListener(this);
        mView.findViewById(R.id.middle_shape).setOnClickListener(this);
        mView.findViewById(R.id.big_shape).setOnClickListener(this);

        mView.findViewById(R.id.btn_red_container).setOnClickListener(this);
        mView.findViewById(R.id.btn_yellow_container).setOnClickListener(this);
        mView.findViewById(R.id.btn_blue_container).setOnClickListener(this);
        mView.findViewById(R.id.btn_white_container).setOnClickListener(this);
        mView.findViewById(R.id.btn_green_container).setOnClickListener(this);
        mView.findViewById(R.id.btn_grey_container).setOnClickListener(this);

        // Defaults are middle size, brush pen, arrow shape and red, and the same values go to the
        // remote side. The callback reads mDoodle and mTouchGestureListener, which are assigned
        // only after this constructor returns, so it depends on onReady firing after initView has
        // set them.
        DoodleViewWrapper doodleView = new DoodleViewWrapper(getActivity(), bitmap, false, new IDoodleListener() {
            @Override
            public void onReady(IDoodle doodle) {
                float defaultSize = SizeType.MIDDLE_SIZE;
                int defaultColor = ColorType.COLOR_RED;
                IDoodleShape defaultShape = DoodleShape.ARROW;
                mDoodle.setSize(defaultSize);
                mDoodle.setPen(DoodlePen.BRUSH);
                mDoodle.setShape(defaultShape);
                mDoodle.setColor(new DoodleColor(defaultColor));
                mDoodle.setZoomerScale(2.5f);
                mTouchGestureListener.setSupportScaleItem(true);
                mDoodleRemoteViewUtils.updateDoodleInfo(defaultSize, defaultShape, defaultColor);
            }

            @Override
            public void onSaved(IDoodle doodle, Bitmap savedBitmap, Runnable callback) {
                // The time stamp keeps each save under a new name, so earlier files are not
                // overwritten.
                String picName = DOODLE_NAME_PREFIX + System.currentTimeMillis() + JPG_SUFFIX;
                // Saves to the media download directory when storage permission is granted,
                // otherwise to the app cache directory.
                String savePath = PermissionUtils.hasStoragePermission(getActivity()) ? LibStorageUtils.getMediaDownloadDir(getActivity(), "image")
                        : getActivity().getCacheDir().getAbsolutePath();

                // Once the bitmap is written, the joined path is inserted as an image message for
                // the current target user; the success toast is shown whatever the send result.
                ImageUtils.saveBitmap(savedBitmap, savePath, picName, getActivity(), AppStoreConfig.isInsertAlbum(getActivity()), aBoolean -> {
                    LogUtil.d("DoodleUIView", "save and sen path: " + StringDealUtil.pathJoint(savePath, picName));
                    String imgPath = StringDealUtil.pathJoint(savePath, picName);
                    String targetUserId = Main.getTargetUserId();
                    RongImWrapper.insertChatMessage(getActivity(), RongImWrapper.MessageType.IMAGE, imgPath, targetUserId, new IRongMsgSendListener() {
                        @Override
                        public void onFail(RongIMClient.ErrorCode code) {
                            LogUtil.d("DoodleUIView", "img save and sen failed: " + code);
                        }

                        @Override
                        public void onSuccess() {
                            LogUtil.d("DoodleUIView", "img save and sen success ");
                        }
                    });
                    showToast(R.string.save_bitmap_success);
                });

                // This navigation and the remote save run right after saveBitmap is called, not
                // from its completion callback.
                if (!isShowDisConnected) {
                    backToFragment(CameraDisplayUI.class, null, ANIMATION_OVERLAP_OUT_BOTTOM);
                }
                mDoodleRemoteViewUtils.save();
            }
        });
        mDoodleView = doodleView;
        mDoodle = doodleView;
        // Both selection callbacks are empty, so selecting or creating items has no effect on this
        // screen.
        mTouchGestureListener = new DoodleOnTouchGestureListener(doodleView, new DoodleOnTouchGestureListener.ISelectionListener() {
            @Override
            public void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected) {

            }

            @Override
            public void onCreateSelectableItem(IDoodle doodle, float x, float y) {

            }
        });
        // Forwards local touch events to the remote side; float coordinates are truncated by the
        // int cast, so 12.7 becomes 12.
        mTouchGestureListener.setDoodleMotionEventListener((eventType, x, y) -> mDoodleRemoteViewUtils.doodleMotionEvent(eventType, (int) x, (int) y));

        // Operations that arrive from the remote side use undoRemote, redoRemote(1) and clear;
        // unlike onClick, these handlers do not send the operation back through
        // mDoodleRemoteViewUtils.
        mDoodleRemoteViewUtils.setDoodleOperationListener(new IDoodleOperationListener() {
            @Override
            public void undo() {
                LogUtil.i("SunloginRemoteHelp", "撤销");
                mDoodle.undoRemote();
            }

            @Override
            public void redo() {
                LogUtil.i("SunloginRemoteHelp", "恢复");
                mDoodle.redoRemote(1);
            }

            @Override
            public void clear() {
                mDoodle.clear();
            }
        });
        // Remote pointer events drive actionDown, actionMove and actionUp, which draw a shape on
        // this canvas.
        mDoodleRemoteViewUtils.setDoodleMotionEventListener(new IDoodleMotionEventListener() {
            @Override
            public void onActionDown(int x, int y) {
                actionDown(x, y);
            }

            @Override
            public void onActionMove(int x, int y) {
                actionMove(x, y);
            }

            @Override
            public void onActionUp(int x, int y) {
                actionUp(x, y);
            }
        });

        // Registers for start, stop and disconnect callbacks; onDestroy removes this registration.
        mDoodleRemoteViewUtils.addDoodleRequestChangeListener(this);

        DoodleTouchDetector detector = new DoodleTouchDetector(getActivity(), mTouchGestureListener);

        mDoodleView.setDefaultTouchDetector(detector);

        mDoodle.setIsDrawableOutside(false);

        doodle_container.addView(mDoodleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Canvas zoom is limited to between one quarter and five times.
        mDoodle.setDoodleMinScale(0.25f);
        mDoodle.setDoodleMaxScale(5f);

        // Both fades last 150 ms and are used by showView and hideView.
        mViewShowAnimation = new AlphaAnimation(0.f, 1.f);
        mViewShowAnimation.setDuration(150);

        mViewHideAnimation = new AlphaAnimation(1.f, 0.f);
        mViewHideAnimation.setDuration(150);

        // Every touch-down schedules shapeInfo to hide 200 ms later. Returning false leaves the
        // event to the view's own touch handling, so drawing still works.
        mDoodleView.setOnTouchListener((v, event) -> {
            final int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mView.postDelayed(mHideDelayRunnable, 200);
                    break;
            }
            return false;
        });
        mHideDelayRunnable = () -> hideView(shapeInfo);
    }

    /**
     * Only logs the container's current size beside the bitmap size.
     */
    private void calculateContainerView() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) doodle_container.getLayoutParams();
        LogUtil.i("SunloginRemoteHelp",
                "calculateContainerView >>>> height " + doodle_container.getHeight() + " width " + doodle_container.getWidth() + "bitmapWidth>>>"
                        + bitmap.getWidth() + "bitmapHeight>>>" + bitmap.getHeight());
    }

    /**
     * Builds a new path from the helper using the current doodle settings and the bitmap width. It
     * starts with zero size at the down point and is added right away, so each move shows up on
     * screen.
     */
    private void actionDown(int x, int y) {
        downPoint = new Point(x, y);
        LogUtil.i("SunloginRemoteHelp", "actionDown>>>" + x + "upY>>>" + x);
        doodlePath = mDoodleRemoteViewUtils.generationDoodlePath(mDoodle, bitmap.getWidth());
        doodlePath.updateXY(downPoint.x, downPoint.y, downPoint.x, downPoint.y);
        mDoodleView.addItem(doodlePath);
    }

    /**
     * Keeps the down point as one corner and moves the other; down at (10,20) then move to (50,80)
     * spans the shape from (10,20) to (50,80).
     */
    private void actionMove(int x, int y) {
        if (downPoint == null)
            return;
        doodlePath.updateXY(downPoint.x, downPoint.y, x, y);
    }

    /**
     * Marks the current path as finished so the view treats it as a completed item.
     */
    private void actionUp(int x, int y) {
        LogUtil.i("SunloginRemoteHelp", "actionUp>>>" + x + "upY>>>" + y);
        if (doodlePath != null) {
            mDoodleView.notifyItemFinishedDrawing(doodlePath);
        }
    }

    /**
     * Does nothing if already hidden; clearAnimation cancels a running fade before the hide fade
     * starts.
     */
    private void hideView(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        view.clearAnimation();
        view.startAnimation(mViewHideAnimation);
        view.setVisibility(View.GONE);
    }

    /**
     * Mirror of hideView: does nothing if already visible, otherwise fades the view in.
     */
    private void showView(View view) {
        if (view.getVisibility() == View.VISIBLE)
            return;
        view.clearAnimation();
        view.startAnimation(mViewShowAnimation);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartRequest() {

    }

    /**
     * Called when the remote side stops doodle mode; the flag keeps repeated stop requests from
     * exiting twice.
     */
    @Override
    public void onStopRequest() {
        LogUtil.i("SunloginRemoteHelp", ">>>>> Stop DoodleMode >>>>>");
        if (isExitDoodleMode) {
            return;
        }
        isExitDoodleMode = true;
        exitDoodleMode();
    }

    @Override
    public boolean onBackPressed() {
        if (mDoodle != null && mDoodle.getAllItem() != null && mDoodle.getItemCount() != 0) {
            showExitDialog();
        } else {
            exitDoodleMode();
        }
        return true;
    }

    @Override
    public void onPluginDisConnected(String message) {
        if (isShowDisConnected) {
            return;
        }
        isShowDisConnected = true;
        mDoodle.save();
        PluginManagerUtils.disConnectPlugin(getActivity(), (dialog, which) -> {
            PluginManagerUtils.disconnected();
            backToFragment(LoginUIView.class, null);
        });
    }

    /**
     * Positive saves, and onSaved then handles navigation; negative exits without saving.
     */
    private void showExitDialog() {

        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.setTitleText(getString(R.string.exit_doodle_mode));
        customDialog.hideMessage();
        customDialog.setPositiveButton((dialog, which) -> {
            mDoodle.save();
        });
        customDialog.setNegativeButton((dialog, which) -> {
            exitDoodleMode();
        });
        customDialog.show();
    }

    /**
     * Tells the remote side to exit before going back to the camera screen with the bottom
     * overlap-out animation.
     */
    private void exitDoodleMode() {
        mDoodleRemoteViewUtils.exit();
        backToFragment(CameraDisplayUI.class, null, ANIMATION_OVERLAP_OUT_BOTTOM);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // 形状
        if (id == R.id.arrow_operation) {
            showView(shapeInfo);
            mDoodle.setShape(DoodleShape.ARROW);
            mDoodleRemoteViewUtils.updateShape(DoodleShape.ARROW);

        } else if (id == R.id.big_shape) {
            mDoodle.setSize(SizeType.BIG_SIZE);
            mDoodleRemoteViewUtils.updateSize(SizeType.BIG_SIZE);

        } else if (id == R.id.btn_blue_container) {
            mDoodle.setColor(new DoodleColor(ColorType.COLOR_BLUE));
            mDoodleRemoteViewUtils.updateColor(ColorType.COLOR_BLUE);

        } else if (id == R.id.btn_green_container) {
            mDoodle.setColor(new DoodleColor(ColorType.COLOR_CYAN));
            mDoodleRemoteViewUtils.updateColor(ColorType.COLOR_CYAN);

        } else if (id == R.id.btn_grey_container) {
            mDoodle.setColor(new DoodleColor(ColorType.COLOR_GREY));
            mDoodleRemoteViewUtils.updateColor(ColorType.COLOR_GREY);

        } else if (id == R.id.btn_red_container) {
            mDoodle.setColor(new DoodleColor(ColorType.COLOR_RED));
            mDoodleRemoteViewUtils.updateColor(ColorType.COLOR_RED);

        } else if (id == R.id.btn_white_container) {
            mDoodle.setColor(new DoodleColor(ColorType.COLOR_WHITE));
            mDoodleRemoteViewUtils.updateColor(ColorType.COLOR_WHITE);

        } else if (id == R.id.btn_yellow_container) {
            mDoodle.setColor(new DoodleColor(ColorType.COLOR_YELLOW));
            mDoodleRemoteViewUtils.updateColor(ColorType.COLOR_YELLOW);

        } else if (id == R.id.cancel) {
            onBackPressed();

        } else if (id == R.id.circle_operation) {
            showView(shapeInfo);
            mDoodle.setShape(DoodleShape.HOLLOW_CIRCLE);
            mDoodleRemoteViewUtils.updateShape(DoodleShape.HOLLOW_CIRCLE);

        } else if (id == R.id.confirm) {
            mDoodle.save();

        } else if (id == R.id.middle_shape) {
            mDoodle.setSize(SizeType.MIDDLE_SIZE);
            mDoodleRemoteViewUtils.updateSize(SizeType.MIDDLE_SIZE);

        } else if (id == R.id.rect_operation) {
            showView(shapeInfo);
            mDoodle.setShape(DoodleShape.HOLLOW_RECT);
            mDoodleRemoteViewUtils.updateShape(DoodleShape.HOLLOW_RECT);

        } else if (id == R.id.redo_operation) {
            // Redo acts only while the button is selected. If the local redo returns false, the
            // button is deselected, and the remote redo is still sent.
            if (redo_operation.isSelected()) {
                if (!mDoodle.redo(1)) {
                    redo_operation.setSelected(false);
                }
                mDoodleRemoteViewUtils.redo();
            }

        } else if (id == R.id.small_shape) {
            mDoodle.setSize(SizeType.SMALL_SIZE);
            mDoodleRemoteViewUtils.updateSize(SizeType.SMALL_SIZE);

        } else if (id == R.id.undo_operation) {
            // Acts only while undo is selected; the wrapper's undo then refreshes both buttons'
            // selected states.
            if (undo_operation.isSelected()) {
                mDoodle.undo();
                mDoodleRemoteViewUtils.undo();
            }

        }

    }

    /**
     * Overrides the setters and history calls so every change, local or remote, also updates the
     * toolbar. The maps link each value to the view it highlights; for colors and sizes these are
     * inner views (*_color, *_shape_view), not the clicked containers.
     */
    private class DoodleViewWrapper extends DoodleView {

        private Map<IDoodleShape, Integer> mBtnShapeIds = new HashMap<IDoodleShape, Integer>() {
            {
                put(DoodleShape.ARROW, R.id.arrow_operation);
                put(DoodleShape.HOLLOW_CIRCLE, R.id.circle_operation);
                put(DoodleShape.HOLLOW_RECT, R.id.rect_operation);
            }
        };

        private Map<Integer, Integer> mBtnColorIds = new HashMap<Integer, Integer>() {
            {
                put(ColorType.COLOR_RED, R.id.btn_red_color);
                put(ColorType.COLOR_YELLOW, R.id.btn_yellow_color);
                put(ColorType.COLOR_BLUE, R.id.btn_blue_color);
                put(ColorType.COLOR_CYAN, R.id.btn_green_color);
                put(ColorType.COLOR_WHITE, R.id.btn_white_color);
                put(ColorType.COLOR_GREY, R.id.btn_grey_color);
            }
        };

        private Map<Float, Integer> mBtnSizeIds = new HashMap<Float, Integer>() {
            {
                put(SizeType.SMALL_SIZE, R.id.small_shape_view);
                put(SizeType.MIDDLE_SIZE, R.id.middle_shape_view);
                put(SizeType.BIG_SIZE, R.id.big_shape_view);
            }
        };

        public DoodleViewWrapper(Context context, Bitmap bitmap, boolean optimizeDrawing, IDoodleListener l) {
            super(context, bitmap, optimizeDrawing, l);
        }

        @Override
        public void setShape(IDoodleShape shape) {
            super.setShape(shape);
            // The shape must be one of the three map keys; otherwise get returns null and unboxing
            // it into setSingleSelected's int parameter throws a NullPointerException.
            setSingleSelected(mBtnShapeIds.values(), mBtnShapeIds.get(shape));
        }

        @Override
        public void setSize(float size) {
            super.setSize(size);
            // The float is boxed to Float for lookup, so only exact SizeType values match; any
            // other size gives null and the same unboxing failure.
            setSingleSelected(mBtnSizeIds.values(), mBtnSizeIds.get(size));
        }

        @Override
        public void setColor(IDoodleColor color) {
            super.setColor(color);
            DoodleColor doodleColor = null;
            // Only DoodleColor instances have an int color to look up; other color types update
            // the pen but leave the color buttons unchanged.
            if (color instanceof DoodleColor) {
                doodleColor = (DoodleColor) color;
            }
            if (doodleColor != null) {
                setSingleSelected(mBtnColorIds.values(), mBtnColorIds.get(doodleColor.getColor()));
            }
        }

        @Override
        public boolean undo() {
            boolean result = super.undo();
            checkRedo();
            return result;
        }

        @Override
        public boolean redo(int count) {
            boolean result = super.redo(count);
            checkRedo();
            return result;
        }

        @Override
        public void refresh() {
            super.refresh();
            checkRedo();
        }

        /**
         * Runs after undo, redo and refresh. For example, 2 undo items and 0 redo items selects
         * undo and deselects redo.
         */
        private void checkRedo() {
            redo_operation.setSelected(getRedoItemCount() > 0);
            undo_operation.setSelected(getUndoItemCount() > 0);
        }
    }

    /**
     * Selects only the view whose id equals compareId and deselects the rest of the group, looking
     * each one up in mView.
     */
    private void setSingleSelected(Collection<Integer> ids, int compareId) {
        for (int i : ids) {
            if (i == compareId) {
                mView.findViewById(i).setSelected(true);
            } else {
                mView.findViewById(i).setSelected(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DoodleRemoteViewUtils.getInstance().removeDoodleRequestChangeListener(this);
        mDoodleRemoteViewUtils.destroy();
    }
}
