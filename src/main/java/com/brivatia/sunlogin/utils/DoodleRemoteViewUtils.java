/*
 * Singleton that links the native remote client in RemoteClientJNI with the local doodle view
 * during whiteboard sessions. Incoming traffic arrives through the status listener that
 * startDoodleMode installs. Start and stop requests fan out to the request-change listeners, undo,
 * clear and redo codes go to the operation listener, and pointer events go to the motion listener.
 * Other style changes are kept in currentModeParams, which generationDoodlePath later reads to
 * style remote strokes. Outgoing traffic runs the other way: the update methods edit
 * remoteModeParams and send it whole with sendWhiteBoardStyle, while undo and redo send copies
 * carrying codes 5 and 7.
 */
package com.brivatia.sunlogin.utils;

import android.graphics.Color;
import android.graphics.Point;

import com.brivatia.sunlogin.core.IDoodle;
import com.brivatia.sunlogin.core.IDoodleShape;
import com.brivatia.sunlogin.doodle.DoodleColor;
import com.brivatia.sunlogin.doodle.DoodlePath;
import com.brivatia.sunlogin.doodle.DoodlePen;
import com.brivatia.sunlogin.doodle.DoodleShape;
import com.brivatia.sunlogin.interfaces.IDoodleMotionEventListener;
import com.brivatia.sunlogin.interfaces.IDoodleOperationListener;
import com.brivatia.sunlogin.interfaces.IDoodleRequestChangeListener;
import com.brivatia.sunlogin.interfaces.IDoodleStatusChangeListener;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.pojo.ColorType;
import com.brivatia.sunlogin.pojo.DoodleModeParams;
import com.brivatia.sunlogin.pojo.SizeType;

import java.util.ArrayList;

public class DoodleRemoteViewUtils {
    private static volatile DoodleRemoteViewUtils instance;
    /**
     * Last style received from the remote side. It is null after codes 0, 3 or 4, or after
     * destroy, and the generation helpers then fall back to arrow, middle size and yellow.
     */
    private DoodleModeParams currentModeParams;
    private IDoodleMotionEventListener iDoodleMotionEventListener;
    private IDoodleOperationListener iDoodleOperationListener;
    /**
     * Local style sent to the remote side. Each sender creates it lazily with zeros and an empty
     * font, so any update method can be called first.
     */
    private DoodleModeParams remoteModeParams;

    /**
     * Created on first add and may stay null, which the notify and remove methods check for.
     */
    private ArrayList<IDoodleRequestChangeListener> iDoodleRequestChangeListeners;

    private DoodleRemoteViewUtils() {

    }

    public static DoodleRemoteViewUtils getInstance() {
        if (instance == null) {
            synchronized (DoodleRemoteViewUtils.class) {
                instance = new DoodleRemoteViewUtils();
            }
        }
        return instance;
    }

    public void setDoodleMotionEventListener(IDoodleMotionEventListener iDoodleMotionEventListener) {
        this.iDoodleMotionEventListener = iDoodleMotionEventListener;
    }

    public void setDoodleOperationListener(IDoodleOperationListener iDoodleOperationListener) {
        this.iDoodleOperationListener = iDoodleOperationListener;
    }

    /**
     * Returns false for null or for a listener already registered, so each listener is held at
     * most once.
     */
    public boolean addDoodleRequestChangeListener(IDoodleRequestChangeListener listener) {
        if (listener == null) {
            return false;
        }
        if (this.iDoodleRequestChangeListeners == null) {
            this.iDoodleRequestChangeListeners = new ArrayList<IDoodleRequestChangeListener>();
        }
        return !this.iDoodleRequestChangeListeners.contains(listener) && this.iDoodleRequestChangeListeners.add(listener);
    }

    public boolean removeDoodleRequestChangeListener(IDoodleRequestChangeListener listener) {
        return listener != null && this.iDoodleRequestChangeListeners != null && this.iDoodleRequestChangeListeners.remove(listener);
    }

    /**
     * Must run before remote events can reach anything here. The callbacks read the listener
     * fields when an event arrives, so listeners set later still receive events.
     */
    public void startDoodleMode() {
        RemoteClientJNI.getInstance().setIDoodleStatusChangeListener(new IDoodleStatusChangeListener() {
            @Override
            public void onStartRequest() {
                LogUtil.i("SunloginRemoteHelp", "onStartRequest");
                onStartRequestDoodle();
            }

            @Override
            public void onStopRequest() {
                LogUtil.i("SunloginRemoteHelp", "onStopRequest");
                onStopRequestDoodle();
            }

            @Override
            public void onDoodleViewStatusChange(DoodleModeParams modeParams) {
                handlerDoodleViewStatusChange(modeParams);
            }

            @Override
            public void onDoodleViewMove(int type, Point point) {
                // Types other than 0, 1 and 2 are ignored, as are all events while no motion
                // listener is set.
                if (iDoodleMotionEventListener == null) return;
                // 0：按下，2：移动，1：抬起
                if (type == 0) {
                    iDoodleMotionEventListener.onActionDown(point.x, point.y);
                } else if (type == 2) {
                    iDoodleMotionEventListener.onActionMove(point.x, point.y);
                } else if (type == 1) {
                    iDoodleMotionEventListener.onActionUp(point.x, point.y);
                }
            }
        });
    }

