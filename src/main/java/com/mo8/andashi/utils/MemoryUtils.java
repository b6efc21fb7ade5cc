/*
 * Reads memory and storage figures for display. Total RAM comes from /proc/meminfo and is cached
 * after the first successful read. Available RAM comes from ActivityManager. ROM sizes come from
 * StatFs on the data directory. Two formatters turn byte counts into short strings with B, K, M or
 * G suffixes based on 1024 steps. All state is static: the cached total and shared DecimalFormat
 * instances.
 */
package com.mo8.andashi.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 获取内存信息
 * 
 */
public class MemoryUtils {
	/**
	 * Zero means not read yet; a failed read leaves it at zero, so the next call tries again.
	 */
	private static long memTotal = 0;
	private static DecimalFormat fileIntegerFormat = new DecimalFormat("#0");
	private static DecimalFormat fileDecimalFormat = new DecimalFormat("#0.#");
	private static DecimalFormat fileDecimalDoubleFormat = new DecimalFormat("#0.##");

	public static long getTotalMemorySize(Context context) {
		if (memTotal != 0) {
			return memTotal;
		}
		String dir = "/proc/meminfo";
		try {
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr, 2048);
			String memoryLine = br.readLine();
			// Only the first line of the file is read, and it is expected to carry the MemTotal
			// entry.
			String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
			br.close();
			// All non-digits are stripped and the kB value is scaled to bytes, e.g. "MemTotal:
			// 2048000 kB" gives 2048000 × 1024 = 2097152000.
			memTotal = Integer.parseInt(subMemoryLine.replaceAll("\\D+", "")) * 1024L;
			return memTotal;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static long getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}
	
	public static int getUsedPercentValue(long totalMemorySize, long availableSize) {
		// Percent of memory in use, truncated: total 4000 and available 1000 give 3000/4000 × 100
		// = 75.
		return (int) (((float) (totalMemorySize - availableSize)) / totalMemorySize * 100);
	}

	/**
	 * 获取ROM大小
	 * 
	 * @Description 获取Rom大小
	 * @return long Rom存储大小
	 */
	public static long getRomTotalSize() {
		// 获取数据目录
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Block size times block count, each widened to long before the multiply so the product
		// does not overflow.
		return blockSize * totalBlocks;
	}

	/**
	 * 获取ROM可用大小
	 * 
	 * @Description 获取获取ROM可用大小
	 * @return long ROM可用大小
	 */
	public static long getRomAvailableSize() {
		// 获取数据目录
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}

	/**
	 * 将字节单位转换为B、K、M或G
	 * 
	 * @param size
	 * @return
	 */
	public static String formatFileSize(long size, boolean isInteger) {
		String fileSizeString = "";
		// Integer mode rounds to whole units; decimal mode keeps one fractional digit, e.g. 1536
		// bytes gives "2K" or "1.5K".
		DecimalFormat df = isInteger ? fileIntegerFormat : fileDecimalFormat;
		if (size < 1024) {// 小于1K
			fileSizeString = df.format((double) size) + "B";
		} else if (size < 1048576) {// 小于1M
			fileSizeString = df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {// 小于1G
			fileSizeString = df.format((double) size / 1048576) + "M";
		} else {// G
			fileSizeString = df.format((double) size / 1073741824) + "G";
		}
		return fileSizeString;
	}
	
	public static String formatFileSizeDoubleOrInt(long size) {
		String fileSizeString = "";
		// Zero or negative sizes show as "0M" rather than "0B".
		if (size <= 0) {
			fileSizeString = "0M";
		} else if (size < 1024) {// 小于1K
			fileSizeString = fileIntegerFormat.format((double) size) + "B";
		} else if (size < 1048576) {// 小于1M
			fileSizeString = fileIntegerFormat.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {// 小于1G
			fileSizeString = fileIntegerFormat.format((double) size / 1048576) + "M";
		} else {// G
			// Only gigabytes keep up to two decimals, e.g. 1610612736 bytes gives "1.5G"; smaller
			// units show whole numbers.
			fileSizeString = fileDecimalDoubleFormat.format((double) size / 1073741824) + "G";
		}
		return fileSizeString;
	}
}
