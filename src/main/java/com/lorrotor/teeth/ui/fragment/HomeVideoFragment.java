/*
 * An embedded video preview that uses the video_fragment layout and adds a button opening
 * FullPreviewActivity for full-screen viewing.
 */
package com.lorrotor.teeth.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.ui.FullPreviewActivity;

public class HomeVideoFragment extends VideoFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The layout id is set here, before super.onViewCreated, instead of in onCreateView as
        // FullVideoFragment does.
        setLayoutId(R.layout.video_fragment);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        rootView.findViewById(R.id.full_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FullPreviewActivity.class);
                // Started from the host activity rather than the fragment, so no result is
                // delivered back to this fragment.
                getActivity().startActivity(intent);
            }
        });
    }

}
