/*
 * Runs a USB camera screen: it shows a live preview, takes photos, records video and lists the
 * resolutions the camera supports. When the fragment becomes visible and setHasPermission(true)
 * has been called, initCamera sets up the camera helper and registers for USB events. The USB
 * listener then asks for permission on attach, switches to the preview on connect, and starts a
 * background thread that installs a hardware-button callback and fills resolutionList. The
 * main-thread handler drives the recording timer and can release the camera after recording stops,
 * so onInvisible can finish a recording before teardown. The flags isAttached, isPreview and
 * isVideoing are shared between the USB callbacks, the UI actions and the lifecycle methods.
 */
package com.lorrotor.teeth.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.model.ResolutionModel;
import com.lorrotor.teeth.service.UsbKeyMonitorIntentService;
import com.base.library.component.BaseActivity;
import com.base.library.component.Initializer;
import com.base.library.component.TitleFragment;
import com.base.library.constant.Const;
import com.base.library.life.ExternalLiveData;
import com.base.library.logger.Logs;
import com.base.library.utils.FileSaveUtil;
import com.base.library.utils.SharePref;
import com.base.library.widget.FailedLoadingEmptyLayout;
import com.jiangdg.usbcamera.UVCCameraHelper;
import com.jiangdg.usbcamera.utils.FileUtils;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.encoder.RecordParams;
import com.serenegiant.usb.widget.CameraViewInterface;
import com.serenegiant.usb.widget.UVCCameraTextureView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频采集及播放界面
 */
public class VideoFragment extends TitleFragment implements CameraDialog.CameraDialogParent, CameraViewInterface.Callback {
    private static final String TAG = "VideoFragment";

    /**
     * Host activity, cast in onCreate, so the host must be a BaseActivity. Toasts, runOnUiThread
     * and the main looper used for post-callback toasts all go through it.
     */
    private BaseActivity mContext;
    private VideoViewModel mViewModel;

    //视频是否播放中
    private boolean isPreview = false;
    /**
     * Set by onSurfaceCreated and cleared by onSurfaceDestroy, so it tracks whether the texture
     * surface currently exists.
     */
    private boolean isSurfaceViewCreated = false;

    //视图布局对象
    private CameraViewInterface mUVCCameraView;

    //分辨率集合
    private ArrayList<ResolutionModel> resolutionList = new ArrayList<>();

    //摄像头配置对象
    private UVCCameraHelper mCameraHelper;

    //分辨率配置
    private int resolutionWidth = 0;
    /**
     * Zero means no size has been loaded yet, and initResolution then reads the saved or default
     * size. resolutionChange overwrites both values, and the new size reaches the camera on the
     * next initCamera.
     */
    private int resolutionHeight = 0;

    //相机操作按钮
    private ImageButton mCameraButton;

    //摄像头设备权限
    private boolean hasPermission = false;
    //监听到摄像头是否已连接
    private boolean isAttached = false;

    //录像时长控件
    private TextView timeTv;

    //录像计时器
    private int time = 0;
    /**
     * The three message codes form the recording timer's protocol. START ticks once per second and
     * re-posts itself, STOP resets the timer, and RELEASE_CAMERA tears the camera down.
     */
    private Handler handler;
    private final int MSG_START = 100;
    private final int MSG_STOP = 101;
    private final int MSG_RELEASE_CAMERA = 102;

    //是否正在录像
    private boolean isVideoing = false;

    //摄像头设备名称
    private String deviceName;

    /**
     * Read by onCreateView, so setLayoutId only takes effect if it is called before the view is
     * inflated.
     */
    private int layoutId = R.layout.video_fragment;

    private FailedLoadingEmptyLayout failedLoadingEmptyLayout;

    //监听USB外接设备的USB Intent Service
    private Intent usbKeyMonitorIntent;

    //相机的视频播放区域控件
    public UVCCameraTextureView mTextureView;
    //相机的视频播放区域视图容器
    public ViewGroup mTextureContainer;

    /**
     * VISIBLE shows the placeholder button and hides the preview container; GONE does the
     * opposite. USB callbacks set it through runOnUiThread because setValue has to run on the main
     * thread.
     */
    private ExternalLiveData<Integer> mCameraVisibilityLiveData = new ExternalLiveData<>();

