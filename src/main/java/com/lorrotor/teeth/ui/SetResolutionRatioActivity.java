/*
 * Lists the resolutions passed in the intent and keeps exactly one marked as chosen. The chosen
 * row starts as the last model already flagged selected, or row 0. The title bar's OK button posts
 * the chosen model on the resolution bus and closes the screen.
 */
package com.lorrotor.teeth.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.event.ResolutionStatus;
import com.lorrotor.teeth.model.ResolutionModel;
import com.lorrotor.teeth.vb.ResolutionBinder;
import com.base.library.component.TitleBarActivity;
import com.base.library.constant.Const;
import com.base.library.livedata.LiveDataBus;
import com.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SetResolutionRatioActivity extends TitleBarActivity {
    private List<ResolutionModel> resolutionList = new ArrayList<>();
    /**
     * Position in resolutionList of the chosen model; it stays 0 when no model arrives flagged.
     */
    private int selectIndex = 0;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_resolution_ratio);
    }

    @Override
    public void initTitleBarViews() {
        super.initTitleBarViews();
        mTitleTv.setText(getString(R.string.app_setting_resolution));
        mRightTv.setText(R.string.app_ok);
        mRightTv.setOnClickListener(view -> okOnClick());
    }

    private void okOnClick() {
        // The list must hold at least one entry, or this get throws.
        ResolutionModel model = resolutionList.get(selectIndex);
        LiveDataBus.of(ResolutionStatus.class).resolutionChange().post(model);
        finish();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The list must be sent under Const.RESOLUTION_LIST; it replaces the empty default list.
        resolutionList = (List<ResolutionModel>) getIntent().getSerializableExtra(Const.RESOLUTION_LIST);
        checkSelectedIndex();
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter(resolutionList);
        // A tap clears the old choice and marks the new one, then redraws every row. Example: with
        // selectIndex 0, tapping row 2 unflags row 0, flags row 2 and sets selectIndex to 2.
        adapter.register(ResolutionModel.class, new ResolutionBinder(model -> {
            int index = resolutionList.indexOf(model);
            resolutionList.get(selectIndex).setSelected(false);
            model.setSelected(true);
            selectIndex = index;
            adapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Every model is checked, so the last flagged one wins. Example: flags false, true, true give
     * selectIndex 2.
     */
    private void checkSelectedIndex() {
        for (ResolutionModel model : resolutionList) {
            if (model.getSelected()) {
                selectIndex = resolutionList.indexOf(model);
            }
        }
    }
}
