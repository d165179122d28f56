/*
 * Reads streams into bytes or text, and turns byte arrays back into streams and UTF-8 strings.
 * bytesToString chains toInputStream and the line-based readString, so text results come out as
 * newline-ended lines.
 */
package com.belneria.hierarchy.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IoUtils {
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[4096];
        int bytesRead;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Copies up to 4096 bytes per read until the end of the stream; the stream is not closed
        // here.
        while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        return outputStream.toByteArray();
    }

    public static String readString(InputStream inputStream) throws Exception {
        return readString(inputStream, "UTF-8");
    }

    public static String readString(InputStream inputStream, String charset) throws Exception {
        StringBuffer content = new StringBuffer();
        String line = new String();
        // Closing the reader in the finally block also closes the given stream, even when reading
        // fails; an empty stream yields an empty string.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
        try {
            // readLine drops line terminators, so each line gets one \n back, and a final line
            // without a terminator gains one.
            while ((line = reader.readLine()) != null) {
                content.append(line);
                content.append("\n");
            }
        } finally {
            reader.close();
        }
        return content.toString();
    }

    public static InputStream toInputStream(byte[] bytes) throws Exception {
        InputStream is = new ByteArrayInputStream(bytes);
        return is;
    }

    public static String bytesToString(byte[] bytes) throws Exception {
        InputStream is = toInputStream(bytes);
        return readString(is);
    }
}
