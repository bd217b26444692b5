/*
 * Drives the full preview screen through its camera jobs: plugging in and unplugging a USB camera,
 * taking photos, recording video and mirroring. Each test first calls start, which can register a
 * camera with Robolectric's USB manager and then builds the activity; @After tears down that same
 * controller. attach and broadcast are separate steps, so a test can register the device and then
 * announce it when it chooses. Photos and videos are checked by the files that appear in the app's
 * folders, and messages by the latest toast.
 */
package com.lorrotor.teeth;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.base.library.component.Initializer;
import com.base.library.livedata.LiveDataBus;
import com.lorrotor.teeth.event.ResolutionStatus;
import com.lorrotor.teeth.model.ResolutionModel;
import com.lorrotor.teeth.ui.FullPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** Jobs 2-5 on FullPreviewActivity with the stand-in USB camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    /**
     * This device name is also the text that the title bar must show once the camera is attached.
     */
    private static final String DEVICE = "/dev/bus/usb/001/002";
    /**
     * Set only by start, which every test calls before close runs.
     */
    private ActivityController<FullPreviewActivity> controller;
    private FullPreviewActivity activity;

    /**
     * Storage and audio permissions are granted before any activity is built, so the screen's
     * permission checks pass during setup.
     */
    @Before
    public void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Calls UsbDevice's non-public constructor by reflection, then registers the device with
     * permission already granted. No broadcast is sent here, so an activity that is already
     * running only learns of the device through broadcast.
     */
    private UsbDevice attach() {
        UsbDevice device = ReflectionHelpers.callConstructor(UsbDevice.class, from(String.class, DEVICE),
                from(int.class, 0x1234), from(int.class, 1), from(int.class, 239), from(int.class, 2),
                from(int.class, 1), from(String.class, "maker"), from(String.class, "camera"),
                from(String.class, "1.0"), from(UsbConfiguration[].class, new UsbConfiguration[0]),
                from(IUsbSerialReader.class, new IUsbSerialReader.Default()), from(boolean.class, false),
                from(boolean.class, false), from(boolean.class, false), from(boolean.class, false),
                from(boolean.class, true));
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, true);
        return device;
    }

    private UsbManager usbManager() {
        return RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
    }

    /**
     * Idles the main looper so that registered receivers handle the intent before the caller's
     * next assertion.
     */
    private void broadcast(String action, UsbDevice device) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With camera true, the device exists before setup, so the activity finds it on its own. With
     * false, the screen starts with no camera.
     */
    private void start(boolean camera) {
        if (camera) {
            attach();
        }
        controller = Robolectric.buildActivity(FullPreviewActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts that the folder holds exactly one file, so tests that take a second photo delete the
     * first one beforehand.
     */
    private File onlyFile(String dir) {
        File[] files = new File(dir).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    /**
     * Checks that the name is all digits followed by .jpg, that the data starts with the JPEG
     * start-of-image marker, and that the decoded bounds match. For example, the bytes FF and D8
     * combine as 0xFF << 8 | 0xD8 = 0xFFD8.
     */
    private void assertJpeg(File file, int width, int height) throws IOException {
        assertTrue(file.getName().matches("\\d+\\.jpg"));
        byte[] data = Files.readAllBytes(file.toPath());
        assertEquals(0xFFD8, (data[0] & 0xFF) << 8 | data[1] & 0xFF);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to read outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // Both sides of the comparison are "WxH" strings, so a failure shows both dimensions
        // together.
        assertEquals(width + "x" + height, options.outWidth + "x" + options.outHeight);
    }

    /**
     * Without a camera, the preview container is hidden. After the attach broadcast, the device
     * name becomes the title and the preview shows. After detaching, a toast names the device and
     * photos fail.
     */
    @Test
    public void cameraAttachedLaterIsNamedAndPreviewedUntilDetached() {
        start(false);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_container).getVisibility());
        UsbDevice device = attach();
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device);
        assertEquals(DEVICE, ((TextView) activity.findViewById(R.id.titlebar_tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.texture_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.camera_button).getVisibility());

        // The device is removed before the detach broadcast, so the screen no longer finds it when
        // it reacts.
        shadowOf(usbManager()).removeUsbDevice(device);
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, device);
        assertEquals(DEVICE + activity.getString(R.string.app_disconnected), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_button).getVisibility());
        click(R.id.photo_button);
        assertEquals(activity.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The first photo uses 1280 x 720. A resolution posted while the screen is stopped must apply
     * to the next photo after it resumes.
     */
    @Test
    public void photoHasTheChosenResolution() throws IOException {
        start(true);
        String dir = Initializer.getInstance().getAppImagePath();
        click(R.id.photo_button);
        File photo = onlyFile(dir);
        assertJpeg(photo, 1280, 720);
        assertEquals(activity.getString(R.string.app_photo_save_success), ShadowToast.getTextOfLatestToast());

        // Chosen on the settings screens, which cover the preview meanwhile.
        controller.pause().stop();
        // The post happens while the activity is stopped, so the test checks that the change still
        // takes effect once the screen is back.
        LiveDataBus.of(ResolutionStatus.class).resolutionChange().post(new ResolutionModel(640, 480, true));
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the first photo leaves onlyFile with just the new one to find.
        assertTrue(photo.delete());
        click(R.id.photo_button);
        assertJpeg(onlyFile(dir), 640, 480);
    }

    /**
     * Advancing the clock by one second must bring the timer to "1". The second click hides the
     * timer and leaves one non-empty .mp4 in the video folder.
     */
    @Test
    public void videoButtonStartsAndStopsARecording() {
        start(true);
        View timer = activity.findViewById(R.id.time_text);
        click(R.id.video_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("1", ((TextView) timer).getText().toString());
        click(R.id.video_button);
        assertEquals(View.GONE, timer.getVisibility());
        File video = onlyFile(Initializer.getInstance().getAppVideoPath());
        assertTrue(video.getName().matches("\\d+\\.mp4"));
        assertTrue(video.length() > 0);
        assertEquals(activity.getString(R.string.app_video_save_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Mirroring sets the preview's scaleX to -1 and selects the button; a second click puts both
     * back.
     */
    @Test
    public void mirrorButtonFlipsThePreview() {
        start(true);
        View mirror = activity.findViewById(R.id.mirror_button);
        View preview = activity.findViewById(R.id.UVCCameraTextureView1);
        click(R.id.mirror_button);
        assertEquals(-1f, preview.getScaleX(), 0f);
        assertTrue(mirror.isSelected());
        click(R.id.mirror_button);
        assertEquals(1f, preview.getScaleX(), 0f);
        assertFalse(mirror.isSelected());
    }

    /**
     * With no camera, video shows the connection failure toast, mirror leaves scaleX at 1, and the
     * app folder is never created, so nothing was written.
     */
    @Test
    public void withoutCameraVideoAndMirrorDoNothing() {
        start(false);
        click(R.id.video_button);
        assertEquals(activity.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
        click(R.id.mirror_button);
        assertEquals(1f, activity.findViewById(R.id.UVCCameraTextureView1).getScaleX(), 0f);
        assertFalse(new File(Initializer.getInstance().getAppDirPath()).exists());
    }
}
