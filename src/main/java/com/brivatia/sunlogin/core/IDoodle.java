package com.brivatia.sunlogin.core;

import com.brivatia.sunlogin.doodle.DoodlePath;
import com.brivatia.sunlogin.doodle.DoodlePen;

import java.util.List;

/**
 * The doodle board: pen settings for new items, the items drawn, undo and redo, zoom limits and
 * saving.
 */
public interface IDoodle {

    void setSize(float size);

    void setPen(DoodlePen pen);

    void setShape(IDoodleShape shape);

    void setColor(IDoodleColor color);

    void setZoomerScale(float scale);

    void setIsDrawableOutside(boolean isDrawableOutside);

    void setDoodleMinScale(float minScale);

    void setDoodleMaxScale(float maxScale);

    List<DoodlePath> getAllItem();

    int getItemCount();

    boolean undo();

    boolean redo(int count);

    /**
     * Undo and redo asked for by the remote side.
     */
    boolean undoRemote();

    boolean redoRemote(int count);

    void clear();

    /**
     * Repaints the board after its items changed.
     */
    void refresh();

    /**
     * Renders the bitmap with its items and hands it to the listener's onSaved.
     */
    void save();
}
