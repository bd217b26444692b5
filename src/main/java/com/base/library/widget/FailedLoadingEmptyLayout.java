/*
 * FrameLayout that overlays a failed, empty or loading view by adding it as a child and removing
 * the other two. A view counts as shown while it is attached. The failed view switches through
 * Handler messages delayed by 200 ms, so showFailedView and hideFailedView each cancel the other's
 * pending message, and isShowingFailedView counts queued messages. The Now variants switch at
 * once. The reload click handler debounces clicks and, when there is no network, calls a static
 * OnUnConnectedListener shared by every instance instead of reloading.
 */
package com.base.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.base.library.R;
import com.base.library.constant.Const;
import com.base.library.logger.Logs;
import com.base.library.utils.AppUtil;

import java.util.concurrent.atomic.AtomicLong;

public class FailedLoadingEmptyLayout extends FrameLayout {

    // 用来显示失败状态的布局
    private View mFailedView = null;

    // 用来显示空列表的布局
    private View mEmptyView = null;

    // 用来显示加载中的布局
    private View mLoadingView = null;

    // 主要用来做显示和隐藏的事件转换
    private Handler mHandler;

    // 显示失败布局的操作事件
    private static final int FAILED_SHOW = 16;

    // 隐藏失败布局的操作事件
    private static final int FAILED_HIDE = 17;

    // 执行状态转换的延迟时间
    private static final int VISIBILITY_SWITCH_DELAY = 200;

    /**
     * Static, so one listener serves every instance and stays in place until it is replaced.
     */
    private static OnUnConnectedListener sOnUnConnectedListener;




    public static void setOnUnConnectedListener(OnUnConnectedListener onUnConnectedListener) {
        sOnUnConnectedListener = onUnConnectedListener;
    }

    public FailedLoadingEmptyLayout(Context context) {
        this(context, null);
    }

    public FailedLoadingEmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FailedLoadingEmptyLayout(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FailedLoadingEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Only the failed view is set here, from the uiCoreFailedLayout attribute or the library's
     * default layout. The empty and loading views stay null until their setters run, and showing
     * them before that does nothing.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray tArray = context.obtainStyledAttributes(attrs,
                R.styleable.FailedOrEmptyFrameLayout);
        int failedLayoutId = tArray.getResourceId(
                R.styleable.FailedOrEmptyFrameLayout_uiCoreFailedLayout,
                R.layout.ui_core_widget_failed_layout_with_text_top);

        tArray.recycle();

        mHandler = new Handler(new FailedEmptyHandlerCallback());
        setFailedView(failedLayoutId);
    }

