package com.brivatia.sunlogin.pojo;

/**
 * Whiteboard tool settings exchanged with the remote side, in the engine's order: type (shape or
 * operation), pen size, colour (0x00BBGGRR) and font name.
 */
public class DoodleModeParams {

    private int type;

    private int size;

    private int color;

    private String font;

    public DoodleModeParams(int type, int size, int color, String font) {
        this.type = type;
        this.size = size;
        this.color = color;
        this.font = font;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getFont() {
        return font;
    }
}
