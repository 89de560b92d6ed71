/*
 * Reports whether external storage is mounted, and the free or total space of the external and
 * data volumes in whole megabytes. Each size method queries StatFs on the volume's path at call
 * time.
 */
package tv.lanbefen.utils.device;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储信息
 */
public class StorageInfo {
	/**
	 * 外部存储是否加载
	 * 
	 * @return 外部储存加载状态
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 外部存储容量单位MB
	 * 
	 * @return 外部存储容量大小
	 */
	public static long getExternalAvailableMb() {
		StatFs mStatFs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long availableBlocks = mStatFs.getAvailableBlocks();
		long blockSize = mStatFs.getBlockSize();
		// The block values are held in long before multiplying, so large volumes do not overflow
		// int. Integer division truncates: 1000 blocks of 4096 bytes is 4,096,000 bytes, which
		// gives 3 MB, not 3.9.
		return availableBlocks * blockSize / 1024 / 1024;
	}

	/**
	 * 系统存储容量单位MB
	 * 
	 * @return 系统存储容量大小
	 */
	public static long getDataAvailableMb() {
		StatFs mStatFs = new StatFs(Environment.getDataDirectory().getPath());
		long availableBlocks = mStatFs.getAvailableBlocks();
		long blockSize = mStatFs.getBlockSize();
		return availableBlocks * blockSize / 1024 / 1024;
	}

	/**
	 * 外部总存储容量单位MB
	 * 
	 * @return 外部总存储容量大小
	 */
	public static long getExternalTotalMb() {
		StatFs mStatFs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blockCount = mStatFs.getBlockCount();
		long blockSize = mStatFs.getBlockSize();
		return blockCount * blockSize / 1024 / 1024;
	}
}
