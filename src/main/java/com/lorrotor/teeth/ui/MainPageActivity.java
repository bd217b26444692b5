/*
 * Hosts three pages (a picture gallery, a camera preview and settings) as fragments in one
 * container, and switches between them from a bottom navigation bar by hiding the current fragment
 * and showing the chosen one. On start it asks for storage and audio permissions and, once all are
 * granted, tells the video fragment it may use the camera. Bus events recreate the activity on a
 * language change, select the gallery button when a full preview finishes, and pass a new
 * resolution to both the video and settings fragments. Repeated taps on camera buttons record
 * video, take a picture or flip mirroring, key 4 also takes a picture, and back must be pressed
 * twice to exit.
 */
package com.lorrotor.teeth.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.event.HomePageEvent;
import com.lorrotor.teeth.event.ResolutionStatus;
import com.lorrotor.teeth.ui.fragment.HomeVideoFragment;
import com.lorrotor.teeth.ui.fragment.PicturesFragment;
import com.lorrotor.teeth.ui.fragment.SettingFragment;
import com.lorrotor.teeth.ui.fragment.VideoFragment;
import com.lorrotor.teeth.widget.HomeBottomNavView;
import com.base.library.component.BaseActivity;
import com.base.library.constant.Const;
import com.base.library.livedata.LiveDataBus;
import com.base.library.logger.Logs;
import com.base.library.utils.ScreenUtil;
import com.base.library.utils.UiHelp;

import java.util.ArrayList;
import java.util.List;

public class MainPageActivity extends BaseActivity {
    private static String TAG = "MainPageActivity";

    private static final int REQUEST_CODE = 1;
    /**
     * Checked only from Android M on; any of these not yet granted are requested together in one
     * dialog.
     */
    private static final String[] REQUIRED_PERMISSION_LIST = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    private FrameLayout cameraContainer;
    private FrameLayout flContainer;

    private HomeVideoFragment videoFragment;
    private PicturesFragment picturesFragment;
    private SettingFragment settingFragment;
    private HomeBottomNavView bottomNavigationView;
    private FragmentTransaction fragmentTransaction;

