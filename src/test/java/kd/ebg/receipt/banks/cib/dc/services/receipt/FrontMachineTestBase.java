/*
 * Gives each receipt test a fresh CibFrontMachine server over a temporary receipts folder, a
 * backup folder named through the ebg.receipt.bak system property, and an initialised
 * CIBDCMetaDataImpl. Its login points both the exchange port and the receipt port at that server.
 * Tests place files with dayFolder and then call run, which applies the login again before each
 * step, so properties changed between steps take effect.
 */
package kd.ebg.receipt.banks.cib.dc.services.receipt;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Properties;
import java.util.UUID;

import kd.ebg.receipt.banks.cib.dc.CIBDCMetaDataImpl;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.utils.FileCommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.CibFrontMachine;
import standin.Example;

/**
 * Runs tasks the way the example does, against the front machine stand-in on a free loopback port
 * (page size 2), with an account number of the test's own.
 */
public abstract class FrontMachineTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected final CIBDCMetaDataImpl metaData = new CIBDCMetaDataImpl();
    protected final Properties login = new Properties();
    protected final String accNo = String.valueOf(System.nanoTime());
    /**
     * Three days back stays a past date, and so do the minusDays(1) and minusDays(2) dates the
     * tests use.
     */
    protected final LocalDate pastDate = LocalDate.now().minusDays(3);
    protected File receipts;
    protected CibFrontMachine frontMachine;

    @Before
    public void startFrontMachine() throws IOException {
        receipts = folder.newFolder("receipts");
        // Port 0 lets the server take any free port, which is read back with getPort.
        frontMachine = new CibFrontMachine(0, receipts, 2);
        System.setProperty("ebg.receipt.bak", folder.newFolder("bak").getPath());
        metaData.baseConfigInit();
        metaData.metaDataInit();
        String port = String.valueOf(frontMachine.getPort());
        login.setProperty("ip", "127.0.0.1");
        login.setProperty("exchangePort", port);
        login.setProperty("CID", "1000001");
        login.setProperty("OpNo", "op01");
        login.setProperty("pwd", "secret");
        login.setProperty("receiptFormat", "file");
        // A random accountId per test keeps each test's receive folder under
        // /mservice/bin/receipt/cib separate.
        login.setProperty("accountId", "cib-dc-test-" + UUID.randomUUID());
        // true selects the /download path by default; receiptDownloadPort is the same server's
        // port, so receipts are fetched from it.
        login.setProperty("receipt_download_way", "true");
        login.setProperty("receiptDownloadPort", port);
    }

    @After
    public void stopFrontMachine() {
        frontMachine.stop();
        // The receive folder named after accountId lies outside the temporary folder, so the rule
        // would not remove it.
        FileCommonUtils.deleteAllFile("/mservice/bin/receipt/cib/" + login.getProperty("accountId"));
    }

    protected File dayFolder(LocalDate date) {
        // The layout is receipts/<accNo>/<yyyyMMdd>; mkdirs also creates the account folder and
        // does nothing if the folders already exist.
        File dayFolder = new File(receipts, accNo + File.separator + date.format(DateTimeFormatter.BASIC_ISO_DATE));
        dayFolder.mkdirs();
        return dayFolder;
    }

    protected BankReceiptHandleRequest request(TaskStatus status, LocalDate date) {
        // Every request passes 1 first, the same number the download test saves details under; the
        // status chooses the step, PROCESSING to fetch and DOWNLOADING to download.
        return new BankReceiptHandleRequest(1, status.getId(), CIBDCMetaDataImpl.BANK_VERSION_ID, "1", accNo, date);
    }

    /**
     * Runs one step of the task with the login as it now stands.
     */
    protected BankReceiptHandleResponseEB run(TaskStatus status, LocalDate date) {
        Example.login(metaData, login);
        return Example.runStep(metaData, request(status, date));
    }
}
