/*
 * Runs the fetch step and then the download step of a task against the CibFrontMachine server, and
 * checks which receipt files land in the backup folder for the account and date. Each test starts
 * with two archives of two entries each in the past date's folder: one plain zip and one zip
 * wrapped in gzip. A consumer lets a test change the fetched details or the login between the two
 * steps. Failures are caught as ReceiptException and judged by their message.
 */
package kd.ebg.receipt.banks.cib.dc.services.receipt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.cib.dc.CIBDCMetaDataImpl;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.MatchStatusEnum;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.junit.Before;
import org.junit.Test;

public class BankReceiptDownloadImplTest extends FrontMachineTestBase {

    /**
     * These are the expected backup names, each formatted with the account number; for accNo 123,
     * the entry RCPT0001_a.pdf is expected as RCPT0001_123_RCPT0001_a.pdf.
     */
    private static final List<String> ALL_RECEIPTS = Arrays.asList("RCPT0001_%s_RCPT0001_a.pdf", "RCPT0002_%s_RCPT0002_b.pdf",
            "RCPT0003_%s_RCPT0003_c.pdf", "RCPT0004_%s_RCPT0004_d.pdf");

    /**
     * Each entry holds its own name as UTF-8 content. Closing the ZipOutputStream before
     * toByteArray writes the central directory; without it, the bytes would not be a readable zip.
     */
    private static byte[] zip(String... names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    @Before
    public void putArchives() throws IOException {
        File day = dayFolder(pastDate);
        Files.write(new File(day, "r1.zip").toPath(), zip("RCPT0001_a.pdf", "RCPT0002_b.pdf"));
        // A zip wrapped in gzip and named .zip.gz; receipts 2 and 3 only appear if the gzip layer
        // is removed and the zip inside is then read.
        try (OutputStream gz = new GZIPOutputStream(new FileOutputStream(new File(day, "r2.zip.gz")))) {
            gz.write(zip("RCPT0003_c.pdf", "RCPT0004_d.pdf"));
        }
    }

    /**
     * Fetches the list, stores it under the task, lets the given change act on it, downloads, and
     * answers the names in the backup folder.
     */
    private List<String> fetchAndDownload(Consumer<List<DownloadListDetail>> change) {
        // PROCESSING fetches the file list. DOWNLOADING then works on the details saved below,
        // under 1, the same number that request passes first.
        List<DownloadListDetail> files = run(TaskStatus.PROCESSING, pastDate).getData();
        // The change runs before the save, so changed flags reach the saved details, and changed
        // login properties reach the download because run re-applies the login.
        change.accept(files);
        SpringContextUtil.getBean(DownloadListDetailService.class).save(1, files);
        run(TaskStatus.DOWNLOADING, pastDate);
        String[] names = new File(FileStorageUtil.getFileBakPathByAccNoAndDate(CIBDCMetaDataImpl.BANK_VERSION_ID, accNo,
                LocalDateUtil.formatDate(pastDate))).list();
        // File.list returns names in no fixed order, so they are sorted before comparing.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private List<String> receipts(int... indexes) {
        return Arrays.stream(indexes).mapToObj(i -> String.format(ALL_RECEIPTS.get(i), accNo)).collect(Collectors.toList());
    }

    /**
     * Answers the message of a ReceiptException from a run with no change. Any other exception
     * propagates, and a run that succeeds fails the test.
     */
    private String failure() {
        try {
            fetchAndDownload(files -> { });
        } catch (ReceiptException e) {
            return e.getMessage();
        }
        throw new AssertionError("the download did not fail");
    }

    @Test
    public void filesTheReceiptsOfZipAndGzArchivesFromDownload() {
        // All four receipts from both archives are expected, in sorted order.
        assertEquals(receipts(0, 1, 2, 3), fetchAndDownload(files -> { }));
        // The receive folder under the accountId must be empty after the download, so the files
        // fetched from /download are expected to be cleared from it.
        File receiveFolder = new File("/mservice/bin/receipt/cib/" + login.getProperty("accountId"));
        assertArrayEquals(new String[0], receiveFolder.list());
    }

    @Test
    public void downloadsThroughTheSdkToo() {
        // false selects the SDK path, which must still give the same four files.
        login.setProperty("receipt_download_way", "false");
        assertEquals(receipts(0, 1, 2, 3), fetchAndDownload(files -> { }));
    }

    @Test
    public void skipsUploadedDetailsAndUsesTheReceiptIpOverTheLoginIp() {
        List<String> names = fetchAndDownload(files -> {
            // Detail 0 is r1.zip, the first by name; marking it matched and uploaded means its
            // receipts 0 and 1 are expected to be skipped.
            files.get(0).setMatchFlag(MatchStatusEnum.SUCCESS.getId());
            files.get(0).setUploadFlag(UploadStatusEnum.UPLOAD_SUCCESS.getId());
            // nothing listens on this loopback address: only the receipt IP reaches the files
            login.setProperty("ip", "127.0.0.2");
            // Both login changes happen after the fetch has run, so only the download step depends
            // on receiptDownloadIp.
            login.setProperty("receiptDownloadIp", "127.0.0.1");
        });
        assertEquals(receipts(2, 3), names);
    }

    @Test
    public void refusesPortZeroOrEmptyAndArchivesOfOtherFormats() throws IOException {
        // Both "0" and an empty port are rejected with the same message, which asks to check that
        // the push-file port is configured.
        for (String port : new String[] {"0", ""}) {
            login.setProperty("receiptDownloadPort", port);
            assertTrue(failure().contains("请检查回单前置机配置界面中的推送文件端口是否未配置。"));
        }

        // The port is restored, so the next failure comes from the .rar archive and not from the
        // port.
        login.setProperty("receiptDownloadPort", String.valueOf(frontMachine.getPort()));
        Files.write(new File(dayFolder(pastDate), "r3.rar").toPath(), zip("RCPT0005_e.pdf"));
        String message = failure();
        // The message is expected to contain _r3.rar, the saved name with a prefix and an
        // underscore before r3.rar.
        assertTrue(message, message.contains("不支持的回单格式:") && message.contains("_r3.rar"));
    }
}
