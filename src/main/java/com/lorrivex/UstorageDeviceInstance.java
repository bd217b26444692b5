/*
 * Scans the attached USB devices, registers a listener and requests permission for each device of
 * class USB_CLASS_MISC, and tracks them in two lists: curDevListArray holds the candidates from
 * the latest scan, and devListArray holds those whose connection arrived through onConnect.
 * tryAttcheDeviceHandle must run before anything else, since it sets the UsbManager and delegate
 * that the callbacks and startAcceptLicense use. The shared callback object copies the connection,
 * descriptor and file-system name into a matched entry and notifies the delegate, and detach drops
 * the bound entry. destroy releases the listeners that scans and acceptLicense created.
 */
package com.lorrivex;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UstorageDeviceInstance {
    public static final String ACTION_USB_PERMISSION = "wfd.action.USB_PERMISSION";

    // 设备绑定状态下的数组 要绑定设备要在这个数组里面
    public ArrayList<CameraControlTransfer> devListArray = new ArrayList<>();

    // 还没绑定的数组
    public ArrayList<CameraControlTransfer> curDevListArray = new ArrayList<>();

    // UsbManager
    private UsbManager mUsbManager;

    // 创建单利
    private static UstorageDeviceInstance instance = null;
    /**
     * Guards only the one-time creation in getInstance.
     */
    private static Lock mLock = new ReentrantLock();
    private Context mContext;

    /***
     * 插拔理事
     */
    private IUsbLorriVexDelegate iUsbLorriVexDelegate;



    /**
     * 获取单例对象
     */
    public static UstorageDeviceInstance getInstance() {
        // Checked once without the lock as a fast path and again under it, so two first calls
        // racing here build only one instance.
        if (instance == null) {
            mLock.lock();
            try {
                if (instance == null) {
                    instance = new UstorageDeviceInstance();
                }
            } finally {
                mLock.unlock();
            }
        }
        return instance;
    }

    /**
     * 构造函数
     */
    UstorageDeviceInstance() {

    }


    /**
     * Most recently created listener; each scanned device and each acceptLicense call overwrites
     * it, so destroy reaches earlier scan listeners only through their entries in curDevListArray.
     */
    private CUSBListener mUSBListener;
    private final CUSBListener.OnDeviceConnectListener mOnDeviceConnectListener = new CUSBListener.OnDeviceConnectListener() {
        @Override
        public void onAttach(final UsbDevice device) {
            // iUsbLorriVexDelegate is set by tryAttcheDeviceHandle, which creates the listeners
            // that call back here; the inserted device is not added to any list until the next
            // scan.
            iUsbLorriVexDelegate.usbDeviceInsert();
        }

        @Override
        public void onConnect(final UsbDevice device,
                              final CUSBListener.UsbControlBlock ctrlBlock, final boolean createNew) {
            // Only the first candidate equal to the device is copied into devListArray, taking its
            // connection, file-system name and descriptor from the control block; the entry also
            // stays in curDevListArray.
            for (int i = 0; i < curDevListArray.size(); i++) {
                if(device.equals(curDevListArray.get(i).dev)){
                    CameraControlTransfer controlTransfer = curDevListArray.get(i);
                    controlTransfer.bPermission = true;
                    controlTransfer.connection = ctrlBlock.mConnection;
                    controlTransfer.usbFSName = ctrlBlock.getDeviceName();
                    controlTransfer.fd = ctrlBlock.getFileDescriptor();
                    mUsbManager.openDevice(device);
                    devListArray.add(controlTransfer);
                    break;
                }
            }
            // The delegate hears true even when no candidate matched the connected device.
            iUsbLorriVexDelegate.permissionFinish(true, ctrlBlock);
        }

        @Override
        public void onDisconnect(final UsbDevice device,
                                 final CUSBListener.UsbControlBlock ctrlBlock) {

        }

        @Override
        public void onDettach(final UsbDevice device) {

            // Removes only the first bound entry for the device; its candidate entry remains, so
            // destroy can still release that listener.
            for (int i = 0; i < devListArray.size(); i++) {
                if (device.equals(devListArray.get(i).dev)) {
                    devListArray.remove(i);
                    break;
                }
            }
            iUsbLorriVexDelegate.usbDeviceDetached();
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * 获取USB的文件路径
     * FileSystem name
     */
    final String getUSBFSName(final CUSBListener.UsbControlBlock ctrlBlock) {
        // Drops the last two path parts of the device name; for example "/dev/bus/usb/001/002"
        // splits into "", "dev", "bus", "usb", "001", "002", and parts 0 to 3 rebuild
        // "/dev/bus/usb".
        String result = null;
        final String name = ctrlBlock.getDeviceName();
        final String[] v = !TextUtils.isEmpty(name) ? name.split("/") : null;
        if ((v != null) && (v.length > 2)) {
            final StringBuilder sb = new StringBuilder(v[0]);
            for (int i = 1; i < v.length - 2; i++)
                sb.append("/").append(v[i]);
            result = sb.toString();
        }
        // An empty name, fewer than three parts or an empty rebuilt path all fall back to the
        // default.
        if (TextUtils.isEmpty(result)) {
            result = "/dev/bus/usb";
        }
        return result;
    }

    /***
     * 尝试吧hand来挂载到usb设备上
     */
    public void tryAttcheDeviceHandle(Context context, IUsbLorriVexDelegate plugDelegate) {
        iUsbLorriVexDelegate = plugDelegate;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Every call starts over, so devices bound by an earlier call are no longer tracked here,
        // and their listeners are released.
        destroy();
        // Clearing has to follow destroy, which walks the old candidates to reach their listeners.
        devListArray.clear();
        curDevListArray.clear();
        mContext = context;

        HashMap<String, UsbDevice> deviceMap = mUsbManager.getDeviceList();


        Log.d("deviceList===>", String.valueOf(deviceMap.size()));

        Iterator<UsbDevice> deviceIterator = deviceMap.values().iterator();

        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            Log.i("Start", String.valueOf(device.getProductName()));
            boolean isBound = false;
            for (int i = 0; i < devListArray.size(); i++) {
                if(device.equals(devListArray.get(i))){
                    isBound=true;
                    Log.e( "ERROR", "find device");
                    Log.e( "ERROR", String.valueOf(device.getDeviceClass()));
                    Log.e( "ERROR", String.valueOf(device.getDeviceName()));
                    Log.e( "ERROR", String.valueOf(device.getProductName()));
                }
            }

            // The class is read at device level, so only devices reporting USB_CLASS_MISC there
            // become candidates; every other device is only logged.
            if (device.getDeviceClass() == UsbConstants.USB_CLASS_MISC){
                if (!isBound){
                    Log.e("getDeviceSubclass",String.valueOf(device.getDeviceSubclass()));

                    Log.d( "devName",device.getDeviceName());
                    Log.d( "proName",String.valueOf(device.getProductName()));
                    Log.d( "vid", String.valueOf(device.getDeviceId()));
                    Log.d( "pid", String.valueOf(device.getProductId()));
                    //还没初始化过
                        CameraControlTransfer acceptDev = new CameraControlTransfer();
                        acceptDev.dev = device;
                        acceptDev.bPermission = false;
                        // If registering or the permission request throws, the error is printed
                        // and the entry is still added with bPermission false.
                        try {
                            // Each device gets its own listener, kept in its entry for destroy().
                            mUSBListener = new CUSBListener(context, mOnDeviceConnectListener);
                            acceptDev.usbListener = mUSBListener;
                            mUSBListener.register();
                            mUSBListener.requestPermission(device);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        curDevListArray.add(acceptDev);
                }
            }else {
                Log.e( "ERROR", "getDeviceClass!=0xEF");
                Log.e( "ERROR", String.valueOf(device.getDeviceClass()));
                Log.e( "ERROR", String.valueOf(device.getDeviceName()));
                Log.e( "ERROR", String.valueOf(device.getProductName()));
            }
        }
    }

    /**
     * Returns true at once when entry i's listener already holds permission; otherwise it asks
     * again and returns false, and the grant arrives later through onConnect. i must index
     * devListArray and device must be a UsbDevice, since both are used before the try block.
     */
    public boolean startAcceptLicense( int i, final Context context, Object device){
            if(devListArray.get(i).usbListener.hasPermission((UsbDevice)device)){
                return true;
            }

            try{
                devListArray.get(i).usbListener.requestPermission((UsbDevice)device);
                mUsbManager.openDevice((UsbDevice)device);
            }catch (Exception e){
                e.printStackTrace();
            }

        return false;
    }

    /**
     * find the USB device with vendor id 0x0c45
     */
    private UsbDevice acceptOTGDeviceInfo(final Context context, final UsbManager usbManager) {
        // Returns the first match in the map's iteration order, or null when no attached device
        // has this vendor id.
        for (final UsbDevice device : usbManager.getDeviceList().values())
            if (device.getVendorId() == 0x0c45)
                return device;
        return null;
    }





    /**
     * 授权过程
     */
    public void acceptLicense(final Context context, Object device) {
        // This listener is kept in no entry, so only mUSBListener holds it for destroy until the
        // next scan or call replaces it.
        try {
            mUSBListener = new CUSBListener(context, mOnDeviceConnectListener);
            mUSBListener.register();
            mUSBListener.requestPermission((UsbDevice) device);
            mUsbManager.openDevice((UsbDevice) device);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Releases each current candidate's listener, then mUSBListener, which may be the same object
     * as the last candidate's listener; neither list is cleared here.
     */
    public void destroy() {
        for (CameraControlTransfer ctt : curDevListArray) {
            if (ctt.usbListener != null) {
                ctt.usbListener.destroy();
            }
        }
        if (mUSBListener != null) {
            mUSBListener.destroy();
        }
    }
}
