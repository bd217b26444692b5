/*
 * Shows picture records as cells of a RecyclerView grid through the multitype ItemViewBinder.
 * onCreateViewHolder inflates a cell and sizes its image from the screen width. onBindViewHolder
 * loads the record's path with Glide, shows a video badge when the path lacks the JPG suffix, and
 * sets the selection mark. The click listeners are kept in fields and handed to each cell at bind
 * time. Because the inner holder reads type in its constructor, setType only affects cells created
 * after it is called.
 */
package com.lorrotor.teeth.vb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.model.PictureInfoModel;
import com.base.library.constant.Const;
import com.base.library.utils.ScreenUtil;
import com.base.library.widget.RatioImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drakeet.multitype.ItemViewBinder;

/**
 * 记录绑定类
 */
public class HomePicturesBinder extends ItemViewBinder<PictureInfoModel, HomePicturesBinder.PictureViewHolder> {

    /**
     * Attached at bind time, so a new long-click listener reaches only cells bound after it is
     * set.
     */
    private View.OnLongClickListener longClickListener;
    /**
     * Read when the click happens rather than at bind time, so setting it later still reaches
     * cells that are already bound.
     */
    private ItemClickListener itemClickListener;
    private int type = 0;

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PictureViewHolder(inflater.inflate(R.layout.home_pic_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder holder, @NonNull PictureInfoModel item) {

        String picUrl = item.getPath();
        // Both branches load the image the same way; only the video badge differs, hidden for JPG
        // paths and shown for every other path.
        if (picUrl.endsWith(Const.JPG)) {
            Glide.with(holder.picIv.getContext()).load(picUrl).thumbnail(0.2f).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.picIv);
            holder.videoIv.setVisibility(View.GONE);
        } else {
            Glide.with(holder.picIv.getContext()).load(picUrl).thumbnail(0.2f).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.picIv);
            holder.videoIv.setVisibility(View.VISIBLE);
        }

        // The overlay's visibility and its image are set separately, so a selected item whose mark
        // is not shown still keeps the checked drawable.
        if (item.isShowSelected()) {
            holder.selectIv.setVisibility(View.VISIBLE);
        } else {
            holder.selectIv.setVisibility(View.GONE);
        }

        if (item.isSelected()) {
            holder.selectIv.setImageResource(R.drawable.app_img_checked);
        } else {
            holder.selectIv.setImageResource(R.drawable.bg_transparent);
        }

        holder.picIv.setLongClickable(true);
        holder.picIv.setOnLongClickListener(longClickListener);
        holder.picIv.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemOnClick(v, item);
            }
        });
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    class PictureViewHolder extends RecyclerView.ViewHolder {

        private RatioImageView picIv;
        private ImageView selectIv;
        private ImageView videoIv;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);

            picIv = itemView.findViewById(R.id.pic_iv);
            ViewGroup.LayoutParams params = picIv.getLayoutParams();
            int w = 0;
            // Type 1 gives two columns: one padding gap and two 10dp margins are taken from the
            // screen width, then halved. For example, with a 1080 px screen, padding as 20 px and
            // 10dp as 30 px: (1080 - 20 - 60) / 2 = 500.
            if (type == 1) {
                w = (ScreenUtil.screenWidth - 1 * ScreenUtil.dpToPx(Const.PIC_PADDING) - 2 * ScreenUtil.dpToPx(10.0f)) / 2;
            } else {
                // Otherwise padding on both sides is removed and the remainder is split into
                // PIC_COLUMN equal widths, truncated by integer division.
                w = (ScreenUtil.screenWidth - 2 * ScreenUtil.dpToPx(Const.PIC_PADDING)) / Const.PIC_COLUMN;
            }
            // Multiplying before dividing keeps the preview ratio in integer math without losing
            // the fraction too early.
            int h = w * Const.DEFAULT_PREVIEW_HEIGHT / Const.DEFAULT_PREVIEW_WIDTH;
            // The existing params object is changed in place before the cell is first laid out.
            params.width = w;
            params.height = h;
            selectIv = itemView.findViewById(R.id.selected);
            videoIv = itemView.findViewById(R.id.video_icon);
        }
    }

    public interface ItemClickListener {
        void itemOnClick(View view, PictureInfoModel model);
    }
}