    // 处理转换的逻辑和事件，如显示隐藏
    private class FailedEmptyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Removes the other two overlays first so that only the failed view is attached.
            if (msg.what == FAILED_SHOW) {
                hideView(mEmptyView);
                hideView(mLoadingView);
                showView(mFailedView);
                return true;
            } else if (msg.what == FAILED_HIDE) {
                hideView(mFailedView);
                return true;
            }
            // Returning false leaves any other message to the Handler's own handleMessage.
            return false;
        }
    }

    // 添加失败状态的布局
    public void setFailedView(int failedLayoutId) {
        // Inflated against this parent for layout params but not attached; showView attaches it
        // later.
        setFailedView(LayoutInflater.from(getContext()).inflate(failedLayoutId,
                this, false));
    }


    public void setFailedView(View failedView) {
        // Detaches the old view if it is currently a child, so a replaced overlay does not stay on
        // screen. The new view is attached only when shown.
        if (mFailedView != null) {
            removeView(mFailedView);
        }
        mFailedView = failedView;
        // A clickable overlay consumes touches, so they do not reach the views beneath it.
        mFailedView.setClickable(true);
    }


    public View getFailedView() {
        return mFailedView;
    }


    public void setEmptyView(int emptyLayoutId) {
        setEmptyView(LayoutInflater.from(getContext()).inflate(emptyLayoutId,
                this, false));
    }


    public void setEmptyView(View emptyView) {
        if (mEmptyView != null) {
            removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        mEmptyView.setClickable(true);
    }

    public View getEmptyView() {
        return mEmptyView;
    }


    public void setLoadingView(int loadingLayoutId) {
        setLoadingView(LayoutInflater.from(getContext()).inflate(loadingLayoutId,
                this, false));
    }


    public void setLoadingView(View loadingView) {
        if (mLoadingView != null) {
            removeView(mLoadingView);
        }
        mLoadingView = loadingView;
        mLoadingView.setClickable(true);
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    /**
     * 设置失败状态布局里的控件点击监听事件
     */
    public void setOnFailedReloadListener(final OnReloadListener listener) {
        setOnFailedReloadListener(R.id.failed_or_empty_layout_failed_reload_view, listener);
    }


    public void setOnFailedReloadListener(int viewId, final OnReloadListener listener) {
        // The start time is taken when the listener is registered, so clicks within
        // CLICK_WINDOW_DURATION of registration are ignored too.
        AtomicLong mLastClickTime = new AtomicLong(SystemClock.uptimeMillis());
        // The failed view must contain viewId. The view is looked up once, so a later
        // setFailedView call leaves the new view without this listener.
        mFailedView.findViewById(viewId).setOnClickListener(v -> {
            final long currentTime = SystemClock.uptimeMillis();
            if (currentTime - mLastClickTime.get() < Const.CLICK_WINDOW_DURATION) {
                // a plain local long can't be reassigned inside the lambda,
                // because it must be effectively final
                return;
            }
            mLastClickTime.set(currentTime);
            // Offline, the failed view stays and the shared listener is told. Online, the hide is
            // queued with the usual delay and onReload runs at once.
            if (!AppUtil.isNetworkConnected(getContext())) {
                if (null != sOnUnConnectedListener) {
                    sOnUnConnectedListener.onUnConnected(getContext());
                } else {
                    Logs.d("sOnUnConnectedListener 未初始化");
                }
            } else {
                hideFailedView();
                listener.onReload();
            }
        });

    }


    public void showFailedView() {
        // Cancels a pending hide first. A hide followed by a show within 200 ms therefore leaves
        // the failed view up, and the early return stops duplicate show messages.
        mHandler.removeMessages(FAILED_HIDE);

        if (isShowingFailedView()) {
            return;
        }

        // Example: calling showFailedView and then showLoadingView within 200 ms still ends with
        // the failed view, because this message removes the loading view when it fires.
        mHandler.sendEmptyMessageDelayed(FAILED_SHOW, VISIBILITY_SWITCH_DELAY);
    }

    public void hideFailedView() {
        mHandler.removeMessages(FAILED_SHOW);

        if (!isShowingFailedView()) {
            return;
        }

        mHandler.sendEmptyMessageDelayed(FAILED_HIDE, VISIBILITY_SWITCH_DELAY);
    }


    public void showFailedViewNow() {
        // Dropping both queued messages stops a delayed hide or show from undoing this immediate
        // change.
        mHandler.removeMessages(FAILED_SHOW);
        mHandler.removeMessages(FAILED_HIDE);

        hideView(mEmptyView);
        hideView(mLoadingView);
        showView(mFailedView);
    }


    public void hideFailedViewNow() {
        mHandler.removeMessages(FAILED_SHOW);
        mHandler.removeMessages(FAILED_HIDE);
        hideView(mFailedView);
    }


    /**
     * Reports the state after pending messages run. It is true when the view is attached with no
     * hide queued, or when a show is queued; for example, it is true right after showFailedView
     * even though nothing is attached yet.
     */
    public boolean isShowingFailedView() {
        return (indexOfChild(mFailedView) >= 0 && !mHandler
                .hasMessages(FAILED_HIDE))
                || mHandler.hasMessages(FAILED_SHOW);
    }

    public static interface OnReloadListener {
        public void onReload();
    }

   public static interface OnUnConnectedListener {
        public void onUnConnected(Context context);
    }

    /**
     * Switches at once without the Handler. A FAILED_SHOW still queued will later remove this
     * empty view.
     */
    public void showEmptyView() {
        hideView(mFailedView);
        hideView(mLoadingView);
        showView(mEmptyView);
    }

    public void hideEmptyView() {
        hideView(mEmptyView);
    }


    public boolean isShowingEmptyView() {
        // False while mEmptyView is null, since indexOfChild finds no null child and returns -1.
        return indexOfChild(mEmptyView) >= 0;
    }


    public void showLoadingView() {
        hideView(mFailedView);
        hideView(mEmptyView);
        showView(mLoadingView);
    }

    public void hideLoadingView() {
        hideView(mLoadingView);
    }


    public boolean isShowingLoadingView() {
        return indexOfChild(mLoadingView) >= 0;
    }

    private void showView(View view) {
        if (view != null) {
            // Adds the view only when it is not already a child, because adding an attached view
            // again throws.
            if (indexOfChild(view) == -1) {
                addView(view);
            }
        }
    }

    private void hideView(View view) {
        if (view != null) {
            removeView(view);
        }
    }

}
