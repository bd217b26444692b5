/*
 * Tests the USB key monitor service against a camera whose key register is simulated, and follows
 * the key events it injects into the screen. Three shadows replace platform pieces: USB control
 * transfers return queued register values, injected input events are recorded, and service start
 * and stop requests are tracked. Their static state is cleared before each test. runService runs
 * the service's work on a separate thread until the queue is empty. The test can then feed the
 * recorded keys to the full preview activity and check for the saved photo.
 */
package com.lorrotor.teeth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManagerGlobal;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.base.library.component.Initializer;
import com.lorrivex.CUSBListener;
import com.lorrivex.IUsbLorriVexDelegate;
import com.lorrivex.UstorageDeviceInstance;
import com.lorrotor.teeth.R;
import com.lorrotor.teeth.ui.FullPreviewActivity;
import com.lorrotor.teeth.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbKeyMonitorTest.KeyRegister.class, UsbKeyMonitorTest.KeyInput.class,
        UsbKeyMonitorTest.ServiceRequests.class})
public class UsbKeyMonitorTest {

    /** The camera's key register 4101: gives the queued values in turn to IN requests. */
    @Implements(UsbDeviceConnection.class)
    public static class KeyRegister extends ShadowUsbDeviceConnection {
        /**
         * Shared between the test thread, which adds values, and the service's worker thread,
         * which polls them, so it needs a concurrent queue.
         */
        static final Queue<Integer> values = new ConcurrentLinkedQueue<>();

