package com.serenegiant.usb;

/**
 * Stand-in for the USB camera library's preview size: one frame size the camera supports.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
