/*
 * Both entry points cover the same two directories. getTotalCacheSize adds the recursive sizes and
 * formats the total. clearAllCache deletes the directories depth-first. The external directory
 * counts only while external storage reports MEDIA_MOUNTED.
 */
package com.alvalix.fingerlife.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's caches (the internal cache dir and, when mounted, the external
 * one), for the settings screen.
 */
public class DataCleanManager {

	/**
	 * Total size of the caches, formatted like "0K", "12.5KB", "3.2MB".
	 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		// Unmounted external storage adds nothing, because its cache directory cannot be read.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * Deletion is post-order, because File.delete() removes a directory only once it is empty. The
	 * first child that fails to delete stops the walk and returns false, so later siblings and the
	 * directory itself stay. A null directory counts as done.
	 */
	private static boolean deleteDir(File dir) {
		if (dir == null) {
			return true;
		}
		if (dir.isDirectory()) {
			String[] children = dir.list();
			if (children != null) {
				for (String child : children) {
					if (!deleteDir(new File(dir, child))) {
						return false;
					}
				}
			}
		}
		return dir.delete();
	}

	/**
	 * A missing file or null counts 0 and a plain file counts its length. A directory is the sum
	 * over its entries, with 0 from an unreadable listing.
	 */
	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * Each step divides by 1024 and stops at the first unit whose value is at least 1. For
	 * example, 1023 bytes gives "0K" and 1536 bytes gives "1.50KB". setScale(2) keeps two
	 * decimals, rounding half up.
	 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Going through Double.toString gives BigDecimal the short decimal text rather than
			// the double's full binary value.
			return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
