/*
 * A TextureView that holds a requested width-to-height ratio. setAspectRatio stores the ratio and
 * requests a layout. onMeasure then shrinks one side of the offered size so the area inside the
 * padding matches that ratio. Until a positive ratio is set (the field starts at -1), measuring is
 * left to TextureView. The lifecycle methods from AspectRatioViewInterface do nothing.
 */
package com.lorrotor.teeth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * textureview处理控件
 */
public class SimpleUVCCameraTextureView extends TextureView implements AspectRatioViewInterface {

    private double mRequestedAspect = -1.0;

    public SimpleUVCCameraTextureView(Context context) {
        this(context, null, 0);
    }

    public SimpleUVCCameraTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleUVCCameraTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAspectRatio(double aspectRatio) {
        // Negative ratios throw; zero is stored but ignored, because onMeasure acts only on values
        // above zero.
        if (aspectRatio < 0) {
            throw new IllegalArgumentException();
        }
        if (mRequestedAspect != aspectRatio) {
            mRequestedAspect = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (mRequestedAspect > 0) {
            int this_w = MeasureSpec.getSize(widthMeasureSpec);
            int this_h = MeasureSpec.getSize(heightMeasureSpec);
            int extra_w = getPaddingLeft() + getPaddingRight();
            int extra_h = getPaddingTop() + getPaddingBottom();

            // The aspect of the content area inside the padding, compared against the requested
            // ratio.
            double original_aspect = (double)(this_w - extra_w) / (this_h - extra_h);

            // A positive value means the requested shape is wider than the space, so the height is
            // reduced. For example, with 1000x1000 content and 4/3 requested, the ratio is 0.33
            // and the height becomes 750. With 0.75 requested, the ratio is -0.25 and the width
            // becomes 750.
            double ratio = mRequestedAspect / original_aspect - 1;

            // Shapes within 1% of the target keep the parent's specs unchanged.
            if (Math.abs(ratio) > 0.01) {

                if (ratio > 0) {
                    this_h = (int)((this_w - extra_w) / mRequestedAspect) + extra_h;
                }
                else {
                    this_w = (int)((this_h - extra_h) * mRequestedAspect) + extra_w;
                }

                // EXACTLY forces the adjusted sizes on TextureView's own measuring.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(this_w, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(this_h, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

}
