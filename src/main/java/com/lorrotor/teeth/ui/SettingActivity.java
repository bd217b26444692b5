package com.lorrotor.teeth.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.event.HomePageEvent;
import com.lorrotor.teeth.event.ResolutionStatus;
import com.lorrotor.teeth.model.ResolutionModel;
import com.lorrotor.teeth.ui.fragment.SettingFragment;
import com.base.library.component.BaseActivity;
import com.base.library.constant.Const;
import com.base.library.livedata.LiveDataBus;
import com.base.library.logger.Logs;

import java.util.ArrayList;

/**
 * Standalone settings screen that hosts a SettingFragment fed with the resolution list from the
 * intent.
 */
public class SettingActivity extends BaseActivity {
    private SettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Both observers are bound to this activity: a destroyed one is no longer reached, and one
        // in the background gets the event when it is shown again.
        LiveDataBus.of(HomePageEvent.class).onLanguageChange().observe(this, languageModel -> {
            Logs.i("language change recreate SettingActivity===>" + getString(languageModel.getLanguageResId()));
            // Rebuilding the activity applies the new language to all its strings.
            recreate();
        });
        // Forwards a resolution chosen in SetResolutionRatioActivity to the fragment. The null
        // check covers events arriving before initViews.
        LiveDataBus.of(ResolutionStatus.class).resolutionChange().observe(this, model -> {
            Logs.i("update resolution====>" + activityId);
            if (settingFragment != null) {
                settingFragment.updateResolution(model);
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        settingFragment = new SettingFragment();
        ArrayList<ResolutionModel> resolutionList = (ArrayList<ResolutionModel>) getIntent().getSerializableExtra(Const.RESOLUTION_LIST);
        settingFragment.setResolutionList(resolutionList);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_container, settingFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the resolution observer stops reaching a destroyed fragment.
        settingFragment = null;
    }
}
