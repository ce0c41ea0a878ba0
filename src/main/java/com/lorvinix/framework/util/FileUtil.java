/*
 * Deletes, renames and checks files and directories, and unpacks zip archives. Failures come back
 * as false rather than as exceptions; unZip also logs the IOException.
 */
package com.lorvinix.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /**
     * 删除文件, 文件夹连同其内容一起删除
     */
    public static boolean deleteFile(File file) {
        // Null or missing input returns false, so false means either nothing was there or the
        // delete failed.
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // If listFiles returns null, the children are skipped, and deleting a directory that
            // is not empty then returns false.
            if (children != null) {
                for (File child : children) {
                    // Each child's result is ignored; any child left behind makes the parent's
                    // delete return false.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean renameDir(String fromPath, String toPath) {
        // renameTo returns false when it cannot move the directory, for example across file
        // systems.
        return new File(fromPath).renameTo(new File(toPath));
    }

    public static boolean isExistsFile(String path) {
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    public static boolean isExistsDir(String path) {
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    /**
     * 把zip包解压到toDir(不存在时创建)
     */
    public static boolean unZip(String zipPath, String toDir) {
        // try-with-resources closes the zip stream on every path, including errors.
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(toDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Missing parent folders are created because an archive need not list a directory
                // entry before its files.
                out.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    int len;
                    // On a ZipInputStream, read returns -1 at the end of the current entry, so
                    // each file receives only its own bytes.
                    while ((len = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }
            }
            // Returns true only after every entry is written; an IOException partway through
            // leaves the files already extracted in place.
            return true;
        } catch (IOException e) {
            LogUtil.e(LogUtil.MYTAG, "unZip " + zipPath + ": " + e.getMessage());
            return false;
        }
    }
}
