/*
 * Callbacks for camera insertion, removal and finished permission requests.
 */
package com.lorrivex;

public interface IUsbLorriVexDelegate {
    /**
     * 权限处理结果
     */
    void permissionFinish(boolean allow, CUSBListener.UsbControlBlock ctrlBlock);


    // 摄像头移除
    void usbDeviceDetached();

    // 摄像头插入
    void usbDeviceInsert();
}
