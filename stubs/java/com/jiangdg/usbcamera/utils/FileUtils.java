package com.jiangdg.usbcamera.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the USB camera library's record file writer: the encoded frames of a recording
 * go to the file the stand-in UVCCameraHelper names when it starts recording.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    private static String recordFile;
    private static FileOutputStream outputStream;

    /** Names the file of the next recording; it is opened with the first frame. */
    public static synchronized void createRecordFile(String path) {
        releaseFile();
        recordFile = path;
    }

    public static synchronized void putFileStream(byte[] data, int offset, int length) {
        if (recordFile == null) {
            return;
        }
        try {
            if (outputStream == null) {
                File file = new File(recordFile);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                outputStream = new FileOutputStream(file);
            }
            outputStream.write(data, offset, length);
        } catch (IOException e) {
            Log.e(TAG, "putFileStream: " + recordFile, e);
        }
    }

    /** Ends the file of the recording; later frames are dropped. */
    public static synchronized void releaseFile() {
        recordFile = null;
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "releaseFile", e);
            }
            outputStream = null;
        }
    }
}
