/*
 * Recursively empties a directory but keeps the directory itself: each child directory is emptied
 * and then deleted, and each file is deleted.
 */
package com.dalvario.common.file;

import java.io.File;

public class FileUtils {

    private static final String TAG = getClassName(FileUtils.class);
    private static int levelTwo = 2;
    private static int levelThree = 3;

    public static String getClassName(Class<?> cls) {
        return cls.getName();
    }

    public static void clearDirectory(File file) {

        if (file != null) {
            File[] files = file.listFiles();
            if (files != null)
                for (File tempFile : files) {
                    // Depth first, because delete() cannot remove a directory until it is empty.
                    if (tempFile.isDirectory()) {
                        clearDirectory(tempFile);
                        try {
                            tempFile.delete();
                        } catch (Exception e) {
                            // failures to delete are ignored
                        }
                    } else {
                        if (tempFile.exists()) {
                            // For a plain file listFiles returns null, so this call does nothing
                            // and the file is then deleted. On failure delete() returns false
                            // rather than throwing.
                            clearDirectory(tempFile);
                            try {
                                tempFile.delete();
                            } catch (Exception e) {
                                // failures to delete are ignored
                            }
                        }
                    }
                }
        }

    }
}
