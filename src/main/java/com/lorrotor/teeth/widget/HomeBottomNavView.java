/*
 * A bottom bar of five image buttons that act as exclusive tabs. Each constructor inflates the
 * layout and wraps each button in an ItemInfo with a selected and an unselected background. This
 * view is the click listener for all five buttons. onClick marks the tapped button selected,
 * clears the others, and reports the tapped button's position to menuOnClickListener. selectPage
 * goes through performClick, so selecting a page in code follows the same path and also notifies
 * the listener.
 */
package com.lorrotor.teeth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lorrotor.teeth.R;

import java.util.ArrayList;
import java.util.List;

public class HomeBottomNavView extends LinearLayout implements View.OnClickListener {

    private ImageButton ivbMenu1;
    private ImageButton ivbMenu2;
    private ImageButton ivbMenu3;
    private ImageButton ivbMenu4;
    private ImageButton ivbMenu5;
    /**
     * List order defines the reported index: menu1_iv is 0 and menu5_iv is 4.
     */
    private List<ItemInfo> btnList = new ArrayList<>(5);
    private MenuOnClickListener menuOnClickListener;

    public HomeBottomNavView(Context context) {
        super(context);
        intiView(context);
    }

    public HomeBottomNavView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        intiView(context);
    }

    public HomeBottomNavView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intiView(context);
    }

    public HomeBottomNavView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        intiView(context);
    }

    private void intiView(Context context) {
        // The layout is inflated into this LinearLayout itself, so the findViewById calls below
        // search those children.
        inflate(context, R.layout.home_bottom_nav_layout, this);

        ivbMenu1 = findViewById(R.id.menu1_iv);
        ivbMenu2 = findViewById(R.id.menu2_iv);
        ivbMenu3 = findViewById(R.id.menu3_iv);
        ivbMenu4 = findViewById(R.id.menu4_iv);
        ivbMenu5 = findViewById(R.id.menu5_iv);
        btnList.add(createItemInfo(ivbMenu1));
        btnList.add(createItemInfo(ivbMenu2));
        btnList.add(createItemInfo(ivbMenu3));
        btnList.add(createItemInfo(ivbMenu4));
        btnList.add(createItemInfo(ivbMenu5));

        // One shared listener; onClick tells the buttons apart by comparing the clicked view
        // against each entry.
        for (ItemInfo info : btnList) {
            info.getIvbMenu().setOnClickListener(this);
        }
    }

    private ItemInfo createItemInfo(ImageButton ivbMenu) {
        return new ItemInfo(ivbMenu, R.drawable.bg_circle_white, R.drawable.bg_transparent);
    }

    @Override
    public void onClick(View v) {
        for (ItemInfo info : btnList) {
            if (v.equals(info.ivbMenu)) {
                info.ivbMenu.setSelected(true);
                info.ivbMenu.setBackgroundResource(info.getSelectedBgId());

                // The listener is called inside the loop, so buttons after the tapped one still
                // show their old state when it runs.
                if (menuOnClickListener != null) {
                    // For example, tapping menu3_iv finds it at position 2 and reports 2.
                    int index = btnList.indexOf(info);
                    menuOnClickListener.menuOnClick(index);
                }
            } else {
                info.ivbMenu.setSelected(false);
                info.ivbMenu.setBackgroundResource(info.getUnSelectBgId());
            }
        }
    }

    public void selectPage(int index) {
        // Valid indexes are 0 to 4; anything else throws IndexOutOfBoundsException.
        btnList.get(index).ivbMenu.performClick();
    }

    public void setMenuOnClickListener(MenuOnClickListener menuOnClickListener) {
        this.menuOnClickListener = menuOnClickListener;
    }

    /**
     * Returns the live list, so changes by the caller affect onClick and selectPage.
     */
    public List<ItemInfo> getBtnList() {
        return btnList;
    }

    public interface MenuOnClickListener {
        void menuOnClick(int position);
    }

    /**
     * Pairs a button with the background drawables used when it is selected and when it is not.
     */
    public static class ItemInfo {

        private int selectedBgId;
        private int unSelectedBgId;
        private ImageButton ivbMenu;

        public ImageButton getIvbMenu() {
            return ivbMenu;
        }

        public int getSelectedBgId() {
            return selectedBgId;
        }

        public int getUnSelectBgId() {
            return unSelectedBgId;
        }

        public ItemInfo(ImageButton ivbMenu, int selectedBgId, int unSelectedBgId) {
            this.ivbMenu = ivbMenu;
            this.selectedBgId = selectedBgId;
            this.unSelectedBgId = unSelectedBgId;
        }
    }
}
