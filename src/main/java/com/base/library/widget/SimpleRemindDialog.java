/*
 * Shows a modal reminder dialog with a title, a message, an optional tip line, an image and two
 * buttons, all taken from one inflated layout. The constructor inflates the layout and saves its
 * views. It also makes the dialog the click listener for both buttons. onClick then works out
 * which view was tapped and calls the matching callback. The message and tip views respond to taps
 * only after their callbacks are registered. Every setter writes straight into views made in the
 * constructor, so any setter can run before show().
 */
package com.base.library.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.library.R;

public class SimpleRemindDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mTextViewTitle;
    private TextView mTextViewContent;
    private TextView mTextViewTip;
    private TextView mTextViewCancel;
    private TextView mTextViewConfirm;
    private ImageView mImgTips;
    private ButtonOnClick buttonOnClick;
    private MsgOnClick msgOnClick;
    private TipsOnClick tipsOnClick;

    public interface TipsOnClick {
        void tipsOnClick();
    }

    public interface MsgOnClick {
        void msgOnCliclk();
    }

    public interface ButtonOnClick {
        void leftOnClick();

        void rightOnClick();
    }

    public SimpleRemindDialog(Context context) {
        super(context, R.style.common_dialog);
        mContext = context;
        this.initView(context);
    }

    private void initView(Context context) {
        LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.dialog_remind, null);
        if (context instanceof Activity) {
            // When the context is an Activity, the minimum width is 80% of the display width, so a
            // 1080 px display gives 864 px. Other contexts keep the layout's own width.
            layout.setMinimumWidth((int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() * 0.8));
        }
        mTextViewTitle = layout.findViewById(R.id.msg_tittle);
        mTextViewContent = layout.findViewById(R.id.msg_content);
        mTextViewTip = layout.findViewById(R.id.msg_tip);
        mTextViewCancel = layout.findViewById(R.id.phone_cancel);
        mTextViewConfirm = layout.findViewById(R.id.phone_call);
        mImgTips = layout.findViewById(R.id.tip_img);

        mTextViewCancel.setOnClickListener(this);
        mTextViewConfirm.setOnClickListener(this);
        // Only touches outside the dialog are blocked from dismissing it. Back-key cancelling is
        // left at the Dialog default.
        this.setCanceledOnTouchOutside(false);

        this.setContentView(layout);
    }

    /**
     * Finds the tapped view by comparing it to the stored view references. When no callback is
     * set, the tap does nothing. Nothing here dismisses the dialog, so callbacks must call
     * dismiss() themselves if the dialog should close.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mTextViewConfirm)) {
            if (buttonOnClick != null) {
                buttonOnClick.rightOnClick();
            }
        } else if (v.equals(mTextViewCancel)) {
            if (buttonOnClick != null) {
                buttonOnClick.leftOnClick();
            }
        } else if (v.equals(mTextViewContent)) {
            if (msgOnClick != null) {
                msgOnClick.msgOnCliclk();
            }
        } else if (v.equals(mTextViewTip)) {
            if (tipsOnClick != null) {
                tipsOnClick.tipsOnClick();
            }
        }
    }

    public void setMessage(String msg) {
        this.mTextViewContent.setText(msg);
    }

    public void setMessage(SpannableString msg) {
        this.mTextViewContent.setText(msg);
    }

    /**
     * Makes the tip visible whenever text is set. This class has no method to hide it again; use
     * getTextViewTip() for that.
     */
    public void setTips(String msg) {
        this.mTextViewTip.setText(msg);
        mTextViewTip.setVisibility(View.VISIBLE);
    }

    public void setTips(SpannableString msg) {
        this.mTextViewTip.setText(msg);
        mTextViewTip.setVisibility(View.VISIBLE);
    }

    public ButtonOnClick getButtonOnClick() {
        return buttonOnClick;
    }

    public void setButtonOnClick(ButtonOnClick buttonOnClick) {
        this.buttonOnClick = buttonOnClick;
    }

    public void setTitle(String title) {
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(title);
        }
    }


    @Deprecated
    public void setContent(String content) {
        if (mTextViewContent != null) {
            mTextViewContent.setText(content);
        }
    }


    public void setLeftText(String content) {
        this.mTextViewCancel.setText(content);
    }

    public void setRightText(String content) {
        this.mTextViewConfirm.setText(content);
    }

    public ImageView getmImgTips() {
        return mImgTips;
    }

    public TextView getContentTv() {
        return mTextViewContent;
    }

    /**
     * A null argument is ignored, so an earlier callback stays in place and cannot be cleared this
     * way. The content view gets its click listener only here.
     */
    public void setMsgOnClick(MsgOnClick msgOnClick) {
        if (msgOnClick == null) {
            return;
        }
        this.msgOnClick = msgOnClick;
        mTextViewContent.setOnClickListener(this);
    }

    public TextView getLeftBtn() {
        return mTextViewCancel;
    }

    public TextView getRightBtn() {
        return mTextViewConfirm;
    }

    public TextView getTextViewTip() {
        return mTextViewTip;
    }

    /**
     * Same rule as setMsgOnClick: null keeps the earlier callback, and the tip view becomes
     * clickable only once a callback is set.
     */
    public void setTipsOnClick(TipsOnClick tipsOnClick) {
        if (tipsOnClick == null) {
            return;
        }
        this.tipsOnClick = tipsOnClick;
        mTextViewTip.setOnClickListener(this);
    }

    /**
     * Any exception thrown by super.show() is printed and swallowed. The caller gets no error, and
     * the dialog just does not appear.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
