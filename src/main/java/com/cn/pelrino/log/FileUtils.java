/*
 * Creates an empty file, making missing parent folders.
 */
package com.cn.pelrino.log;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Creates the file with its folders; a folder standing at that path is removed first.
     */
    public static boolean createFile(File file) throws IOException {
        if (file.isDirectory()) {
            file.delete();
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // False when the file already exists; a parent that could not be made shows up here as an
        // IOException.
        return file.createNewFile();
    }
}
