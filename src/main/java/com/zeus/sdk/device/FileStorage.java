/*
 * Helpers that read and write whole text files as UTF-8, plus a check for the external-storage
 * write permission. I/O errors are logged and swallowed, never thrown.
 */
package com.zeus.sdk.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zeus.sdk.tools.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileStorage {

	private static final String TAG = FileStorage.class.getName();

	/**
	 * 读取文件内容，文件不存在或读取失败时返回null
	 */
	public static String read(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			int n = in.read(data);
			// read returns -1 at end of stream; clamping to 0 turns that into an empty string
			// instead of a negative length.
			return new String(data, 0, Math.max(n, 0), StandardCharsets.UTF_8);
		} catch (IOException e) {
			LogUtils.e(TAG, "IOException", e);
		}
		return null;
	}

	public static void write(String path, String text) {
		File file = new File(path);
		// Missing parent directories are created first. The stream then truncates any existing
		// file, so the text replaces the old content instead of being appended.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			LogUtils.e(TAG, "IOException", e);
		}
	}

	/**
	 * 应用是否有写外部存储的权限
	 */
	public static boolean isExternalStorageEnabled(Context context) {
		// A grant held by the app itself or by the IPC caller counts, as
		// checkCallingOrSelfPermission checks both.
		return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}
}
