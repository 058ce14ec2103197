package kd.ebg.receipt.banks.cib.dc.services.receipt;

/**
 * Receipt options of a CIB_DC login. Each field is named after the option's key in
 * CIBDCMetaDataImpl, which is the name the option is stored under.
 */
public class CibDcCommConfig {

    private String receiptDownloadIp;
    private String receiptDownloadPort;
    private String receipt_download_way;

    public String getReceiptDownloadIp() {
        return receiptDownloadIp;
    }

    public String getReceiptDownloadPort() {
        return receiptDownloadPort;
    }

    /**
     * "true" downloads through the front machine's /download, "false" through the bank's SDK.
     */
    public String getIsNewLogin() {
        return receipt_download_way;
    }
}
