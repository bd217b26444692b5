/*
 * Scans a directory for JPG file paths on a ThreadPool worker, so the UI thread never walks the
 * file system. loadingData replaces the list when the scan finishes. Until then, getList returns
 * the earlier list, which starts empty, so callers must ask again later. A directory passes the
 * filter only when its own path ends with the JPG suffix, and only such directories are descended
 * into.
 */
package com.lorrotor.teeth.viewmodel;

import androidx.lifecycle.ViewModel;

import com.base.library.constant.Const;
import com.base.library.utils.ThreadPool;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录viewmodel
 */
public class PictureViewModel extends ViewModel {

    private String path;
    private volatile List<String> list = new ArrayList<>();

    public PictureViewModel(String path) {
        this.path = path;
    }

    public List<String> getList() {
        return list;
    }

    public void loadingData() {
        // Assigning the volatile field publishes the finished list to threads that later call
        // getList.
        ThreadPool.THREAD_POOL_EXECUTOR.execute(()-> list = getAllFile(path));
    }

    private List<String> getAllFile(String directoryPath) {
        List<String> list = new ArrayList<>();
        File baseFile = new File(directoryPath);
        // A plain file, a missing path or one that can't be listed yields an empty list.
        if (baseFile.isFile() || !baseFile.exists()) {
            return list;
        }
        File[] files = baseFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String path = pathname.getAbsolutePath();
                return path.endsWith(Const.JPG);
            }
        });
        if (files == null) {
            return list;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                list.addAll(getAllFile(file.getAbsolutePath()));
            } else {
                list.add(file.getAbsolutePath());
            }
        }
        return list;
    }
}
