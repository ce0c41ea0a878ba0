/*
 * Reads an input stream to its end and decodes the bytes as UTF-8; MockHandler uses it to read
 * asset files.
 */
package com.lorvinix.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

    /**
     * 读完输入流, 按 UTF-8 转成字符串
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // The stream is left open; closing it is the caller's job, as MockHandler does in its
        // finally block.
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }
}
