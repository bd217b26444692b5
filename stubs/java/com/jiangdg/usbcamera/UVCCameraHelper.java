/*
 * Provides the USB camera helper API on top of Android's UsbManager. getInstance returns one
 * shared helper, and initUSBMonitor releases whatever the previous setup held before storing the
 * new listener. registerUSB reports attached devices and follows broadcasts, and requestPermission
 * opens the device at an index in name order from a posted task. An open camera is a non-null
 * connection, and a recording is a non-null encodeListener. startPusher feeds frames to that
 * listener every 100 ms until stopPusher, closeCamera or release clears it.
 */
package com.jiangdg.usbcamera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.jiangdg.usbcamera.utils.FileUtils;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.encoder.RecordParams;
import com.serenegiant.usb.widget.CameraViewInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the USB camera library's helper (no UVC driver): the camera is a USB device
 * attached through Android's UsbManager. Opened, it delivers plain grey JPEG frames of the
 * preview size: for photos and, ten a second, for recordings.
 */
public class UVCCameraHelper {
    private static final String TAG = "UVCCameraHelper";
    private static final int FRAME_INTERVAL_MS = 100;
    private static final int FRAME_TYPE_VIDEO = 1;
    private static final String RECORD_EXTENSION = ".mp4";
    private static UVCCameraHelper instance;

    public interface OnMyDevConnectListener {
        void onAttachDev(UsbDevice device);

        void onDettachDev(UsbDevice device);

        void onConnectDev(UsbDevice device, boolean isConnected);

        void onDisConnectDev(UsbDevice device);
    }

    public interface OnMyButtonCallback {
        void onButton(int button, int state);
    }

    /** Gets each frame before it is encoded and returns the frame to encode. */
    public interface OnPreviewFrameListener {
        byte[] onPreviewFrame(byte[] frame);
    }

    /** Gets the path of the saved picture, empty when none was saved. */
    public interface OnCaptureListener {
        void onCaptureResult(String picturePath);
    }

    private final List<Size> supportedSizes = Arrays.asList(
            new Size(640, 480), new Size(1280, 720), new Size(1920, 1080));
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int previewWidth = 1280;
    private int previewHeight = 720;
    private int frameFormat;

    private Context context;
    private UsbManager usbManager;
    private USBMonitor usbMonitor;
    private OnMyDevConnectListener listener;
    private boolean registered;
    private UsbDevice device;
    private UsbDeviceConnection connection;

