/*
 * Lists the pictures found under the app directory in a grid and switches between a loading view,
 * an empty view and the grid. initViews creates the view model and builds the adapter on its list,
 * onViewCreated registers the observers and starts a load, and onVisible loads again. In select
 * mode the title bar gets a select-all toggle; selection changes, deletion and the four-picture
 * merge are passed to PicturesViewModel by the public methods the host calls.
 */
package com.lorrotor.teeth.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.model.PictureInfoModel;
import com.lorrotor.teeth.vb.HomePicturesBinder;
import com.lorrotor.teeth.viewmodel.PicturesViewModel;
import com.lorrotor.teeth.widget.DeviderDecoration;
import com.base.library.component.Initializer;
import com.base.library.constant.Const;
import com.base.library.component.TitleFragment;
import com.base.library.logger.Logs;
import com.base.library.utils.ScreenUtil;
import com.base.library.utils.UiHelp;
import com.base.library.widget.FailedLoadingEmptyLayout;
import com.drakeet.multitype.MultiTypeAdapter;

import java.util.List;

public class PicturesFragment extends TitleFragment {
    private FailedLoadingEmptyLayout failedLoadingEmptyLayout;
    private PicturesViewModel mViewModel;
    private MultiTypeAdapter mAdapter;
    private RecyclerView recyclerView;
    private Activity mContext;
    private String TAG = "PicturesFragment";
    /**
     * Turns on the select-all control in the title and is passed to every load.
     */
    private boolean isShowSelect = false;
    private View.OnLongClickListener longClickListener;
    private HomePicturesBinder.ItemClickListener itemClickListener;

    /**
     * Leaves select mode off and both listeners null.
     */
    public PicturesFragment() {

    }

    /**
     * The listeners are stored here and handed to the item binder in initViews.
     */
    public PicturesFragment(boolean isShowSelect, View.OnLongClickListener longClickListener, HomePicturesBinder.ItemClickListener itemClickListener) {
        this.isShowSelect = isShowSelect;
        this.longClickListener = longClickListener;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pictures, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init starts the first load, then the loading view is shown until the list observer
        // switches to the grid or the empty view.
        init();
        showLoadingView();
    }

    private void init() {
        // The adapter reads getPicturesList(), so the observed list is used only to choose between
        // the empty view and the grid.
        mViewModel.getPicturesLiveData().observe(getViewLifecycleOwner(), new Observer<List<PictureInfoModel>>() {
            @Override
            public void onChanged(List<PictureInfoModel> list) {
                Logs.i("list size ===>" + list.size());
                if (list.isEmpty()) {
                    showEmptyView();
                } else {
                    showPicture();
                }
            }
        });

        // The posted value is ignored; any post redraws the whole grid.
        mViewModel.getDataChangeLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mAdapter.notifyDataSetChanged();
            }
        });
        loadData();
    }

    @Override
    public void initTitleBarViews() {
        super.initTitleBarViews();
        // The right text is hidden in both modes; in select mode the icon and its layout take the
        // clicks.
        mRightTv.setVisibility(View.INVISIBLE);
        if (isShowSelect) {
            mRightIv.setVisibility(View.VISIBLE);
            mRightIv.setBackgroundResource(R.drawable.app_img_check);
            mRightTv.setText(R.string.app_all_select);
            mRightTv.setVisibility(View.GONE);
            // selectAll's result picks the icon: true shows the check mark, false clears the
            // image.
            mRightLayout.setOnClickListener(v -> {
                boolean ret = mViewModel.selectAll();
                if (ret) {
                    mRightIv.setImageResource(R.drawable.app_gouxuan);
                } else {
                    mRightIv.setImageDrawable(null);
                }
            });
        }
        mLeftTv.setVisibility(View.GONE);
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setText(getText(R.string.app_pictures));
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void initViews() {
        super.initViews();
        mViewModel = new ViewModelProvider(this).get(PicturesViewModel.class);
        recyclerView = rootView.findViewById(R.id.rv);
        // The spacing and column count come from Const, with the padding converted from dp to
        // pixels.
        recyclerView.addItemDecoration(new DeviderDecoration(mContext, ScreenUtil.dpToPx(Const.PIC_PADDING), Const.PIC_COLUMN));
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, Const.PIC_COLUMN);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter shares the view model's list, so loads show up after a notify without
        // building a new adapter.
        mAdapter = new MultiTypeAdapter(mViewModel.getPicturesList());
        HomePicturesBinder binder = new HomePicturesBinder();
        // Both listeners are null when the no-argument constructor was used.
        binder.setLongClickListener(longClickListener);
        binder.setItemClickListener(itemClickListener);
        mAdapter.register(PictureInfoModel.class, binder);
        recyclerView.setAdapter(mAdapter);

        failedLoadingEmptyLayout = rootView.findViewById(R.id.failloadingview);
    }


    public void loadData() {
        String path = Initializer.getInstance().getAppDirPath();
        // Loads from the app directory; isShowSelect is passed along so the load knows about
        // select mode.
        mViewModel.loadData(path, isShowSelect);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        Logs.i("onVisible ===>");
        // Reloads each time the page becomes visible, so pictures added elsewhere, such as merged
        // images, appear.
        loadData();
    }

    private void showEmptyView() {
        failedLoadingEmptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        failedLoadingEmptyLayout.setEmptyView(UiHelp.getNormalEmptyLayout(getActivity()));
        failedLoadingEmptyLayout.showEmptyView();
    }

    private void showLoadingView() {
        failedLoadingEmptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        failedLoadingEmptyLayout.setLoadingView(UiHelp.getNormalLoadingLayout(getActivity()));
    }

    private void showPicture() {
        failedLoadingEmptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    public void itemChange(PictureInfoModel model) {
        // The index is looked up by equals in the view model's list before the selection set is
        // updated.
        int index = mViewModel.getPicturesList().indexOf(model);
        // The model's selected flag has already been set by the caller; this keeps the view
        // model's selection in step with it.
        if (model.isSelected()) {
            mViewModel.addSelectedPicture(model);
        } else {
            mViewModel.removeSelectedPicture(model);
        }
        mAdapter.notifyItemChanged(index);
    }

    public void deletePicture() {
        // Deleting and merging both work on the view model's current selection and need the host
        // activity.
        mViewModel.deletePicture(mContext);
    }

    public void fourPictures() {
        mViewModel.fourPictures(mContext);
    }

    /** Long press on a picture, as handed to the constructor. */
    public interface OnItemLongClick extends View.OnLongClickListener {
    }
}
