/*
 * After both init calls, checks what the bank registers: its version ID and charset, and its login
 * fields and receipt options by key order. It also checks the download way's values, display names
 * and default, and the ordered list of service classes.
 */
package kd.ebg.receipt.banks.cib.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.cib.dc.services.receipt.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.cib.dc.services.receipt.BankReceiptFetchListImpl;
import kd.ebg.receipt.banks.cib.dc.services.receipt.ReceiptImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;

import org.junit.Test;

public class CIBDCMetaDataImplTest {

    /**
     * Reduces configs to their keys, so the order of fields can be compared as one list.
     */
    private static List<String> keys(List<BankLoginConfig> configs) {
        return configs.stream().map(BankLoginConfig::getKey).collect(Collectors.toList());
    }

    @Test
    public void registersTheBankWithItsFieldsOptionsAndServices() {
        CIBDCMetaDataImpl metaData = new CIBDCMetaDataImpl();
        // baseConfigInit and metaDataInit run in this order before any getter is read, as
        // FrontMachineTestBase also does.
        metaData.baseConfigInit();
        metaData.metaDataInit();
        assertEquals("CIB_DC", metaData.getBankVersionID());
        assertEquals("GBK", metaData.getCharSet());

        List<BankLoginConfig> fields = metaData.getBankLoginExtraConfig();
        assertEquals(Arrays.asList("CID", "OpNo", "pwd"), keys(fields));
        // Index 2 is pwd, by the key order asserted above.
        assertTrue(fields.get(2).isPassword());

        List<BankLoginConfig> options = metaData.getBankLoginReceiptBaseConfig();
        assertEquals(Arrays.asList("is_support_today_receipt", "receipt_download_way", "receiptDownloadIp", "receiptDownloadPort",
                "isNSyncDownloadReceipt"), keys(options));
        // Index 1 is receipt_download_way; its values pair by position with their names, false
        // with the SDK name and true with the request name.
        BankLoginConfig downloadWay = options.get(1);
        assertEquals(Arrays.asList("false", "true"), downloadWay.getValues());
        assertEquals(Arrays.asList("银行SDK", "接口请求获取"), downloadWay.getValueNames());
        assertEquals("true", downloadWay.getDefaultValue());
        // Index 3 is receiptDownloadPort, the only option checked for the integer-port mark.
        assertTrue(options.get(3).isIntegerPort());

        // List equality compares position by position, so the registration order of services is
        // part of the check.
        assertEquals(Arrays.asList(ReceiptImpl.class, FileReceiptImpl.class, BankReceiptFetchListImpl.class, BankReceiptDownloadImpl.class),
                metaData.getBizImplClasses());
    }
}
