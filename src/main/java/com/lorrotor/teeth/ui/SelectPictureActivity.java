/*
 * Shows the gallery in selection mode, where each tap flips an item's selected flag and redraws
 * that item, and a long press is not consumed. Two equally weighted buttons are added to the
 * bottom bar. One calls fourPictures on the fragment; the other asks for confirmation, then
 * deletes, shows a success toast and reloads the list.
 */
package com.lorrotor.teeth.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.ui.fragment.PicturesFragment;
import com.lorrotor.teeth.widget.ItemView;
import com.base.library.component.BaseActivity;
import com.base.library.utils.UiHelp;
import com.base.library.widget.SimpleRemindDialog;

public class SelectPictureActivity extends BaseActivity {
    private LinearLayout bottomContainer;
    PicturesFragment picturesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The long-press callback returns false, so that event is not consumed; a tap toggles the
        // model and hands it to itemChange so only that row is redrawn.
        picturesFragment = new PicturesFragment(true, v -> false, (view, model) -> {
            model.setSelected(!model.isSelected());
            picturesFragment.itemChange(model);
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_container, picturesFragment);
        fragmentTransaction.commitAllowingStateLoss();

        bottomContainer = findViewById(R.id.bottom_container);
        ItemView sifenLabel = createMenu(R.drawable.app_sifen, getString(R.string.app_sifen), v -> picturesFragment.fourPictures());
        // The dialog is built anew on each tap; the right button confirms and the left one only
        // closes it.
        ItemView deleteLabel = createMenu(R.drawable.app_delete, getString(R.string.app_delete), v -> {
            SimpleRemindDialog dialog = new SimpleRemindDialog(mContext);
            dialog.setLeftText(getString(R.string.cancel));
            dialog.setRightText(getString(R.string.sure));
            dialog.setMessage(getString(R.string.app_delete_tips));
            dialog.setButtonOnClick(new SimpleRemindDialog.ButtonOnClick() {
                @Override
                public void rightOnClick() {
                    dialog.dismiss();
                    // Deleting comes before loadData, so the reload lists only the files that
                    // remain.
                    picturesFragment.deletePicture();
                    UiHelp.toastMsg(mContext, getString(R.string.app_delete_success), Toast.LENGTH_SHORT);
                    picturesFragment.loadData();
                }

                @Override
                public void leftOnClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        });
        // Both buttons get weight 1, so they split the bar's space evenly in its orientation.
        LinearLayout.LayoutParams sifenParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        bottomContainer.addView(sifenLabel, sifenParams);
        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        bottomContainer.addView(deleteLabel, deleteParams);
    }

    /**
     * Builds a bottom-bar button with its icon, label and click listener; the caller adds it to a
     * container.
     */
    private ItemView createMenu(int icon, String textVal, View.OnClickListener listener) {
        ItemView itemView = new ItemView(mContext);
        itemView.init(icon, textVal, listener);
        return itemView;
    }
}