    float rotation = 0;
    /**
     * Either 1 or -1, applied directly as the texture view's scaleX; -1 flips the preview
     * horizontally.
     */
    float mirror = 1;

    /**
     * Set to true when a USB device attaches, and exposed through getHideLoadingLiveData so
     * observers can react.
     */
    private ExternalLiveData<Boolean> hideLoadingLiveData = new ExternalLiveData<>();

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast once here and cached; a host that is not a BaseActivity fails with
        // ClassCastException.
        mContext = (BaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is the inherited field that initTitleBarViews and initViews search with
        // findViewById.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are attached here rather than in onCreate because initObserver needs
        // getViewLifecycleOwner, which exists only once the view has been created.
        mViewModel = new ViewModelProvider(this).get(VideoViewModel.class);
        initObserver();
        initHandler();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case MSG_START:
                        // Each tick shows the current count and then increments it. The first tick
                        // shows 0, and after three more ticks, about three seconds later, it shows
                        // 3.
                        if (timeTv.getVisibility() != View.VISIBLE) {
                            timeTv.setVisibility(View.VISIBLE);
                        }
                        timeTv.setText(time + "");
                        time++;
                        Logs.i("time===>" + time);
                        //延时1s发送计时消息
                        Message msg_start = handler.obtainMessage();
                        msg_start.what = MSG_START;
                        // The timer keeps itself going by re-posting; only
                        // removeMessages(MSG_START) in the STOP branch breaks the chain.
                        handler.sendMessageDelayed(msg_start, 1000);
                        break;
                    case MSG_STOP:
                        isVideoing = false;
                        timeTv.setVisibility(View.GONE);
                        handler.removeMessages(MSG_START);
                        time = 0;
                        // arg1 == 1000 marks a stop sent by onInvisible, so the camera is released
                        // 50 ms after the timer is cleared. A stop sent by takeVideo leaves arg1
                        // at 0 and keeps the camera open.
                        if (msg.arg1 == 1000) {
                            handler.sendEmptyMessageDelayed(MSG_RELEASE_CAMERA,50);
                        }
                        break;
                    case MSG_RELEASE_CAMERA:
                        releaseCamera();
                        break;
                }
            }
        };
    }

    @Override
    public void initTitleBarViews() {
        super.initTitleBarViews();
        mTopBarLayout = rootView.findViewById(R.id.base_top_bar);
        mTitleTv = rootView.findViewById(R.id.titlebar_tv_title);
        mRightLayout = rootView.findViewById(R.id.right);
        mRightTv = rootView.findViewById(R.id.titlebar_tv_msg);
        mRightIv = rootView.findViewById(R.id.title_bar_right_imageView);
        mLeftTv = rootView.findViewById(R.id.titlebar_tv_back);
        mLeftIv = rootView.findViewById(R.id.title_bar_imageView);
        mLeftIv.setVisibility(View.GONE);
        mBottomLine = rootView.findViewById(R.id.title_bottom_line);
        mProgressBar = rootView.findViewById(R.id.title_progress);

        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setText(R.string.app_name);
    }

    @Override
    public void initViews() {
        super.initViews();
        //初始化控件
        mCameraButton = rootView.findViewById(R.id.camera_button);
        // The button only shows a hint; it is visible only while no camera is streaming, as set by
        // the visibility observer.
        mCameraButton.setOnClickListener((d) -> {
            Logs.i("VideoFragment uuid：" + getFragmentId());
            showShortMsg(getString(R.string.app_connect_use_camera));

        });


        mTextureView = rootView.findViewById(R.id.UVCCameraTextureView1);
        mUVCCameraView = mTextureView;
        mTextureView.setCallback(this);
        mTextureContainer = rootView.findViewById(R.id.texture_layout);

        //设置图像长宽比
        mUVCCameraView.setAspectRatio(16.0f / 9);

        timeTv = rootView.findViewById(R.id.time_text);
    }

    private void initObserver() {
        // Bound to the fragment's view, so a destroyed view is no longer updated.
        mCameraVisibilityLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                Logs.i("mCameraButton visibility is " + visibility);
                mCameraButton.setVisibility(visibility);
                // GONE means a camera has connected, so the preview container becomes the visible
                // one.
                if (visibility == View.GONE) {
                    mTextureContainer.setVisibility(View.VISIBLE);
                } else {
                    mTextureContainer.setVisibility(View.GONE);
                }
                //不可见时不可点击
                mCameraButton.setClickable(visibility == View.VISIBLE);
            }
        });
    }

    /**
     * 选择分辨率后修改视频采集的宽高
     *
     * @param item
     */
    public void resolutionChange(ResolutionModel item) {
        // Only the fields and preferences change here; nothing is sent to the camera now. The size
        // is applied when initCamera next passes these fields to the helper.
        this.resolutionWidth = item.getWidth();
        this.resolutionHeight = item.getHeight();

        Logs.i("update resolution===>" + resolutionWidth + "x" + resolutionHeight + "  uuid: " + getFragmentId());
        SharePref.saveSharedPreferences(getContext(), Const.RESOLUTION_WIDTH, resolutionWidth);
        SharePref.saveSharedPreferences(getContext(), Const.RESOLUTION_HEIGHT, resolutionHeight);
    }

    /**
     * 录制视频
     */
    public void takeVideo() {
        // Works as a toggle. If the helper is not pushing it starts a recording, and otherwise it
        // stops the one in progress.
        if (mCameraHelper != null && mCameraHelper.isCameraOpened()) {
            if (!mCameraHelper.isPushing()) {
                // The file name is the current time in milliseconds, with no extension added here.
                String videoPath = Initializer.getInstance().getAppVideoPath() + System.currentTimeMillis();
                RecordParams params = new RecordParams();
                params.setRecordPath(videoPath);
                params.setRecordDuration(0);                        // 设置为0，不分割保存
                params.setVoiceClose(false);    // 是否静音
                params.setSupportOverlay(true); // 是否支持叠加水印

                mCameraHelper.startPusher(params, new AbstractUVCCameraHandler.OnEncodeResultListener() {
                    private long fileLen;
                    private String filePath = "";
                    // 编码结果回调
                    @Override
                    public void onEncodeResult(byte[] data, int offset, int length, long timestamp, int type) {
                        // type = 1，h264视频流
                        if (type == 1) {
                            // Only type 1 chunks are written to the FileUtils stream, and their
                            // lengths are summed into fileLen, which is later handed to saveVideo.
                            FileUtils.putFileStream(data, offset, length);
                            fileLen += length;
                        }

                    }
                    // 录像结果回调
                    @Override
                    public void onRecordResult(String videoPath) {
                        // The callback can repeat the same path; comparing it with the last path
                        // saved means each recording is saved to the album only once.
                        if(TextUtils.isEmpty(videoPath) || videoPath.equals(this.filePath)) {
                            return;
                        }
                        filePath = videoPath;
                        Logs.i("onRecordResult===>" + videoPath);

                        FileSaveUtil.saveVideo(mContext, new File(videoPath), fileLen);
                        // 更新状态
                        new Handler(mContext.getMainLooper()).post(() -> {
                            Toast.makeText(mContext, getString(R.string.app_video_save_success),Toast.LENGTH_SHORT).show();
                        });

                        // Resets the timer with arg1 0, so the camera stays open after a normal
                        // stop.
                        handler.sendEmptyMessage(MSG_STOP);
                    }
                });

                // The flag lets onInvisible know that it must stop the encoder before releasing
                // the camera.
                isVideoing = true;
                handler.sendEmptyMessage(MSG_START);
            } else {
                // The file stream is released and the pusher stopped before STOP clears the timer.
                stopVideo();
                handler.sendEmptyMessage(MSG_STOP);
                Logs.i("stop record video===>");
            }
        } else {
            showShortMsg(getString(R.string.connect_fail));
        }
    }

    /**
     * 拍照
     */
    public void takePicture() {
        if (mCameraHelper != null && mCameraHelper.isCameraOpened()) {
            // Photos go to the app image directory, named by timestamp plus the JPG suffix.
            String picPath = Initializer.getInstance().getAppImagePath() + System.currentTimeMillis() + Const.JPG;
            Logs.i("picPath===>" + picPath);
            mCameraHelper.capturePicture(picPath, picturePath -> {
                // An empty path from the capture callback means nothing was written, so the file
                // is not added to the album and no toast is shown.
                if(TextUtils.isEmpty(picturePath)) { return; }
                // save file to system album
                FileSaveUtil.saveImage(mContext, new File(picPath));

                // file saved result call back
                new Handler(mContext.getMainLooper()).post(() -> {
                    Toast.makeText(mContext, getString(R.string.app_photo_save_success),Toast.LENGTH_SHORT).show();
                });
            });
        } else {
            showShortMsg(getString(R.string.connect_fail));
        }
    }

    /**
     * Broadcasts a media-scan request for the file so the gallery picks it up.
     */
    private void updateSystemAlbum(String picPath) {
        // 通知系统更新相册
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(picPath))));
    }

    /**
     * 切换视频镜像状态
     *
     * @param view
     */
    public void changeMirror(View view) {
        //只允许相机在预览状态时才可接收
        if (!isPreview) return;

        // Each call flips between 1 and -1, and the view's selected state shows which mode is on.
        // Calls before a camera connects are ignored because isPreview is still false.
        if (mirror == 1) {
            mirror = -1;
            view.setSelected(true);
        } else {
            mirror = 1;
            view.setSelected(false);
        }
        mTextureView.setScaleX(mirror);
    }

    public void initCamera() {
        Log.e(TAG, "initCamera");

        // Clears any count left from an earlier recording before the helper is rebuilt.
        time = 0;

        //读取分辨率参数
        initResolution();
        // step.1 initialize UVCCameraHelper
        mCameraHelper = UVCCameraHelper.getInstance();
        //① 设置分辨率
        mCameraHelper.setPreviewWidth(resolutionWidth);
        // The preview size and frame format are set before initUSBMonitor, so the helper has them
        // when it binds to the view.
        mCameraHelper.setPreviewHeight(resolutionHeight);
        //② 设置视频源输出格式
        mCameraHelper.setDefaultFrameFormat(1);

        mCameraHelper.initUSBMonitor(mContext, mUVCCameraView, listener);
        // Matches the view to the stream. For example, 1280x720 gives 1280/720 ≈ 1.78, the same as
        // 16:9.
        mUVCCameraView.setAspectRatio((float) resolutionWidth / resolutionHeight);
        // Returns each frame unchanged, so preview frames pass through without modification.
        mCameraHelper.setOnPreviewFrameListener(frame -> {
            return frame;
        });

        // step.2 register USB event broadcast
        if (mCameraHelper != null) {
            mCameraHelper.registerUSB();
        }

        // onAttachDev requests permission only on the first attach. A device already attached
        // before this initCamera (for example, when the fragment becomes visible again) would
        // otherwise never be asked.
        if(isAttached) {
            mCameraHelper.requestPermission(0);
        }

        // The intent is kept so that onAttachDev, onConnectDev and releaseCamera can stop or
        // restart the same service.
        usbKeyMonitorIntent = new Intent(getActivity(), UsbKeyMonitorIntentService.class);
        getContext().startService(usbKeyMonitorIntent);
    }

    private void initResolution() {
        // Preferences are read only when a size is unset, so a size chosen through
        // resolutionChange is kept across initCamera calls.
        if (resolutionWidth == 0 || resolutionWidth == 0) {
            //读取保存的分辨率大小
            resolutionWidth = SharePref.getSharedPreferences(getContext(), Const.RESOLUTION_WIDTH, Const.DEFAULT_PREVIEW_WIDTH);
            resolutionHeight = SharePref.getSharedPreferences(getContext(), Const.RESOLUTION_HEIGHT, Const.DEFAULT_PREVIEW_HEIGHT);
        }
    }

    private void stopVideo() {
        //释放录像数据文件写入流
        FileUtils.releaseFile();
        // 录像结束，停止录像，关闭录像编码器
        mCameraHelper.stopPusher();

    }
    /**
     * Stops the preview, unregisters USB events, releases the helper and then nulls it.
     * Afterwards, the null checks in takeVideo and takePicture and the check in the connect thread
     * see the camera as gone.
     */
    private void releaseCamera() {
        // 释放相机资源
        if (isPreview && mCameraHelper.isCameraOpened()) {
            mCameraHelper.stopPreview();
            isPreview = false;
        }

        // step.3 unregister USB event broadcast
        if (mCameraHelper != null) {
            mCameraHelper.unregisterUSB();
            mCameraHelper.release();
            mCameraHelper = null;
        }

        //step.4 停止USB监听服务
        if (usbKeyMonitorIntent != null) {
            getContext().stopService(usbKeyMonitorIntent);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Without permission the camera is not set up, and the screen stays on the placeholder.
        if (hasPermission) {
            initCamera();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // If a recording is running, the encoder is stopped first. STOP is sent with arg1 1000 so
        // the handler clears the timer and then releases the camera 50 ms later; otherwise the
        // camera is released at once.
        if (isVideoing) {
            stopVideo();
            Message msg_stop = handler.obtainMessage(MSG_STOP);
            msg_stop.arg1 = 1000;
            handler.sendMessage(msg_stop);

        } else {
            releaseCamera();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any open recording stream and releases the helper when the view goes away.
        FileUtils.releaseFile();
        if (mCameraHelper != null) {
            mCameraHelper.release();
        }
    }

    /**
     * ----------------------------------------------------------------------
     * UVCCamera 代码区域
     * <p>
     * -----------------------------------------------------------------------
     */

    /**
     * USB监听
     */
    private UVCCameraHelper.OnMyDevConnectListener listener = new UVCCameraHelper.OnMyDevConnectListener() {

        @Override
        public void onAttachDev(UsbDevice device) {
            // A non-null device puts its name in the title and raises the hide-loading signal on
            // the UI thread.
            Log.e(TAG, "onAttachDev:" + isAttached);
            if (device != null) {
                deviceName = device.getDeviceName();
                runOnUiThread(() -> {
                    mTitleTv.setText(deviceName);
                    hideLoadingLiveData.setValue(true);
                });
            }

            // Only the first attach requests permission and stops the key-monitor service.
            // Repeated attach events are ignored until onDettachDev clears isAttached.
            if (!isAttached) {
                isAttached = true;
                if (mCameraHelper != null) {
                    Logs.i("start request Permission===>");
                    mCameraHelper.requestPermission(0);
                }
                if (usbKeyMonitorIntent != null) {
                    getContext().stopService(usbKeyMonitorIntent);
                }
            }
        }

        @Override
        public void onDettachDev(UsbDevice device) {
            Log.e(TAG, "onDettachDev");
            // close camera
            if (isAttached) {
                mCameraHelper.closeCamera();
                showShortMsg(device.getDeviceName() + getString(R.string.app_disconnected));
            }
            isAttached = false;
            mContext.runOnUiThread(() -> {
                //显示默认界面
                mCameraVisibilityLiveData.setValue(View.VISIBLE);
            });

        }

        @Override
        public void onConnectDev(UsbDevice device, boolean isConnected) {
            Log.e(TAG, "onConnectDev isConnected:" + isConnected);
            // A failed connection keeps isPreview false, so changeMirror stays disabled.
            if (!isConnected) {
                showShortMsg(getString(R.string.app_connect_fail));
                isPreview = false;
            } else {
                // On success the preview is shown, isPreview enables mirroring, and the
                // key-monitor service is started again.
                mContext.runOnUiThread(() -> {
                    //显示图像传输界面
                    mCameraVisibilityLiveData.setValue(View.GONE);
                });

                isPreview = true;
                getContext().startService(usbKeyMonitorIntent);
                Logs.i("camera connect success===>");
                // The background thread waits 2.5 s and then installs the button callback and
                // queries resolutions. Looper.prepare lets it create Toasts and handlers, and
                // Looper.loop keeps it alive afterwards.
                Thread thread = new Thread(() -> {
                    try {
                        Thread.sleep(2500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Looper.prepare();
                    if (mCameraHelper != null) {
                        mCameraHelper.setButtonCallback(new UVCCameraHelper.OnMyButtonCallback() {
                            @Override
                            public void onButton(int button, int state) {
                                // A camera hardware button press shows its button and state codes
                                // and takes a photo.
                                Toast.makeText(getActivity(), "onButton(button===>" + button + "; state===>" + state + ")", Toast.LENGTH_SHORT).show();
                                takePicture();
                            }
                        });
                    }
                    // The shared list is replaced only when the query returns something, so a
                    // failed query keeps the previous entries.
                    List<ResolutionModel> list = queryResolutions();
                    if (list != null) {
                        resolutionList.clear();
                        resolutionList.addAll(list);
                    }
                    Looper.loop();
                });
                thread.start();
            }
        }

        @Override
        public void onDisConnectDev(UsbDevice device) {
            Log.e(TAG, "onDisConnectDev");
        }
    };

    @Override
    public USBMonitor getUSBMonitor() {
        // Hands the helper's monitor to the camera dialog.
        return mCameraHelper.getUSBMonitor();
    }

    @Override
    public void onDialogResult(boolean b) {
        // A true result is shown to the user as a cancelled operation.
        if (b) {
            showShortMsg(getString(R.string.app_cancel_oprate));
        }
    }

    @Override
    public void onSurfaceCreated(CameraViewInterface view, Surface surface) {
        isSurfaceViewCreated = true;
    }

    @Override
    public void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height) {

    }

    @Override
    public void onSurfaceDestroy(CameraViewInterface view, Surface surface) {
        isSurfaceViewCreated = false;
    }

    /**
     * 获取分辨率列表
     *
     * @return
     */
    public ArrayList<ResolutionModel> getResolutionList() {
        // Returns the field itself, so a caller holding it sees the contents refilled by later
        // connections.
        return resolutionList;
    }

    private List<ResolutionModel> queryResolutions() {
        if (mCameraHelper == null) {
            return null;
        }

        // Each supported size becomes a model, and only the size equal to the current resolution
        // is marked selected. For example, with 1280x720 stored, only the 1280x720 entry gets sel
        // true. The method returns null when there is no helper or the size list is null or empty.
        List<Size> list = mCameraHelper.getSupportedPreviewSizes();
        List<ResolutionModel> resultlist = null;
        if (list != null && list.size() != 0) {
            resultlist = new ArrayList<>();
            for (Size size : list) {
                if (size != null) {
                    boolean sel = false;
                    if (size.width == resolutionWidth
                            && size.height == resolutionHeight) {
                        sel = true;
                    }
                    resultlist.add(new ResolutionModel(size.width, size.height, sel));
                }
            }
        }
        return resultlist;
    }

    /**
     * 通过摄像头连接对象更新分辨率
     *
     * @param mWidth
     * @param mHeight
     */
    private void updateResolution(int mWidth, int mHeight) {
        // Passes the new size straight to the open camera connection.
        mCameraHelper.updateResolution(mWidth, mHeight);
    }

    /**
     * 确保在主线程中运行
     *
     * @param runnable
     */
    private void runOnUiThread(Runnable runnable) {
        // USB callbacks can arrive off the main thread; UI updates are routed through the
        // activity.
        mContext.runOnUiThread(runnable);
    }

    /**
     * ----------------------------------------------------------------------
     * 其他代码区域
     * <p>
     * -----------------------------------------------------------------------
     */
    private void showShortMsg(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Observers use this to learn when a device has attached.
     */
    public ExternalLiveData<Boolean> getHideLoadingLiveData() {
        return hideLoadingLiveData;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    private byte[] rotateYUVDegree270AndMirror(byte[] data, int imageWidth, int imageHeight) {
        // The output holds a full Y plane plus half as many interleaved chroma bytes (4:2:0). For
        // example, 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int wh = imageWidth * imageHeight;
        int uvHeight = imageHeight / 2;

        //旋转Y
        int k = 0;
        for (int i = imageWidth-1; i >=0; i--) {
            // The source index simplifies to width*(height-1-j)+i. Each output run is source
            // column i, read from the bottom row to the top, with columns taken from right to
            // left.
            int offset = imageWidth * (imageHeight - 1) + i*2 ;
            for (int j = 0; j < imageHeight; j++) {
                yuv[k] = data[offset-(j*imageWidth+i)];
                k++;
            }
        }
        //旋转U V
        for (int i = imageWidth-1; i >0; i-=2) {
            // Chroma pairs are read at positions i-1 and i of chroma row uvHeight-1-j. Rows go
            // bottom to top, pairs go right to left, and the two bytes of each pair keep their
            // order.
            int offset = wh+(uvHeight-1)*imageWidth+i*2;
            for (int j = 0; j < uvHeight; j++) {
                yuv[k] = data[offset -2-(j*imageWidth+i-1)];
                k++;
                yuv[k] = data[offset-(j*imageWidth+i)];
                k++;
            }
        }
        Logs.d("rotateYUVDegree270AndMirror===>");
        return yuv;

    }

    /**
     * Gates onVisible, so initCamera runs only after this has been set to true.
     */
    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }
}
