/*
 * Gives the device a persistent UUID string, kept in a file at zeus/UUID under a storage root. The
 * root is external storage when FileStorage enables it and the card is mounted, and otherwise the
 * app's files directory. getUuid reads that file first. Only when the file is empty does it derive
 * a UUID from the telephony device id or ANDROID_ID, or make a random one, and then it writes the
 * value back so later calls read the same UUID.
 */
package com.zeus.sdk.device;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.zeus.sdk.tools.LogUtils;

import java.io.File;
import java.util.UUID;

public class DeviceIdProvider {
	
	private static final String TAG = DeviceIdProvider.class.getName();
	
	/**
	 * A relative path appended to whichever storage root getStorageDir picks.
	 */
	private static String uuidFilePath = File.separator + "zeus"
			+ File.separator + "UUID";
	/**
	 * 外部存储已挂载时返回其路径，否则返回null
	 */
	private static String getExternalStorageDir() {
		boolean isExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (isExist) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else
			return null;
	}

	/**
	 * 获取uuid
	 * 
	 * @param context
	 */
	public static String getUuid(Context context) {
		// The root is recomputed on each call, so a change in storage availability can point reads
		// at a different file than earlier writes.
		String uuid = FileStorage.read(getStorageDir(context) + uuidFilePath);
		if (TextUtils.isEmpty(uuid)) {
			String deviceId = DeviceHasher.getDeviceId(context);
			try {
				if (!TextUtils.isEmpty(deviceId)) {
					// nameUUIDFromBytes builds a name-based UUID, so the same device id always
					// maps to the same UUID even if the saved file is lost.
					uuid = UUID.nameUUIDFromBytes(
							deviceId.getBytes("utf8"))
							.toString();
				}else{
					String androidId = Settings.Secure.getString(
							context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					// 排除已知的无效 ANDROID_ID
					if (!"9774d56d682e549c".equals(androidId)) {
						uuid = UUID.nameUUIDFromBytes(
								androidId.getBytes("utf8"))
								.toString();
					} else {
						uuid = UUID.randomUUID().toString();
					}
				}

			} catch (Exception e) {
				// A random UUID cannot be rebuilt later, so it survives only as long as the saved
				// file does.
				uuid = UUID.randomUUID().toString();
			}
			LogUtils.d(TAG, "uuid:" + uuid);
			if (!TextUtils.isEmpty(uuid)) {
				saveUuid(context, uuid);
			}
		}
		// trim removes surrounding whitespace from a value that was read back from the file.
		return uuid.trim();
	}

	/**
	 * 保存uuid
	 * 
	 * @param context
	 * @param uuid
	 */
	private static void saveUuid(Context context, String uuid) {
		FileStorage.write(getStorageDir(context)
				+ uuidFilePath, uuid);
	}
	
	private static String getStorageDir(Context context) { 
		String storageDir = "";
		// External storage is used only when FileStorage enables it and the card is mounted. Every
		// other case falls back to the internal files directory.
		if (FileStorage.isExternalStorageEnabled(context)) {
			storageDir = getExternalStorageDir();
			if (TextUtils.isEmpty(storageDir)) {
				storageDir = context.getFilesDir().getAbsolutePath();
			}
		} else {
			storageDir = context.getFilesDir().getAbsolutePath();
		}
		return storageDir;
	}
}
