package com.ss.android.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

public class FileUtils {
    /**
     * Copies the listed asset files of assetDir ("dir/a/b.png") to destDir ("destDir/a/b.png").
     * Paths outside assetDir and assets that are missing are skipped.
     */
    public static void copyAssetDir(Context context, String assetDir, String destDir, Set<String> paths) throws IOException {
        String prefix = assetDir + "/";
        for (String path : paths) {
            if (!path.startsWith(prefix)) {
                continue;
            }
            File dest = new File(destDir, path.substring(prefix.length()));
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            InputStream in;
            try {
                in = context.getAssets().open(path);
            } catch (IOException missing) {
                continue;
            }
            try {
                OutputStream out = new FileOutputStream(dest);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }
}
