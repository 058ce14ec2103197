/*
 * Runs the fetch step of a task against the CibFrontMachine server, whose page size of 2 makes
 * three files span two pages. It checks the file details, the reuse of the batch number, the error
 * each other bank answer ends in, and which requests the fetch handler matches.
 */
package kd.ebg.receipt.banks.cib.dc.services.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

import org.junit.Test;

import standin.CibFrontMachine;
import standin.Example;

public class BankReceiptFetchListImplTest extends FrontMachineTestBase {

    private List<DownloadListDetail> fetch(LocalDate date) {
        return run(TaskStatus.PROCESSING, date).getData();
    }

    private String failure(LocalDate date) {
        try {
            fetch(date);
        } catch (ReceiptException e) {
            return e.getMessage();
        }
        throw new AssertionError("the fetch did not fail");
    }

    @Test
    public void fetchesAllPagesOfTheListAndReusesTheCachedBatch() throws IOException {
        File day = dayFolder(pastDate);
        // The files are created out of name order and empty. With a page size of 2, r3.zip only
        // appears if the second page is fetched.
        for (String name : new String[]{"r3.zip", "r1.zip", "r2.zip.gz"}) {
            new File(day, name).createNewFile();
        }
        List<DownloadListDetail> files = fetch(pastDate);
        assertEquals(Arrays.asList("r1.zip", "r2.zip.gz", "r3.zip"), files.stream().map(DownloadListDetail::getFileName).collect(Collectors.toList()));
        List<String> ids = files.stream().map(DownloadListDetail::getFileLink).collect(Collectors.toList());
        assertTrue(ids.stream().allMatch(id -> id.contains("+")));
        // A second fetch must give the same links. Since a new submit would draw a new random
        // cltRefNo, this shows that the batch from the first fetch is reused.
        assertEquals(ids, fetch(pastDate).stream().map(DownloadListDetail::getFileLink).collect(Collectors.toList()));
    }

    @Test
    public void todaysDateIsSubmittedAsTodaysBatch() throws IOException {
        // A date equal to today is expected to go through the today batch; the file in today's
        // folder keeps the list from being empty.
        new File(dayFolder(LocalDate.now()), "today.zip").createNewFile();
        assertEquals("today.zip", fetch(LocalDate.now()).get(0).getFileName());
    }

    @Test
    public void eachBankAnswerOtherThanAListEndsInItsOwnError() throws IOException {
        // No folder exists for pastDate, and the answer is expected to be "bank processing"
        // (银行处理中); an existing but empty folder instead gives the empty-list error below.
        assertTrue(failure(pastDate).contains("银行处理中"));
        dayFolder(pastDate.minusDays(1));
        assertTrue(failure(pastDate.minusDays(1)).contains("本次任务获取的回单文件列表为空"));

        // the front machine restarted no longer knows the cached batch number
        frontMachine.stop();
        // A new server on a free port over the same folder; exchangePort must follow it, because
        // requests are posted to that port.
        frontMachine = new CibFrontMachine(0, receipts, 2);
        login.setProperty("exchangePort", String.valueOf(frontMachine.getPort()));
        // The list query fails (ASYNRECEIPTINFO, code 4), not the submit, so the fetch is expected
        // to use the kept number instead of submitting again.
        assertTrue(failure(pastDate).contains("调用ASYNRECEIPTINFOTRNRQ接口获取到银行错误报文，银行返回码[4]"));

        // An empty password is expected to fail the sign-on with code 1; a date not used before is
        // taken, so this fetch submits a new batch.
        login.setProperty("pwd", "");
        String message = failure(pastDate.minusDays(2));
        assertTrue(message, message.contains("银行返回码[1]") && message.contains("签到失败"));
    }

    @Test
    public void matchTakesOnlyProcessingTasksOfAFileLoginOrInTheTestEnvironment() {
        BankReceiptFetchListImpl handle = new BankReceiptFetchListImpl();
        // match reads the login as applied by Example.login, so it is applied again after each
        // property change.
        Example.login(metaData, login);
        assertTrue(handle.match(request(TaskStatus.PROCESSING, pastDate)));
        assertFalse(handle.match(request(TaskStatus.DOWNLOADING, pastDate)));
        login.setProperty("receiptFormat", "message");
        Example.login(metaData, login);
        assertFalse(handle.match(request(TaskStatus.PROCESSING, pastDate)));
        // The system property ebg.test.env lets a message-format login match too; finally clears
        // it, so later tests do not run as the test environment.
        System.setProperty("ebg.test.env", "true");
        try {
            assertTrue(handle.match(request(TaskStatus.PROCESSING, pastDate)));
        } finally {
            System.clearProperty("ebg.test.env");
        }
    }
}
