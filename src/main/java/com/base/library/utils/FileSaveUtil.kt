/*
 * Registers an already-written image or video file with the shared MediaStore so gallery apps can
 * list it. Each save method builds a ContentValues row from the file's name, path, size and the
 * current time, inserts it into the external images or videos table, and then sends a
 * media-scanner broadcast for the same file.
 */
package com.base.library.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.base.library.logger.Logs
import java.io.File

object FileSaveUtil {
    @JvmStatic
    fun saveImage(context: Context, file: File) {
        val contentResolver = context.contentResolver
        // One timestamp is taken and reused for the taken, modified and added dates, so all three
        // match.
        val values: ContentValues = getImageContentValues(file, System.currentTimeMillis())
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        // The scan broadcast targets the file path, and the row Uri returned by insert is not
        // used.
        intent.setData(Uri.fromFile(file))
        context.sendBroadcast(intent)
    }

    private fun getImageContentValues(file: File, currentTimeMillis: Long): ContentValues {
        Logs.i("pic info ===> title: ${file.name} path: ${file.absolutePath}  size: ${file.length()}")
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, file.name)
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
        // MIME type is fixed at image/jpeg and orientation at 0, whatever the file holds.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.Media.DATE_TAKEN, currentTimeMillis)
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTimeMillis)
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTimeMillis)
        values.put(MediaStore.Images.Media.ORIENTATION, 0)
        values.put(MediaStore.Images.Media.DATA, file.absolutePath)
        values.put(MediaStore.Images.Media.SIZE, file.length())
        return values
    }

    @JvmStatic
    fun saveVideo(context: Context, file: File, fileLen: Long) {
        val contentResolver: ContentResolver = context.contentResolver
        val values: ContentValues = getVideoContentValues(file, System.currentTimeMillis(), fileLen)
        val uri: Uri? = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        // Unlike saveImage, the scan intent carries the content Uri returned by insert, which is
        // null if the insert fails.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        context.sendBroadcast(intent)
    }

    private fun getVideoContentValues(
        file: File,
        time: Long, fileLen: Long
    ): ContentValues {
        Logs.i("video info ===> title: ${file.name} path: ${file.absolutePath}  size: ${file.length()}")
        val values = ContentValues()
        values.put(MediaStore.Video.Media.TITLE, file.name)
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName())
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        values.put(MediaStore.Video.Media.DATE_TAKEN, time)
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time)
        values.put(MediaStore.Video.Media.DATE_ADDED, time)
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath())
        // SIZE comes from the caller's fileLen, not file.length(), so the row can hold a size that
        // differs from the one logged above; for example, a fileLen of 0 gives SIZE 0.
        values.put(MediaStore.Video.Media.SIZE, fileLen)
        return values
    }


}