    private void onStartRequestDoodle() {
        int size = this.iDoodleRequestChangeListeners != null ? this.iDoodleRequestChangeListeners.size() : 0;
        // Walks from the last listener to the first, so a listener that removes itself during its
        // callback does not shift the indices still to be visited.
        for (int i = size - 1; i >= 0; i--) {
            if (this.iDoodleRequestChangeListeners != null && this.iDoodleRequestChangeListeners.size() > 0)
                this.iDoodleRequestChangeListeners.get(i).onStartRequest();
        }
    }

    private void onStopRequestDoodle() {
        int size = this.iDoodleRequestChangeListeners != null ? this.iDoodleRequestChangeListeners.size() : 0;
        for (int i = size - 1; i >= 0; i--) {
            if (this.iDoodleRequestChangeListeners != null && this.iDoodleRequestChangeListeners.size() > 0)
                this.iDoodleRequestChangeListeners.get(i).onStopRequest();
        }
    }

    private void handlerDoodleViewStatusChange(DoodleModeParams doodleModeParams) {
        // The params must not be null, since getType is called on them first.
        int type = doodleModeParams.getType();
        // Codes 5, 6 and 7 are commands and leave currentModeParams unchanged. Codes 0, 3 and 4
        // clear it. Every other code, including the shape codes 1, 2 and 8, replaces it with the
        // received params.
        switch (type) {
            case 5:
                if (iDoodleOperationListener != null) {
                    iDoodleOperationListener.undo();
                }
                break;
            case 6:
                if (iDoodleOperationListener != null) {
                    iDoodleOperationListener.clear();
                }
                break;
            case 7:
                if (iDoodleOperationListener != null) {
                    iDoodleOperationListener.redo();
                }
                break;
            // 这些类型清除当前的绘制参数
            case 0:
            case 3:
            case 4:
                this.currentModeParams = null;
                break;
            default:
                this.currentModeParams = doodleModeParams;
                break;
        }
    }

    public void undo() {
        if (this.remoteModeParams == null) {
            this.remoteModeParams = new DoodleModeParams(0, 0, 0, "");
        }
        // Sent as a copy, so the shared params keep the shape type for the next style change.
        RemoteClientJNI.getInstance().sendWhiteBoardStyle(new DoodleModeParams(5, this.remoteModeParams.getSize(), this.remoteModeParams.getColor(), this.remoteModeParams.getFont()));
    }

    public void redo() {
        if (this.remoteModeParams == null) {
            this.remoteModeParams = new DoodleModeParams(0, 0, 0, "");
        }
        RemoteClientJNI.getInstance().sendWhiteBoardStyle(new DoodleModeParams(7, this.remoteModeParams.getSize(), this.remoteModeParams.getColor(), this.remoteModeParams.getFont()));
    }


    public void exit() {
        RemoteClientJNI.getInstance().stopWhiteBoardDoodle();
    }

    /**
     * Makes the same native call as exit.
     */
    public void save() {
        RemoteClientJNI.getInstance().stopWhiteBoardDoodle();
    }

    /**
     * Drops both style params and the operation and motion listeners. It keeps the request-change
     * listeners and makes no call into RemoteClientJNI.
     */
    public void destroy() {
        this.remoteModeParams = null;
        this.currentModeParams = null;
        this.iDoodleOperationListener = null;
        this.iDoodleMotionEventListener = null;
    }

    public void startDoodle() {
        RemoteClientJNI.getInstance().startWhiteBoardDoodle();
    }

    public void updateSize(float size) {

        if (this.remoteModeParams == null) {
            this.remoteModeParams = new DoodleModeParams(0, 0, 0, "");
        }
        this.remoteModeParams.setSize(getSize(size));
        // Sends the whole shared params, so the receiver also gets the current shape and color,
        // not only the changed size.
        RemoteClientJNI.getInstance().sendWhiteBoardStyle(this.remoteModeParams);
    }

    public void updateShape(IDoodleShape shape) {
        if (this.remoteModeParams == null) {
            this.remoteModeParams = new DoodleModeParams(0, 0, 0, "");
        }
        this.remoteModeParams.setType(getShapeType(shape));
        RemoteClientJNI.getInstance().sendWhiteBoardStyle(this.remoteModeParams);
    }

