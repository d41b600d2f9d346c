/*
 * Reads byte streams fully into memory. readBytes opens a file and closes it itself, while readAll
 * leaves closing to its caller, which is how HttpUtil uses it for response bodies.
 */
package com.gardanex.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil {

    /**
     * 读取整个文件
     */
    public static byte[] readBytes(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return readAll(in);
        } finally {
            // The finally block closes the file even when reading throws, and the IOException
            // still propagates to the caller.
            in.close();
        }
    }

    /**
     * Package-private and does not close the stream, so the caller owns the stream's lifetime.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // read may return fewer bytes than the buffer holds, so only len bytes are copied each
        // time; -1 marks the end of the stream.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
