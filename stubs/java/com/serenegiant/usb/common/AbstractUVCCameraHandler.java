package com.serenegiant.usb.common;

/**
 * Stand-in for the USB camera library's camera handler: only the listener of the recorder.
 */
public abstract class AbstractUVCCameraHandler {

    public interface OnEncodeResultListener {
        /** One encoded frame; type 1 is video. */
        void onEncodeResult(byte[] data, int offset, int length, long timestamp, int type);

        /** The recording ended and its file is at videoPath. */
        void onRecordResult(String videoPath);
    }
}
