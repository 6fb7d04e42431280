/*
 * Deletes the file at a path when present; a failed deletion is ignored.
 */
package com.zz.SmartPartyBuilding.utils;

import java.io.File;

public class FileUtils {
    public static void delFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
