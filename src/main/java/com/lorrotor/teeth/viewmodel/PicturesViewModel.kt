/*
 * Loads the .jpg and .mp4 files under a folder into an observable list, tracks the user's
 * selection, and acts on it by deleting, selecting all or opening a four-picture view. loadData
 * walks the folders on the IO dispatcher and publishes the result through picturesLiveData.
 * Accepting a new list clears the selection that addSelectedPicture and removeSelectedPicture
 * build up. Deleting and select-all do not reload; they notify observers through
 * dataChangeLiveData.
 */
package com.lorrotor.teeth.viewmodel

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lorrotor.teeth.R
import com.lorrotor.teeth.model.PictureInfoModel
import com.lorrotor.teeth.ui.FourPicturesActivity
import com.base.library.constant.Const
import com.base.library.logger.Logs
import com.base.library.utils.AppUtil

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PicturesViewModel : ViewModel() {

    private val listLiveData = MutableLiveData<List<PictureInfoModel>>()
    val picturesLiveData
        get() = listLiveData

    private val picturesList = ArrayList<PictureInfoModel>()
    fun getPicturesList() = picturesList

    private val picturesSelectedList = ArrayList<PictureInfoModel>()

    private val dataChangeLiveData = MutableLiveData<Boolean>()
    fun getDataChangeLiveData() = dataChangeLiveData

    /**
     * Size of the last list that was published; starting at -1 lets the first load publish even
     * when it is empty.
     */
    private var picSize = -1

    fun loadData(path: String, isShowSelect: Boolean = false) {
        Logs.i("path===>$path")
        viewModelScope.launch {
            // The folder walk and header reads run off the main thread; the result comes back to it.
            val list = withContext(Dispatchers.IO) { loadFiles(path, isShowSelect) }
            // Changes are detected by count only. If one file is deleted and another added, the
            // size stays the same, so the old list and the selection are kept.
            if (list.size != picSize) {
                picturesSelectedList.clear()
                picturesList.clear()
                picturesList.addAll(list)
                // Observers receive the same ArrayList instance that getPicturesList returns.
                picturesLiveData.postValue(picturesList)
                picSize = list.size
            }
        }
    }

    private fun loadFiles(dirPath: String, isShowSelect: Boolean): ArrayList<PictureInfoModel> {
        val list = ArrayList<PictureInfoModel>()
        val dirFile = File(dirPath)
        // A path that names a file, or a folder that doesn't exist, yields an empty list.
        if (dirFile.isFile || !dirFile.exists()) {
            return list
        }
        // Only .jpg and .mp4 files and sub-directories are collected
        val children = dirFile.listFiles {
            return@listFiles it.absolutePath.endsWith(Const.JPG) || it.absolutePath.endsWith(Const.MP4)
                    || it.isDirectory
        } ?: return list

        for (item in children) {
            if (item.isDirectory) {
                // Sub-folders are searched recursively, and their files are added to one flat
                // list.
                list.addAll(loadFiles(item.absolutePath, isShowSelect))
            } else {
                val options = BitmapFactory.Options()
                // Only the header is read to get the size, so no bitmap is allocated. For an .mp4
                // the decode fails, and outWidth and outHeight are left at -1.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(item.absolutePath, options)
                val model = PictureInfoModel(item.absolutePath)
                model.width = options.outWidth
                model.height = options.outHeight
                model.showSelected = isShowSelect
                list.add(model)
            }
        }
        return list
    }


    fun addSelectedPicture(infoModel: PictureInfoModel) {
        picturesSelectedList.add(infoModel)
    }

    fun removeSelectedPicture(infoModel: PictureInfoModel) {
        picturesSelectedList.remove(infoModel)
    }

    fun deletePicture(context: Context) {
        if (picturesSelectedList.isEmpty()) {
            Toast.makeText(context, R.string.app_no_selected_pic_, Toast.LENGTH_SHORT).show()
            return
        }
        viewModelScope.launch {
            for (item in picturesSelectedList) {
                val file = File(item.path)
                if (file.exists()) {
                    file.delete()
                }
            }
            // The selection is not cleared here. loadData clears it only if the reload finds a
            // different file count.
            dataChangeLiveData.postValue(true)
        }
    }

    fun fourPictures(context: Context) {
        // Exactly four items must be selected; three or five show the toast and open nothing.
        if (picturesSelectedList.size != 4) {
            Toast.makeText(context, R.string.app_please_select_four_pics, Toast.LENGTH_SHORT)
                .show()
            return
        }
        val newList = ArrayList<PictureInfoModel>(4)
        for (item in picturesSelectedList) {
            // Videos can't be combined into the four-picture view
            if (item.path.endsWith(Const.MP4)) {
                Toast.makeText(context, R.string.app_please_select_four_pics, Toast.LENGTH_SHORT)
                    .show()
                return
            }
            // The copies get only the path, width and height from the originals.
            val newItem = PictureInfoModel(item.path).apply {
                width = item.width
                height = item.height
            }
            newList.add(newItem)
        }
        val bundle = Bundle()
        bundle.putSerializable(Const.FOUR_PIC_INFO, newList)
        AppUtil.startActivity(context, FourPicturesActivity::class.java, bundle)
    }

    /**
     * Each call to selectAll flips this flag: the first call selects every item and the next one
     * clears all of them.
     */
    private var isSelectAll = false
    fun selectAll(): Boolean {
        isSelectAll = !isSelectAll
        // The list is cleared first so that items picked one by one are not added a second time.
        picturesSelectedList.clear()
        for (item in picturesList) {
            item.selected = isSelectAll
            if (isSelectAll) {
                picturesSelectedList.add(item)
            }
        }
        dataChangeLiveData.postValue(true)
        return isSelectAll
    }
}
