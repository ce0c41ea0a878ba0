package com.lorvinix.framework.util;

import java.io.File;

public class FileUtil {

    /**
     * 删除文件, 文件夹连同其内容一起删除
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean renameDir(String fromPath, String toPath) {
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
}
