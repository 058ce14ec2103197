// Stand-in for the host gateway: the backup folder of the receipts, per bank version, account and
// date, under the folder that the system property ebg.receipt.bak names (by default a temp folder).
package kd.ebg.receipt.common.framework.receipt.util;

import java.io.File;
import java.nio.file.Paths;

public class FileStorageUtil {

    public static String getFileBakPathByAccNoAndDate(String bankVersionId, String accNo, String date) {
        String base = System.getProperty("ebg.receipt.bak", System.getProperty("java.io.tmpdir") + File.separator + "ebg-receipt-bak");
        return Paths.get(base, bankVersionId, accNo, date).toString();
    }
}
