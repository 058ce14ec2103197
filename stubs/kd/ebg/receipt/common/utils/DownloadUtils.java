// Stand-in for the host gateway: downloads a file over HTTP into a folder.
package kd.ebg.receipt.common.utils;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class DownloadUtils {

    public static void download(String url, String fileName, String folder) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(connection.getResponseCode() + " "
                    + new String(ByteStreams.toByteArray(connection.getErrorStream()), StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            Files.copy(in, Paths.get(folder, fileName), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
