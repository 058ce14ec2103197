package kd.ebg.receipt.banks.cib.dc.services.receipt.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files of the receive folder saved for one receipt archive: under its file name or
 * its file ID, or as "fileId_fileName" when fetched from /download. The file name and ID are given
 * without ".zip" and ".gz", and those are left out of the names compared.
 */
public class ZipOrGZFilter implements FileFilter {

    private final String fileName;
    private final String fileId;

    public ZipOrGZFilter(String fileName, String fileId) {
        this.fileName = fileName;
        this.fileId = fileId;
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName().replaceAll("\\.gz", "").replaceAll("\\.zip", "");
        return name.equals(fileName) || name.equals(fileId) || name.startsWith(fileId + "_");
    }
}
