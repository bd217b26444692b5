/*
 * Runs a full-screen camera preview that shows a loading view until the video fragment reports it
 * is ready. On Android M and later it asks for storage and audio permissions and tells the
 * fragment once all are granted; on older versions permission is assumed. It listens on the shared
 * LiveData bus for language changes, which recreate the screen, and for resolution choices, which
 * go to the fragment. Key 4 takes a picture at most once per half second, a second back press
 * within 1.5 seconds closes the screen, and reStart relaunches it as the only activity in a new
 * task.
 */
package com.lorrotor.teeth.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.event.HomePageEvent;
import com.lorrotor.teeth.event.ResolutionStatus;
import com.lorrotor.teeth.model.ResolutionModel;
import com.lorrotor.teeth.ui.fragment.FullVideoFragment;
import com.lorrotor.teeth.ui.fragment.VideoFragment;
import com.base.library.component.BaseActivity;
import com.base.library.constant.Const;
import com.base.library.livedata.LiveDataBus;
import com.base.library.logger.Logs;
import com.base.library.utils.ScreenUtil;
import com.base.library.utils.UiHelp;
import com.base.library.widget.FailedLoadingEmptyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 全屏预览页.
 */
public class FullPreviewActivity extends BaseActivity {

    private static String TAG = FullPreviewActivity.class.getSimpleName();
    private FullVideoFragment videoFragment;
    private FragmentTransaction fragmentTransaction;
    private FailedLoadingEmptyLayout failedLoadingEmptyLayout;
    private View flContainer;
    /**
     * Kept in a field so onDestroy can remove the same instance it registered.
     */
    private Observer<ResolutionModel> resolutionObserver;

    private static final int REQUEST_CODE = 1;
    /**
     * Starts at 0, so the first back press is always far outside the 1.5 second window and only
     * shows the hint.
     */
    private long lastTime = 0;

    private List<String> mMissPermissions = new ArrayList<>();