    public void updateColor(int color) {

        if (this.remoteModeParams == null) {
            this.remoteModeParams = new DoodleModeParams(0, 0, 0, "");
        }
        this.remoteModeParams.setColor(getColor(color));
        RemoteClientJNI.getInstance().sendWhiteBoardStyle(this.remoteModeParams);
    }

    /**
     * Sets all three style fields and sends them in one message instead of three.
     */
    public void updateDoodleInfo(float size, IDoodleShape shape, int color) {

        if (this.remoteModeParams == null) {
            this.remoteModeParams = new DoodleModeParams(0, 0, 0, "");
        }
        this.remoteModeParams.setSize(getSize(size));
        this.remoteModeParams.setType(getShapeType(shape));
        this.remoteModeParams.setColor(getColor(color));

        RemoteClientJNI.getInstance().sendWhiteBoardStyle(this.remoteModeParams);

    }

    public void doodleMotionEvent(int what, int x, int y) {
        // Coordinates go first and the event code last in the native call.
        RemoteClientJNI.getInstance().sendSingleTrack(x, y, what);
    }

    /**
     * Builds the path for a stroke drawn by the remote side. It is flagged remote, always uses the
     * brush pen, and takes shape, size and color from currentModeParams.
     */
    public DoodlePath generationDoodlePath(IDoodle idoodle, int width) {
        DoodlePath doodlePath = new DoodlePath(idoodle);
        doodlePath.setRemote(true);
        doodlePath.setWidth(width);
        doodlePath.setPen(DoodlePen.BRUSH);
        doodlePath.setShape(generationDoodleShape());
        doodlePath.setSize(generationSize());
        doodlePath.setColor(generationColor());
        return doodlePath;
    }

    private IDoodleShape generationDoodleShape() {
        if (this.currentModeParams != null) {
            // Only codes 1 and 2 map to a rectangle or circle. Any other code, including the 8
            // sent for an arrow, yields ARROW.
            switch (this.currentModeParams.getType()) {
                case 1:
                    return DoodleShape.HOLLOW_RECT;
                case 2:
                    return DoodleShape.HOLLOW_CIRCLE;
            }
        }
        return DoodleShape.ARROW;
    }

    private int getShapeType(IDoodleShape shape) {
        int type = 0;
        if (shape == DoodleShape.HOLLOW_RECT) {
            type = 1;
        } else if (shape == DoodleShape.HOLLOW_CIRCLE) {
            type = 2;
        } else {
            // Every shape other than hollow rectangle and hollow circle is sent as 8.
            type = 8;
        }
        return type;
    }

    private DoodleColor generationColor() {
        if (this.currentModeParams != null) {
            // The wire color keeps red in the low byte, green in the next and blue in bits 16 to
            // 23. Color.rgb rebuilds it as opaque ARGB: wire 255 becomes red 255, green 0, blue 0.
            int color = Color.rgb(convertArgbToR(this.currentModeParams.getColor()), convertArgbToG(this.currentModeParams.getColor()), convertArgbToB(this.currentModeParams.getColor()));
            return new DoodleColor(color);
        }
        return new DoodleColor(ColorType.COLOR_YELLOW);
    }

    private int getColor(int color) {
        // Alpha is dropped: opaque red 0xFFFF0000 gives r=255, g=0, b=0 and the wire value
        // 0x0000FF.
        return transColor(Color.red(color), Color.green(color), Color.blue(color));
    }


    private float generationSize() {
        if (this.currentModeParams != null) {
            int value = this.currentModeParams.getSize();
            // Maps any received size onto three buckets: 4 or less is small, 8 or more is big, 5
            // to 7 is middle. The codes 4, 6 and 8 from getSize therefore round-trip.
            if (value <= 4) {
                return SizeType.SMALL_SIZE;
            } else if (value >= 8) {
                return SizeType.BIG_SIZE;
            } else {
                return SizeType.MIDDLE_SIZE;
            }
        }
        return SizeType.MIDDLE_SIZE;
    }


    private int getSize(float size) {
        int value;
        // Exact float comparison against the SizeType constants. Any size that is neither small
        // nor big is sent as 6.
        if (size == SizeType.SMALL_SIZE) {
            value = 4;
        } else if (size == SizeType.BIG_SIZE) {
            value = 8;
        } else {
            value = 6;
        }
        return value;
    }


    private int convertArgbToB(int color) {
        // Blue sits in bits 16 to 23 of the wire color, the layout transColor writes.
        return color >> 16 & 0x000000FF;
    }

    private int convertArgbToG(int color) {
        return color >> 8 & 0x000000FF;
    }

    private int convertArgbToR(int color) {
        // Red sits in the low byte, the reverse of Android's ARGB order.
        return color & 0x000000FF;
    }

    private static int transColor(int r, int g, int b) {
        // Packs red low, green at bit 8 and blue at bit 16: r=16, g=32, b=48 gives 0x302010.
        return r | g << 8 | b << 16;
    }
}
