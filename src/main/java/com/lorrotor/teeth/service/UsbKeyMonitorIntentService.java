package com.lorrotor.teeth.service;

import android.app.Instrumentation;
import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.base.library.logger.Logs;
import com.lorrivex.CUSBListener;
import com.lorrivex.CameraControlTransfer;
import com.lorrivex.IUsbLorriVexDelegate;
import com.lorrivex.UstorageDeviceInstance;
import com.rensabex.NativeMethods;

/**
 * Polls a USB device's key register and replays the key bits as key events once the device is
 * initialized.
 */
public class UsbKeyMonitorIntentService extends IntentService {

    /**
     * Volatile because it is written by onDestroy and the insert callback and read by the worker
     * loop. Each instance has its own, so a destroyed one does not end the next one's loop.
     */
    private volatile boolean isStopped = false;
    private static final String CHANNEL_ID = "NFCService";
    private static final String TAG = UsbKeyMonitorIntentService.class.getSimpleName();
    private CameraControlTransfer cameraControlTransfer = null;

    public UsbKeyMonitorIntentService() {
        super("UsbKeyMonitorIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logs.i(TAG, "onCreate");
        UstorageDeviceInstance.getInstance().tryAttcheDeviceHandle(this, iUsbLorriVexDelegate);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Thread.sleep(3000);
            // poll the device key register until stopped
            while (!isStopped) {
                // Until usbDeviceInsert sets a device, the loop spins without reading.
                if (cameraControlTransfer == null) {
                    continue;
                }
                byte buf[] = new byte[1];
                if (NativeMethods.getInstance().AsicRegisterRead(
                        4101, buf, 1)) {
                    // A negative byte gives 32 sign-extended bits. The leading zeros give a value
                    // of 0 to 3 its three low bits too.
                    String asicHex = "000" + Integer.toBinaryString(buf[0]);
                    String key = asicHex.substring(asicHex.length() - 3);
                    if (!"111".equals(key) && !"000".equals(key)) {
                        // The bits are parsed as a decimal number, so "101" becomes key code 101.
                        int keyCode = Integer.parseInt(key);
                        Instrumentation inst = new Instrumentation();
                        // Blocks until the event is handled, which is allowed only because this
                        // runs on the worker thread.
                        inst.sendKeyDownUpSync(keyCode);
                    }
                }
            }
        } catch (Exception e) {
            Logs.d(TAG, e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the poll loop in onHandleIntent.
        isStopped = true;
        cameraControlTransfer = null;
        UstorageDeviceInstance.getInstance().destroy();
        stopSelf();
    }

    private IUsbLorriVexDelegate iUsbLorriVexDelegate = new IUsbLorriVexDelegate() {

        @Override
        public void usbDeviceInsert() {
            // only the first attached device is used
            for (final CameraControlTransfer ctt : UstorageDeviceInstance.getInstance().devListArray) {
                Log.e(TAG, "bPermission:" + ctt.bPermission);
                // Only the first device is considered. If it lacks permission, no device is used.
                if (ctt.bPermission == false) {
                    break;
                }
                ctt.connection.claimInterface(ctt.dev.getInterface(0), true);

                // Releases any previous native session before initializing this device.
                NativeMethods.getInstance().UnInitialize();
                if (NativeMethods.getInstance().Initialize(ctt)) {
                    cameraControlTransfer = ctt;
                    isStopped = false;
                } else {
                    // On failure, polling waits for another insert.
                    cameraControlTransfer = null;
                    UstorageDeviceInstance.getInstance().tryAttcheDeviceHandle(UsbKeyMonitorIntentService.this, iUsbLorriVexDelegate);
                }
                break;
            }

        }

        @Override
        public void usbDeviceDetached() {

        }

        @Override
        public void permissionFinish(boolean state,
                                     CUSBListener.UsbControlBlock ctrlblock) {
        }
    };


}
