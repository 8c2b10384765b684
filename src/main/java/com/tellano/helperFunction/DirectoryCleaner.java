package com.tellano.helperFunction;

import java.io.File;

/**
 * Empties a folder of the app's cached downloads: every file and sub-folder inside it is deleted,
 * the folder itself is kept.
 */
public class DirectoryCleaner {

    private final File mDirectory;

    public DirectoryCleaner(File directory) {
        mDirectory = directory;
    }

    public void clean() {
        deleteContents(mDirectory);
    }

    private void deleteContents(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                Logger.e("DirectoryCleaner could not delete " + file.getAbsolutePath());
            }
        }
    }
}