    /**
     * A fragment's position here is the page number used by the navigation listener: 0 gallery, 1
     * camera, 2 settings.
     */
    private List<Fragment> fragments = new ArrayList<>(3);
    private int currentPage = 0;
    /**
     * Filled by checkAndRequestPermissions and emptied as grants arrive; an empty list means every
     * required permission is held.
     */
    private List<String> mMissPermissions = new ArrayList<>();
    /**
     * Time of the last back press that showed the exit tip, in milliseconds.
     */
    private long lastTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        ScreenUtil.initScreenInfo(this);
        // Runtime permission requests exist only from Android 6.0 (M).
        if (isVersionM()) {
            checkAndRequestPermissions();
        }
        initObserver();
    }

    private void initObserver() {
        // The bus observers are bound to this activity, so an instance destroyed by recreate() is
        // no longer reached; one in the background gets the event when it is shown again.
        LiveDataBus.of(HomePageEvent.class).onLanguageChange().observe(this, languageModel -> {
            Logs.i("language change recreate MainPageActivity===>" + getString(languageModel.getLanguageResId()));
            recreate();
        });
        LiveDataBus.of(HomePageEvent.class).onFullPreviewFinish().observe(this, aBoolean -> bottomNavigationView.selectPage(0));
        LiveDataBus.of(ResolutionStatus.class).resolutionChange().observe(this, data -> {
            videoFragment.resolutionChange(data);
            settingFragment.updateResolution(data);
        });

    }

    @Override
    public void initViews() {
        super.initViews();
        // Long-pressing the gallery opens the multi-select screen; tapping an item opens the
        // preview for its path with a shared-element transition named by app_pic_tag.
        picturesFragment = new PicturesFragment(false, new PicturesFragment.OnItemLongClick() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(mContext, SelectPictureActivity.class);
                mContext.startActivity(intent);
                return true;
            }
        }, (view, model) -> {
            Intent intent = new Intent(mContext, PicPreviewActivity.class);
            intent.putExtra(Const.PIC_PATH, model.getPath());
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(mContext, view, getString(R.string.app_pic_tag)).toBundle());
        });
        fragments.add(picturesFragment);
        videoFragment = new HomeVideoFragment();
        fragments.add(videoFragment);
        settingFragment = new SettingFragment();
        // The camera page fills this list in place once connected, so the settings page sees it.
        settingFragment.setResolutionList(videoFragment.getResolutionList());
        fragments.add(settingFragment);
        flContainer = findViewById(R.id.fl_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // All three fragments are added once and kept, so each keeps its state across switches;
        // replace first removes those the system restored after a recreate. Only the video
        // fragment stays visible, and it gets a tag so it can be looked up.
        fragmentTransaction.replace(R.id.fl_container, settingFragment);
        fragmentTransaction.add(R.id.fl_container, videoFragment, Const.VIDEO_FRAGMENT_TAG);
        fragmentTransaction.add(R.id.fl_container, picturesFragment);
        fragmentTransaction.hide(settingFragment);
        fragmentTransaction.hide(picturesFragment);

        fragmentTransaction.commitAllowingStateLoss();

        bottomNavigationView = findViewById(R.id.main_navigation);
        bottomNavigationView.setMenuOnClickListener(index -> {
            // buttons 1-3 all belong to the camera page, button 4 to the settings page
            int page = index;
            if (index == 2 || index == 3) {
                page = 1;
            } else if (index == 4) {
                page = 2;
            }
            // Tapping a button of the page already shown runs that button's action instead of
            // switching pages.
            if (page == currentPage) {
                currentPage = page;
                previewBtnOnClick(index);
                return;
            }
            // A transaction can be committed only once, so each switch starts a new one. Example:
            // from the camera page, tapping button 4 hides fragments.get(1) and shows
            // fragments.get(2).
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(fragments.get(currentPage));
            fragmentTransaction.show(fragments.get(page));
            fragmentTransaction.commitAllowingStateLoss();
            currentPage = page;
        });
        // Picks the initial button; button 2 maps to the camera page.
        bottomNavigationView.selectPage(2);
    }

    /**
     * Button last handled by previewBtnOnClick; it only changes while the camera page is shown.
     */
    private int lastIndex = 0;

    /**
     * Record and capture need a second tap on the same button. Example: with lastIndex 2, tapping
     * button 1 only sets lastIndex to 1, and tapping it again calls takeVideo. Button 3 flips
     * mirroring on every tap, passing that button's icon view. Other buttons only update
     * lastIndex.
     */
    private void previewBtnOnClick(int index) {
        if (index == 1 && lastIndex == index) {
            videoFragment.takeVideo();
        } else if (index == 2 && lastIndex == index) {
            videoFragment.takePicture();
        } else if (index == 3) {
            videoFragment.changeMirror(bottomNavigationView.getBtnList().get(index).getIvbMenu());
        }
        lastIndex = index;
    }

    private boolean isVersionM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * check permission status
     */
    private void checkAndRequestPermissions() {
        // Cleared first so that a repeated check does not keep permissions from an earlier run.
        mMissPermissions.clear();
        for (String permission : REQUIRED_PERMISSION_LIST) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mMissPermissions.add(permission);
            }
        }
        if (!mMissPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, mMissPermissions.toArray(new String[mMissPermissions.size()]), REQUEST_CODE);
        } else {
            // videoFragment must already exist here, so initViews has to have run before this
            // call.
            videoFragment.setHasPermission(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // Each granted permission is removed by name; whatever stays in the list was denied.
            for (int i = grantResults.length - 1; i >= 0; i--) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mMissPermissions.remove(permissions[i]);
                }
            }
        }
        // The camera is initialised only when nothing is missing; a single denial shows the
        // failure toast instead.
        if (!mMissPermissions.isEmpty()) {
            Toast.makeText(this, getString(R.string.app_permissions_failed), Toast.LENGTH_SHORT).show();
        } else {
            videoFragment.setHasPermission(true);
            videoFragment.initCamera();
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a first press at 10000 ms stores lastTime and shows the tip; a second press at
        // 11200 ms is 1200 ms later, under 1500, so the activity finishes.
        if (currentTime - lastTime < 1500) {
            finish();
        } else {
            lastTime = currentTime;
            UiHelp.toastMsg(this, getString(R.string.app_exit_tip), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns the first visible fragment in list order, or null when none is visible.
     */
    private Fragment getVisibleFragment() {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private long oldTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG, "onKeyDown:" + keyCode + ",event:" + event.toString());
        // For 500 ms after a key press took a picture, keys are passed straight to the default
        // handling. Example: a capture at 20000 ms blocks further captures until 20500 ms.
        if (oldTime + 500 > System.currentTimeMillis()) {
            return super.onKeyDown(keyCode, event);
        }
        Log.e(TAG, "onKeyDown:" + oldTime + ",oldTime:" + oldTime);
        Fragment fragment = getVisibleFragment();
        if (fragment != null && fragment instanceof VideoFragment) {
            // Only key 4 captures, and only when the visible fragment is a VideoFragment; the
            // default key handling runs in every case.
            if (keyCode == KeyEvent.KEYCODE_4) {
                ((VideoFragment) fragment).takePicture();
                oldTime = System.currentTimeMillis();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
