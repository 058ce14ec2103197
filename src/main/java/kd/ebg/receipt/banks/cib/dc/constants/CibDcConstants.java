package kd.ebg.receipt.banks.cib.dc.constants;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class CibDcConstants {

    /**
     * Display names of the receipt_download_way option: the bank's SDK ("false") or a request to
     * the front machine's /download ("true").
     */
    public static final MultiLangEnumBridge SDK_NAME = new MultiLangEnumBridge("银行SDK", "CibDcConstants_0", "ebg-receipt-banks-cib-dc");
    public static final MultiLangEnumBridge API_NAME = new MultiLangEnumBridge("接口请求获取", "CibDcConstants_1", "ebg-receipt-banks-cib-dc");
}
