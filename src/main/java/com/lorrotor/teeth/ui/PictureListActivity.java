/*
 * Shows the gallery fragment on its own, not in selection mode. A long press opens the
 * multi-select screen, and a tap opens the preview for the item's path with a shared-element
 * transition named by app_pic_tag.
 */
package com.lorrotor.teeth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.ui.fragment.PicturesFragment;
import com.base.library.component.BaseActivity;
import com.base.library.constant.Const;

public class PictureListActivity extends BaseActivity {
    private PicturesFragment picturesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_list);
    }

    @Override
    public void initViews() {
        super.initViews();
        picturesFragment = new PicturesFragment(false, new PicturesFragment.OnItemLongClick() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(mContext, SelectPictureActivity.class);
                mContext.startActivity(intent);
                return true;
            }
        }, (view, model) -> {
            Intent intent = new Intent(mContext, PicPreviewActivity.class);
            intent.putExtra(Const.PIC_PATH, model.getPath());
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(mContext, view, getString(R.string.app_pic_tag)).toBundle());
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace removes any fragment the system restored into the container, so only this new
        // gallery instance remains after a recreate.
        fragmentTransaction.replace(R.id.fl_container, picturesFragment);
        fragmentTransaction.commitAllowingStateLoss();

    }
}
