// The start: a short example that does the host gateway's part. It registers the plug-in, prints
// what the bank declares, loads a login file and runs one receipt task (one account, one date)
// through the registered handlers: the file list (PROCESSING), then the download (DOWNLOADING).
// Start: Example <login file> <account number> <date yyyy-MM-dd>
package standin;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.Properties;

import kd.bos.context.RequestContext;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.cib.dc.CIBDCMetaDataImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class Example {

    public static void main(String[] args) throws IOException {
        CIBDCMetaDataImpl metaData = new CIBDCMetaDataImpl();
        metaData.baseConfigInit();
        metaData.metaDataInit();
        System.out.printf("Bank: %s, %s, %s, key names %s%n", metaData.getBankName(), metaData.getBankVersionID(),
                metaData.getBankVersionName(), metaData.getKeyNames());
        System.out.printf("Exchange: %s, timeout %d, charset %s%n", metaData.getExchangeProtocol(), metaData.getTimeOut(), metaData.getCharSet());
        System.out.println("Login fields:");
        print(metaData.getBankLoginExtraConfig());
        System.out.println("Receipt options:");
        print(metaData.getBankLoginReceiptBaseConfig());
        System.out.println("Services:");
        for (Class<? extends IBankService> type : metaData.getBizImplClasses()) {
            IBankService service = SpringContextUtil.getBean(type);
            System.out.printf("  %s %s %s%n", type.getSimpleName(), service.getBizCode(), service.getBizDesc());
        }
        System.out.println("Detail sequence ID creators: " + metaData.getDetailSeqIDClasses());
        System.out.println("Property config: " + metaData.getPropertyConfig().getClass().getName());

        Properties values = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            values.load(reader);
        }
        login(metaData, values);
        long taskId = 1;
        LocalDate transDate = LocalDate.parse(args[2]);
        try {
            List<DownloadListDetail> files = runStep(metaData, new BankReceiptHandleRequest(taskId, TaskStatus.PROCESSING.getId(),
                    metaData.getBankVersionID(), "1", args[1], transDate)).getData();
            System.out.println("Receipt files of the bank:");
            files.forEach(detail -> System.out.println("  " + detail.getFileLink() + " " + detail.getFileName()));
            SpringContextUtil.getBean(DownloadListDetailService.class).save(taskId, files);
            List<DownloadListDetail> receipts = runStep(metaData, new BankReceiptHandleRequest(taskId, TaskStatus.DOWNLOADING.getId(),
                    metaData.getBankVersionID(), "1", args[1], transDate)).getData();
            System.out.println("Receipts filed:");
            receipts.forEach(detail -> System.out.println("  " + detail.getFileName()));
            System.out.println("Backup folder: " + FileStorageUtil.getFileBakPathByAccNoAndDate(metaData.getBankVersionID(), args[1], LocalDateUtil.formatDate(transDate)));
        } catch (ReceiptException e) {
            System.out.println("ReceiptException: " + e.getMessage());
        }
    }

    private static void print(List<BankLoginConfig> configs) {
        for (BankLoginConfig config : configs) {
            StringBuilder line = new StringBuilder("  " + config.getKey() + " " + config.getName());
            for (int i = 0; i < config.getValues().size(); i++) {
                line.append(i == 0 ? ": " : ", ").append(config.getValues().get(i)).append('=').append(config.getValueNames().get(i));
            }
            line.append("; default \"").append(config.getDefaultValue()).append('"');
            System.out.println(line.append(config.isPassword() ? "; password" : "").append(config.isIntegerPort() ? "; integer port" : ""));
        }
    }

    /**
     * Takes the login's values, as the login file gives them, for the running task. The exchange
     * protocol defaults to the bank's; accountId is the account of the request context.
     */
    public static void login(CIBDCMetaDataImpl metaData, Properties values) {
        Properties login = new Properties();
        login.setProperty("exchangeProtocol", metaData.getExchangeProtocol());
        login.putAll(values);
        RequestContextUtils.setBankParameters(login);
        RequestContext.get().setAccountId(login.getProperty("accountId"));
    }

    /**
     * Runs one step of a task through the first registered handler whose match() takes it.
     */
    public static BankReceiptHandleResponseEB runStep(CIBDCMetaDataImpl metaData, BankReceiptHandleRequest request) {
        for (Class<? extends IBankService> type : metaData.getBizImplClasses()) {
            IBankService service = SpringContextUtil.getBean(type);
            if (service instanceof IBankReceiptHandle && ((IBankReceiptHandle) service).match(request)) {
                return ((IBankReceiptHandle) service).doBiz(request);
            }
        }
        throw new ReceiptException("No registered handler takes the task in status " + request.getTaskStatus());
    }
}
