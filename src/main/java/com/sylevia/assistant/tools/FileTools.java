/*
 * Copies single files through FolderParsing or from app assets, and zips a directory tree; the
 * assets and zip paths share one 8 KB stream copy.
 */
package com.sylevia.assistant.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件复制与压缩
 */
public class FileTools {

    public static boolean copyFile(String oldPath, String newPath) {
        return FolderParsing.copyFile(oldPath, newPath);
    }

    /**
     * 把目录下的文件（含子目录）压缩成 zipPath
     */
    public static void ZipFolder(String srcDir, String zipPath) throws Exception {
        // The stream is closed even if zipping fails, which can leave a partial archive at
        // zipPath.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            File folder = new File(srcDir);
            zipFiles(folder, "", out);
        }
    }

    private static void zipFiles(File folder, String prefix, ZipOutputStream out) throws IOException {
        File[] files = folder.listFiles();
        // A source that is not a listable directory aborts the whole archive.
        if (files == null) {
            throw new IOException("cannot list " + folder);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Entry names are relative to srcDir, for example sub/a.txt; an empty subfolder
                // adds no entry.
                zipFiles(file, prefix + file.getName() + "/", out);
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
                out.closeEntry();
            }
        }
    }

    /**
     * 复制 assets 里的文件，目标目录不存在时先建好
     */
    public static void copyFilesFromAssets(Context context, String assetName, String newPath) {
        File target = new File(newPath);
        // Parent folders are created first so FileOutputStream can open the target.
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            // Runs after both streams are closed, removing any partly written copy.
            target.delete();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // Only the bytes actually read are written, so a short last read copies no stale buffer
        // data.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
