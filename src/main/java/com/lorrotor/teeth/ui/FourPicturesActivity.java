/*
 * Opens a screen for exactly four pictures passed in the launching intent's bundle, and places a
 * fragment built from them into the container. A missing bundle, a missing list or a list of any
 * other size logs a message and closes the activity before any fragment is added.
 */
package com.lorrotor.teeth.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.model.PictureInfoModel;
import com.lorrotor.teeth.ui.fragment.FourPicturesFragment;
import com.base.library.component.BaseActivity;
import com.base.library.constant.Const;
import com.base.library.logger.Logs;

import java.util.ArrayList;

public class FourPicturesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_four_pictures);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Launchers must put the list under Const.FOUR_PIC_INFO inside a bundle stored as
        // Const.INTENT_BUNDLE, not as a direct extra.
        Bundle bundleExtra = getIntent().getBundleExtra(Const.INTENT_BUNDLE);
        if (bundleExtra == null) {
            Logs.i("pic info bundle is null");
            finish();
            return;
        }
        ArrayList<PictureInfoModel> pictureInfoList = (ArrayList<PictureInfoModel>) bundleExtra
                .getSerializable(Const.FOUR_PIC_INFO);
        // Returning here matters because finish does not stop the rest of this method from
        // running.
        if (pictureInfoList == null || pictureInfoList.size() != 4) {
            Logs.i("pic info list is null or list size is not 4");
            finish();
            return;
        }
        FourPicturesFragment fourPicturesFragment = new FourPicturesFragment(pictureInfoList);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.fl_container, fourPicturesFragment);
        // Allowing state loss lets the commit run even after the state was saved; in that case the
        // fragment may be missing when the activity is restored.
        beginTransaction.commitAllowingStateLoss();
    }
}
