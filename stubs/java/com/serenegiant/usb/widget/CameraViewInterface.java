package com.serenegiant.usb.widget;

import android.view.Surface;

import com.lorrotor.teeth.widget.AspectRatioViewInterface;

/**
 * Stand-in for the USB camera library's preview view interface: the project's aspect-ratio view
 * plus a callback on its surface.
 */
public interface CameraViewInterface extends AspectRatioViewInterface {

    interface Callback {
        void onSurfaceCreated(CameraViewInterface view, Surface surface);

        void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height);

        void onSurfaceDestroy(CameraViewInterface view, Surface surface);
    }

    void setCallback(Callback callback);
}
