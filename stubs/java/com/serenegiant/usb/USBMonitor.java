package com.serenegiant.usb;

/**
 * Stand-in for the USB camera library's USB monitor. The stand-in UVCCameraHelper watches
 * Android's UsbManager itself; this object is only what it hands out through getUSBMonitor().
 */
public class USBMonitor {
}
