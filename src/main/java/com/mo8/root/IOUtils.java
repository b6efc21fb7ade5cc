package com.mo8.root;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /** Closes the stream and ignores a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do: the stream is done with
            }
        }
    }
}
