/*
 * Holds the state for one USB camera: the device, its opened connection, the listener that asked
 * for permission, and values taken from the connection. controlTransfer passes its arguments to
 * the connection.
 */
package com.lorrivex;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

// 摄像机状态数据
public class CameraControlTransfer{
    public UsbDevice dev;
    // 摄像机绑定的结构体
    public UsbDeviceConnection connection;
    public CUSBListener usbListener;

    public boolean bPermission;

    public int vid;

    public int pid;

    // 摄像机绑定的fd
    public int fd;

    public int busnum;

    public int devaddr;

    // 摄像机绑定的文件系统
    public String usbFSName;

    private int controlTransfer(int requestType,
                                int request, int value, int index, byte[] buffer,
                                int length, int timeout){

        try {
            if (connection!=null){
                return connection.controlTransfer(requestType,request,value,index,buffer,length,timeout);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // -1 covers both a null connection and a thrown exception, so callers see both the same
        // way.
        return -1;
    }


}
