/*
 * Holds a list of pictures and merges the first four into one 2x2 image, which it writes as a JPEG
 * into the app image folder. save runs the merge and the write on the shared thread pool and posts
 * the boolean result to a LiveData that the fragment observes. The fragment's adapter shares the
 * same list through getPicturesList.
 */
package com.lorrotor.teeth.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorrotor.teeth.model.PictureInfoModel;
import com.base.library.component.Initializer;
import com.base.library.constant.Const;
import com.base.library.logger.Logs;
import com.base.library.utils.ThreadPool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FourPicturesViewModel extends ViewModel {

    /**
     * The same list object is handed to the fragment's adapter, so it is changed in place and
     * never replaced.
     */
    private final ArrayList<PictureInfoModel> picturesList = new ArrayList<>();

    private MutableLiveData<Boolean> saveResultLiveData = new MutableLiveData<>();

    public List<PictureInfoModel> getPicturesList() {
        return picturesList;
    }

    public void addDatas(List<PictureInfoModel> list) {
        if ((list != null) && !list.isEmpty()) {
            // The list is replaced only when the new list is non-empty; null or empty input keeps
            // the previous contents.
            picturesList.clear();
            picturesList.addAll(list);
        }
    }

    public void save(Activity context) {
        ThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Logs.i("start save four pic===>");
                Bitmap bitmap = joinBitmap();
                boolean ret = saveBitmap(bitmap);
                // The result is true only if the JPEG was written; it is false when compress fails
                // or an IOException occurs. joinBitmap needs at least four pictures, and with
                // fewer it throws before any value is posted.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveResultLiveData.postValue(ret);
                    }
                });
            }
        });
    }

    private boolean saveBitmap(Bitmap bitmap) {
        // The name is the current time in milliseconds plus Const.JPG, so each save gets a new
        // file unless two saves fall in the same millisecond.
        String path = Initializer.getInstance().getAppImagePath() + System.currentTimeMillis() + Const.JPG;
        File file = new File(path);
        boolean ret = false;
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 100; ret stays false if compress reports failure.
            ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // The merged bitmap is recycled here, so it cannot be used after saveBitmap returns.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 四张图片合并为一张图片
     */
    private Bitmap joinBitmap() {
        // Positions 0 to 3 are placed top-left, top-right, bottom-left and bottom-right.
        PictureInfoModel LTPic = picturesList.get(0);
        PictureInfoModel RTPic = picturesList.get(1);
        PictureInfoModel LBPic = picturesList.get(2);
        PictureInfoModel RBPic = picturesList.get(3);
        // Each size is the larger of the two row or column sums. For example, top widths
        // 640+640=1280 and bottom widths 600+700=1300 give w=1300; any area no picture covers
        // stays transparent.
        int w = Math.max(LTPic.getWidth() + RTPic.getWidth(), LBPic.getWidth() + RBPic.getWidth());
        int h = Math.max(LTPic.getHeight() + LBPic.getHeight(), RTPic.getHeight() + RBPic.getHeight());
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Bitmap ltBitmap = BitmapFactory.decodeFile(LTPic.getPath());
        Bitmap rtBitmap = BitmapFactory.decodeFile(RTPic.getPath());
        Bitmap lbBitmap = BitmapFactory.decodeFile(LBPic.getPath());
        Bitmap rbBitmap = BitmapFactory.decodeFile(RBPic.getPath());
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(ltBitmap, 0, 0, null);
        // Offsets come from the model sizes, not the decoded bitmaps: top-right starts at the
        // top-left width, bottom-left at the top-left height, and bottom-right at the bottom-left
        // width and the top-right height.
        cv.drawBitmap(rtBitmap, LTPic.getWidth(), 0, null);
        cv.drawBitmap(lbBitmap, 0, LTPic.getHeight(), null);
        cv.drawBitmap(rbBitmap, LBPic.getWidth(), RTPic.getHeight(), null);
        // The four decoded sources are freed once drawn; only newBitmap is returned, and
        // saveBitmap recycles it.
        ltBitmap.recycle();
        rtBitmap.recycle();
        lbBitmap.recycle();
        rbBitmap.recycle();
        return newBitmap;
    }

    public MutableLiveData<Boolean> getSaveStatusLiveData() {
        return saveResultLiveData;
    }
}
