/*
 * Shows picture records in a grid of equal-width thumbnails, with a selection mark shown or hidden
 * per record. Each row's image width comes from the screen width minus padding, split into
 * columns, and its height keeps a fixed preview aspect ratio. Binding loads JPG paths through
 * Glide, sets the mark's visibility and icon from the model's two flags, and attaches the
 * long-click and item-click listeners held by the adapter.
 */
package com.lorrotor.teeth.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.model.PictureInfoModel;
import com.lorrotor.teeth.vb.HomePicturesBinder;
import com.base.library.constant.Const;
import com.base.library.utils.ScreenUtil;
import com.base.library.widget.RatioImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class PicturesAdapter extends RecyclerView.Adapter{

    /**
     * The caller's list is kept as given, so later changes to it need a notify call before the
     * grid shows them.
     */
    private List<PictureInfoModel> datas;
    private View.OnLongClickListener longClickListener;
    private HomePicturesBinder.ItemClickListener itemClickListener;

    public PicturesAdapter(List<PictureInfoModel> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new PictureViewHolder(View.inflate(parent.getContext(), R.layout.home_pic_layout, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PictureViewHolder) holder).bindData(datas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound against it.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Read each time a row is bound, so rows bound before this call keep the old listener until
     * they are bound again.
     */
    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setItemClickListener(HomePicturesBinder.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class PictureViewHolder extends RecyclerView.ViewHolder {

        private RatioImageView picIv;
        private ImageView selectIv;

        /**
         * Sizing runs once per holder, not per bind, because the width depends only on the screen
         * and the constants.
         */
        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            picIv = itemView.findViewById(R.id.pic_iv);
            // three columns, 1280x720 aspect ratio
            int screenWidth = (ScreenUtil.screenWidth - ScreenUtil.dpToPx(Const.PIC_PADDING) * 2) / Const.PIC_COLUMN;
            ViewGroup.LayoutParams layoutParams = picIv.getLayoutParams();
            layoutParams.width = screenWidth;
            // For instance, with 1080 px left after padding and 3 columns, the width is 360 and
            // the height is 360 * 720 / 1280 = 202, since integer division drops the fraction.
            layoutParams.height = screenWidth * Const.DEFAULT_PREVIEW_HEIGHT / Const.DEFAULT_PREVIEW_WIDTH;
            selectIv = itemView.findViewById(R.id.selected);
        }

        public void bindData(PictureInfoModel model) {
            String path = model.getPath();
            // Glide first shows a 20% size thumbnail, then the full image, and caches both the
            // source and the resized result on disk; paths with any other ending start no load.
            if (path.endsWith(Const.JPG)) {
                Glide.with(picIv.getContext())
                        .load(path)
                        .thumbnail(0.2f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(picIv);
            }
            // Visibility and icon are separate: the mark can be visible but transparent when the
            // model is not selected.
            if (model.isShowSelected()) {
                selectIv.setVisibility(View.VISIBLE);
            } else {
                selectIv.setVisibility(View.GONE);
            }
            if (model.isSelected()) {
                selectIv.setImageResource(R.drawable.app_img_checked);
            } else {
                selectIv.setImageResource(R.drawable.bg_transparent);
            }
            picIv.setLongClickable(true);
            picIv.setOnLongClickListener(longClickListener);
            // The lambda captures this bind's model, so a recycled holder reports the item it
            // shows now.
            picIv.setOnClickListener((v)->{
                if (itemClickListener != null) {
                    itemClickListener.itemOnClick(v,model);
                }
            });
        }
    }
}
