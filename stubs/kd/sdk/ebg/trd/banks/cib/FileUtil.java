// Stand-in for the bank's SDK: fetches a receipt file from the front machine's /download.
package kd.sdk.ebg.trd.banks.cib;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import kd.ebg.receipt.common.utils.DownloadUtils;

public class FileUtil {

    /**
     * Saves the file in the folder under its file name and answers the saved path. Throws with the
     * server's answer when the download fails.
     */
    public String downloadFile(String fileName, String fileId, String ip, int port, String folder) throws IOException {
        DownloadUtils.download("http://" + ip + ":" + port + "/download?fileId=" + URLEncoder.encode(fileId, "UTF-8")
                + "&fileName=" + URLEncoder.encode(fileName, "UTF-8"), fileName, folder);
        return folder + File.separator + fileName;
    }
}
