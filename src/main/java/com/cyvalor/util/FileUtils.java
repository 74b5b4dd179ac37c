/*
 * Turns a picked Uri into a file path that can be uploaded. A file Uri gives its path directly;
 * any other Uri is first queried for the MediaStore data column, and when that yields nothing the
 * content is copied into a new file in the app cache directory. Returns null when the copy throws.
 */
package com.cyvalor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片路径: the file a picked Uri stands for, so that it can be uploaded as a File.
 */
public class FileUtils {

	public static String getRealPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {
			int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			// getColumnIndex gives -1 when the provider has no such column, and an empty cursor
			// fails moveToFirst; both leave path null and lead to the copy.
			if (index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(index);
			}
			cursor.close();
		}
		if (path != null) {
			return path;
		}
		// 没有文件路径时复制到缓存目录
		try {
			// Named from the current millisecond time so successive copies get different names.
			File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis());
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
