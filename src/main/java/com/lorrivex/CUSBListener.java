package com.lorrivex;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;

import java.util.HashMap;

/**
 * USB监听: permission requests for the camera, plug events and the connection opened on a grant.
 * A device is connected (onConnect) before its attach is reported (onAttach), so the listener
 * finds it among the bound devices.
 */
public class CUSBListener {

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel();
    }

    /**
     * 设备连接: the opened connection of one device.
     */
    public static class UsbControlBlock {
        public UsbDeviceConnection mConnection;
        private final String mDeviceName;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            mConnection = connection;
            mDeviceName = device.getDeviceName();
        }

        public String getDeviceName() {
            return mDeviceName;
        }

        public int getFileDescriptor() {
            return mConnection != null ? mConnection.getFileDescriptor() : -1;
        }
    }

    private final Context mContext;
    private final UsbManager mUsbManager;
    private final OnDeviceConnectListener mListener;
    private final HashMap<UsbDevice, UsbControlBlock> mCtrlBlocks = new HashMap<>();
    private final Handler mHandler;

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            String action = intent.getAction();
            if (UstorageDeviceInstance.ACTION_USB_PERMISSION.equals(action)) {
                if (device != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    connect(device);
                } else {
                    mListener.onCancel();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                mListener.onAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbControlBlock ctrlBlock = mCtrlBlocks.remove(device);
                if (ctrlBlock != null) {
                    ctrlBlock.mConnection.close();
                    mListener.onDisconnect(device, ctrlBlock);
                }
                mListener.onDettach(device);
            }
        }
    };

    public CUSBListener(Context context, OnDeviceConnectListener listener) {
        mContext = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mListener = listener;
        mHandler = new Handler(context.getMainLooper());
    }

    public void register() {
        IntentFilter filter = new IntentFilter(UstorageDeviceInstance.ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mUsbReceiver, filter);
        }
    }

    public boolean hasPermission(UsbDevice device) {
        return mUsbManager.hasPermission(device);
    }

    /**
     * Asks the user for permission; the answer arrives as the ACTION_USB_PERMISSION broadcast.
     * When permission is held there is nothing to ask: the device is connected on the main thread
     * once the caller has returned (the caller lists the device only after this call).
     */
    public void requestPermission(UsbDevice device) {
        if (hasPermission(device)) {
            mHandler.post(() -> connect(device));
            return;
        }
        // Mutable, so that UsbManager can add the device and the answer; the package keeps the
        // broadcast inside the app.
        Intent intent = new Intent(UstorageDeviceInstance.ACTION_USB_PERMISSION).setPackage(mContext.getPackageName());
        mUsbManager.requestPermission(device,
                PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_MUTABLE));
    }

    private void connect(UsbDevice device) {
        UsbDeviceConnection connection = mUsbManager.openDevice(device);
        if (connection == null) {
            mListener.onCancel();
            return;
        }
        UsbControlBlock ctrlBlock = new UsbControlBlock(device, connection);
        mCtrlBlocks.put(device, ctrlBlock);
        mListener.onConnect(device, ctrlBlock, true);
        mListener.onAttach(device);
    }

    public void destroy() {
        try {
            mContext.unregisterReceiver(mUsbReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
