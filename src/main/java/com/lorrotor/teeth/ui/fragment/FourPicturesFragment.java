/*
 * Shows the pictures handed to the constructor in a two-column grid and offers a save button that
 * merges them into one image, plus a quit button. The constructor copies the pictures into its own
 * list, and initViews creates the view model, builds the adapter on the view model's list and then
 * fills that list from the copy. initObserver reads mViewModel, so initViews must have run before
 * onViewCreated reaches initObserver. Saving runs in FourPicturesViewModel, and its true or false
 * result comes back through LiveData as a toast.
 */
package com.lorrotor.teeth.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.model.PictureInfoModel;
import com.lorrotor.teeth.ui.PicPreviewActivity;
import com.lorrotor.teeth.vb.HomePicturesBinder;
import com.lorrotor.teeth.widget.DeviderDecoration;
import com.base.library.component.TitleFragment;
import com.base.library.constant.Const;
import com.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;

public class FourPicturesFragment extends TitleFragment {

    private Activity mContext;
    /**
     * Used both as the grid's span count and for the divider decoration, so the two stay in step.
     */
    private final int column = 2;
    private RecyclerView recyclerView;
    private MultiTypeAdapter mAdapter;
    private FourPicturesViewModel mViewModel;
    /**
     * The fragment's own copy of the constructor's pictures; it stays empty when the constructor
     * gets null or an empty list.
     */
    private final ArrayList<PictureInfoModel> picturesList = new ArrayList<>();

    public static FourPicturesFragment newInstance(ArrayList<PictureInfoModel> datas) {
        return new FourPicturesFragment(datas);
    }

    /**
     * Used when the system restores the fragment; its host then puts a new one with the pictures
     * in its place.
     */
    public FourPicturesFragment() {
        // Passes null, so the list stays empty and initViews leaves the view model's list as it
        // was.
        this(null);
    }

    public FourPicturesFragment(ArrayList<PictureInfoModel> datas) {
        // Null and empty input are both skipped; otherwise the elements are copied, so later
        // adding or removing in the caller's list does not change this one.
        if ((datas != null) && !datas.isEmpty()) {
            picturesList.addAll(datas);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the toasts, the grid, the preview intent and the quit button.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.four_pictures__fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initObserver();
    }

    private void initObserver() {
        // Observing with the view lifecycle owner drops the observer when the view is destroyed;
        // each posted result shows one toast.
        mViewModel.getSaveStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    Toast.makeText(mContext, R.string.app_save_pic_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.app_save_pic_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initTitleBarViews() {
        super.initTitleBarViews();
        mRightTv.setText(getString(R.string.app_save));
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setOnClickListener(v -> {
            // save works on a background thread; the result comes back through the observer
            // registered in initObserver.
            mViewModel.save(mContext);
        });
        mLeftIv.setVisibility(View.GONE);
        mLeftTv.setText(getString(R.string.app_quit));
        mLeftTv.setOnClickListener(v -> {
            // Quit finishes the whole host activity, not just this fragment.
            mContext.finish();
        });
        mBottomLine = rootView.findViewById(R.id.title_bottom_line);
        mProgressBar = rootView.findViewById(R.id.title_progress);
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setText(getText(R.string.app_four_pics));
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void initViews() {
        super.initViews();
        // Scoped to this fragment, so the view model and its list survive as long as the fragment
        // does.
        mViewModel = new ViewModelProvider(this).get(FourPicturesViewModel.class);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.addItemDecoration(new DeviderDecoration(mContext, 2f, column));
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, column);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds the view model's list object itself, so the addDatas call below fills
        // what the grid shows, and notifyDataSetChanged then redraws it.
        mAdapter = new MultiTypeAdapter(mViewModel.getPicturesList());
        HomePicturesBinder binder = new HomePicturesBinder();
        binder.setType(1);
        binder.setItemClickListener((view, model) -> {
            Intent intent = new Intent(mContext, PicPreviewActivity.class);
            intent.putExtra(Const.PIC_PATH, model.getPath());
            // Opens the preview with a shared-element transition from the tapped view, under the
            // name given by R.string.app_pic_tag.
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(mContext, view, getString(R.string.app_pic_tag)).toBundle());
        });
        mAdapter.register(PictureInfoModel.class, binder);
        recyclerView.setAdapter(mAdapter);
        // addDatas skips an empty list, so a fragment built without pictures shows whatever the
        // view model already holds.
        mViewModel.addDatas(picturesList);
        mAdapter.notifyDataSetChanged();
    }
}
