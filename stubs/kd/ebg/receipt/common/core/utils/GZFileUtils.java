// Stand-in for the host gateway: unpacking of .gz and .zip files. A zip's files are written flat
// into the folder, each under its own name.
package kd.ebg.receipt.common.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GZFileUtils {

    public static boolean unGzFile(String gzPath, String outPath) {
        try (InputStream in = new GZIPInputStream(new FileInputStream(gzPath))) {
            Files.copy(in, Paths.get(outPath), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean unZipFiles(String zipPath, String outDir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            Files.createDirectories(Paths.get(outDir));
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (!entry.isDirectory()) {
                    Files.copy(in, Paths.get(outDir, new File(entry.getName()).getName()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