    // 所需的全部权限
    private static final String[] REQUIRED_PERMISSION_LIST = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Time of the last picture taken from a key press, used to skip repeats within 500 ms.
     */
    private long oldTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order
        // cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenUtil.initScreenInfo(this);
        setContentView(R.layout.activity_full_preview);
        // The loading view stays until a camera is attached (hideLoadingLiveData).
        showLoadingView();
        // Both branches and initObserver use videoFragment and the layout views, so initViews must
        // already have assigned them by this point.
        if (isVersionM()) {
            checkAndRequestPermissions();
        } else {
            videoFragment.setHasPermission(true);
        }
        initObserver();
        Logs.i("FullPreviewActivity onCreate");

    }

    private boolean isVersionM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    private void checkAndRequestPermissions() {
        mMissPermissions.clear();
        for (String permission : REQUIRED_PERMISSION_LIST) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mMissPermissions.add(permission);
            }
        }
        // 检查是否有缺少的权限
        if (mMissPermissions.isEmpty()) {
            videoFragment.setHasPermission(true);
        } else {
            // Only the permissions still missing are requested; the result arrives in
            // onRequestPermissionsResult with the same code.
            ActivityCompat.requestPermissions(this, mMissPermissions.toArray(new String[mMissPermissions.size()]),
                    REQUEST_CODE);
        }
    }

    private void initObserver() {
        videoFragment.getHideLoadingLiveData().observe(this, aBoolean -> {
            // A false value is ignored, so once shown the preview is never switched back to the
            // loading view here.
            if (aBoolean) {
                failedLoadingEmptyLayout.hideLoadingView();
                failedLoadingEmptyLayout.setVisibility(View.GONE);
                flContainer.setVisibility(View.VISIBLE);
            }
        });
        // Bound to this activity: in the background it gets the change when shown again.
        LiveDataBus.of(HomePageEvent.class)
                .onLanguageChange()
                .observe(this, languageModel -> {
                    Logs.i("language change recreate FullPreviewActivity===>"
                            + getString(languageModel.getLanguageResId()) + " uuid: " + activityId);
                    // Recreating rebuilds the views and fragment so the new language's strings are
                    // loaded.
                    recreate();
                });
        // observeForever delivers the choice while the activity is stopped, before the camera
        // starts again; onDestroy removes it.
        resolutionObserver = data -> {
            if (videoFragment != null) {
                videoFragment.resolutionChange(data);
            }
        };
        LiveDataBus.of(ResolutionStatus.class).resolutionChange().observeForever(resolutionObserver);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Logs.i("language change onConfigurationChanged FullPreviewActivity===>");
    }

    @Override
    public void initViews() {
        super.initViews();
        failedLoadingEmptyLayout = findViewById(R.id.failloadingview);
        flContainer = findViewById(R.id.fl_container);
        findViewById(R.id.image_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.setting_ivb).setOnClickListener(v -> toSetting());
        videoFragment = new FullVideoFragment();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_container, videoFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the forever observer would keep the bus holding this destroyed activity
        // and its fragment.
        LiveDataBus.of(ResolutionStatus.class).resolutionChange().removeObserver(resolutionObserver);
        videoFragment = null;
    }

    private void toSetting() {
        // Resolution list is passed as an ArrayList extra, which the setting screen reads under
        // Const.RESOLUTION_LIST.
        ArrayList<ResolutionModel> resolutionList = videoFragment.getResolutionList();
        Intent intent = new Intent(mContext, SettingActivity.class);
        intent.putExtra(Const.RESOLUTION_LIST, resolutionList);
        startActivity(intent);
    }

    private void showLoadingView() {
        failedLoadingEmptyLayout.setVisibility(View.VISIBLE);
        flContainer.setVisibility(View.GONE);
        failedLoadingEmptyLayout.setLoadingView(UiHelp.getNormalLoadingLayout(this));
        failedLoadingEmptyLayout.showLoadingView();
    }


    /**
     * Searches from the last fragment added back to the first, so the topmost visible one wins;
     * null if none is visible.
     */
    private Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null) {
                if (fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 响应按键
        Log.e(TAG, "onKeyDown:" + keyCode + ",event:" + event.toString());
        // For example, a picture taken at 10,000 ms blocks another until 10,500 ms; keys inside
        // that window go straight to the default handling.
        if (oldTime + 500 > System.currentTimeMillis()) {
            return super.onKeyDown(keyCode, event);
        }
        Log.e(TAG, "onKeyDown:" + oldTime + ",oldTime:" + oldTime);
        Fragment fragment = getVisibleFragment();
        // Only key 4 takes a picture, and only when the top visible fragment is a VideoFragment;
        // every key still falls through to super.
        if (fragment != null && fragment instanceof VideoFragment && keyCode == KeyEvent.KEYCODE_4) {
            ((VideoFragment) fragment).takePicture();
            oldTime = System.currentTimeMillis();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes on a second back press within 1.5 seconds, otherwise shows an exit hint.
     */
    @Override
    public void onBackPressed() {
        long timeMillis = System.currentTimeMillis();
        // For example, a press at 10,000 ms stores that time; a second at 11,200 ms is 1,200 ms
        // later, so the screen posts its finish event and closes.
        if ((timeMillis - lastTime) < 1500) {
            LiveDataBus.of(HomePageEvent.class).onFullPreviewFinish().post(true);
            finish();
        } else {
            lastTime = timeMillis;
            // Storing the time here makes the next press within 1.5 seconds the one that exits.
            UiHelp.toastMsg(this, getString(R.string.app_exit_tip), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // Each granted permission is removed from the missing list; denied ones stay in it.
            for (int i = grantResults.length - 1; i >= 0; i--) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mMissPermissions.remove(permissions[i]);
                }
            }
        }
        // This check runs for any request code, so it reads the missing list even when the result
        // is not from REQUEST_CODE.
        if (!mMissPermissions.isEmpty()) {
            Toast.makeText(mContext, getString(R.string.app_permissions_failed), Toast.LENGTH_SHORT).show();
        } else {
            videoFragment.setHasPermission(true);
            // The camera is started here because the earlier check found permissions missing and
            // did not mark the fragment as allowed.
            videoFragment.initCamera();
        }
    }

    public static void reStart(Context context) {
        Intent intent = new Intent(context, FullPreviewActivity.class);
        // Clearing the task leaves this activity as the only one, and the new-task flag lets a
        // non-activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
