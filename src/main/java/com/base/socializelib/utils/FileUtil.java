/*
 * Writes a byte array to a named file, creating the directory chain first, and returns that file,
 * or null when opening or writing throws.
 */
package com.base.socializelib.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * Writes the bytes to dir/name; null when they can't be written.
     */
    public static File byteArray2File(byte[] bytes, String dir, String name) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file;
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }
}
