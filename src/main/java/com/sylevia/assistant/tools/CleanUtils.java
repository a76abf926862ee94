/*
 * Sizes and empties the app's internal and external cache directories; both walks recurse through
 * subfolders and treat a missing external directory as empty.
 */
package com.sylevia.assistant.tools;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存的大小与清理
 */
public class CleanUtils {

    public static void clearAllCache(Context context) {
        // Only the contents are removed; the cache directories themselves stay in place.
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * 内部与外部缓存目录的总大小，例如 "1.50MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are emptied before the folder itself is deleted, since a non-empty
                // folder cannot be deleted.
                deleteDir(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files == null) {
            // A plain file has no listing, so its own length is counted.
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // 2048 bytes divide once by 1024 to 2.0, giving "2.00KB"; anything past GB stays in GB,
        // and Locale.US keeps the decimal point a dot.
        return String.format(Locale.US, "%.2f%s", size, units[i]);
    }
}
