/*
 * Adds grid spacing: items in span 0 get no left gap, all later spans get one, and every item gets
 * a bottom gap.
 */
package com.lorrotor.teeth.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DeviderDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private int spacing;
    private int column;

    public DeviderDecoration(Context context, float spacing, int spanCount) {
        this.context = context;
        column = spanCount;
        // The float spacing is truncated to whole pixels, so 7.9 becomes 7.
        this.spacing = (int)spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // Cast to GridLayoutManager params, so the RecyclerView must use a GridLayoutManager.
        if (((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() > 0) {
            outRect.left = spacing;
        }

        outRect.bottom = spacing;
    }
}
