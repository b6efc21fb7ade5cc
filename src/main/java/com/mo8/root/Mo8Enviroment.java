package com.mo8.root;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Mo8Enviroment extends Handler {
	/**
	 * The install marker checked in doInit is named after this number, so changing it makes every
	 * asset under "cmd" get copied again.
	 */
	public static int ENVIRONMENT_VERSION = 18;
	private static final String ASSETS_CMD_PATH = "cmd";

	private static String cmdPath;
	private static boolean inited=false;

	private Mo8Enviroment() {
	}

	public static synchronized void init(Context context) {
		if(!inited){
			// cmdPath always ends in a slash because the command file names and the version marker
			// are appended to it directly.
			cmdPath = context.getFilesDir() + "/" + ASSETS_CMD_PATH + "/";
			doInit(context, cmdPath);
			inited = true;
		}
	}

	public static void doInit(Context context, String cmdPath) {
		File dir = new File(cmdPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			// A file named after the current version means the commands are already installed
			File envDir = new File(cmdPath + ENVIRONMENT_VERSION);
			if (envDir.exists()) {
				return;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			String[] assets = context.getAssets().list(ASSETS_CMD_PATH);
			for (String file : assets) {
				installCmd(context, cmdPath, file);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void installCmd(Context context, String cmdPath, String cmdFile) {
		try {
			String cmdFilePath = cmdPath + cmdFile;
			File file = new File(cmdFilePath);
			if (file.exists()) {
				// The old file is moved to a unique timestamped name before deletion, so the
				// original path is free even if the delete fails.
				File toFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
				file.renameTo(toFile);
				toFile.delete();
			}

			BufferedInputStream is = new BufferedInputStream(context.getAssets()
					.open(ASSETS_CMD_PATH + "/" + cmdFile));
			BufferedOutputStream os = new BufferedOutputStream(
					new FileOutputStream(file, false));

			byte[] buffer = new byte[4096];
			int length;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
			os.flush();

			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(os);

			file.setReadable(true, false);
			// The owner can write the command, while every user can read and run it.
			file.setWritable(true, true);
			file.setExecutable(true, false);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static String getCmdPath() {
		return cmdPath;
	}
}
