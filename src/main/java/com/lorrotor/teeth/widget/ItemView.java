/*
 * A menu row of an icon and a label, inflated from item_view_layout by each constructor. The
 * constructors only find the two views. init then supplies the icon, the text and the click
 * listener, so the row stays blank and inactive until init is called.
 */
package com.lorrotor.teeth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrotor.teeth.R;

public class ItemView extends LinearLayout {

    private ImageView menuIv;
    private TextView menuTv;

    public ItemView(Context context) {
        super(context);
        initView(context);
    }

    public ItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_view_layout, this);

        menuIv = findViewById(R.id.menu_iv);
        menuTv = findViewById(R.id.menu_tv);
    }

    /**
     * The same listener goes on both the label and the icon, so a tap on either one triggers it.
     * Taps on the row outside these two views reach neither.
     */
    public void init(int resId, String menuText, View.OnClickListener clickListener) {
        menuTv.setText(menuText);
        menuIv.setImageResource(resId);
        menuTv.setOnClickListener(clickListener);
        menuIv.setOnClickListener(clickListener);
    }
}
