/*
 * A full-screen variant of VideoFragment: it hides the top bar, uses its own layout and wires four
 * buttons to taking a photo, recording video, mirroring and opening the picture list.
 */
package com.lorrotor.teeth.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.ui.PictureListActivity;

public class FullVideoFragment extends VideoFragment {


    @Override
    public void initTitleBarViews() {
        super.initTitleBarViews();
        mTopBarLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setLayoutId runs before super.onCreateView, so the parent call sees this layout id.
        setLayoutId(R.layout.full_video_fragment);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        // takePicture, takeVideo and changeMirror are inherited; changeMirror receives the tapped
        // button view.
        rootView.findViewById(R.id.photo_button).setOnClickListener(v ->{
            takePicture();
        });
        rootView.findViewById(R.id.video_button).setOnClickListener(v->{
            takeVideo();
        });
        rootView.findViewById(R.id.mirror_button).setOnClickListener(v->{
            changeMirror(v);
        });
        rootView.findViewById(R.id.pic_button).setOnClickListener(v->{
            openPicListPage();
        });
    }

    private void openPicListPage() {
        // Opens the picture list with no extras.
        Intent intent = new Intent(getContext(), PictureListActivity.class);
        startActivity(intent);
    }
}
