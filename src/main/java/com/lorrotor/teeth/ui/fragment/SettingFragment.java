/*
 * A settings page with rows for resolution and language, the app version, and about and network
 * rows whose taps do nothing. The host supplies the camera's resolutions through setResolutionList
 * and marks the active one through updateResolution; the resolution row opens its page only once
 * the list is non-empty.
 */
package com.lorrotor.teeth.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.model.ResolutionModel;
import com.lorrotor.teeth.ui.LanguageSetActivity;
import com.lorrotor.teeth.ui.SetResolutionRatioActivity;
import com.base.library.component.TitleFragment;
import com.base.library.constant.Const;
import com.base.library.utils.AppUtil;
import com.base.library.utils.UiHelp;

import java.util.ArrayList;

public class SettingFragment extends TitleFragment {

    private static final String TAG = "SettingFragment";

    private View aboutView;
    private View resolutionView;
    private View networkView;
    private View languageView;
    private TextView versionTv;
    /**
     * Null until setResolutionList is called; the host's list object itself is stored, so
     * updateResolution changes the host's models.
     */
    private ArrayList<ResolutionModel> resolutionList;

    public SettingFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initTitleBarViews() {
        super.initTitleBarViews();
        mLeftIv.setVisibility(View.GONE);
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setText(R.string.app_setting);
    }

    @Override
    public void initViews() {
        super.initViews();
        aboutView = rootView.findViewById(R.id.about);
        aboutView.setOnClickListener(v -> {
        });
        resolutionView = rootView.findViewById(R.id.resolution);
        resolutionView.setOnClickListener(v -> {
            // Null and empty are treated alike: a toast asks the user to connect the camera and no
            // page opens.
            if(resolutionList==null||resolutionList.isEmpty()) {
                UiHelp.toastMsg(getContext(), getString(R.string.app_connect_camera_to_set_resolution), Toast.LENGTH_SHORT);
                return;
            }
            Intent intent = new Intent(getContext(), SetResolutionRatioActivity.class);
            // The whole list, including the selected flags, goes to the resolution page under
            // Const.RESOLUTION_LIST.
            intent.putExtra(Const.RESOLUTION_LIST, resolutionList);
            startActivity(intent);
        });
        networkView = rootView.findViewById(R.id.network);
        networkView.setOnClickListener(v -> {
        });

        languageView = rootView.findViewById(R.id.language_layout);
        // Forced visible whatever the layout's default.
        languageView.setVisibility(View.VISIBLE);
        languageView.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), LanguageSetActivity.class);
            startActivity(intent);
        });
        versionTv = rootView.findViewById(R.id.version_tv);
        // Shows the version name reported by AppUtil.
        versionTv.setText(AppUtil.getVersionName(getContext()));
    }

    public void setResolutionList(ArrayList<ResolutionModel> list) {
        resolutionList = list;
    }

    /**
     * Marks every model whose width and height both match and clears the rest. For example,
     * 1280x720 among 640x480, 1280x720 and 1920x1080 selects only the middle one; duplicates of
     * the same size are all selected, and a null list changes nothing.
     */
    public void updateResolution(ResolutionModel resolutionModel) {
        int width = resolutionModel.getWidth();
        int height = resolutionModel.getHeight();
        if(resolutionList!=null) {
            for (int i=0;i<resolutionList.size();i++) {
                ResolutionModel model = resolutionList.get(i);
                if(width == model.getWidth()&&height==model.getHeight()) {
                    model.setSelected(true);
                } else {
                    model.setSelected(false);
                }
            }
        }
    }
}
