/*
 * Static helpers for file names, empty checks and directory scanning. The name helpers work on
 * plain strings. getWxUserFileDir filters an already listed directory. getAllFiles and nioScan
 * collect files under a folder into a list the caller supplies and gets back. Both scanners take a
 * last-modified cut-off where 0 turns the time filter off. nioScan uses Files.walkFileTree on API
 * 26 and above and falls back to the recursive getAllFiles below that.
 */
package com.sylevia.assistant.threadpool.bean;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class FileNameUtil {
    /**
     * Matches ".gif" anywhere after the first character, ignoring case. So "a.GIF" and "a.gif.bak"
     * give true, while ".gif" and null give false.
     */
    public static boolean isGif(String name) {
        if (name == null) {
            return false;
        }
        name = name.toLowerCase();
        if (name.indexOf(".gif") > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the text after the last dot, so "a.tar.gz" gives "gz". A name with no dot, or whose
     * only dot is at index 0 like ".nomedia", gives "". A null name throws.
     */
    public static String getExtendName(String name) {
        if (name.lastIndexOf(".") <= 0) {
            return "";
        }
        return name.substring(name.lastIndexOf(".") + 1);
    }

    /**
     * Returns the text before the first dot, so "a.tar.gz" gives "a". A name without a dot comes
     * back whole.
     */
    public static String getFileName(String name) {
        return name.split("\\.")[0];
    }

    public static boolean isEmpty(String string) {
        return string == null || string.trim().equals("");
    }

    /**
     * Also rejects the literal text "null", so it is not the exact negation of isEmpty(String):
     * for " null " both isEmpty and isNotEmpty are false.
     */
    public static boolean isNotEmpty(String string) {
        return string != null && !string.trim().equals("") && !string.trim().equals("null");
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    public static boolean isNotEmpty(List list) {
        return list != null && list.size() != 0;
    }

    /**
     * Keeps only directories whose name is exactly 32 characters long. The array must not be null.
     */
    public static List<File> getWxUserFileDir(File[] files) {
        List<File> list = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                if (file.getName().length() == 32) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /**
     * Returns null when the folder is missing or cannot be listed; otherwise it appends to
     * fileList and returns that same list. A null suffix takes every file. Subdirectories are
     * entered only when they list at least one entry, and the value returned by the recursive call
     * is ignored.
     */
    public static List<File> getAllFiles(String dirPath, String suffix, long lastModifyTime, List<File> fileList) {
        File file = new File(dirPath);
        //如果文件夹不存在或着不是文件夹，则返回 null
        if (!file.exists()) {
            return null;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        for (File value : files) {
            if (value.isFile() && (suffix == null || value.getName().endsWith(suffix))) {//文件
                long currentTimeMillis = value.lastModified();
                // A cut-off of 0 disables the filter. Otherwise files modified before the cut-off
                // are skipped: with a cut-off of 1000, a file stamped 999 is dropped and one
                // stamped 1000 is kept.
                if (lastModifyTime != 0 && lastModifyTime > currentTimeMillis) {
                    continue;
                }
                fileList.add(value);
            } else if (value.isDirectory() && value.listFiles() != null && value.listFiles().length > 0) {//文件夹
                getAllFiles(value.getAbsolutePath(), suffix, lastModifyTime, fileList);
            }
        }
        return fileList;
    }

    /**
     * Collects into fileList and returns it. The suffix argument is used only by the getAllFiles
     * branch.
     */
    public static List<File> nioScan(String dirPath, String suffix, long lastModifyDate, List<File> fileList) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Files.walkFileTree(Paths.get(dirPath), new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    File file1 = file.toFile();
                    if (lastModifyDate == 0) {
                        fileList.add(file1);
                    } else {
                        long currentTimeMillis = file1.lastModified();
                        if (lastModifyDate <= currentTimeMillis) {
                            fileList.add(file1);
                        }
                    }
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
                    File file1 = file.toFile();
                    if (lastModifyDate == 0) {
                        fileList.add(file1);
                    } else {
                        long currentTimeMillis = file1.lastModified();
                        if (lastModifyDate <= currentTimeMillis) {
                            fileList.add(file1);
                        }
                    }
                    //这里重点： 如果出错 处理逻辑
                    return FileVisitResult.CONTINUE;
                }
            });
        } else {
            FileNameUtil.getAllFiles(dirPath, suffix, lastModifyDate, fileList);
        }
        return fileList;
    }


}
