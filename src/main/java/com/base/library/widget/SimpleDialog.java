/*
 * Static helpers that show OK and cancel dialogs and report the pressed button to
 * DialogSimpleInterface as OK or CANCEL. setBaseLayout stores a layout id and view ids in static
 * fields. Once layoutId is positive, the string-based oKCancelDialog overloads inflate that layout
 * in a translucent Dialog; otherwise they build a system AlertDialog. The overloads that take a
 * View always build a non-cancellable AlertDialog and can keep it open after OK. Every helper that
 * returns a dialog has already shown it.
 */
package com.base.library.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class SimpleDialog {

    public static interface DialogSimpleInterface {
        public static final int OK = 0;
        public static final int CANCEL = 1;
        public void buttonCallBack(int code);
    }

    /**
     * Shared settings read by showCustomDialog. They stay zero until setBaseLayout runs, and a
     * layoutId of zero selects the system dialog.
     */
    static int layoutId;
    static int titleId;
    static int bodyId;
    static int okId;
    static int cancelId;

    /**
     * 和 activity 的layout属性设置 一样。如果设置 确认 OR 取消按钮为null时，不显示
     */
    public static void setBaseLayout(int p_layout, int p_titleId, int p_bodyId, int p_oKId, int p_cancelId) {
        // The ids must belong to views inside p_layout. The body, OK and cancel views are always
        // looked up, while the title view is looked up only when a title is given.
        layoutId = p_layout;
        titleId = p_titleId;
        bodyId = p_bodyId;
        okId = p_oKId;
        cancelId = p_cancelId;
    }

    /**
     * 根据默认的对话框配置信息显示对话框
     */
    public static Object oKCancelDialog(final Context p_context, String p_title, String p_Body, DialogSimpleInterface p_DialogSimpleInterface) {
        // On the custom path, empty button texts keep the layout's own labels. The system path
        // gets fixed confirm and cancel labels.
        if (layoutId > 0) {
            //根据显示设置需要的布局文件
            return showCustomDialog(p_context, p_title, p_Body, "", "", p_DialogSimpleInterface);
        } else {
            //使用系统默认的对话框
            return showDefaultDialog(p_context, p_title, p_Body, "确定", "取消", p_DialogSimpleInterface);
        }
    }

    /**
     * 根据默认的对话框配置信息显示对话框
     */
    public static Object oKCancelDialog(final Context p_context, String p_title, String p_Body, String rightText, String leftText, DialogSimpleInterface p_DialogSimpleInterface) {
        // On both paths rightText labels the OK button and leftText the cancel button. Null hides
        // a custom button, while the system dialog drops the cancel button when its text is null
        // or empty.
        if (layoutId > 0) {
            //根据显示设置需要的布局文件
            return showCustomDialog(p_context, p_title, p_Body, rightText, leftText, p_DialogSimpleInterface);
        } else {
            //使用系统默认的对话框
            return showDefaultDialog(p_context, p_title, p_Body, rightText, leftText, p_DialogSimpleInterface);
        }
    }

    /**
     * 使用自定义的对话框
     */
    private static Dialog showCustomDialog(final Context p_context, String p_title, String p_Body, String rightText, String leftText, final DialogSimpleInterface p_DialogSimpleInterface) {
        final Dialog _dialog = new Dialog(p_context, android.R.style.Theme_Translucent_NoTitleBar);
        _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialog.setContentView(layoutId);
        //设置对话框的文本内容信息
        if (!TextUtils.isEmpty(p_title)) {
            TextView _titleText = _dialog.findViewById(titleId);
            _titleText.setText(p_title);
        }
        TextView _bodyText = _dialog.findViewById(bodyId);
        _bodyText.setText(p_Body);

        //设置取消按钮
        Button _cancelBut = _dialog.findViewById(cancelId);
        // Null hides the button, an empty string keeps the layout's label, and any other text
        // replaces it. The click listener is attached in every case.
        if (leftText == null) {
            //如果取消按钮文本为null，则不显示该按钮
            _cancelBut.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(leftText)) {
                _cancelBut.setText(leftText);
            }
        }
        _cancelBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before the callback, whereas the AlertDialog paths call back first and
                // then dismiss.
                _dialog.dismiss();
                if (p_DialogSimpleInterface != null) {
                    p_DialogSimpleInterface.buttonCallBack(DialogSimpleInterface.CANCEL);
                }
            }
        });
        //设置确认按钮
        Button _okBut = _dialog.findViewById(okId);
        if (rightText == null) {
            _okBut.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(rightText)) {
                _okBut.setText(rightText);
            }
        }
        _okBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _dialog.dismiss();
                if (p_DialogSimpleInterface != null) {
                    p_DialogSimpleInterface.buttonCallBack(DialogSimpleInterface.OK);
                }
            }
        });
        _dialog.show();
        return _dialog;
    }

    /**
     * 使用系统默认的对话框
     */
    private static AlertDialog showDefaultDialog(final Context p_context, String p_title, String p_Body, String rightText, String leftText, final DialogSimpleInterface p_DialogSimpleInterface) {
        AlertDialog.Builder builder = new AlertDialog.Builder(p_context);
        builder.setMessage(p_Body);
        // The back key closes this dialog without any callback, because no cancel listener is set.
        builder.setCancelable(true);
        builder.setTitle(p_title);
        builder.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (p_DialogSimpleInterface != null) {
                    p_DialogSimpleInterface.buttonCallBack(DialogSimpleInterface.OK);
                }
                dialog.dismiss();
            }
        });
        // The cancel button is added only when leftText is non-empty.
        if (!TextUtils.isEmpty(leftText)) {
            builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (p_DialogSimpleInterface != null) {
                        p_DialogSimpleInterface.buttonCallBack(DialogSimpleInterface.CANCEL);
                    }
                    dialog.dismiss();
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    public static void oKCancelDialog(final Context p_context, View view, String p_title, String p_Body, String rightText, String leftText, DialogSimpleInterface p_DialogSimpleInterface) {
        // Defaults isOKDismiss to true and discards the returned dialog.
        oKCancelDialog(p_context, view, p_title, p_Body, rightText, leftText, p_DialogSimpleInterface, true);
    }

    public static AlertDialog oKCancelDialog(final Context p_context, View view, String p_title, String p_Body, String rightText, String leftText, final DialogSimpleInterface p_DialogSimpleInterface, boolean isOKDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(p_context);
        builder.setMessage(p_Body);
        builder.setCancelable(false);
        builder.setView(view);
        builder.setTitle(p_title);
        // In this overload the roles are swapped. leftText labels the positive button, which
        // reports CANCEL, and rightText labels the negative button, which reports OK.
        if (!TextUtils.isEmpty(leftText)) {
            builder.setPositiveButton(leftText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (p_DialogSimpleInterface != null) {
                        p_DialogSimpleInterface.buttonCallBack(DialogSimpleInterface.CANCEL);
                    }
                    dialog.dismiss();
                }
            });
        }
        builder.setNegativeButton(rightText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (p_DialogSimpleInterface != null) {
                    p_DialogSimpleInterface.buttonCallBack(DialogSimpleInterface.OK);
                }
                // isOKDismiss decides whether this explicit dismiss call is made.
                if (isOKDismiss) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Runs after show(), once the button exists. The replacement listener reports OK but never
        // dismisses, so the caller must close the dialog.
        if (!isOKDismiss) {
            // The built-in handler closes the dialog after any button, so OK gets its own.
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (p_DialogSimpleInterface != null) {
                    p_DialogSimpleInterface.buttonCallBack(DialogSimpleInterface.OK);
                }
            });
        }
        return alert;
    }

    /**
     * 根据默认的对话框配置信息显示对话框  资源文件ID
     */
    public static Object oKCancelDialog(Context p_context, int p_title, int p_body, int rightText, int leftText, DialogSimpleInterface p_DialogSimpleInterface) {
        // Each id must name an existing string resource, since getString throws for an unknown id.
        // The resolved strings then go through the layout-or-system choice.
        String _title = p_context.getResources().getString(p_title);
        String _body = p_context.getResources().getString(p_body);
        String _right = p_context.getResources().getString(rightText);
        String _left = p_context.getResources().getString(leftText);
        return oKCancelDialog(p_context, _title, _body, _right, _left, p_DialogSimpleInterface);
    }

    /**
     * 显示自定义的View对话框
     */
    public static void showCustomViewDialog(Context context, View view) {
        // Uses the default cancellable AlertDialog. The dialog is not returned, so the caller
        // cannot dismiss it through this call.
        new AlertDialog.Builder(context)
                .setView(view).show();
    }
}
