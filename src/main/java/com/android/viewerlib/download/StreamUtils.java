package com.android.viewerlib.download;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    /**
     * Copies until end of stream; neither stream is closed, and any error ends the copy silently.
     */
    public static void copyStream(InputStream instream, OutputStream outstream) {
        try {
            byte[] buffer = new byte[1024];
            int i = 0;
            while ((i = instream.read(buffer, 0, buffer.length)) != -1) {
                outstream.write(buffer, 0, i);
            }
        } catch (Exception e) {
            // copy errors are ignored
        }
    }
}
