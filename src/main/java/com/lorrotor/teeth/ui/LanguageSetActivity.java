/*
 * Lists the app's languages with the current one marked, and applies a new choice as soon as it is
 * tapped. The stored choice, defaulting to automatic, decides which entry starts out selected. A
 * tap moves the mark, saves the choice, posts it on the shared LiveData bus so other screens can
 * react, and recreates this screen.
 */
package com.lorrotor.teeth.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrotor.teeth.R;
import com.lorrotor.teeth.event.HomePageEvent;
import com.lorrotor.teeth.model.LanguageModel;
import com.lorrotor.teeth.utils.LocalManageUtil;
import com.lorrotor.teeth.vb.LanguageBinder;
import com.base.library.component.TitleBarActivity;
import com.base.library.livedata.LiveDataBus;
import com.base.library.logger.Logs;
import com.base.library.utils.SPUtil;
import com.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageSetActivity extends TitleBarActivity {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private List<LanguageModel> languageList = new ArrayList<>();
    /**
     * Position of the marked entry; it stays 0, the automatic entry, when no entry matches the
     * stored choice.
     */
    private int selectIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_set);
    }

    @Override
    public void initTitleBarViews() {
        super.initTitleBarViews();
        mTitleTv.setText(R.string.app_language_setting);
        mRightTv.setText(R.string.app_ok);
        // Hidden because a tap applies the choice at once, so no confirm button is needed.
        mRightTv.setVisibility(View.GONE);
    }

    private void initData() {
        // With nothing stored, the automatic entry is what is returned, so that entry starts out
        // selected.
        int resId = SPUtil.getInstance(mContext).getSelectLanguageResId(R.string.app_language_auto);
        // The automatic entry carries the system locale, read each time this list is built.
        languageList.add(new LanguageModel(R.string.app_language_auto, resId == R.string.app_language_auto, LocalManageUtil.getSystemLocale(mContext)));
        languageList.add(new LanguageModel(R.string.app_english, resId == R.string.app_english, Locale.ENGLISH));
        languageList.add(new LanguageModel(R.string.app_simple_chinese, resId == R.string.app_simple_chinese, Locale.CHINESE));
        languageList.add(new LanguageModel(R.string.app_fr, resId == R.string.app_fr, Locale.FRENCH));
        languageList.add(new LanguageModel(R.string.app_de, resId == R.string.app_de, Locale.GERMAN));
        languageList.add(new LanguageModel(R.string.app_ja, resId == R.string.app_ja, Locale.JAPANESE));
        languageList.add(new LanguageModel(R.string.app_it, resId == R.string.app_it, Locale.ITALIAN));
        languageList.add(new LanguageModel(R.string.app_ko, resId == R.string.app_ko, Locale.KOREAN));
        // Languages without a Locale constant are built from their language code alone, with no
        // country.
        languageList.add(new LanguageModel(R.string.app_pt, resId == R.string.app_pt, new Locale("pt")));
        languageList.add(new LanguageModel(R.string.app_ar, resId == R.string.app_ar, new Locale("ar")));
        languageList.add(new LanguageModel(R.string.app_es, resId == R.string.app_es, new Locale("es")));
        languageList.add(new LanguageModel(R.string.app_id, resId == R.string.app_id, new Locale("id")));
        languageList.add(new LanguageModel(R.string.app_ru, resId == R.string.app_ru, new Locale("ru")));
        languageList.add(new LanguageModel(R.string.app_th, resId == R.string.app_th, new Locale("th")));
        languageList.add(new LanguageModel(R.string.app_tr, resId == R.string.app_tr, new Locale("tr")));
        languageList.add(new LanguageModel(R.string.app_vi, resId == R.string.app_vi, new Locale("vi")));
    }

    @Override
    public void initViews() {
        super.initViews();
        // Must run before checkSelectedIndex, which reads the list this fills.
        initData();
        checkSelectedIndex();
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter(languageList);
        adapter.register(LanguageModel.class, new LanguageBinder(mContext, item -> {
            // 手动处理选中
            int index = languageList.indexOf(item);
            // 恢复原来项no cked
            languageList.get(selectIndex).setSelected(false);
            // 设置当前使用点击的项 而不是变更之后的项
            item.setSelected(true);
            selectIndex = index;
            // A full refresh redraws both the old and new rows, since two entries changed.
            adapter.notifyDataSetChanged();
            // 保存选择语言的type等信息
            LocalManageUtil.saveSelectLanguage(this, item.getLanguageResId());
            // Posting before recreate lets observers such as the preview screen recreate
            // themselves with the new language.
            LiveDataBus.of(HomePageEvent.class).onLanguageChange().post(item);
            Logs.i("onLanguageChange().post()");
            // Recreating rebuilds this screen, so the list is built again from the choice just
            // saved.
            recreate();
        }));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The loop does not stop at a match, so if several entries were marked, the last one would
     * win.
     */
    private void checkSelectedIndex() {
        for (LanguageModel model : languageList) {
            if (model.getSelected()) {
                selectIndex = languageList.indexOf(model);
            }
        }
    }
}
