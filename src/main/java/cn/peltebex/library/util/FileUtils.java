/*
 * Tells whether a file or folder exists at a path; a null path gives false.
 */
package cn.peltebex.library.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean IsPathExist(String path) {
        return path != null && new File(path).exists();
    }
}
