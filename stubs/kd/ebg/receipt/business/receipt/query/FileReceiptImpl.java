// Stand-in for the host gateway: the host's file receipt query service, which banks register.
package kd.ebg.receipt.business.receipt.query;

import kd.ebg.egf.common.framework.bank.api.IBankService;

public class FileReceiptImpl implements IBankService {

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "FILE_RECEIPT";
    }

    @Override
    public String getBizDesc() {
        return "文件回单查询";
    }
}
