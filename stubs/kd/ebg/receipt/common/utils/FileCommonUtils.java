// Stand-in for the host gateway: file helpers, and the test environment switch (system property
// ebg.test.env).
package kd.ebg.receipt.common.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileCommonUtils {

    public static boolean isTestEnv() {
        return Boolean.getBoolean("ebg.test.env");
    }

    public static File getFileByPath(String path) {
        return new File(path);
    }

    public static boolean moveFile(File file, String destFolder, String newName) {
        try {
            Files.createDirectories(Paths.get(destFolder));
            Files.move(file.toPath(), Paths.get(destFolder, newName), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void deleteAllFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAllFile(child.getPath());
            }
        }
        file.delete();
    }
}
