package com.lorrotor.teeth.widget;

/**
 * 监听界面变化
 */
public interface AspectRatioViewInterface {
    /** 画面缩放 */
    void setAspectRatio(double ratio);

    /** 生命周期OnResume */
    void onResume();

    /** 生命周期OnPause */
    void onPause();
}
