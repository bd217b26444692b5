package com.serenegiant.usb.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.lorrotor.teeth.widget.SimpleUVCCameraTextureView;

/**
 * Stand-in for the USB camera library's preview view: the project's aspect-ratio texture view
 * that reports its surface to the callback.
 */
public class UVCCameraTextureView extends SimpleUVCCameraTextureView implements CameraViewInterface {

    private Callback callback;
    private Surface surface;

    public UVCCameraTextureView(Context context) {
        this(context, null, 0);
    }

    public UVCCameraTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UVCCameraTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (callback != null) {
                    callback.onSurfaceCreated(UVCCameraTextureView.this, surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                if (callback != null) {
                    callback.onSurfaceChanged(UVCCameraTextureView.this, surface, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (callback != null) {
                    callback.onSurfaceDestroy(UVCCameraTextureView.this, surface);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            // Each new frame is ignored in this stub, whereas the library's view uses this
            // callback to grab a requested still image with getBitmap and wake the thread waiting
            // for it.
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