    private OnMyButtonCallback buttonCallback;
    private OnPreviewFrameListener previewFrameListener;
    private AbstractUVCCameraHandler.OnEncodeResultListener encodeListener;
    private String recordFile;
    private long recordStart;

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (usbDevice == null || listener == null) {
                return;
            }
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                listener.onAttachDev(usbDevice);
            } else {
                if (usbDevice.equals(device)) {
                    closeCamera();
                }
                listener.onDettachDev(usbDevice);
            }
        }
    };

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (encodeListener == null) {
                return;
            }
            byte[] frame = takeFrame();
            if (previewFrameListener != null) {
                frame = previewFrameListener.onPreviewFrame(frame);
            }
            encodeListener.onEncodeResult(frame, 0, frame.length,
                    SystemClock.uptimeMillis() - recordStart, FRAME_TYPE_VIDEO);
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public static synchronized UVCCameraHelper getInstance() {
        if (instance == null) {
            instance = new UVCCameraHelper();
        }
        return instance;
    }

    public void setPreviewWidth(int width) {
        previewWidth = width;
    }

    public void setPreviewHeight(int height) {
        previewHeight = height;
    }

    public void updateResolution(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setDefaultFrameFormat(int format) {
        frameFormat = format;
    }

    /** Ends what an earlier monitor left open. The stand-in draws no preview: the view is not used. */
    public void initUSBMonitor(Activity activity, CameraViewInterface cameraView, OnMyDevConnectListener listener) {
        release();
        this.context = activity.getApplicationContext();
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.listener = listener;
        this.usbMonitor = new USBMonitor();
    }

    public USBMonitor getUSBMonitor() {
        return usbMonitor;
    }

    public void setOnPreviewFrameListener(OnPreviewFrameListener listener) {
        previewFrameListener = listener;
    }

    public void setButtonCallback(OnMyButtonCallback callback) {
        buttonCallback = callback;
    }

    /** Reports the devices already attached, then follows attach and detach broadcasts. */
    public void registerUSB() {
        if (registered || context == null) {
            return;
        }
        registered = true;
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(usbReceiver, filter);
        }
        for (UsbDevice attached : attachedDevices()) {
            handler.post(() -> {
                if (registered && listener != null) {
                    listener.onAttachDev(attached);
                }
            });
        }
    }

    public void unregisterUSB() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(usbReceiver);
        }
    }

    /**
     * Opens the attached device at index when its permission is held. As the system's answer to a
     * permission request, this comes after the caller has returned, on the main thread.
     */
    public void requestPermission(int index) {
        List<UsbDevice> devices = attachedDevices();
        if (index < 0 || index >= devices.size()) {
            return;
        }
        UsbDevice usbDevice = devices.get(index);
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            closeCamera();
            if (usbManager.hasPermission(usbDevice)) {
                connection = usbManager.openDevice(usbDevice);
            }
            if (connection != null) {
                device = usbDevice;
            }
            listener.onConnectDev(usbDevice, connection != null);
        });
    }

    public boolean isCameraOpened() {
        return connection != null;
    }

    /** The camera's sizes, null while no camera is open. */
    public List<Size> getSupportedPreviewSizes() {
        return isCameraOpened() ? new ArrayList<>(supportedSizes) : null;
    }

    /** Saves the current frame as a JPEG at path and reports the path (empty when not saved). */
    public void capturePicture(String path, OnCaptureListener captureListener) {
        String result = "";
        if (isCameraOpened()) {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(takeFrame());
                result = path;
            } catch (IOException e) {
                Log.e(TAG, "capturePicture: " + path, e);
            }
        }
        captureListener.onCaptureResult(result);
    }

    /** Records frames into FileUtils' file, params' record path plus .mp4. */
    public void startPusher(RecordParams params, AbstractUVCCameraHandler.OnEncodeResultListener listener) {
        if (!isCameraOpened() || isPushing()) {
            return;
        }
        recordFile = params.getRecordPath() + RECORD_EXTENSION;
        FileUtils.createRecordFile(recordFile);
        encodeListener = listener;
        recordStart = SystemClock.uptimeMillis();
        frameTask.run();
    }

    public boolean isPushing() {
        return encodeListener != null;
    }

    /** Ends the recording and reports its file (empty when none was written). */
    public void stopPusher() {
        if (!isPushing()) {
            return;
        }
        AbstractUVCCameraHandler.OnEncodeResultListener listener = encodeListener;
        encodeListener = null;
        handler.removeCallbacks(frameTask);
        FileUtils.releaseFile();
        listener.onRecordResult(new File(recordFile).exists() ? recordFile : "");
    }

    public void stopPreview() {
        stopPusher();
    }

    public void closeCamera() {
        stopPusher();
        if (connection != null) {
            connection.close();
            connection = null;
            UsbDevice closed = device;
            device = null;
            if (listener != null) {
                listener.onDisConnectDev(closed);
            }
        }
    }

    public void release() {
        closeCamera();
        unregisterUSB();
        listener = null;
        buttonCallback = null;
        previewFrameListener = null;
    }

    private List<UsbDevice> attachedDevices() {
        List<UsbDevice> devices = new ArrayList<>(usbManager.getDeviceList().values());
        devices.sort(Comparator.comparing(UsbDevice::getDeviceName));
        return devices;
    }

    /** A plain grey frame of the preview size, as JPEG. */
    private byte[] takeFrame() {
        Bitmap bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
