package com.ss.android.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;

public class Md5Utils {
    /**
     * MD5 over a file, or over every file of a folder (relative paths and contents, in name
     * order). Null when it does not exist or cannot be read.
     */
    public static String md5Hex(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            update(md, file, "");
            byte[] d = md.digest();
            return ByteUtils.encode(d, 0, d.length);
        } catch (Exception e) {
            return null;
        }
    }

    private static void update(MessageDigest md, File file, String path) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            Arrays.sort(children);
            for (File child : children) {
                update(md, child, path + "/" + child.getName());
            }
            return;
        }
        md.update(path.getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
