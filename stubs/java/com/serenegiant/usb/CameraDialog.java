package com.serenegiant.usb;

/**
 * Stand-in for the USB camera library's camera dialog: only the parent interface its callers
 * implement.
 */
public final class CameraDialog {
    private CameraDialog() {
    }

    public interface CameraDialogParent {
        USBMonitor getUSBMonitor();

        void onDialogResult(boolean canceled);
    }
}
