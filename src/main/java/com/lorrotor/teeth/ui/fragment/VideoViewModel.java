package com.lorrotor.teeth.ui.fragment;

import androidx.lifecycle.ViewModel;

/**
 * 视频采集及播放ViewModel
 */
public class VideoViewModel extends ViewModel {

}
