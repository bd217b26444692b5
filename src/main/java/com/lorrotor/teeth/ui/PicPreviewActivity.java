/*
 * Shows one captured file full screen, chosen by the path's extension: a zoomable image loaded
 * with Glide, or a video with playback controls that starts as soon as it is prepared. A path with
 * neither extension loads nothing and leaves both views as laid out.
 */
package com.lorrotor.teeth.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lorrotor.teeth.R;
import com.base.library.component.BaseActivity;
import com.base.library.constant.Const;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

public class PicPreviewActivity extends BaseActivity {
    private static String TAG = "PicPreviewActivity";
    /**
     * Set only for video paths; the lifecycle and back handlers act on the video view only when it
     * is true.
     */
    private boolean isVideo = false;
    private PhotoView photoView;
    private VideoView videoView;
    private MediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pic_preview);
        photoView = findViewById(R.id.iv_photo);
        videoView = findViewById(R.id.video_view);
        Bundle bundle = getIntent().getExtras();
        // Callers must pass Const.PIC_PATH; with no extras or no such key, this line or the next
        // throws.
        String path = bundle.getString(Const.PIC_PATH);
        if (path.endsWith(Const.JPG)) {
            videoView.setVisibility(View.GONE);
            Glide.with(this).load(path).into(photoView);
        } else if (path.endsWith(Const.MP4)) {
            isVideo = true;
            photoView.setVisibility(View.GONE);
            videoView.setVideoPath(path);
            mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);
            // Playback starts from the prepared callback, since the player cannot start before the
            // file is prepared.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoView.start();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the video view when the activity comes back to the foreground, after onPause
        // paused it.
        if (isVideo) {
            videoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isVideo) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isVideo) {
            // Hides the video surface before the default back handling closes the activity.
            videoView.setVisibility(View.GONE);
        }
        super.onBackPressed();
    }
}
