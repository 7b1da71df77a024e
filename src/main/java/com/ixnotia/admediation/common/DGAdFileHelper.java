/*
 * Stores and loads whole small text files as UTF-8 by name under the app's files directory:
 * getFilePath builds the absolute path, and the other methods take that path. Failures are logged
 * and answered as false or null rather than thrown.
 */
package com.ixnotia.admediation.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the library's small text files in the app's files directory.
 */
public class DGAdFileHelper {
    public static String getFilePath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    public static boolean isFileExists(String path) {
        return new File(path).isFile();
    }

    public static boolean writeFile(String path, String content) {
        // Opening without append replaces any earlier content of the file.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            DGAdLog.e("writeFile " + path + " failed: " + e);
            return false;
        }
    }

    /**
     * The file's text, or null when it is missing or unreadable.
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file's length when it is opened, so the file must fit in
            // an int count of bytes.
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            // Loops because one read may return fewer bytes than asked; a file that got shorter
            // ends early at -1, and only the bytes actually read are decoded.
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(buffer, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            DGAdLog.e("readFile " + path + " failed: " + e);
            return null;
        }
    }
}
