/*
 * Produces a CRC-32 hex string for an APK's signature file. Given a package name, it looks up the
 * installed APK path and passes it on. Given a path, it scans the archive's entries for the first
 * one that matches.
 */
package com.selravel.browser.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Crc32Util {
	// 通过 pkgname 查找已安装的app应用来获取这个sf文件的CRC32值
	public static String getApkFileSfCrc32ByPkgName(Context context, String pkgname) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(pkgname, 0);
			return getApkFileSFCrc32(pi.applicationInfo.sourceDir.toString()); // sourceDir为apk路径
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returned when the package is not installed; it is the four-letter text null, not a null
		// reference.
		return "null";
	}

	// 通过 apk文件路径 获取这个sf文件的CRC32值
	public static String getApkFileSFCrc32(String ApkFilePath) {
		File f = null;
		ZipFile z = null;
		Enumeration<? extends ZipEntry> zList = null;
		ZipEntry ze = null;
		long apkCRC32 = -1;
		try {
			f = new File(ApkFilePath);
			z = new ZipFile(f);

			for (zList = z.entries(); zList.hasMoreElements();) {
				ze = (ZipEntry) zList.nextElement();
				if (ze.isDirectory())
					continue;
				else {
					if (ze.getName().toString().indexOf("META-INF") != -1)
						if (ze.getName().toString().indexOf(".SF") != -1) {
							apkCRC32 = ze.getCrc();
							break;
						}
				}
			}
			z.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// apkCRC32 stays -1 if no entry matches or reading fails, and Long.toHexString(-1) yields
		// ffffffffffffffff. A found CRC is printed without leading zeros, so 0x0A1B prints as a1b.
		return Long.toHexString(apkCRC32);
	}
}
