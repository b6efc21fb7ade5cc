package com.dalrarel.communicate.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download task of the cleaner module: url to file. bl is 1 while a network break holds the
 * task; CommunicateDownloadService runs the tasks that are not held and not done.
 */
public class CommApp {
    public String url;
    public String path;
    public int bl;
    public boolean done;

    /** Releases a task held by a network break; the download service picks it up again. */
    public void continueDownload() {
        bl = 0;
    }

    /** Downloads the rest of the file; a network error holds the task. */
    void download() {
        File file = new File(path);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (file.length() > 0) {
                conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
            }
            boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            InputStream in = conn.getInputStream();
            OutputStream out;
            try {
                out = new FileOutputStream(file, append);
            } catch (IOException e) {
                in.close();
                conn.disconnect();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            done = true;
        } catch (IOException e) {
            bl = 1;
        }
    }
}
