/*
 * Accepts files whose names end with a given text, for use as a filter with File.listFiles.
 */
package com.lorvinix.framework.util;

import java.io.File;
import java.io.FileFilter;

/**
 * 只接受名字以 extension 结尾的文件(夹)
 */
public class FileFilterByExtension implements FileFilter {

    private final String extension;

    public FileFilterByExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public boolean accept(File file) {
        // A plain case-sensitive suffix match with no dot added, so "json" also matches a file
        // named "xjson".
        return file.getName().endsWith(extension);
    }
}
