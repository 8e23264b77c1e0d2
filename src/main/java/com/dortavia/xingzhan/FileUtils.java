/*
 * String helpers that split a path at its last '/' and a name at its last '.'; the file system is
 * never touched.
 */
package com.dortavia.xingzhan;

/**
 * Splits file paths and names.
 */
public class FileUtils {
    /**
     * The part after the last '/', e.g. "a.png" for "/data/files/a.png".
     */
    public static String getFileNameFromPath(String path) {
        // With no '/', lastIndexOf gives -1, so the whole path comes back; a trailing '/' gives
        // "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The part after the last '.', e.g. "png" for "a.png"; "" when the name has no dot.
     */
    public static String getFileExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Only the last dot counts, so "a.tar.gz" gives "gz".
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
