package com.braberel.manager.uitls;

import java.io.File;

public class FileUtil {

    /**
     * Deletes the file, or the directory with all it holds.
     */
    public static void deleteDirectoryTree(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectoryTree(child);
            }
        }
        file.delete();
    }
}
