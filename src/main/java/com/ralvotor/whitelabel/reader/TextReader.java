package com.ralvotor.whitelabel.reader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a UTF-8 text stream, e.g. an asset, into a string. readAll keeps the line breaks and
 * closes the stream.
 */
public class TextReader {

    private final InputStream stream;

    private TextReader(InputStream stream) {
        this.stream = stream;
    }

    public static TextReader read(InputStream stream) {
        return new TextReader(stream);
    }

    public String readAll() throws IOException {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        try {
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        } finally {
            reader.close();
        }
        return text.toString();
    }
}
