/*
 * Describes the CIB_DC receipt business to the host as an IBankService: no developer (null), the
 * code CIB_DC_RECEIPT, and a description loaded through ResManager.
 */
package kd.ebg.receipt.banks.cib.dc.services.receipt;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public class ReceiptImpl implements IBankService {

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CIB_DC_RECEIPT";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("兴业银行电子回单", "ReceiptImpl_0", "ebg-receipt-banks-cib-dc", new Object[0]);
    }
}
