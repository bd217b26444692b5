/*
 * Image view whose measured height becomes its measured width times a ratio; with the default of
 * -1 it measures normally.
 */
package com.base.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RatioImageView extends AppCompatImageView {
    private double ratio = -1;
    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio == -1) {
            return;
        }
        int width = getMeasuredWidth();
        // Height is width times ratio, truncated. For example, width 300 and ratio 0.75 give 225.
        // The dimension is replaced only when it differs.
        int height = (int) (width * ratio);
        if (height != getMeasuredHeight()) {
            setMeasuredDimension(width, height);
        }
    }
    /**
     * Takes effect at the next measure pass, because this setter does not request a layout.
     */
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

}
