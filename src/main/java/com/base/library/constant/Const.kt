/*
 * Holds compile-time constants shared across the library: media file extensions, picture grid
 * layout, log directory names, a default camera preview size, and string keys for preferences,
 * pages, bundles and selected settings.
 */
package com.base.library.constant

object Const {
    const val JPG = ".jpg"
    const val MP4 = ".mp4"

    //loadpic
    //每行显示的个数
    const val PIC_COLUMN = 3
    const val PIC_PADDING = 2

    //日志输出目录
    const val LOG_FILE_NAME = "appLogs"
    const val FILES_DIR_LOG = "log"

    //相机可视宽高
    const val DEFAULT_PREVIEW_WIDTH = 1280
    const val DEFAULT_PREVIEW_HEIGHT = 720

    //存储路径
    const val SHARED_PREFERENCES_NAME = "aiTeeth"

    //页面
    const val PAGE_SPLASH = "page_splash"

    //传递值
    const val FROM_WHERE = "from_where"
    const val VIDEO_FRAGMENT_TAG = "videoFragmentTag"

    //文件夹名称
    const val DIRECTORY_NAME = "lorroTor"

    //照片地址
    const val PIC_PATH = "pic_path"
    const val FOUR_PIC_INFO = "four_pic_info"

    const val INTENT_BUNDLE = "intent_bundle"

    //点击事件
    const val CLICK_WINDOW_DURATION = 1000

    //多语言
    const val SELECTED_LANGUAGE = "selected_language"

    //分辨率列表，宽，高
    const val RESOLUTION_LIST = "resolution_list"
    /**
     * These are string keys that name the stored width and height entries, not sizes themselves;
     * the numeric default preview size is the pair declared above.
     */
    const val RESOLUTION_WIDTH = "resolution_width"
    const val RESOLUTION_HEIGHT = "resolution_height"
}