        @Implementation
        protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
                                      int length, int timeout) {
            // Bit 0x80 of requestType marks a device-to-host transfer in USB control requests. Any
            // other request, any other value, or an empty queue returns -1, as a failed transfer
            // would.
            Integer next = (requestType & 0x80) != 0 && value == 4101 ? values.poll() : null;
            if (next == null) {
                return -1;
            }
            // Only the first byte receives the value, yet the full requested length is reported as
            // read.
            buffer[0] = next.byteValue();
            return length;
        }
    }

    /** The system's input: keeps the key events that are injected. */
    @Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
    public static class KeyInput extends ShadowInputManagerGlobal {
        /**
         * Written from the service's worker thread and read by the test thread afterwards.
         */
        static final List<KeyEvent> keys = new CopyOnWriteArrayList<>();

        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            keys.add((KeyEvent) event);
            return true;
        }
    }

    /** The app's service requests: the service it last started, null once it is stopped. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ServiceRequests extends ShadowContextImpl {
        /**
         * volatile makes the last write visible to the test thread, whichever thread called
         * startService or stopService.
         */
        static volatile Intent running;

        @Implementation
        protected ComponentName startService(Intent service) {
            running = service;
            // Calling super keeps Robolectric's own record of started services.
            return super.startService(service);
        }

        @Implementation
        protected boolean stopService(Intent service) {
            running = null;
            return super.stopService(service);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private UsbDevice camera;

    private ShadowUsbManager usb() {
        return shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE));
    }

    @Before
    public void attachCamera() {
        // These static fields outlive each test, so they are emptied here before the next test's
        // camera is registered.
        KeyRegister.values.clear();
        KeyInput.keys.clear();
        ServiceRequests.running = null;
        // One configuration with a single interface, so code that walks the camera's interfaces
        // finds exactly one.
        UsbConfiguration config = new UsbConfiguration(1, "config", 0x80, 250);
        config.setInterfaces(new UsbInterface[]{new UsbInterface(0, 0, "video", 14, 1, 0)});
        camera = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0c45, 0x6366, 239, 2, 1,
                "maker", "camera", "1.0", new UsbConfiguration[]{config}, "1", false, false, false, false, true)
                .build(new IUsbSerialReader.Default());
        // Registered with permission granted. runService can revoke it to simulate a later grant.
        usb().addOrUpdateUsbDevice(camera, true);
    }

    /** Runs the service started with intent until the queued register values are read. */
    private void runService(Intent intent) throws InterruptedException {
        runService(intent, false);
    }

    /** grantLate: the user grants the camera only after the service's first look at it. */
    private void runService(Intent intent, boolean grantLate) throws InterruptedException {
        // Revoking first means the service's first check finds the camera without permission.
        if (grantLate) {
            usb().revokePermission(camera, app.getPackageName());
        }
        ServiceController<UsbKeyMonitorIntentService> service =
                Robolectric.buildService(UsbKeyMonitorIntentService.class, intent).create();
        // Runs whatever onCreate posted to the main thread before the work begins.
        shadowOf(Looper.getMainLooper()).idle();
        // onHandleIntent runs on its own thread because the test thread must keep feeding USB and
        // permission events while the service polls.
        Thread worker = new Thread(() -> service.get().onHandleIntent(intent));
        worker.start();
        if (grantLate) {
            // The 3.5 s wait lets the service take its first look at the camera while permission
            // is still missing.
            Thread.sleep(3500);
            usb().addOrUpdateUsbDevice(camera, true);
            // Re-registering the device with permission and sending the granted result to this
            // package simulates the user accepting the prompt.
            app.sendBroadcast(new Intent(UstorageDeviceInstance.ACTION_USB_PERMISSION).setPackage(app.getPackageName())
                    .putExtra(UsbManager.EXTRA_DEVICE, camera).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits at most 500 x 20 ms = 10 s for the worker to read every queued value.
        for (int i = 0; i < 500 && !KeyRegister.values.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The service is destroyed before the join, and the join waits at most 5 s. An empty queue
        // at the end shows that every value was read.
        service.destroy();
        worker.join(5000);
        assertTrue(KeyRegister.values.isEmpty());
    }

    /** The full preview as the splash opens it, the camera plugged in before it opens or on it. */
    private void cameraKeyTakesPhoto(boolean pluggedBefore) throws InterruptedException {
        // Opens the splash screen, follows the activity it starts, and optionally plugs the camera
        // in afterwards. The key service must end up started, and one queued register value must
        // produce two injected key events that save one photo.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        if (!pluggedBefore) {
            usb().removeUsbDevice(camera);
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the clock by a second so the splash screen's delayed start of the next activity
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent fromSplash = shadowOf(app).getNextStartedActivity();
        ActivityController<FullPreviewActivity> screen = Robolectric.buildActivity(FullPreviewActivity.class, fromSplash).setup();
        FullPreviewActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        if (!pluggedBefore) {
            usb().addOrUpdateUsbDevice(camera, true);
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, camera));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The last start request, which stopService clears, must still name the key monitor.
        Intent started = ServiceRequests.running;
        assertNotNull("the app's last request stopped the key service", started);
        assertEquals(UsbKeyMonitorIntentService.class.getName(), started.getComponent().getClassName());

        KeyRegister.values.add(0b1011);
        runService(started);
        // The injection is only recorded, so each event is handed to the screen here, as the
        // system would deliver it.
        for (KeyEvent key : KeyInput.keys) {
            assertEquals(11, key.getKeyCode());
            activity.dispatchKeyEvent(key);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The single register value 0b1011 must have produced exactly two injected events.
        assertEquals(2, KeyInput.keys.size());
        assertEquals(app.getString(R.string.app_photo_save_success), ShadowToast.getTextOfLatestToast());
        String[] photos = new File(Initializer.getInstance().getAppImagePath()).list();
        assertTrue(photos != null && photos.length == 1 && photos[0].endsWith(".jpg"));
        screen.pause().stop().destroy();
    }

    @Test
    public void cameraKeyTakesPhotoWithCameraPluggedInBefore() throws InterruptedException {
        cameraKeyTakesPhoto(true);
    }

    @Test
    public void cameraKeyTakesPhotoWithCameraPluggedInOnTheScreen() throws InterruptedException {
        cameraKeyTakesPhoto(false);
    }

    // 0 and 0b1000 share the low bits 000, and 0b0111 has 111. runService confirms all three were
    // read, yet none may inject a key.
    @Test
    public void keyBits000And111SendNothing() throws InterruptedException {
        KeyRegister.values.add(0);
        KeyRegister.values.add(0b1000);
        KeyRegister.values.add(0b0111);
        runService(new Intent(app, UsbKeyMonitorIntentService.class));
        assertTrue(KeyInput.keys.isEmpty());
    }

    @Test
    public void serviceStartedAgainPollsACameraConnectedAfterItsStart() throws InterruptedException {
        Intent intent = new Intent(app, UsbKeyMonitorIntentService.class);
        // The first run, with nothing queued, returns at once. The second run must find the camera
        // through the late permission grant and inject its two events.
        runService(intent);
        KeyRegister.values.add(0b1011);
        runService(intent, true);
        assertEquals(2, KeyInput.keys.size());
    }

    // Clearing the singleton's static field makes getInstance build a new instance, so the scan
    // starts with no earlier state.
    @Test
    public void eachFoundCameraKeepsTheListenerThatAskedForIt() {
        // The process's first scan.
        ReflectionHelpers.setStaticField(UstorageDeviceInstance.class, "instance", null);
        UstorageDeviceInstance devices = UstorageDeviceInstance.getInstance();
        devices.tryAttcheDeviceHandle(app, new IUsbLorriVexDelegate() {
            public void usbDeviceInsert() {}
            public void usbDeviceDetached() {}
            public void permissionFinish(boolean state, CUSBListener.UsbControlBlock ctrlblock) {}
        });
        shadowOf(Looper.getMainLooper()).idle();
        // After a scan that used a do-nothing delegate, requesting access for the camera must
        // succeed.
        assertTrue(devices.startAcceptLicense(0, app, camera));
        devices.destroy();
    }
}
