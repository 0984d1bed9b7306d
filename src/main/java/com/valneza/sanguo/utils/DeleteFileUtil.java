package com.valneza.sanguo.utils;

import java.io.File;

/**
 * Recursive directory removal. The result reflects only whether the top directory itself was
 * removed.
 */
public class DeleteFileUtil {

    /**
     * 删除目录及其中所有文件，目录不存在时返回false
     */
    public static boolean deleteDirectory(String dir) {
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        return delete(dirFile);
    }

    private static boolean delete(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory; listFiles
        // is null for plain files.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        // false here means some entry underneath, or the directory itself, could not be removed.
        return file.delete();
    }
}
