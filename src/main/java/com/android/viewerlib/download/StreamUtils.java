package com.android.viewerlib.download;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    /**
     * Copies until end of stream; neither stream is closed, and any error ends the copy silently.
     */
    public static void copyStream(InputStream instream, OutputStream outstream) {
        try {
            copy(instream, outstream);
        } catch (Exception e) {
            // copy errors are ignored
        }
    }

    /**
     * Copies until end of stream; neither stream is closed, and a read or write error is thrown,
     * so a broken transfer is not taken for a whole one.
     */
    public static void copy(InputStream instream, OutputStream outstream) throws IOException {
        byte[] buffer = new byte[1024];
        int i = 0;
        while ((i = instream.read(buffer, 0, buffer.length)) != -1) {
            outstream.write(buffer, 0, i);
        }
    }

    /** Closes the stream if there is one; a close error is ignored. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
