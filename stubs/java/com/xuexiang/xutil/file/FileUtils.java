// Stands in for XUtil's FileUtils (com.xuexiang:xutil), which no registry serves: the members this app calls.
package com.xuexiang.xutil.file;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isFolderExist(String path) {
        return path != null && new File(path).isDirectory();
    }
}
